/*
 * Requests the soft keyboard for the password input. It reaches the activity through the retry
 * listener and then its handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CommunityPwdShowKeyboardTask implements Runnable {

    final CommunityPwdRetryClickListener owner;

    CommunityPwdShowKeyboardTask(CommunityPwdRetryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.owner is the CommunityPwdHandler, whose activity holds pwInput.
        InputMethodManager imm = (InputMethodManager) owner.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.owner.activity.pwInput, 0);
    }
}
