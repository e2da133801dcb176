/*
 * Leaves the registration screen, either returning the game login parameter to the caller or going
 * back to the main screen.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class LoginButtonListener implements View.OnClickListener {
	final RegistHandler owner;
	
	LoginButtonListener(RegistHandler registHandler) {
		owner = registHandler;
	}

	@Override
	public void onClick(View v) {
		// TextUtils.isEmpty treats null and "" alike, so either sends the flow to MainActivity.
		if (!TextUtils.isEmpty(owner.activity.gameLoginParameter)) {
			Intent intent = new Intent(owner.activity.getApplicationContext(), LoginActivity.class);
			intent.putExtra("gimme_game_login_parameter", owner.activity.gameLoginParameter);
			// The parameter goes back in the result intent, where the activity that started this
			// one for a result can read it.
			owner.activity.setResult(Activity.RESULT_OK, intent);
			owner.activity.finish();
		} else {
			Intent intent2 = new Intent(owner.activity.getApplicationContext(), MainActivity.class);
			intent2.putExtra("gimme_command", owner.activity.gimmeCommand);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the activities
			// above it instead of stacking a new one.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			owner.activity.startActivity(intent2);
			AppUtil.finishSideActivities();
		}

		owner.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}

}
