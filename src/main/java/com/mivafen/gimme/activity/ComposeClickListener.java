/*
 * Opens the composer for the list activity's current room on click, passing the room info and
 * playing a slide-in transition.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class ComposeClickListener implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    ComposeClickListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent composerIntent = new Intent(activity.context, CommunityComposerActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing composer already in the task is brought back
        // instead of a second one being stacked.
        composerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        composerIntent.putExtra("ROOM_INFO", activity.roomInfo);
        // Request code 302 lets the activity tell this composer result apart from the 303 (edit)
        // and 304 (room edit) results started by MessageListHandler.
        activity.startActivityForResult(composerIntent, 302);
        ((Activity) activity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
    }
}
