/*
 * On the keyboard Done action with a valid password, joins an existing room (code 2) or returns
 * the typed password (code 4).
 */
package com.mivafen.gimme.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommunityPwdEditorActionListener implements TextView.OnEditorActionListener {
    final CommunityPwdActivity activity;

    CommunityPwdEditorActionListener(CommunityPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE && activity.isPasswordValid()) {
            // When roomInfo is set, the password is checked against that room. Without it, the
            // text is handed back to the caller unchecked.
            if (activity.roomInfo != null) {
                activity.handler.sendEmptyMessage(2);
            } else {
                activity.handler.sendEmptyMessage(4);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs.
        return false;
    }
}
