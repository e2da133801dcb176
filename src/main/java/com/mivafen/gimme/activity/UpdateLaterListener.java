/*
 * Postpones the update and continues startup by requesting the startup data.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class UpdateLaterListener implements View.OnClickListener {
    final SplashActivity activity;

    UpdateLaterListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		activity.requestStartupData();
    }
}
