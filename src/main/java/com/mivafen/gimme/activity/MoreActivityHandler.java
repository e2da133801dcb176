/*
 * Runs MoreActivity UI work on the handler's thread, keyed by message code. Code 1 renders the app
 * list and 97 and 98 show and hide progress. Code 99 shows a network failure dialog, 20 starts a
 * recommendations fetch, and unknown codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class MoreActivityHandler extends Handler {
    final MoreActivity activity;

    MoreActivityHandler(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.renderApps();
                break;

            case 97:
                activity.showProgress(activity.context);
                break;
            case 98:
                activity.hideProgress();
                break;

            case 99 : {
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessage(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            }
            case 20: {
                // 로딩창 띄우기
                sendEmptyMessage(97);
                // Code 97 is only queued, so progress appears after fetchRecommendations(168) has
                // been called and this message returns. Request type 168 is the one
                // MoreDataLoaderThread builds list parameters for.
                activity.fetchRecommendations(168);
                break;
            }
            default:
                break;
        }
    }
}
