/*
 * Shows a confirmation popup when the email control on the celebrity detail screen is tapped.
 * Cancel just closes it. The OK button has the same label as the title and passes control to
 * EmailHelpClickListener, which receives this listener.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class CelebrityDetailEmailClickListener implements OnClickListener {
  final CelebrityDetailActivity activity;

  CelebrityDetailEmailClickListener(CelebrityDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    final CustomPopupDialog popup = new CustomPopupDialog(activity.context);
    popup.setTitle(R.string.t_dialog_write_email);
    popup.setMessage(R.string.send_email_to_gimme);
    popup.setCancelButton(android.R.string.cancel, null);
    popup.setOkButton(R.string.t_dialog_write_email, new EmailHelpClickListener(this));
    popup.show();
  }

}
