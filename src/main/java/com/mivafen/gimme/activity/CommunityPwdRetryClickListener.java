/*
 * Clears the password field and shows the keyboard 200 ms later.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CommunityPwdRetryClickListener implements View.OnClickListener {

    final CommunityPwdHandler owner;

    CommunityPwdRetryClickListener(CommunityPwdHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // postDelayed only queues the task, so the field is cleared before the keyboard request
        // runs.
        owner.activity.pwInput.postDelayed(new CommunityPwdShowKeyboardTask(this), 200);
        owner.activity.pwInput.setText("");
    }
}
