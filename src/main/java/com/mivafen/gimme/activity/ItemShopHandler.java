/*
 * Runs UI work for the item shop on the handler's thread, chosen by message code. 97 and 98 show
 * and hide progress, 2 reloads items, 3 selects the theme tab and 99 reports a network failure in
 * a dialog. Any other code does nothing.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ItemShopHandler extends Handler {
    final ItemShopActivity activity;

    ItemShopHandler(ItemShopActivity itemshopactivity) {
        activity = itemshopactivity;
    }

    @Override
    public void handleMessage(Message message) {
        CustomPopupDialog custompopupdialog;
        switch (message.what) {
            default:
                break;

            case 97:
                activity.showProgress();
                break;

            case 98:
                activity.dismissProgress();
                break;

            case 2:
                // 170 is also the request type for which ItemShopLoadThread sends auth parameters.
                activity.loadItems(170);
                break;

            case 3:
                activity.tabHost.setCurrentTab(activity.themeIndex);
                break;

            case 99:
                custompopupdialog = new CustomPopupDialog(activity.context);
                custompopupdialog.setTitle(R.string.t_dialog_network_fail);
                custompopupdialog.setMessage(R.string.network_fail_message);
                custompopupdialog.setOkButton(android.R.string.ok, null);
                custompopupdialog.show();
                break;
        }
    }
}
