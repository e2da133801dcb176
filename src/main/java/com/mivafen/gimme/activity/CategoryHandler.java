/*
 * Handler that drives CategoryActivity from message codes. Codes 2 and 4 show progress and reload
 * celebrities with a load type, and 3 rebuilds and redraws the list. Codes 97 and 98 show and
 * dismiss progress, and 99 shows a network-failure popup. Case 4 sets resumeSkipped, so the
 * rebuild that follows it (3) also sends one favorite-changed broadcast.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class CategoryHandler extends Handler {
    final CategoryActivity activity;
    CategoryHandler(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // sendEmptyMessage only queues 97, so the progress dialog appears after this
                // message has been handled, not before loadCelebrities runs.
                sendEmptyMessage(97);
                activity.loadCelebrities(104);
                break;
            case 3:
                sendEmptyMessage(1);
                activity.buildDisplayItems();
                activity.celebrityAdapter.notifyDataSetChanged();
                // The flag is set by case 4 and used up here once. It is swapped for
                // ignoreNextResume, and the timeline's pending refresh is cleared before the
                // broadcast goes out.
                if (activity.resumeSkipped) {
                    activity.resumeSkipped = false;
                    activity.ignoreNextResume = true;
                    TimelineListActivity.setPendingRefresh(false);
                    activity.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
                }
                break;
            case 4:
                // Assumes selectedIndex is a valid index whose item holds a CelebrityProfile. A
                // code that CodeManager already holds picks load type 110; any other code picks
                // 109.
                CelebrityProfile profile = (CelebrityProfile) activity.displayItems.get(activity.selectedIndex).getData();
                boolean isCelebrityCode = CodeManager.getInstance().containsCode(profile.getCode());

                activity.resumeSkipped = true;
                sendEmptyMessage(97);
                if (isCelebrityCode) {
                    activity.loadCelebrities(110);
                } else {
                    activity.loadCelebrities(109);
                }
                break;
            case 97:
                activity.showProgressDialog(activity.context);
                break;
            case 98:
                activity.dismissProgressDialog();
                break;
            case 99:
                CustomPopupDialog networkPopup = new CustomPopupDialog(activity.context);
                networkPopup.setTitle(R.string.t_dialog_network_fail);
                networkPopup.setMessage(R.string.network_fail_message);
                networkPopup.setPositiveButton(android.R.string.ok, null);
                networkPopup.show();
                break;
        }
    }
}
