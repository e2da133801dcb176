/*
 * Opens the celebrity selection screen for a result, using request code 304. The result comes back
 * to the activity under that code.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class CommunityNewCelebritySelectClickListener implements View.OnClickListener {

    final CommunityNewActivity activity;

    CommunityNewCelebritySelectClickListener(CommunityNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, CommunityCelebritySelectionActivity.class);
        activity.startActivityForResult(intent, 304);
    }


}
