/*
 * Requests the soft keyboard for the activity's password input. Flag 0 makes it a normal,
 * non-forced request.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CommunityPwdShowKeyboardRunnable implements Runnable {
    final CommunityPwdActivity activity;

    CommunityPwdShowKeyboardRunnable(CommunityPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.pwInput, 0);
    }
}
