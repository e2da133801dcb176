/*
 * Applies UI updates for the language picker on the activity's looper, keyed by message code. Code
 * 1 refreshes the labels and check button, 2 redraws the list, 97 and 98 show and hide progress,
 * and 99 shows a network failure popup with only an OK button.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class LanguageActivityHandler extends Handler {
  final LanguageActivity activity;

  LanguageActivityHandler(final LanguageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {

    switch (msg.what) {

      case 1:
        // The description follows which side is being picked: original when originalButton is
        // selected, otherwise translate.
        activity.descriptionText.setText(activity.originalButton.isSelected() ? R.string.language_popup_original : R.string.language_popup_translate);
        activity.originalText.setText(activity.languageName(activity.originalCode));
        activity.translateText.setText(activity.languageName(activity.translateCode));
        // Confirming is allowed only when the two languages differ. originalCode must be non-null
        // here, or equals throws.
        activity.checkButton.setEnabled(!activity.originalCode.equals(activity.translateCode));
        break;

      case 2:
        activity.adapter.notifyDataSetChanged();
        break;

      case 97:
        activity.showProgress(activity.context);
        break;

      case 98:
        activity.hideProgress();
        break;

      case 99:
        final CustomPopupDialog popup = new CustomPopupDialog(activity.context);
        popup.setTitle(R.string.t_dialog_network_fail);
        popup.setMessage(R.string.network_fail_message);
        popup.setOkButton(android.R.string.ok, null);
        popup.show();
        break;

      default:
        break;
    }
  }
}
