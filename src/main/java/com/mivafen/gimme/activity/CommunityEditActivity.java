/*
 * Lets the user edit an existing community room passed in the launching intent: its name,
 * background image, public or password-protected visibility, and language, and sends the changes
 * to the server. onCreate reads the room, builds the form from it in initViews, and posts numbered
 * messages to CommunityEditHandler. Picker screens and image capture come back through
 * onActivityResult, which updates fields and posts further messages. Server replies arrive in
 * onResponse keyed by request code, and a downloaded background is copied into the working file in
 * onDownloadComplete. All image work uses fixed files in the external cache directory; room_bg.jpg
 * is the file that validation checks and the update uploads.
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

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.TabSelector;
import com.mivafen.gimme.model.ViewSwitcher;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.StarColumnsHolder2;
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
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own text watcher, click listener, server response listener and download listener,
 * so every callback reads and writes the same fields. CommunityEditHandler is built with a
 * reference to it and receives the numbered messages posted here.
 */
public class CommunityEditActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, ResponseListener, DownloadCompleteListener  {
	final static String TAG = "CommunityNewActivity";
	
	/**
	 * Shown as the maximum in the name counter text; this class does not check the name length
	 * against it.
	 */
	final static int MAX_NAME_LENGTH = 20;
	
	/**
	 * Request codes for the language and password screens; onActivityResult also matches the
	 * literal codes 304, 1, 2 and 3.
	 */
	final static int RESULT_LANGUAGE_SELECT = 302;
	final static int RESULT_BLIND_SELECT = 303;
	
	// broadcast
	private GimmeBroadcastReceiver sessionManager;
	
	// network
	ServerClient apiRequester;
	
	private ProgressDialog progressDialog;
	private EditText boardNameInput;
	private TextView nameLengthText;
	private View emptyImageLayout;
	private View imageLayout;
	private ImageView selectedImageView; 
	/**
	 * Camera capture target. It is renamed with a millisecond prefix each time the picker dialog
	 * opens, and the previous file is deleted first.
	 */
	File cameraTempFile;
    /**
     * Working background image: validateInput requires it to have data, buildUpdateParams uploads
     * its path, and refreshRoomImage displays it.
     */
    private File roomBgFile;
    /**
     * Download target for the room's existing background; onDownloadComplete copies it over
     * roomBgFile.
     */
    File roomBgOriginalFile;

	Context context;
	
	private String languageCode;
	/**
	 * Null or empty means no password. It is set from the password screen and cleared by the
	 * public button.
	 */
	private String password;
	
	ArrayList<CelebrityProfile> stars = new ArrayList<CelebrityProfile>();
	/**
	 * Holds the star check views added in populateStarList, in the same order as stars, so
	 * selection indices match list positions.
	 */
	ViewSwitcher starSelection = new ViewSwitcher();
	/**
	 * Star code returned for request 304; populateStarList preselects the star whose code equals
	 * it.
	 */
	private String celebrityCode;
	/**
	 * Two tabs: index 0 is public, index 1 is blind (password-protected).
	 */
	private TabSelector visibilityToggle = new TabSelector();
	
	ChatRoom roomInfo;
	/**
	 * buildUpdateParams sends the image field only while this is true.
	 */
	boolean imageChanged = false; 
	
	Handler handler = new CommunityEditHandler(this);
	
