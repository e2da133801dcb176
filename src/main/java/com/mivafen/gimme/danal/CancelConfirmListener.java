/*
 * Positive-button handler of the cancel-confirmation dialog: it closes the dialog, then ends the
 * owning KCreditActivity with the cancel message string as its result.
 */
package com.mivafen.gimme.danal;

import android.content.DialogInterface;

import com.mivafen.gimme.fan.R;

class CancelConfirmListener implements DialogInterface.OnClickListener {
    final KCreditActivity activity;

    CancelConfirmListener(KCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();//대화창을 닫는다.
        activity.finishWithMessage(activity.getString(R.string.danal_cancel));
    }
}
