/*
 * Click listener that opens the list activity's message options dialog; it does not reload
 * anything itself.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    ReloadClickListener2(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showMessageOptionsDialog();
    }
}
