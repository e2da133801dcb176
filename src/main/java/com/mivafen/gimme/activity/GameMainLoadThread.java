/*
 * Background thread that passes its request type to GameMainActivity's presenter. Only type 150
 * builds parameters through buildRequestParams; every other type passes null.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GameMainLoadThread extends Thread
{
    final GameMainActivity activity;

    private final int requestType;

    GameMainLoadThread(GameMainActivity activity, int requestType)
    {
        this.activity = activity;
        this.requestType = requestType;
    }

    public void run()
    {
        ArrayList params = null;

        switch (requestType)
        {
            case 150:
                params = activity.buildRequestParams();
                break;
        }

        activity.presenter.request(requestType, params);
    }
}
