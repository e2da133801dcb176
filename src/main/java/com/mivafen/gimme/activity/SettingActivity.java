/*
 * Drives a settings screen that shows the signed-in user's profile (decor frame, photo, blurred
 * background, summary text) and sends taps on to other screens. Profile data comes from the
 * MyProfile singleton held in userInfo. Server replies arrive in onResponse keyed by request code,
 * and most UI updates are posted as numbered messages to a SettingHandler. Changing the photo is a
 * chain of activity results: a camera result (3) or a picked image (4) feeds a crop request (5),
 * whose output is resized and copied into profile.jpg in the external cache dir. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reports download completion
 * through onDownloadComplete.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.Session;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.CustomScrollView;
import com.mivafen.gimme.custom.OnScrollChangedListener;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll, server-response and download listener, so every callback lands in
 * this one instance and branches on view identity, request code or file name.
 */
public class SettingActivity extends CrashReportActivity implements OnClickListener, OnScrollChangedListener, ResponseListener, DownloadCompleteListener {

	/**
	 * Set to this activity at the start of onCreate and used as the Context for dialogs, intents,
	 * resources and utility calls; it is null before onCreate runs.
	 */
	Context context;

	private ProgressDialog progressDialog;

	/**
	 * Set false when the profile info screen (request 1) returns OK, and true again when a request
	 * 6 result is not canceled.
	 */
	boolean shouldRefresh = true;

	/**
	 * Built with this activity as its ResponseListener, so replies come back through onResponse.
	 */
	ServerClient requestClient;

	/**
	 * Becomes true only when the profile info download completes; while it is false, onCreate and
	 * each successful 131 reply also post message 7.
	 */
	private boolean profileDownloaded = false;

	/**
	 * Points at the MyProfile singleton and is re-read after each profile load and request 6
	 * result, so later rendering and parameter building see current data.
	 */
	UserProfile userInfo;

	/**
	 * Upload source for the profile image; buildProfileParams adds it only when
	 * FileUtils.hasContent reports content.
	 */
	File profileImageFile;

	/**
	 * Camera capture target, given a new millisecond-stamped name each time the image menu opens;
	 * it is deleted on camera cancel, after any crop result and on back.
	 */
	File cameraTempFile;

	private ImageButton backButton;
	private ImageButton itemShopButton;
	private ImageButton messageBoxButton;

	private ImageView messageBoxNewIcon;

	private CustomScrollView scrollView;
	private NetworkImageView profileBgImage;
	private NetworkImageView profileImage;
	private ImageView profileRoundImage;

	private NetworkImageView profileDecoImage;

	/**
	 * Moved at 80% of the scroll distance in onScrollChanged, while infoLayout moves at full
	 * speed, which gives the parallax effect.
	 */
	FrameLayout blurLayout;

	FrameLayout infoLayout;

	TextView titleName;

	TextView nicknameText;
	TextView profileStatusText;
	TextView commentText;

	private ImageButton profileInfoButton;
	private ImageButton accountInfoButton;
	private ImageButton starAlertButton;
	private ImageButton noticeButton;
	private ImageButton emailHelpButton;
	private ImageButton pushAlertButton;

	private ImageButton presentButton;
	private ImageButton itemButton;

	private Button logoutButton;

	private GimmeBroadcastReceiver receiverManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		AppUtil.addActivity(SettingActivity.this);

