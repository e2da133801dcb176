/*
 * Negative-button handler of the cancel-confirmation dialog; it only closes the dialog and leaves
 * the payment page running.
 */
package com.mivafen.gimme.danal;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final KCreditActivity activity;

    DismissListener(KCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
