/*
 * Runs the screen for creating a community room: the user picks one celebrity from a short grid,
 * types a room name, attaches a background image from the camera (then cropped) or the gallery,
 * chooses public or hidden with a password, and picks a language. The chosen image always ends up
 * as room_bg.jpg in the external cache directory, and whether that file has content is how the
 * screen tells that an image is set. Results from picker activities and server callbacks update
 * the fields password, languageCode, celebrityCode and backgroundFile, then post message codes to
 * the handler. On confirm, validateInput gates creation, and buildCreateRoomArgs turns the current
 * field state into request parameters.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.TabSelector;
import com.mivafen.gimme.model.ViewSwitcher;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.gimme.holder.StarColumnsHolder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the name field's TextWatcher, as the click listener for every button and
 * icon, and as the ResponseListener passed to ServerClient in onCreate.
 */
public class CommunityNewActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, ResponseListener {
	private static final String tag = "CommunityNewActivity";
	/**
	 * Final background image file that validateInput requires and buildCreateRoomArgs uploads.
	 */
	private static final String cacheRoomBG = "room_bg.jpg";
	/**
	 * Intermediate file: the crop writes into it, or a gallery pick is copied into it, and it is
	 * resized there before being copied to room_bg.jpg.
	 */
	private static final String cacheRoomBGTemp = "room_bg_temp.jpg";
	/**
	 * Suffix only; showImagePicker prefixes it with currentTimeMillis, giving names like
	 * "<millis>room_bg_camera_temp.jpg".
	 */
	private static final String cacheRoomBGCameraTemp = "room_bg_camera_temp.jpg";

	/**
	 * These three and the three codes below share one switch in onActivityResult, so all six
	 * values must stay distinct.
	 */
	private static final int ACTIVITY_REQUEST_CODE_CAMERA = 1;
	private static final int ACTIVITY_REQUEST_CODE_IMAGE = 2;
	private static final int ACTIVITY_REQUEST_CODE_CROP_IMG = 3;

	protected static final int PASSWORD_REQUEST_CODE = 303;
	protected static final int LANGUAGE_REQUEST_CODE = 302;
	protected static final int CELEBRITY_SELECT_REQUEST_CODE = 304;

	/**
	 * In the shown code this is used only as the maximum in the name counter text.
	 */
	private static final int BOARD_NAME_LIMIT = 20;

	/**
	 * Message codes posted to handler; every value here is distinct, and a new code must not reuse
	 * one.
	 */
	private static final int HANDLE_SET_LOADING_PROGRESS = 4;
	private static final int HANDLE_SET_COMPLETE_PROGRESS = 6;
	private static final int HANDLE_SET_IMAGE_LAYOUT = 7;
	private static final int HANDLE_CREATE_BOARD = 8;
	private static final int HANDLE_UPDATE_PASSWORD = 11;
	private static final int HANDLE_UPDATE_LANGUAGE = 10;
	private static final int HANDLE_UPDATE_SELECTED_CELEBRITY = 12;
	private static final int HANDLE_ON_EVENT_CODE_ALREADY_BOARD_NAME = 97;
	private static final int HANDLE_ON_EVENT_CODE_AG3_BOARD = 98;
	private static final int HANDLE_ON_EVENT_CODE_MAKE_BOARD_COMPLETE = 9;
	private static final int HANDLE_ERROR_TOAST = 99;
	/**
	 * Set to this in onCreate before initViews runs; it is null until then.
	 */
	Context context;
	private View emptyImageLayout;
	private View imageLayout;

