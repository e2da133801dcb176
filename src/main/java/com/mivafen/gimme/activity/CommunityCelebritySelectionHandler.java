/*
 * Runs UI updates for the celebrity selection screen on the handler's thread, chosen by message
 * code. It shows or hides the search clear button, refreshes the grid after a filter result, and
 * shows a network failure dialog.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class CommunityCelebritySelectionHandler extends Handler {
  final CommunityCelebritySelectionActivity activity;

  CommunityCelebritySelectionHandler(CommunityCelebritySelectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch(msg.what) {
      case 1: { // clearButton show / hide
        // The clear button is visible only while the search field holds text.
        activity.clearButton.setVisibility((activity.searchInput.getText().length() > 0) ? View.VISIBLE : View.GONE);
        break;
      }
      case 2: { // filter publish
        // Message 2 comes from the filter after it has replaced the celebrities list.
        activity.adapter.notifyDataSetChanged();
        break;
      }
      case 99: { // comunicateFail
        CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
        dialog.setTitle(R.string.t_dialog_network_fail);
        dialog.setMessage(R.string.network_fail_message);
        dialog.setOkButton(android.R.string.ok, null);
        dialog.show();
        break;
      }
    }
  }
}
