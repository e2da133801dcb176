/*
 * Handles the service agreement screen's messages on the handler thread. Code 1 sets up the terms
 * view and then the personal view, 97 and 98 show and hide the progress indicator, and 99 shows a
 * network-failure dialog with a single OK button. Other codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ServiceAgreeHandler extends Handler {
    final ServiceAgreeActivity activity;

    ServiceAgreeHandler(ServiceAgreeActivity serviceAgreeActivity) {
        this.activity = serviceAgreeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Terms are set up before the personal view, and both run on this handler's
                // thread.
                this.activity.setupTermsView();
                this.activity.setupPersonalView();
                break;
            case 97:
                this.activity.showProgress(this.activity.context);
                break;
            case 98:
                this.activity.hideProgress();
                break;
            case 99:
                CustomPopupDialog networkErrDialog = new CustomPopupDialog(this.activity.context);
                networkErrDialog.setTitle(R.string.t_dialog_network_fail);
                networkErrDialog.setMessage(R.string.network_fail_message);
                networkErrDialog.setOkButton(android.R.string.ok, null);
                networkErrDialog.show();
                break;
            default:
                break;
        }
    }
}
