package com.mivafen.gimme.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.mivafen.gimme.fan.R;

/**
 * Base of the YouTube screens: a failed player start shows the service's recovery dialog when the
 * user can mend it, and the player is started again when the user comes back from it.
 */
public abstract class YoutubePlayerBaseActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;

	/** The view or fragment holding the player. */
	protected abstract Provider getPlayerProvider();

	@Override
	public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}
}
