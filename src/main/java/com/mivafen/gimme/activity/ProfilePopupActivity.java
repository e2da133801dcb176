/*
 * Shows another user's profile in a popup, for the user and celebrity code passed in the launching
 * intent. onCreate binds the views and posts messages 1 and 2 to a ProfilePopupHandler that holds
 * this activity. requestProfile runs the fetch on a ProfileLoadThread. onResponse parses the
 * server reply into the shared userProfile and reports the outcome to the same handler with
 * message codes. Clicks lead to the point help web page, the profile editor or a full-screen image
 * viewer.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePopupActivity extends CrashReportActivity implements
		View.OnClickListener, ResponseListener {
	Context context;
	ServerClient apiClient;

	private ProgressDialog progressDialog;

	private Button closeButton;

	NetworkImageView profileImage;
	NetworkImageView profileDecoImage;
	TextView nameText;
	TextView userInfoText;
	TextView statusInfoText;
	TextView rankingText;
	TextView totalPointText;
	TextView messagePointText;
	TextView visiblePointText;
	TextView gamePointText;
	TextView periodText;

	private Button pointHelpButton;
	Button profileEditButton;
	View rankLayer;

	String userId;
	String celebrityCode;

	/**
	 * Starts as an empty profile, so anything the first message 1 from onCreate triggers runs
	 * before server data has been loaded into it.
	 */
	UserProfile userProfile = new UserProfile();

	private Handler handler = new ProfilePopupHandler(this);

	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		profileImage = (NetworkImageView) findViewById(R.id.profile);
		profileImage.setOnClickListener(this);

		profileDecoImage = (NetworkImageView) findViewById(R.id.profile_deco);

		nameText = (TextView) findViewById(R.id.name);
		userInfoText = (TextView) findViewById(R.id.user_info);
		statusInfoText = (TextView) findViewById(R.id.status_info);
		rankingText = (TextView) findViewById(R.id.ranking);
		totalPointText = (TextView) findViewById(R.id.total_point);
		messagePointText = (TextView) findViewById(R.id.message_point);
		visiblePointText = (TextView) findViewById(R.id.visible_point);
		gamePointText = (TextView) findViewById(R.id.game_point);
		periodText = (TextView) findViewById(R.id.period);

		pointHelpButton = (Button) findViewById(R.id.point_help);
		pointHelpButton.setOnClickListener(this);

		profileEditButton = (Button) findViewById(R.id.profile_edit);
		profileEditButton.setOnClickListener(this);

		rankLayer = findViewById(R.id.rank_layer);
	}

	/**
	 * Each call starts a new thread; two calls in a row give two parallel fetches.
	 */
	final void requestProfile(int what) {
		new ProfileLoadThread(this, what).start();
	}

	/**
	 * Joins gender, country name and birth with " / ", skipping empty fields, so no separator
	 * leads or trails; e.g. gender "M", country "KR" and birth "1990" give "<male label> /
	 * <country name> / 1990", and with only a birth value the result is just "1990".
	 */
	final String getProfileSummary() {
		String summary = "";
		if (!TextUtils.isEmpty(userProfile.getGender())) {
			// Any non-empty gender other than "M" gets the female label.
			summary += userProfile.getGender().equals("M") ? getResources()
					.getString(R.string.fan_rank_popup_gender_male)
					: getResources().getString(
							R.string.fan_rank_popup_gender_female);
		}
		if (!TextUtils.isEmpty(userProfile.getCountry())) {
			if (!TextUtils.isEmpty(summary))
				summary += " / ";
			// The country code becomes a display name in the app's language code, not in the
			// device locale.
			summary += new Locale(AppUtil.getLanguageCode(context),
					userProfile.getCountry()).getDisplayCountry(new Locale(
					AppUtil.getLanguageCode(context)));
		}
		if (!TextUtils.isEmpty(userProfile.getBirth())) {
			if (!TextUtils.isEmpty(summary))
				summary += " / ";
			summary += userProfile.getBirth();
		}
		return summary;
	}

	final void showProgress() {
		// Opens a new dialog only when none is showing, so repeated calls never stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing())
			try {
				progressDialog = ProgressDialog.show(context, null,
						getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			try {
				progressDialog.dismiss();
				// Clearing the field makes the next showProgress build a new dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * The auth token is read from storage on every call, so each request carries the current
	 * token.
	 */
	final ArrayList<RequestParam> buildRequestParams() {
		ArrayList<RequestParam> list = new ArrayList<RequestParam>();
		RequestParam rp = new RequestParam();
		rp.name = "userId";
		rp.value = userId;
		list.add(rp);

		rp = new RequestParam();
		rp.name = "code";
		rp.value = celebrityCode;
		list.add(rp);

		rp = new RequestParam();
		rp.name = "authToken";
		rp.value = TokenStorage.readAuthToken(context);
		list.add(rp);
		return list;
	}

	@Override
	public void onResponse(int requestId, int responseCode, Object o) {
		switch (requestId) {
		case 128:
			// Message 98 goes out before the status is checked, so it is sent for every reply to
			// request 128.
			handler.sendEmptyMessage(98);
			// On parse failure neither message 1 nor message 99 is sent; the exception is only
			// printed.
			if (responseCode == 1) {
				try {
					JSONObject json = new JSONObject((String) o);
					String code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						// Only a reply with code "SUCCESS" replaces the profile; any other code
						// leaves the old data and sends 99.
						userProfile.load(data);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(99);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 27) {
				handler.sendEmptyMessage(3);
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(99);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == pointHelpButton) {
			String pointHelpUrl = "";
			if (AppUtil.isDebuggable(context))
				pointHelpUrl += "http://203.0.113.10:6001";
			else
				pointHelpUrl += "https://service.example:6001";
			// A "gimme.server" system property, when set, replaces the base chosen by the
			// debuggable check.
			pointHelpUrl = System.getProperty("gimme.server", pointHelpUrl);

			pointHelpUrl += getResources().getString(
					R.string.fan_point_notice_url);
			pointHelpUrl += getResources().getString(
					R.string.language_parameter_url,
					AppUtil.getSupportedLanguage(context));
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", pointHelpUrl);
			startActivity(intent);
		} else if (v == profileEditButton) {
			Intent intent = new Intent(context, ProfileInfoActivity.class);
			startActivity(intent);
			// The popup closes once the editor is opened.
			finish();
		} else if (v == profileImage) {
			// Without a profile image URL, a tap on the picture does nothing.
			if (!TextUtils.isEmpty(userProfile.getProfileImage())) {
				ArrayList<String> imageList = new ArrayList<String>();
				ArrayList<String> imagePathList = new ArrayList<String>();
				imageList.add(userProfile.getProfileImage());
				// The local path is the URL's file name inside the external cache directory, sent
				// at the same index as its URL.
				imagePathList.add(new File(context.getExternalCacheDir(),
						FileUtils.getFileNameFromUri(userProfile
								.getProfileImage())).getAbsolutePath());
				Intent intent = new Intent(context, ImageViewerActivity.class);
				intent.putExtra("IMAGE_LIST", imageList);
				intent.putExtra("IMAGE_PATH", imagePathList);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before ServerClient and initViews, both of which use it.
		context = this;
		setContentView(R.layout.activity_profile_popup);

		apiClient = new ServerClient(context, this);

		userId = getIntent().getStringExtra("user_id");
		celebrityCode = getIntent().getStringExtra("celebrity_code");

		// Must follow setContentView, or findViewById finds no views.
		initViews();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}
}