	private EditText nameInput;
	private ImageView selectedImage;
	private File backgroundFile;
	private TextView nameLengthText;
	ServerClient requester;
	/**
	 * Empty or null means public; any other value means hidden, and updateOptionState and onClick
	 * both branch on this.
	 */
	private String password;
	private String languageCode;
	/**
	 * Code returned by the celebrity selection screen; refreshStarMenu and updateSelectedStar use
	 * it to find which grid entry to check.
	 */
	private String celebrityCode;
	Handler handler = new CommunityNewHandler(this);
	/**
	 * loadStarList caps this at five entries, and updateSelectedStar only appends while the size
	 * is below five.
	 */
	ArrayList<CelebrityProfile> starList = new ArrayList<>();
	/**
	 * Check views are added in starList order, so a selected index is also an index into starList;
	 * a negative value means nothing is selected.
	 */
	ViewSwitcher starSelection = new ViewSwitcher();
	File cameraFile;
	private ProgressDialog progressDialog;
	/**
	 * Tab 0 is public and tab 1 is hidden; buildCreateRoomArgs maps the index to isOpen.
	 */
	private TabSelector visibilityOption = new TabSelector();

	/**
	 * Returns "" for codes not in R.array.LanguageCodes, which also covers null. A code such as
	 * "zh-TW" is split into language "zh" and country "TW", and the name is shown in the device's
	 * default locale.
	 */
	private String getLanguageName(String languageCode) {
		if (!isSupportedLanguage(languageCode)) {
			return "";
		}
		Locale locale;
		if (languageCode.contains("-")) {
			locale = new Locale(languageCode.split("-")[0], languageCode.split("-")[1]);
		} else {
			locale = new Locale(languageCode);
		}
		return locale.getDisplayName();
	}
	
	/**
	 * Each call starts a new CommunityNewLoaderThread for the given request code.
	 */
	void requestInBackground(int requestCode) {
		CommunityNewLoaderThread loader = new CommunityNewLoaderThread(this, requestCode);
		loader.start();
	}