		// View alpha and Y properties, used by onScrollChanged and initViews, exist only from
		// Honeycomb on, so older devices get a separate layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setContentView(R.layout.activity_settings);
		} else {
			setContentView(R.layout.activity_settings_gingerbread);
		}

		requestClient = new ServerClient(context, this);

		// Register receiver
		receiverManager = new GimmeBroadcastReceiver(context);
		receiverManager.registerReceiver(receiverManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		receiverManager.setDownloadCompleteListener(this);

		// userInfo must be set before the messages below are handled, because every later render
		// goes through it.
		userInfo = MyProfile.getInstance();

		initViews();

		// Messages are queued on the main looper and handled after onCreate returns, so every view
		// bound in initViews exists by then.
		handler.sendEmptyMessage(1);

		// profileDownloaded is still false for a newly created activity, so message 7 is posted
		// here on every create.
		if (!profileDownloaded)
			handler.sendEmptyMessage(7);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; without it the receiver would keep calling a
		// destroyed activity.
		receiverManager.unregisterReceiver(receiverManager);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		itemShopButton = (ImageButton) findViewById(R.id.item);
		// TextUtils.equals returns false for null, so a missing preference hides the shop button
		// just like any value other than "on"; INVISIBLE keeps its space in the layout.
		if (TextUtils.equals(AppUtil.getStaticInfo(context, "pref_static_itemshop_open"), "on")) {
			itemShopButton.setOnClickListener(this);
		} else {
			itemShopButton.setVisibility(View.INVISIBLE);
		}
		messageBoxButton = (ImageButton) findViewById(R.id.message_box);
		messageBoxButton.setOnClickListener(this);
		messageBoxNewIcon = (ImageView) findViewById(R.id.message_box_new);
		// The new-message badge starts hidden.
		messageBoxNewIcon.setVisibility(View.GONE);
		scrollView = (CustomScrollView) findViewById(R.id.scroll);
		scrollView.setOnScrollViewListener(this);
		scrollView.setOverScrollMode(CustomScrollView.OVER_SCROLL_NEVER);
		profileBgImage = (NetworkImageView) findViewById(R.id.profile_bg);
		profileImage = (NetworkImageView) findViewById(R.id.profile);
		profileImage.setOnClickListener(this);
		profileRoundImage = (ImageView) findViewById(R.id.profile_round);
		profileDecoImage = (NetworkImageView) findViewById(R.id.profile_deco);
		titleName = (TextView) findViewById(R.id.titlename);
		// The title starts fully transparent and is faded in by onScrollChanged; older devices
		// cannot animate alpha, so it is removed there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleName.setAlpha(0f);
		} else {
			titleName.setVisibility(View.GONE);
		}
		nicknameText = (TextView) findViewById(R.id.nickname);
		nicknameText.setOnClickListener(this);
		profileStatusText = (TextView) findViewById(R.id.profile_status);
		profileStatusText.setOnClickListener(this);
		commentText = (TextView) findViewById(R.id.comment);
		commentText.setOnClickListener(this);
		profileInfoButton = (ImageButton) findViewById(R.id.profile_info);
		profileInfoButton.setOnClickListener(this);
		accountInfoButton = (ImageButton) findViewById(R.id.account_info);
		accountInfoButton.setOnClickListener(this);
		starAlertButton = (ImageButton) findViewById(R.id.star_alert);
		starAlertButton.setOnClickListener(this);
		pushAlertButton = (ImageButton) findViewById(R.id.push_alert);
		pushAlertButton.setOnClickListener(this);
		presentButton = (ImageButton) findViewById(R.id.present_button);
		presentButton.setOnClickListener(this);
		itemButton = (ImageButton) findViewById(R.id.item_button);
		itemButton.setOnClickListener(this);
		noticeButton = (ImageButton) findViewById(R.id.notice);
		noticeButton.setOnClickListener(this);
		emailHelpButton = (ImageButton) findViewById(R.id.email_help);
		emailHelpButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);

		blurLayout = (FrameLayout) findViewById(R.id.blur_layout);
		infoLayout = (FrameLayout) findViewById(R.id.info_layout);

		profileImage.setDefaultImageResId(R.drawable.img_set_profile);
		profileBgImage.setDefaultImageResId(R.drawable.img_set_bg);
	}

	final void showProgress() {
		// A dialog is created only when none is showing, so repeated calls do not stack dialogs; a
		// failure from show is only logged.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Dropping the reference makes the next showProgress build a fresh dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a SettingLoadThread for the given request code; onResponse calls this with 131 after
	 * a successful 127 reply.
	 */
	final void loadProfile(int requestCode) {
		SettingLoadThread loadThread = new SettingLoadThread(SettingActivity.this, requestCode);
		loadThread.start();
	}

	/**
	 * Three cases: with a profile URL, the photo is circle-cropped and the background blurred
	 * (radius 7 from the thumbnail, or 12 from the full image when there is no thumbnail); without
	 * one, the background shows the unblurred default and the round frame appears only when a
	 * decor image exists, which also swaps img_set_profile for img_profile_default.
	 */
	final void updateProfileImages() {

		// The decor layer is shown only for a non-empty decor URL, whatever the profile image
		// state.
		if (TextUtils.isEmpty(userInfo.getDecoImage())) {
			profileDecoImage.setVisibility(View.GONE);
		} else {
			profileDecoImage.setVisibility(View.VISIBLE);
			profileDecoImage.setImageUrl(userInfo.getDecoImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
		}

		if (!TextUtils.isEmpty(userInfo.getProfileImage())) {
			profileRoundImage.setVisibility(View.VISIBLE);
			profileImage.setCropCircle(true);
			profileImage.setImageUrl(userInfo.getProfileImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			if (!TextUtils.isEmpty(userInfo.getProfileThumbnailImage())) {
				profileBgImage.setBlur(true, 7);
				profileBgImage.setImageUrl(userInfo.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			} else {
				profileBgImage.setBlur(true, 12);
				profileBgImage.setImageUrl(userInfo.getProfileImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
			}
		} else {
			profileImage.setCropCircle(false);

			if (TextUtils.isEmpty(userInfo.getDecoImage())) {
				profileRoundImage.setVisibility(View.GONE);
				profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_set_profile),
						com.android.volley.a.ImageLoaderHolder.getImageLoader());
			} else {
				profileRoundImage.setVisibility(View.VISIBLE);
				profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_profile_default),
						com.android.volley.a.ImageLoaderHolder.getImageLoader());
			}
			profileBgImage.setBlur(false, 12);
			profileBgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_set_bg), com.android.volley.a.ImageLoaderHolder.getImageLoader());
		}
	}

	/**
	 * Joins gender, country and birth with " / ", skipping empty parts; a separator is added only
	 * when result already holds text. For example, gender "F" with empty country and birth gives
	 * just the female string, with no separator. Any gender other than "M" maps to the female
	 * string.
	 */
	final String buildProfileSummary() {
		String result = "";

		if (!TextUtils.isEmpty(userInfo.getGender())) {
			result += userInfo.getGender().equals("M") ? getResources().getString(R.string.fan_rank_popup_gender_male) : getResources().getString(
					R.string.fan_rank_popup_gender_female);
		}
		if (!TextUtils.isEmpty(userInfo.getCountry())) {
			if (!TextUtils.isEmpty(result))
				result += " / ";
			// The country code is turned into a display name in the app's language, so "FR" reads
			// "France" in English and "Frankreich" in German.
			result += new Locale(AppUtil.getLanguageCode(context), MyProfile.getInstance().getCountry()).getDisplayCountry(
					new Locale(AppUtil.getLanguageCode(context)));
		}
		if (!TextUtils.isEmpty(userInfo.getBirth())) {
			if (!TextUtils.isEmpty(result))
				result += " / ";
			result += userInfo.getBirth();
		}

		return result;
	}

	private void showProfileImageMenu() {

		// This local profile.jpg file is separate from the profileImage view field; it is the
		// cropped result saved by the request 5 branch.
		File profileImage = new File(getExternalCacheDir(), "profile.jpg");

		// Any earlier capture is deleted before a new timestamped name is chosen, so only one temp
		// file is kept per menu opening.
		if (FileUtils.hasContent(cameraTempFile)) {
			FileUtils.deleteFile(cameraTempFile);
		}

		cameraTempFile = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + "profile_camera_temp.jpg");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		ArrayList<String> items = new ArrayList<String>();
		// A list kept parallel to items that maps each row position to an action code (0 album, 1
		// camera, 2 decor, 3 delete). With the shop closed and a saved photo, the rows map to 0,
		// 1, 3, so the third row means delete rather than decor.
		ArrayList<Integer> imageChoices = new ArrayList<Integer>();

		items.add(getResources().getString(R.string.compose_message_camera_menu_pick_album));
		imageChoices.add(0);

		items.add(getResources().getString(R.string.compose_message_camera_menu_take_picture));
		imageChoices.add(1);

		if (TextUtils.equals(AppUtil.getStaticInfo(context, "pref_static_itemshop_open"), "on")) {
			items.add(getResources().getString(R.string.frame_deco));
			imageChoices.add(2);
		}

		if (FileUtils.hasContent(profileImage)) {
			items.add(getResources().getString(R.string.compose_message_camera_menu_delete_picture));
			imageChoices.add(3);
		}

		// The listener gets both the code list and the profile.jpg file, so the action it runs
		// follows the row-to-code mapping built above.
		builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items), new SettingImageChoiceListener(this, imageChoices,
				profileImage));
		builder.show();
	}

	final void logoutFacebook() {
		// Closes the active Facebook session and clears its cached token when one exists and is
		// still open; otherwise it does nothing.
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * The token is read from TokenStorage on each call rather than cached, so a refreshed token is
	 * picked up.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();

		RequestParam authTokenParam = new RequestParam();
		authTokenParam.name = "authToken";
		authTokenParam.value = TokenStorage.readAuthToken(context);
		requestParams.add(authTokenParam);

		return requestParams;
	}

	/**
	 * Builds gender, birth, nickname, introduce and country from userInfo, then the optional image
	 * path, then the auth token last.
	 */
	final ArrayList<RequestParam> buildProfileParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();

		RequestParam genderParam = new RequestParam();
		genderParam.name = "gender";
		genderParam.value = userInfo.getGender();
		requestParams.add(genderParam);

		RequestParam birthParam = new RequestParam();
		birthParam.name = "birth";
		birthParam.value = userInfo.getBirth();
		requestParams.add(birthParam);

		RequestParam nicknameParam = new RequestParam();
		nicknameParam.name = "nickname";
		nicknameParam.value = userInfo.getName();
		requestParams.add(nicknameParam);

		RequestParam introduceParam = new RequestParam();
		introduceParam.name = "introduce";
		introduceParam.value = userInfo.getIntroduce();
		requestParams.add(introduceParam);

		RequestParam countryParam = new RequestParam();
		countryParam.name = "country";
		countryParam.value = userInfo.getCountry();
		requestParams.add(countryParam);

		// The image is sent as its absolute path and only when the file has content, so an edit
		// without a new photo leaves the parameter out.
		if (FileUtils.hasContent(profileImageFile)) {
			RequestParam imageParam = new RequestParam();
			imageParam.name = "profileImage";
			imageParam.value = profileImageFile.getAbsolutePath();
			requestParams.add(imageParam);
		}

		RequestParam authTokenParam = new RequestParam();
		authTokenParam.name = "authToken";
		authTokenParam.value = TokenStorage.readAuthToken(context);
		requestParams.add(authTokenParam);

		return requestParams;
	}

	@Override
	public void onResponse(int reqCode, int resCode, Object response) {
		// Branches on request code; resCode 1 is success, and the body must then be a JSON string
		// whose "code" is "SUCCESS".
		if (reqCode == 111) {
			if (resCode == 1) {
				JSONObject rootJson;
				try {
					rootJson = new JSONObject((String) response);
					String resultCode = rootJson.optString("code");
					JSONObject loadedJson = rootJson.optJSONObject("data");
					if ("SUCCESS".equals(resultCode)) {
						// If "data" is missing, loadedJson is null and the resulting
						// NullPointerException is caught and logged, leaving the stored number
						// unchanged.
						AppUtil.setStaticInfo(context, "pref_static_help_desk_number", loadedJson.optString("helpdeskNumber"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

		} else if (reqCode == 131) {
			// Posted for every 131 reply, before the result code is checked.
			handler.sendEmptyMessage(98);

			if (resCode == 1) {
				JSONObject rootJson;
				try {
					rootJson = new JSONObject((String) response);
					String resultCode = rootJson.optString("code");
					JSONObject loadedJson = rootJson.optJSONObject("data");
					if ("SUCCESS".equals(resultCode)) {
						// The singleton is filled from the reply first, then userInfo is
						// re-pointed and message 1 is posted, so the render sees the new data.
						MyProfile.getInstance().load(loadedJson);
						userInfo = MyProfile.getInstance();
						handler.sendEmptyMessage(1);

						if (!profileDownloaded)
							handler.sendEmptyMessage(7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (resCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (resCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (reqCode == 127) {
			if (resCode == 1) {
				// A successful profile update triggers a fresh 131 load, so message 98 arrives
				// with that reply; every failure posts 98 right away instead.
				loadProfile(131);
			} else {
				handler.sendEmptyMessage(98);

				// Code 23 sends message 96 with the nickname-taken title and message string ids in
				// arg1 and arg2; any code not listed falls through to the generic error pair.
				if (resCode == 23) {
					Message message = new Message();
					message.what = 96;
					message.arg1 = R.string.profile_info_alert_title_error_already_nickname;
					message.arg2 = R.string.profile_info_alert_message_error_already_nickname;
					handler.sendMessage(message);
				} else if (resCode == 2) {
					handler.sendEmptyMessage(99);
				} else if (resCode == 11) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (resCode == 21) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else {
					Message message = new Message();
					message.what = 96;
					message.arg1 = R.string.profile_info_alert_title_error;
					message.arg2 = R.string.profile_info_alert_message_error_unknown;
					handler.sendMessage(message);
				}

			}

		}
	}

	@Override
	public void onScrollChanged(CustomScrollView who, int l, int t, int oldl, int oldt) {
		// Parallax header: shift the layers and fade the info layout out and the title in while scrolling
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Both layers follow the scroll offset until it reaches max pixels and then stay
			// pinned, with blurLayout at 0.8 times the offset of infoLayout.
			int max = getResources().getDimensionPixelSize(R.dimen.dip180);

			if (t < max) {
				blurLayout.setY(-t * 0.8f);
				infoLayout.setY(-t);
			} else {
				blurLayout.setY(-max * 0.8f);
				infoLayout.setY(-max);
			}

			// The info layer fades out over the first D pixels (D = dip133), and the title fades
			// in over the next W pixels (W = dip45). For example, with D = 200 and W = 100, t =
			// 100 gives info alpha 0.5 and title alpha 0, while t = 250 gives info alpha 0 and
			// title alpha 0.5.
			float alphaValue2 = 1 - (float) t / getResources().getDimensionPixelSize(R.dimen.dip133);
			if (alphaValue2 < 0) {
				alphaValue2 = 0f;
			} else if (alphaValue2 > 1.0f) {
				alphaValue2 = 1.0f;
			}
			infoLayout.setAlpha(alphaValue2);

			float alphaValue = (float) (t - getResources().getDimensionPixelSize(R.dimen.dip133)) / getResources().getDimensionPixelSize(R.dimen.dip45);
			if (alphaValue < 0) {
				alphaValue = 0f;
			} else if (alphaValue > 1.0f) {
				alphaValue = 1.0f;
			}
			titleName.setAlpha(alphaValue);
		}
	}

	@Override
	public void onDownloadComplete(String fileName, boolean isSuccess) {
		// Only the profile info download is handled; any other file name is ignored.
		if ("DOWNLOAD_PROFILE_INFO".equals(fileName)) {
			profileDownloaded = true;
			handler.sendEmptyMessage(98);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// An OK from the profile info screen (started from onClick) stops the refresh flag and
		// posts message 2.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				shouldRefresh = false;
				handler.sendEmptyMessage(2);
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_CANCELED) {
				if (FileUtils.hasContent(cameraTempFile)) {
					FileUtils.deleteFile(cameraTempFile);
				}
			} else {
				if (FileUtils.hasContent(cameraTempFile)) {
					if (FileUtils.hasContent(new File(getExternalCacheDir(), "profile_temp.jpg"))) {
						FileUtils.deleteFile(new File(getExternalCacheDir(), "profile_temp.jpg"));
					}
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(cameraTempFile), "image/*");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "profile_temp.jpg")));
					startActivityForResult(intent, 5);
				}
			}
		} else if (requestCode == 4) {
			if (resultCode != RESULT_CANCELED) {
				if (data != null && data.getData() != null) {
					File tempFile = new File(getExternalCacheDir(), "profile_temp.jpg");
					String path = FileUtils.getPickedImagePath(this, data.getData());
					if (path != null) {
						File targetFile = new File(path);
						if (FileUtils.hasContent(targetFile)) {
							Intent intent = new Intent("com.android.camera.action.CROP");
							intent.setDataAndType(Uri.fromFile(targetFile), "image/*");
							intent.putExtra("aspectX", 5);
							intent.putExtra("aspectY", 5);
							intent.putExtra("scale", true);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(intent, 5);
						}
					}
				}
			}
		} else if (requestCode == 5) {

			// The camera temp file is no longer needed once the crop has returned, so it is
			// removed whether or not the crop was canceled.
			if (FileUtils.hasContent(cameraTempFile)) {
				FileUtils.deleteFile(cameraTempFile);
			}

			// Any result other than RESULT_CANCELED counts as success; profile_temp.jpg is resized
			// in place and copied to profile.jpg, which the image menu later checks to offer
			// delete.
			if (resultCode != RESULT_CANCELED) {
				File tempFile = new File(getExternalCacheDir(), "profile_temp.jpg");
				File profileImage = new File(getExternalCacheDir(), "profile.jpg");

				AppUtil.resizeAndSaveImage(tempFile);
				FileUtils.copyFile(tempFile, profileImage);
				handler.sendEmptyMessage(5);
			}
		} else if (requestCode == 6) {
			if (resultCode != RESULT_CANCELED) {

				shouldRefresh = true;

				userInfo = MyProfile.getInstance();
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// setResult comes before super so the caller receives OK; the slide-out animation is
		// applied after the finish starts.
		setResult(RESULT_OK);
		super.onBackPressed();

		if (FileUtils.hasContent(cameraTempFile)) {
			FileUtils.deleteFile(cameraTempFile);
		}

		overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the fields bound in initViews; the shop button
		// gets this listener only when the shop is open.
		if (v == backButton) {
			onBackPressed();
		} else if (v == itemShopButton) {
			Intent intent = new Intent(context, ItemShopActivity.class);
			intent.putExtra("theme_index", 4);
			startActivity(intent);
		} else if (v == messageBoxButton) {
			Intent intent = new Intent(context, MessageBoxActivity.class);
			intent.putExtra("is_all_messages", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == profileImage) {
			showProfileImageMenu();
		} else if (v == profileInfoButton || v == nicknameText || v == profileStatusText || v == commentText) {
			Intent intent = new Intent(context, ProfileInfoActivity.class);
			intent.putExtra("profile_info", userInfo);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == accountInfoButton) {
			Intent intent = new Intent(context, AccountInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == starAlertButton) {
			Intent intent = new Intent(context, StarAlertActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == pushAlertButton) {
			Intent intent = new Intent(context, SNSActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == presentButton) {
			Intent intent = new Intent(context, MyBoxActivity.class);
			intent.putExtra("INTETN_TAB_INFO", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == itemButton) {
			Intent intent = new Intent(context, MyBoxActivity.class);
			intent.putExtra("INTETN_TAB_INFO", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == noticeButton) {
			String serverDomain;
			// The base address depends on the debuggable flag, and a "gimme.server" system
			// property, when set, overrides either choice; the notice path and the language
			// parameter come from string resources.
			if (AppUtil.isDebuggable(context)) {
				serverDomain = "http://203.0.113.10:6001";
			} else {
				serverDomain = "https://service.example:6001";
			}
			serverDomain = System.getProperty("gimme.server", serverDomain);
			String url = serverDomain + getResources().getString(R.string.settings_notice_url);
			url += 	getResources().getString(R.string.language_parameter_url,AppUtil.getSupportedLanguage(context));
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (v == emailHelpButton) {
			Intent intent = new Intent(context, EmailHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == logoutButton) {
			// The confirmation's OK runs SettingLogoutListener; cancel has no listener and simply
			// closes the dialog.
			CustomPopupDialog dialog = new CustomPopupDialog(context);
			dialog.setMessage(R.string.fan_settings_logout_alert_message);
			dialog.setCancelButton(android.R.string.cancel, null);
			dialog.setOkButton(android.R.string.ok, new SettingLogoutListener(this));
			dialog.setCancelButton(android.R.string.cancel, null);
			dialog.show();
		}
	}

	/**
	 * Created by a field initializer, so it exists before onCreate; messages sent from onCreate,
	 * onResponse, onActivityResult and onDownloadComplete are handled later through it, not
	 * inline.
	 */
	Handler handler = new SettingHandler(this);

}
