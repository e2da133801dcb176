/*
 * Applies UI changes for the language selection screen based on msg.what. It shows a network
 * failure dialog, shows or hides progress, toggles the indexer bar, shows the cancel button only
 * while the search box has text, and refreshes the list adapter. Codes that match no case are
 * ignored. All work touches views, so messages must arrive on the thread whose looper this handler
 * uses.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class LanguageSelectionHandler extends Handler {
    final CommunityLanguageSelectionActivity activity;

    /**
     * The implicit no-argument Handler constructor binds to the looper of the constructing thread,
     * so this must be built on the UI thread.
     */
    LanguageSelectionHandler(CommunityLanguageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // network failure
            case 99:
                // A new dialog is built for each failure message, so repeated failures stack
                // dialogs.
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessage(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;

            case 97:
                activity.showProgress(activity.context);
                break;

            case 98:
                activity.dismissProgress();
                break;

            // show the indexer bar
            case 3:
                activity.indexerBar.setVisibility(View.VISIBLE);
                break;

            // hide the indexer bar
            case 4:
                activity.indexerBar.setVisibility(View.INVISIBLE);
                break;

            // cancel button follows the search input
            case 1 :
                if (activity.searchInput.getText().length() > 0) {
                    activity.cancelButton.setVisibility(View.VISIBLE);
                } else {
                    // GONE, unlike INVISIBLE, removes the button's space while the field is empty.
                    activity.cancelButton.setVisibility(View.GONE);
                }
                break;

            // refresh the list
            case 2 :
                // LanguageFilter posts this after replacing the items list.
                activity.adapter.notifyDataSetChanged();
                break;

        }

    }

}
