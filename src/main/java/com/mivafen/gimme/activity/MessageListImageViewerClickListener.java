/*
 * Opens the all-images viewer for the current room with a slide-in transition.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class MessageListImageViewerClickListener implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListImageViewerClickListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent roomIntent = new Intent(activity.context, CommunityImageAllViewerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back a viewer already on the stack instead of opening
        // another.
        roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The room goes under the "ROOM_INFO" key, which the viewer must read.
        roomIntent.putExtra("ROOM_INFO", activity.roomInfo);
        activity.startActivity(roomIntent);
        ((Activity) activity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
    }
}
