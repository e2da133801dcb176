/*
 * Click listener that opens CommunityNewActivity from the favorites screen, with a right-slide
 * transition.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class NewRoomClickListener implements View.OnClickListener {

    final CommunityFavoriteActivity activity;

    NewRoomClickListener(CommunityFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, CommunityNewActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing CommunityNewActivity in the task instead of
        // stacking another one. The transition call must come right after startActivity to apply.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        ((Activity) activity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
    }
}
