/*
 * Runs DecoSelectActivity's UI steps by msg.what. 1 refreshes the theme list and 2 the profile
 * views. 3, 5 and 6 load the page for codes 172, 131 and 142 and then call startDecoLoad with that
 * same code, the codes DecoLoadThread maps to its builders. 4 confirms completion, and 91 and 92
 * show alerts.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class DecoSelectHandler extends Handler {
    final DecoSelectActivity activity;

    DecoSelectHandler(DecoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                this.activity.themeAdapter.notifyDataSetChanged();
                break;
            case 2:
                this.activity.updateProfileViews();
                break;
            case 3:
                this.activity.loadDecoPage(172);
                this.activity.startDecoLoad(172);
                break;
            // default sits mid-switch but ends with break, so unknown codes do nothing and never
            // reach case 4.
            default:
                break;
            case 4:
                // The loader is reset before the completion dialog, whose OK button sets RESULT_OK
                // and finishes the activity.
                this.activity.resetLoader();
                CustomPopupDialog dialog = new CustomPopupDialog(this.activity.context);
                dialog.setMessage(R.string.complete_frame_info);
                dialog.setOkButton(android.R.string.ok, new ResultOkClickListener(this));
                dialog.show();
                break;
            case 5:
                this.activity.loadDecoPage(131);
                this.activity.startDecoLoad(131);
                break;
            case 6:
                this.activity.loadDecoPage(142);
                this.activity.startDecoLoad(142);
                break;
            case 91:
                CustomPopupDialog alertDialog = new CustomPopupDialog(this.activity.context);
                // Unlike the compose handler, arg1 is always used as a title id, so senders must
                // pass a real string id.
                alertDialog.setTitle(msg.arg1);
                alertDialog.setMessage(msg.arg2);
                alertDialog.setOkButton(android.R.string.ok, null);
                alertDialog.show();
                break;
            case 92:
                CustomPopupDialog networkDialog = new CustomPopupDialog(this.activity.context);
                networkDialog.setTitle(R.string.t_dialog_network_fail);
                networkDialog.setMessage(R.string.network_fail_message);
                networkDialog.setOkButton(android.R.string.ok, null);
                networkDialog.show();
        }

    }
}
