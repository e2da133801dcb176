/*
 * Selects the celebrity tag at the index stored as the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CommunityNewTagClickListener implements View.OnClickListener {

    final CommunityNewActivity activity;

    CommunityNewTagClickListener(CommunityNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. A missing or non-integer tag throws here.
        int index = (int) v.getTag();
        activity.starSelection.select(index);
    }
}