	void showProgressDialog(Context context) {
		// Shows a dialog only when none is already visible, so repeated calls do not stack
		// dialogs; the dialog is indeterminate and cannot be cancelled.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait), true, false);
			} catch(Exception e) {
				// Any failure to show is printed and swallowed, and progressDialog keeps its
				// previous value.
				e.printStackTrace();
			}		
		}
	}

	private boolean isSupportedLanguage(String languageCode) {
		boolean isSupportedPrimaryLanguage = false;
		// The loop checks every entry for an exact, case-sensitive match.
		ArrayList<String> supportedLanguages = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.LanguageCodes)));
		for (String lang: supportedLanguages) {
			if (lang.equals(languageCode)) {
				isSupportedPrimaryLanguage = true;
			}
		}
		return isSupportedPrimaryLanguage;
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Clears the field so the next showProgressDialog creates a fresh dialog.
				progressDialog = null;				
			} catch(Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}

	private void initViews() {
		// Must run before refreshStarMenu, which builds the grid from starList.
		loadStarList();
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_check).setOnClickListener(this);
		refreshStarMenu();

		nameInput = (EditText) findViewById(R.id.board_name_input);
		nameInput.addTextChangedListener(this);
		nameLengthText = (TextView) findViewById(R.id.board_name_length);
		// Starts the counter with the current length, normally 0, against the limit of 20.
		nameLengthText.setText(getResources().getString(R.string.board_list_new_name_len, nameInput.getEditableText().length(), BOARD_NAME_LIMIT));

		emptyImageLayout = findViewById(R.id.board_image_empty);
		((ImageView) emptyImageLayout.findViewById(R.id.image_ic_more)).setOnClickListener(this);

		imageLayout = findViewById(R.id.board_image);
		selectedImage = (ImageView) imageLayout.findViewById(R.id.select_image);
		((ImageView) imageLayout.findViewById(R.id.ic_input_x)).setOnClickListener(this);
		((ImageView) imageLayout.findViewById(R.id.select_image)).setOnClickListener(this);

		backgroundFile = new File(getExternalCacheDir(), cacheRoomBG);
		// Removes any image left from an earlier visit, so a new room never starts with a stale
		// background.
		FileUtils.deleteFile(backgroundFile);

		visibilityOption.addTab((TextView) findViewById(R.id.board_public_txt), (ImageView) findViewById(R.id.board_public_check));
		visibilityOption.addTab((TextView) findViewById(R.id.board_blind_txt), (ImageView) findViewById(R.id.board_blind_check));
		// The screen opens as public, which matches the initially null password.
		visibilityOption.select(0);

		((Button) findViewById(R.id.board_blind_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.board_public_btn)).setOnClickListener(this);

		// Falls back to "ko" when no original language preference is stored.
		languageCode = AppUtil.getLanguageString(context, "pref_language_original");
		if (TextUtils.isEmpty(languageCode)) {
			languageCode = "ko";
		}
		((TextView) findViewById(R.id.board_language_txt)).setSelected(true);
		((TextView) findViewById(R.id.board_language_txt)).setText(getLanguageName(languageCode));
		((ImageView) findViewById(R.id.board_language_check)).setSelected(true);
		((Button) findViewById(R.id.board_language_btn)).setOnClickListener(this);
	}

	final void updateOptionState() {
		// Keeps the tab in step with password: for example, "" selects tab 0 (public) and "1234"
		// selects tab 1 (hidden).
		if(TextUtils.isEmpty(password)){
			visibilityOption.select(0);
		} else {
			visibilityOption.select(1);
		}
	}

	final void refreshLanguageText() {
		if(TextUtils.isEmpty(languageCode)){
			languageCode = "ko";
		}
		((TextView) findViewById(R.id.board_language_txt)).setText(getLanguageName(languageCode));
	}

	final void refreshImagePreview() {
		// Clearing the drawable first makes setImageURI reload the file even when the URI is the
		// same as before, which happens here because the path never changes.
		selectedImage.setImageDrawable(null);
		if (FileUtils.hasContent(backgroundFile)) {
			imageLayout.setVisibility(View.VISIBLE);
			emptyImageLayout.setVisibility(View.GONE);
			selectedImage.setImageURI(Uri.fromFile(backgroundFile));
		} else {
			imageLayout.setVisibility(View.GONE);
			emptyImageLayout.setVisibility(View.VISIBLE);
		}
	}

	private void refreshStarMenu() {
		// Clears the previous check views so the indices rebuilt below line up with starList
		// again.
		starSelection.clearViews();
		final LinearLayout starMenuLayout = (LinearLayout) findViewById(R.id.star_sub_menu_container);
		starMenuLayout.removeAllViews();

		int starSelectIndex = -1;
		// Three cells per row plus one extra slot after the last star for the add cell. For 5
		// stars: 5/3+1 = 2 rows, cells 0 to 4 are stars, and cell 5 is the add cell. For 3 stars:
		// 2 rows, cell 3 is the add cell, and cells 4 and 5 are hidden.
		final int N = starList.size() / 3 + 1;
		for (int i = 0; i < N; i++) {
			FrameLayout row = (FrameLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.board_list_new_star_row_inflate, null);
			starMenuLayout.addView(row);
			StarColumnsHolder2 starRow = new StarColumnsHolder2(row);
			for (int j = 0; j < 3; j++) {
				final int index = i * 3 + j;
				if (index < starList.size()) {
					starRow.setStarVisible(j, false);
					starSelection.addView(starRow.getStarCheck(j));
					// The tag carries the starList index of the tapped cell to the click listener.
					starRow.getStarProfile(j).setTag(index);
					starRow.getStarProfile(j).setOnClickListener(new CommunityNewTagClickListener(this));
					starRow.getStarName(j).setText(starList.get(index).getLocalizedName());
					starRow.getStarProfile(j).setImageUrl(starList.get(index).getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
					// The gimme badge appears only for stars whose code CodeManager contains.
					if (CodeManager.getInstance().containsCode(starList.get(index).getCode())) {
						starRow.getStarGimme(j).setVisibility(View.VISIBLE);
					} else {
						starRow.getStarGimme(j).setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(celebrityCode) && (starList.get(index).getCode()).equals(celebrityCode)) {
						starSelectIndex = index;
					}
				} else if (index == starList.size()) {
					starRow.setStarVisible(j, true);
					// Tag -1 marks the cell that opens celebrity selection instead of a star.
					starRow.getStarEmpty(j).setTag(-1);
					starRow.getStarEmpty(j).setOnClickListener(new CommunityNewCelebritySelectClickListener(this));
				} else {
					starRow.getColumn(j).setVisibility(View.INVISIBLE);
				}
			}
		}
		// Passes -1 when no entry matches celebrityCode.
		starSelection.select(starSelectIndex);
	}

	private void showImagePicker() {
		// This local variable shadows the field but points to the same room_bg.jpg path.
		File backgroundFile = new File(getExternalCacheDir(), cacheRoomBG);

		// Removes the previous camera file before a new timestamped name replaces it.
		if (FileUtils.hasContent(cameraFile)) {
			FileUtils.deleteFile(cameraFile);
		}
		cameraFile = new File(getExternalCacheDir(), System.currentTimeMillis() + cacheRoomBGCameraTemp);

		AlertDialog.Builder menu = new AlertDialog.Builder(context);
		ArrayList<String> items = new ArrayList<>();
		items.add(getResources().getString(R.string.compose_message_camera_menu_pick_album));
		items.add(getResources().getString(R.string.compose_message_camera_menu_take_picture));
		// The delete option appears only when an image exists. That shifts positions: with an
		// image, cancel is item 3; without one, it is item 2.
		if (FileUtils.hasContent(backgroundFile)) {
			items.add(getResources().getString(R.string.compose_message_camera_menu_delete_picture));
		}
		items.add(getResources().getString(R.string.cancel));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);
		menu.setAdapter(adapter, new ImageMenuListener(this, backgroundFile));
		menu.show();
	}

	/**
	 * Checks run in this order: star, then name, then image. The first failure shows its own guide
	 * dialog and returns false, so only one message appears per tap.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (starSelection.getSelected() < 0) {
			CustomPopupDialog starSelDialog = new CustomPopupDialog(context);
			starSelDialog.setMessage(R.string.board_list_new_star__selection_guide);
			starSelDialog.setOkButton(android.R.string.ok, null);
			starSelDialog.show();
			return false;
		}

		// Only ASCII spaces are stripped, so "   " is rejected but a name made of tabs is not.
		if (nameInput.getText().toString().replaceAll(" ", "").length() == 0 || TextUtils.isEmpty(nameInput.getText().toString())) {
			CustomPopupDialog emptyRoomNameAlert = new CustomPopupDialog(context);
			emptyRoomNameAlert.setMessage(R.string.board_list_new_name_guide);
			emptyRoomNameAlert.setOkButton(android.R.string.ok, null);
			emptyRoomNameAlert.show();
			return false;
		}

		if (!FileUtils.hasContent(backgroundFile)) {
			CustomPopupDialog alert = new CustomPopupDialog(context);
			alert.setMessage(R.string.board_list_new_image_guide);
			alert.setOkButton(android.R.string.ok, null);
			alert.show();
			return false;
		}
		result = true;
		return result;
	}

	/**
	 * Requires a selected star, because getSelected() is used directly as a starList index.
	 * onClick ensures this by calling validateInput first.
	 */
	final ArrayList<RequestParam> buildCreateRoomArgs() {
		Log.e(tag, "##@@##  getSendArgs_CreateCommunityRoom()  ##@@##");

		ArrayList<RequestParam> args = new ArrayList<>();
		RequestParam param = new RequestParam();

		// 방명
		param.name = "roomName";
		param.value = nameInput.getText().toString();
		args.add(param);

		// 관련 셀럽
		param = new RequestParam();
		param.name = "celebrityCode";
		param.value = starList.get(starSelection.getSelected()).getCode();
		args.add(param);
		// 대표 이미지
		if (FileUtils.hasContent(backgroundFile)) {
			param = new RequestParam();
			param.name = "image";
			param.value = backgroundFile.getAbsolutePath();
			args.add(param);
		}
		// 공개 여부
		param = new RequestParam();
		param.name = "isOpen";
		// The hidden tab is driven by password through updateOptionState, so the password
		// parameter is sent exactly when isOpen is "n".
		param.value = visibilityOption.getSelectedIndex() == 0 ? "y" : "n";
		args.add(param);
		// 비공개 비밀번호 입력
		if (visibilityOption.getSelectedIndex() != 0) {
			param = new RequestParam();
			param.name = "password";
			param.value = password;
			args.add(param);
		}
		// 사용 언어 설정 default 한국어
		param = new RequestParam();
		param.name = "language";
		param.value = languageCode ;
		args.add(param);
		// 사용자 토큰
		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		args.add(param);

		return args;
	}

	public void loadStarList() {
		// Replaces the list rather than appending, so calling this again does not duplicate
		// entries.
		starList = new ArrayList<>();
		ArrayList<CelebrityProfile> profiles = CodeManager.getInstance().getShops();
		if (profiles != null) {
			for (int i = 0; i < profiles.size(); i++) {
				// Stops after the first five profiles.
				if (i >= 5) {
					return;
				}
				starList.add(profiles.get(i));
			}
		}
	}

	@Override
	public void onResponse(int action, int result, Object responseData) {
		// Action 104 loads celebrity profiles into CelebrityRepository, and only when the code is
		// "SUCCESS". Result 2 posts the error toast message.
		if (action == 104) {
			handler.sendEmptyMessage(HANDLE_SET_COMPLETE_PROGRESS);
			if (result == 1) {
				try {

					// responseData is cast to String. JSON errors, and a missing "data" object
					// (where optJSONObject returns null), end up in the print-only catches below.
					JSONObject json = new JSONObject((String) responseData);
					final String statusCode = json.optString("code");	
					
					JSONArray array = json.optJSONArray("celebrity");

					if ("SUCCESS".equals(statusCode)) {
						CelebrityRepository.getInstance().loadProfiles(context, array);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(HANDLE_ERROR_TOAST);
			}
		} else if (action == 203) {
			handler.sendEmptyMessage(HANDLE_SET_COMPLETE_PROGRESS);
			if (result == 1) {
				try {
					JSONObject json = new JSONObject((String) responseData);
					final String statusCode = json.optString("code");
					JSONObject array = json.optJSONObject("data");
					if ("SUCCESS".equals(statusCode)) {
						ChatRoom chatRoom = new ChatRoom();
						chatRoom.setId(array.optInt("id"));
						chatRoom.setUserId(array.optString("userId"));
						chatRoom.setCelebrityCode(array.optString("celebrityCode"));
						chatRoom.setRoomName(array.optString("roomName"));
						chatRoom.setOpen("y".equals(array.optString("isOpen")));

						chatRoom.setThumbnailImage(array.optString("thumbnailImage"));
						chatRoom.setOriginalImage(array.optString("originalImage"));
						chatRoom.setLanguage(array.optString("language"));
						chatRoom.setUrl(array.optString("url"));
						chatRoom.setMessageCnt(Integer.valueOf(array.optString("messageCnt")));
						chatRoom.setImageCnt(Integer.valueOf(array.optString("imageCnt")));
						chatRoom.setStatus(array.optString("status"));
						long createdAt = AppUtil.parseDate(array.optString("createdAt"), getResources().getString(R.string.server_date_template));
						long updatedAt = AppUtil.parseDate(array.optString("updatedAt"), getResources().getString(R.string.server_date_template));
						chatRoom.setCreatedAt(createdAt);
						chatRoom.setUpdatedAt(updatedAt);

						String userId = MyProfile.getInstance().getUserId();
						// The room counts as the user's own when the returned userId equals
						// MyProfile's.
						chatRoom.setMine(chatRoom.getUserId().equals(userId));

						Message taskMessage = new Message();
						taskMessage.what = HANDLE_ON_EVENT_CODE_MAKE_BOARD_COMPLETE;
						taskMessage.obj = chatRoom;
						handler.sendMessage(taskMessage);

						// A room created with a password is recorded by id through
						// markCommunityPwd.
						if(!TextUtils.isEmpty(password)){
							AppUtil.markCommunityPwd(context, Integer.toString(chatRoom.getId()));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 35) {
				handler.sendEmptyMessage(HANDLE_ON_EVENT_CODE_AG3_BOARD);
			} else if (result == 33) {
				handler.sendEmptyMessage(HANDLE_ON_EVENT_CODE_ALREADY_BOARD_NAME);
			} else if (result == 2) {
				handler.sendEmptyMessage(HANDLE_ERROR_TOAST);
			} else if(result == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if(result == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Refreshes the counter after each edit; typing "hello" passes 5 and 20.
		nameLengthText.setText(getResources().getString(R.string.board_list_new_name_len, s.length(), BOARD_NAME_LIMIT));
	}

	/**
	 * If celebrityCode is already in starList, this only selects it and returns. Otherwise it
	 * places the repository profile into a slot and rebuilds the grid, which then selects it
	 * through celebrityCode.
	 */
	public void updateSelectedStar() {		
		if (!TextUtils.isEmpty(celebrityCode)) {			
			int index = 0;
			for (int i = 0; i < starList.size(); i++) {
				if (starList.get(i).getCode().equals(celebrityCode)) {
					starSelection.select(i);
					return;
				}
			}
			CelebrityProfile p = CelebrityRepository.getInstance().getProfile(this.celebrityCode);
			boolean isExist = CodeManager.getInstance().containsCode(celebrityCode);
			
			if (p != null) {
				// For a code CodeManager contains, the slot is the first entry whose code it does
				// not contain. For example, with [A, B, C] where only A and B are contained, C at
				// index 2 is replaced. If every entry is contained, the last index is used.
				if (isExist) {
					// first slot not holding a contained code, or the last slot if all do
					int lastIndex = 0;
					for (index = 0; index < starList.size(); index++) {
						if (!CodeManager.getInstance().containsCode(starList.get(index).getCode())) {
							break;
						}
						lastIndex = index;
					}
					if (index == starList.size()) {
						index = lastIndex;
					}
				} else {
					// A code CodeManager does not contain targets the end of the list.
					index = starList.size();
				}
			}				

			// The position is capped at 5. With five stars and an appended slot, position 5
			// replaces the last entry. With three stars, position 3 equals the size, so the
			// profile is appended.
			int position = Math.min(5, index);
			
			if (position == 5) {
				starList.set(starList.size() - 1, p);
			} else if (position == starList.size() && position < 5) {
				starList.add(p);
			} else {
				starList.set(position, p);
			}
			refreshStarMenu();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_REQUEST_CODE_CAMERA:
			// A cancelled capture deletes the camera file so it does not build up in the cache.
			if (resultCode == RESULT_CANCELED) {
				if (FileUtils.hasContent(cameraFile)) {
					FileUtils.deleteFile(cameraFile);
				}
				return;
			}
			if (FileUtils.hasContent(cameraFile)) {
				// The stale temp file is removed first, so the crop writes into a fresh file.
				if (FileUtils.hasContent(new File(getExternalCacheDir(), cacheRoomBGTemp))) {
					FileUtils.deleteFile(new File(getExternalCacheDir(), cacheRoomBGTemp));
				}
				// The crop reads cameraFile, writes into room_bg_temp.jpg, and returns under
				// ACTIVITY_REQUEST_CODE_CROP_IMG.
				Intent crop = new Intent("com.android.camera.action.CROP");
				crop.setDataAndType(Uri.fromFile(cameraFile), "image/*");
				crop.putExtra("scale", true);
				crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), cacheRoomBGTemp)));
				startActivityForResult(crop, ACTIVITY_REQUEST_CODE_CROP_IMG);
			}
			break;
		case ACTIVITY_REQUEST_CODE_IMAGE:
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			if (data == null || data.getData() == null) {
				return;
			}
			File temp = new File(getExternalCacheDir(), cacheRoomBGTemp);
			String path = FileUtils.getPickedImagePath(this, data.getData());
			if (path != null) {
				File imgSrc = new File(path);
				// The picked file is copied into temp, resized there, and then copied to
				// room_bg.jpg, so the source file itself is never altered.
				FileUtils.copyFile(imgSrc, temp);
				if (FileUtils.hasContent(imgSrc)) {
					final File dest = new File(getExternalCacheDir(), cacheRoomBG);
					AppUtil.resizeAndSaveImage(temp);
					FileUtils.copyFile(temp, dest);
					handler.sendEmptyMessage(HANDLE_SET_IMAGE_LAYOUT);
				}
			}
			break;
		case ACTIVITY_REQUEST_CODE_CROP_IMG:
			// The camera file is removed whether or not the crop was cancelled.
			if (FileUtils.hasContent(cameraFile)) {
				FileUtils.deleteFile(cameraFile);
			}
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			File temp2 = new File(getExternalCacheDir(), cacheRoomBGTemp);
			File dest = new File(getExternalCacheDir(), cacheRoomBG);
			AppUtil.resizeAndSaveImage(temp2);
			FileUtils.copyFile(temp2, dest);
			handler.sendEmptyMessage(HANDLE_SET_IMAGE_LAYOUT);
			break;
			/** password 비밀번호 input <br/> */
		case PASSWORD_REQUEST_CODE:
			if (data != null) {
				// Null data, for example after backing out, leaves the password unchanged. A null
				// extra is treated as public by the isEmpty checks.
				this.password = data.getStringExtra("PW_INFO");
				handler.sendEmptyMessage(HANDLE_UPDATE_PASSWORD);
			}
			break;
			/** language 언어 선택 <br/> */
		case LANGUAGE_REQUEST_CODE:
			if (data != null) {
				String code = data.getStringExtra("language_code");
				if (!TextUtils.isEmpty(code)) {
					languageCode = code;
					handler.sendEmptyMessage(HANDLE_UPDATE_LANGUAGE);
				}
			}
			break;
			/** 커뮤니티 생성할 스타 선택 <br/> */
		case CELEBRITY_SELECT_REQUEST_CODE:
			
			// Cleared first, so a result with no data leaves no celebrity code and posts no
			// update.
			celebrityCode= "";
			
			if (data != null) {
				celebrityCode = data.getStringExtra("celebrityCode");
				
				handler.sendEmptyMessage(HANDLE_UPDATE_SELECTED_CELEBRITY);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.top_back) {
			AppUtil.hideKeyboard(context, nameInput);
			onBackPressed();

		} else if (v.getId() == R.id.top_check) {
			AppUtil.hideKeyboard(context, nameInput);
			if (validateInput()) {
				// A public room is created at once. A hidden room first shows the password in a
				// confirmation dialog, whose OK listener continues the creation.
				if(TextUtils.isEmpty(password)){
					handler.sendEmptyMessage(HANDLE_CREATE_BOARD);
				} else {
					CustomPopupDialog dialog = new CustomPopupDialog(context);
					dialog.setTitle(R.string.t_dialog_community_room_hidden_noti);
					dialog.setMessage(getResources().getString(R.string.community_room_hidden_noti_msg, password));
					dialog.setOkButton(android.R.string.ok, new CommunityNewSendClickListener(this));
					dialog.show();
				}
			}
		} else if (v.getId() == R.id.image_ic_more || v.getId() == R.id.select_image) {
			showImagePicker();
		} else if (v.getId() == R.id.ic_input_x) {
			// Deleting the file is enough to clear the image, because both validateInput and the
			// preview test whether the file has content.
			FileUtils.deleteFile(backgroundFile);
			handler.sendEmptyMessage(HANDLE_SET_IMAGE_LAYOUT);		
		} else if (v.getId() == R.id.board_language_btn) {
			Intent intent = new Intent(context, CommunityLanguageSelectionActivity.class);
			intent.putExtra("language_code", languageCode);
			startActivityForResult(intent, LANGUAGE_REQUEST_CODE);
		} else if (v.getId() == R.id.board_blind_btn) {
			Intent blind = new Intent(context, CommunityPwdActivity.class);
			startActivityForResult(blind, PASSWORD_REQUEST_CODE);
		} else if (v.getId() == R.id.board_public_btn) {
			// Going public clears the password, and the posted message lets updateOptionState move
			// back to tab 0.
			this.password = "";
			handler.sendEmptyMessage(HANDLE_UPDATE_PASSWORD);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initViews, which passes context to AppUtil.getLanguageString.
		context = this;
		requester = new ServerClient(context, this);
		setContentView(R.layout.activity_board_new);
		initViews();
		// Posted after initViews so the handler runs once the views are bound.
		handler.sendEmptyMessage(HANDLE_SET_LOADING_PROGRESS);	
	}
}
