/*
 * Shows the social-network settings screen with Facebook and Twitter toggles; the Instagram row is
 * hidden at startup. Facebook login goes through the Facebook SDK's active Session. onCreate
 * restores or creates that session, openSession and closeSession open it or clear it, and the
 * shared callback is registered only between onStart and onStop. Button clicks are handed to
 * separate listener objects that take this activity. Handler message 3 is posted after the views
 * are built and after any request-1 result that was not cancelled.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

public class SNSActivity extends CrashReportActivity implements View.OnClickListener {

	private View facebookLayout, twitterLayout, instagramLayout;
	ImageButton facebookButton, twitterButton;
	private ImageButton instagramButton;
	private Button backButton;
	private ProgressDialog progressDialog;
	/**
	 * A single instance, so the removeCallback in onStop matches the addCallback in onStart.
	 */
	private Session.StatusCallback sessionCallback = new SessionCallback(this);

	Context rootContext;
	Handler handler = new SnsHandler(this);
	private View.OnClickListener facebookClickListener = new FacebookClickListener(this);
	private View.OnClickListener twitterClickListener = new TwitterClickListener(this);
	View.OnClickListener instagramClickListener = new InstagramClickListener(this);
	View.OnClickListener logoutClickListener = new LogoutClickListener(this);

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		facebookLayout = findViewById(R.id.layout_facebook);
		instagramLayout = findViewById(R.id.layout_instagram);
		twitterLayout = findViewById(R.id.layout_twitter);

		facebookButton = (ImageButton) findViewById(R.id.facebook_onoff);
		facebookButton.setOnClickListener(facebookClickListener);
		instagramButton = (ImageButton) findViewById(R.id.instagram_onoff);
		instagramButton.setOnClickListener(this);
		twitterButton = (ImageButton) findViewById(R.id.twitter_onoff);
		twitterButton.setOnClickListener(twitterClickListener);

		instagramLayout.setVisibility(View.GONE);
	}

	/**
	 * Reads the wait text from the given context's resources, so any live context works. As in
	 * hideProgress, a visible dialog is never stacked.
	 */
	final void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(
						R.string.please_wait), true, false);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * A session that is neither opened nor closed, such as a new one or one with a cached token,
	 * is opened in place for reading. Otherwise openActiveSession makes a new one with the login
	 * UI allowed. This assumes onCreate already set an active session.
	 */
	final void openSession() {
		Session session = Session.getActiveSession();

		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setCallback(sessionCallback));
		} else {
			Session.openActiveSession(this, true, sessionCallback);
		}
	}

	final void closeSession() {
		Session session = Session.getActiveSession();
		// Clearing the token information means the next open needs a fresh login; an already
		// closed session is left alone.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so Facebook login results reach the session before this activity acts on
		// them.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// For request code 1, any result except RESULT_CANCELED posts message 3.
			if (resultCode != RESULT_CANCELED) {
				handler.sendEmptyMessage(3);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the slide-out transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootContext = this;
		AppUtil.addActivity(this);
		setContentView(R.layout.activity_sns);

		Session session = Session.getActiveSession();
		// Setup runs only when no active session exists. It restores the session from saved state
		// if there is one, otherwise creates a new one. CREATED_TOKEN_LOADED means a cached token
		// exists, so the session is opened at once without the login UI.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, sessionCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(sessionCallback));
			}
		}

		initViews();
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with removeCallback in onStop so the callback only runs while the activity is
		// visible.
		Session.getActiveSession().addCallback(sessionCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(sessionCallback);
	}

}