	/**
	 * Creates a non-cancelable, indeterminate dialog only when none is showing, so repeated calls
	 * do not stack dialogs; any exception from show is logged and ignored.
	 */
	void showProgressDialog(Context _context){
		if (!(progressDialog != null && progressDialog.isShowing())){	// 다이얼로그가 없거나
			try {
				progressDialog = ProgressDialog.show(_context, null, _context.getResources().getString(R.string.please_wait), true, false);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Clears the field after dismissing, so the next showProgressDialog builds a fresh dialog.
	 */
	final void dismissProgressDialog(){
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Must run after setContentView and after roomInfo is set, because it looks up views and reads
	 * the room's name, visibility and language.
	 */
	private void initViews() {
		// Fills stars before populateStarList builds rows from it.
		loadStarList();
		
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.top_check).setOnClickListener(this);
        
        populateStarList();
        
        boardNameInput = (EditText) findViewById(R.id.board_name_input);
        boardNameInput.addTextChangedListener(this);
        
        nameLengthText = (TextView) findViewById(R.id.board_name_length);
        // Shows 0 at first. The setText on the next line fires afterTextChanged, which rewrites
        // the counter with the real length; for example, a 7-character name gives 7 and 20.
        nameLengthText.setText(getResources().getString(R.string.board_list_new_name_len, boardNameInput.getEditableText().length(), MAX_NAME_LENGTH));
        boardNameInput.setText(roomInfo.getRoomName());
        
        emptyImageLayout = findViewById(R.id.board_image_empty);
        ((ImageView)emptyImageLayout.findViewById(R.id.image_ic_more)).setOnClickListener(this);
        imageLayout = findViewById(R.id.board_image);
        selectedImageView = (ImageView) imageLayout.findViewById(R.id.select_image);
        ((ImageView)imageLayout.findViewById(R.id.ic_input_x)).setOnClickListener(this);
        ((ImageView)imageLayout.findViewById(R.id.select_image)).setOnClickListener(this);
        // Both cache images are wiped when the screen opens, so it starts with no image until one
        // is picked or the download callback copies the original in; until then validateInput
        // rejects saving.
        roomBgFile = new File(getExternalCacheDir(), "room_bg.jpg");
        FileUtils.deleteFile(roomBgFile);
        roomBgOriginalFile = new File(getExternalCacheDir(), "room_bg_original.jpg");
        FileUtils.deleteFile(roomBgOriginalFile);

		visibilityToggle.addTab(((TextView)findViewById(R.id.board_public_txt)), ((ImageView)findViewById(R.id.board_public_check)));
		visibilityToggle.addTab(((TextView)findViewById(R.id.board_blind_txt)), ((ImageView)findViewById(R.id.board_blind_check)));
		// A closed room starts on the blind tab while password is still null, so buildUpdateParams
		// leaves out the visibility fields unless a new password is chosen.
		if (roomInfo.isOpen()) {
			visibilityToggle.select(0);
		} else {
			visibilityToggle.select(1);
		}
		((Button)findViewById(R.id.board_blind_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.board_public_btn)).setOnClickListener(this);
        // An empty room language falls back to "ko".
        languageCode = roomInfo.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
        	languageCode = "ko";
        }
        ((TextView)findViewById(R.id.board_language_txt)).setSelected(true);
        ((TextView)findViewById(R.id.board_language_txt)).setText(toLanguageName(languageCode));
        ((ImageView)findViewById(R.id.board_language_check)).setSelected(true);
        ((Button)findViewById(R.id.board_language_btn)).setOnClickListener(this);
	}

	/**
	 * Returns an empty label for codes not listed in R.array.LanguageCodes. A hyphenated code is
	 * split into language and country, so "zh-TW" becomes Locale("zh", "TW"). The name is rendered
	 * in the device's default locale.
	 */
	private String toLanguageName(String _code) {
		if (!isLanguageCode(_code)) {
			return "";
		}
		
		Locale _loc;
		if (_code.contains("-")) {
			String[] _lang = _code.split("-");
			_loc = new Locale(_lang[0], _lang[1]);
		} else {
			_loc = new Locale(_code);
		}
		return _loc.getDisplayName();
	}
	
	/**
	 * Starts a CommunityEditLoaderThread tagged with the given code; what the thread does is
	 * defined in that class.
	 */
	void startCelebrityLoad(int what) {
		new CommunityEditLoaderThread(this, what).start();
	}

	/**
	 * Exact, case-sensitive match against the resource array. It scans every entry without
	 * stopping early, and null never matches because equals is called on the array entries.
	 */
	private boolean isLanguageCode(String _code) {
		boolean _isLanguageCode = false;
		ArrayList<String> _codes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.LanguageCodes)));
		for (String code : _codes) {
			if (code.equals(_code)) {
				_isLanguageCode = true;
			}
		}
		return _isLanguageCode;
	}

	// public, blind
	final void updatePasswordToggle() {
		if (TextUtils.isEmpty(password)) {
			visibilityToggle.select(0);
		} else {
			visibilityToggle.select(1);
		}
	}

	// language
	final void refreshLanguageLabel() {
		if (TextUtils.isEmpty(languageCode)) {
			languageCode = "ko";
		}
		((TextView)findViewById(R.id.board_language_txt)).setText(toLanguageName(languageCode));
		
	}

	// photo
	final void refreshRoomImage() {
		selectedImageView.setImageDrawable(null);
        if (FileUtils.hasContent(roomBgFile)) {
        	imageLayout.setVisibility(View.VISIBLE);
        	emptyImageLayout.setVisibility(View.GONE);
        	selectedImageView.setImageURI(Uri.fromFile(roomBgFile));
        } else {
        	imageLayout.setVisibility(View.GONE);
        	emptyImageLayout.setVisibility(View.VISIBLE);
        }
		
	}

	/**
	 * Rebuilds the star grid with three columns per row. The row count is size / 3 + 1, so 1 star
	 * gives 1 row with two hidden columns, and 3 stars give 2 rows whose second row is fully
	 * hidden.
	 */
	private void populateStarList() {
		starSelection.clearViews();
 
		LinearLayout _starContainer = (LinearLayout) findViewById(R.id.star_sub_menu_container);
		_starContainer.removeAllViews();
		int _initSelectedIndex = -1;
		int totalRows = (stars.size() / 3) + 1;
		
		for (int j = 0; j < totalRows; j++) {
			FrameLayout row = (FrameLayout) LayoutInflater.from(getBaseContext())
					.inflate(R.layout.board_list_new_star_row_inflate, null);
			_starContainer.addView(row);
			StarColumnsHolder2 holder = new StarColumnsHolder2(row);
			for (int i = 0; i < 3; i++) {
				int pos = (j * 3) + i;
				if (pos < stars.size()) {
					holder.setStarVisible(i, false);
					starSelection.addView(holder.getStarCheck(i));
					holder.getStarName(i).setText(stars.get(pos).getName());
					holder.getStarProfile(i).setImageUrl(stars.get(pos).getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
					// The marker view is shown only for stars whose code CodeManager already
					// holds.
					if (CodeManager.getInstance().containsCode(stars.get(pos).getCode())) {
						holder.getStarGimme(i).setVisibility(View.VISIBLE);
					} else {
						holder.getStarGimme(i).setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(celebrityCode) && stars.get(pos).getCode().equals(celebrityCode)) {
						_initSelectedIndex = pos;
					}
				} else {
					holder.getColumn(i).setVisibility(View.INVISIBLE);
				}
			}
		}

		// The index stays -1 when celebrityCode is empty or matches no star.
		starSelection.select(_initSelectedIndex);
	}

	/**
	 * The menu order is album, camera, then delete (only when room_bg.jpg has data), then cancel,
	 * so the cancel position depends on that check. ImageMenuListener receives the same
	 * room_bg.jpg file.
	 */
	private void showImagePickerDialog() {
		File roomBg = new File(getExternalCacheDir(), "room_bg.jpg");

		if (FileUtils.hasContent(cameraTempFile)) {
			FileUtils.deleteFile(cameraTempFile);
		}
		cameraTempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "room_bg_camera_temp.jpg");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		ArrayList<String> item = new ArrayList<String>();
		item.add(getResources().getString(R.string.compose_message_camera_menu_pick_album));
		item.add(getResources().getString(R.string.compose_message_camera_menu_take_picture));
		if (FileUtils.hasContent(roomBg)) {
			item.add(getResources().getString(R.string.compose_message_camera_menu_delete_picture));
		}
		item.add(getResources().getString(R.string.cancel));
		
		builder.setAdapter(
				new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, item),
				new ImageMenuListener(this, roomBg));
		builder.show();
	}
	
	/**
	 * Only space characters are stripped from the name, so "   " becomes empty and fails. The
	 * image check relies on roomBgFile, which starts empty each time the screen opens.
	 */
	private boolean validateInput() {
		if (boardNameInput.getText().toString().replaceAll(" ", "").length() == 0 || TextUtils.isEmpty(boardNameInput.getText().toString())) {
			CustomPopupDialog guid = new CustomPopupDialog(context);
            guid.setMessage(R.string.board_list_new_name_guide);
            guid.setPositiveButton(android.R.string.ok, null);
            guid.show();
            return false;
		}
		if (!FileUtils.hasContent(roomBgFile)) {
			CustomPopupDialog guid = new CustomPopupDialog(context);
            guid.setMessage(R.string.board_list_new_image_guide);
            guid.setPositiveButton(android.R.string.ok, null);
            guid.show();
            return false;
		}
		return true;
	}
	
	/**
	 * Always sends roomName, roomId, language and authToken; the image path is added only when
	 * imageChanged is set and the file has data. Public sends isOpen=y with no password. Blind
	 * with password "1234" sends isOpen=n plus password=1234. Blind with no password sends neither
	 * field.
	 */
	final ArrayList<RequestParam> buildUpdateParams() {
		Log.e(TAG, "##@@##  getSendArgs_UpdateCommunityRoom()  ##@@##");
		
        ArrayList<RequestParam> forms = new ArrayList<RequestParam>();
        
		RequestParam f = new RequestParam();
		f.name = "roomName";
		f.value = boardNameInput.getText().toString();
		forms.add(f);
		
		RequestParam f1 = new RequestParam();
		f1.name = "roomId";
		f1.value = roomInfo.getId();
		forms.add(f1);
		
		if (imageChanged && FileUtils.hasContent(roomBgFile)) {
			RequestParam f2 = new RequestParam();
			f2.name = "image";
			f2.value = roomBgFile.getAbsolutePath();
			forms.add(f2);
		}
		
		if (visibilityToggle.getSelectedIndex() == 0 || !TextUtils.isEmpty(password)) {
			RequestParam f3 = new RequestParam();
			f3.name = "isOpen";
			f3.value = (visibilityToggle.getSelectedIndex() == 0) ? "y" : "n";
			forms.add(f3);
			
			if (visibilityToggle.getSelectedIndex() != 0) {
				RequestParam f4 = new RequestParam();
				f4.name = "password";
				f4.value = password;
				forms.add(f4);
			}
		}
		
		RequestParam f5 = new RequestParam();
		f5.name = "language";
		f5.value = languageCode;
		forms.add(f5);
		
		RequestParam f6 = new RequestParam();
		f6.name = "authToken";
		f6.value = TokenStorage.readAuthToken(context);
		forms.add(f6);
		
		return forms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// 요청
		apiRequester = new ServerClient(context, this);
		
		// Broadcast
		sessionManager = new GimmeBroadcastReceiver(this);
		// Registered only for download-complete broadcasts; onDestroy unregisters the same
		// receiver, so the two calls must stay paired.
		sessionManager.registerReceiver(sessionManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		sessionManager.setDownloadCompleteListener(this);
		
		setContentView(R.layout.activity_board_new);
		
		// The room must be in this extra, because initViews dereferences it immediately.
		roomInfo = (ChatRoom) this.getIntent().getSerializableExtra("INTETN_ROOM_INFO");
		
		initViews();
		
		// Posts two numbered messages to CommunityEditHandler, in this order, after the form is
		// built.
		handler.sendEmptyMessage(13);
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onDestroy() {
		sessionManager.unregisterReceiver(sessionManager);
		super.onDestroy();
	}

	@Override
	public void onResponse(int what, int result, Object response) {
		// Code 104 carries the celebrity list and 215 the room update reply. In both branches
		// message 6 is posted before the result is checked, so it goes out for every outcome.
		if (what == 104) {
			handler.sendEmptyMessage(6);
			
			if (result == 1) {
				try {
					JSONObject _json = new JSONObject((String)response);
					String code = _json.optString("code");
					JSONArray _celebrities = _json.optJSONArray("celebrity");
					if ("SUCCESS".equals(code)) {
						// Profiles are stored in the shared CelebrityRepository; this method does
						// not rebuild the star grid itself.
						CelebrityRepository.getInstance().loadProfiles(context, _celebrities);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}
		} else if (what == 215) {
			handler.sendEmptyMessage(6);
			
			if (result == 1) {
				try {
					// A parse failure or null value inside this block is caught and logged, so no
					// success message is posted.
					JSONObject _json = null;
					_json = new JSONObject((String)response);
					String code = _json.optString("code");
					_json.optJSONObject("data");
					
					if ("SUCCESS".equals(code)) {
						Message _msg1 = new Message();
						_msg1.what = 9;
						handler.sendMessage(_msg1);
						// With a password set, the room id is recorded as unlocked through
						// markCommunityPwd.
						if (!TextUtils.isEmpty(password)) {
							AppUtil.markCommunityPwd(context, Integer.toString(roomInfo.getId()));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 35) {
				// Results 35, 33 and 2 map to messages 98, 97 and 99; any other unlisted result
				// posts nothing beyond message 6.
				handler.sendEmptyMessage(98);

			} else if (result == 33) {
				handler.sendEmptyMessage(97);

			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			
			} else if (result == 11) {
				// Results 11 and 21 both invalidate the stored token, with different reason
				// strings, and broadcast ACTION_INVALID_AUTH_TOKEN.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		}
	}
	
	@Override
	public void onDownloadComplete(String _tag, boolean _success) {
		// Acts only on tags starting with DOWNLOAD_IMAGE_ROOM_BG; it copies the downloaded
		// original into the working file and refreshes the preview.
		if (!_tag.startsWith("DOWNLOAD_IMAGE_ROOM_BG")) {
			return;
		}

		FileUtils.copyFile(roomBgOriginalFile, roomBgFile);
		refreshRoomImage();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		nameLengthText.setText(getResources().getString(R.string.board_list_new_name_len, s.length(), MAX_NAME_LENGTH));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case RESULT_LANGUAGE_SELECT:
			if (data != null) {
				String _languageCode = data.getStringExtra("language_code");
				// An empty or missing code keeps the previous language.
				if (!TextUtils.isEmpty(_languageCode)) {
					languageCode = _languageCode;
					handler.sendEmptyMessage(10);
				}
			}
			break;

		case RESULT_BLIND_SELECT:
			if (data != null) {
				// A null or empty PW_INFO leaves password empty, which the save flow and
				// buildUpdateParams treat as no password.
				password = data.getStringExtra("PW_INFO");
				handler.sendEmptyMessage(11);
			}
			break;
			
		case 304: {
			// Reset first, so a null intent leaves celebrityCode empty.
			celebrityCode = "";
			
			if (data != null) {
				celebrityCode = data.getStringExtra("celebrityCode");
				handler.sendEmptyMessage(12);
			}
			break;
		}
		case 1: {
			// resultCode 0 is RESULT_CANCELED; the unused capture file is removed.
			if (resultCode == 0) {
				if (FileUtils.hasContent(cameraTempFile)) {
					FileUtils.deleteFile(cameraTempFile);
				}
				break;
			}
			
			if (FileUtils.hasContent(cameraTempFile)) {
				File tempFile = new File(getExternalCacheDir(), "room_bg_temp.jpg");
				// A leftover crop output is deleted first, so it cannot be mistaken for this
				// crop's result.
				if (FileUtils.hasContent(tempFile)) {
					FileUtils.deleteFile(tempFile);
				}
				
				// Hands the capture to a crop activity that writes room_bg_temp.jpg; its result
				// comes back as request 3.
				Intent i = new Intent("com.android.camera.action.CROP");
				i.setDataAndType(Uri.fromFile(cameraTempFile), "image/*");
				i.putExtra("scale", true);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "room_bg_temp.jpg")));
				startActivityForResult(i, 3);
			}
			break;
		}
		case 2: {
			if (resultCode == 0 || data == null || data.getData() == null) {
				break;
			}

			File tempFile = new File(getExternalCacheDir(), "room_bg_temp.jpg");
			// Resolves the picked URI to a file path; a null path leaves the image unchanged.
			String path = FileUtils.getPickedImagePath(this, data.getData());
			if (path != null) {
				File file = new File(path);
				FileUtils.copyFile(file, tempFile);
				
				// This check looks at the source file after copying. The resized temp copy then
				// becomes room_bg.jpg.
				if (FileUtils.hasContent(file)) {
					File roomBg = new File(getExternalCacheDir(), "room_bg.jpg");
					AppUtil.resizeAndSaveImage(tempFile);
					FileUtils.copyFile(tempFile, roomBg);
					handler.sendEmptyMessage(7);
				}
			}
			break;
		}
		case 3: {
			// The capture is deleted whether or not cropping succeeded, because the cropped output
			// is in room_bg_temp.jpg.
			if (FileUtils.hasContent(cameraTempFile)) {
				FileUtils.deleteFile(cameraTempFile);
			}
			
			if (resultCode == 0) {
				break;
			}

			File tempFile = new File(getExternalCacheDir(), "room_bg_temp.jpg");
			File roomBg = new File(getExternalCacheDir(), "room_bg.jpg");
			AppUtil.resizeAndSaveImage(tempFile);
			FileUtils.copyFile(tempFile, roomBg);
			handler.sendEmptyMessage(7);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			// The caller receives RESULT_CANCELED for this exit.
			setResult(RESULT_CANCELED);
			AppUtil.hideKeyboard(context, boardNameInput);
			onBackPressed();

		} else if (v.getId() == R.id.top_check) {
			AppUtil.hideKeyboard(context, boardNameInput);	// 키보드 올라와 있으면 키보드 내린다.
            if (validateInput()) {
                // Without a password the save goes straight to message 8. With a password, a
                // dialog first shows it and CommunityEditClickListener handles the confirmation.
                if (TextUtils.isEmpty(password)) {
                	handler.sendEmptyMessage(8);
                } else {
                	CustomPopupDialog dialog = new CustomPopupDialog(context);
                	dialog.setTitle(R.string.t_dialog_community_room_hidden_noti);
                	dialog.setMessageText(getResources().getString(R.string.community_room_hidden_noti_msg, password));
                	dialog.setPositiveButton(android.R.string.ok, new CommunityEditClickListener(this));
                	dialog.show();
                }
            }
			
		} else if (v.getId() == R.id.image_ic_more || v.getId() == R.id.select_image) {
			showImagePickerDialog();

		} else if (v.getId() == R.id.ic_input_x) {
			// Removing the image empties roomBgFile, so validateInput blocks saving until another
			// image is chosen.
			FileUtils.deleteFile(roomBgFile);
			handler.sendEmptyMessage(7);

		} else if (v.getId() == R.id.board_language_btn) {
			Intent intent = new Intent(context, CommunityLanguageSelectionActivity.class);
			intent.putExtra("language_code", languageCode);
			startActivityForResult(intent, RESULT_LANGUAGE_SELECT);

		} else if (v.getId() == R.id.board_blind_btn) {
			Intent intent = new Intent(context, CommunityPwdActivity.class);
			startActivityForResult(intent, RESULT_BLIND_SELECT);
			
		} else if (v.getId() == R.id.board_public_btn) {
			// Public clears the password before posting message 11, so buildUpdateParams sends
			// isOpen=y with no password.
			password = "";
			handler.sendEmptyMessage(11);
		}
	}

	public void loadStarList() {
		// Replaces stars with a one-element list holding the repository profile for the room's
		// celebrity code, so the grid built from it has one filled column.
		stars = new ArrayList<CelebrityProfile>();
		CelebrityProfile communityStar = CelebrityRepository.getInstance().getProfile(roomInfo.getCelebrityCode());
		stars.add(communityStar);
	}

}
