/*
 * Worker thread that builds the parameter list for one request type of GameAgreeActivity and hands
 * both to the activity's requester, keeping the request off the main thread.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GameAgreeLoader extends Thread {

    final GameAgreeActivity activity;
    private final int type;

    GameAgreeLoader(GameAgreeActivity gameAgreeActivity, int param) {
        activity = gameAgreeActivity;
        type = param;
    }

    @Override
    public void run() {
        ArrayList requestParams = null;
        // A type other than 148, 149 or 151 leaves requestParams null and still sends the request.
        switch (type) {
            case 148:
                requestParams = activity.buildLoginParams();
                break;
            case 149:
                requestParams = activity.buildTokenParams();
                break;
            case 151:
                requestParams = activity.buildAgreeParams();
                break;
        }
        activity.requester.request(type, requestParams);
    }

}
