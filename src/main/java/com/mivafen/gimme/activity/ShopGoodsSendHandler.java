/*
 * Turns the send-goods screen's message codes into UI work: an invalid-goods dialog that closes
 * the screen, showing and hiding progress, network-failure and resource-based dialogs, and
 * starting background requests. Codes 5 and 7 first queue message 97 and then start a request
 * thread at once. The request can therefore already be running when the progress dialog appears on
 * a later turn of the loop.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ShopGoodsSendHandler extends Handler {

    final ShopGoodsSendActivity activity;

    ShopGoodsSendHandler(ShopGoodsSendActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The dismiss listener finishes the activity, so the screen closes however this dialog
            // goes away.
            case 2:
                CustomPopupDialog infoDialog = new CustomPopupDialog(activity.context);

                infoDialog.setTitle(R.string.t_dialog_invalid_goods_info);
                infoDialog.setMessage(R.string.purchase_popup_goods_invalid_message);

                infoDialog.setPositiveButton(android.R.string.ok, null);

                infoDialog.setOnDismissListener(new ShopGoodsSendDismissListener(this));

                infoDialog.show();
                break;
            // Request 141 is sent with null params, since the load thread builds params only for
            // type 131.
            case 5:
                sendEmptyMessage(97);
                activity.startRequestThread(141);
                break;
            case 7:
                sendEmptyMessage(97);
                activity.startRequestThread(131);
                break;
            case 97:
                activity.showProgressDialog(activity.context);
                break;
            case 99:
                CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);

                errorDialog.setTitle(R.string.t_dialog_network_fail);
                errorDialog.setMessage(R.string.network_fail_message);

                errorDialog.setPositiveButton(android.R.string.ok, null);

                errorDialog.show();
                break;
            // arg1 and arg2 must hold string resource ids for the title and the message.
            case 96:
                CustomPopupDialog resultDialog = new CustomPopupDialog(activity.context);

                resultDialog.setTitle(msg.arg1);
                resultDialog.setMessage(msg.arg2);

                resultDialog.setPositiveButton(android.R.string.ok, null);

                resultDialog.show();
                break;
            case 98:
                activity.dismissProgressDialog();
                break;
        }
    }
}
