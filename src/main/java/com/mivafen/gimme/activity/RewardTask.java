/*
 * Performs one reward network request on a background thread, building auth params for type 175 or
 * reward params for type 176 before calling the request manager.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class RewardTask extends Thread {
    final RewardPopupActivity activity;
    private final int type;

    RewardTask(RewardPopupActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        ArrayList params = null;
        switch (type) {
            case 175:
                params = activity.buildAuthParams();
                break;

            case 176:
                params = activity.buildRewardParams();
                break;
        }

        // Any other type is requested with null params.
        activity.requestManager.request(type, params);
    }
}
