/*
 * A login screen that wipes cached app state on entry, then signs the user in through a chain of
 * three server commands. Command 119 returns a security key and request token. Command 120 sends
 * the id and the AES-encrypted password with those values; its auth token is stored in
 * TokenStorage. Command 131 loads the profile. Each request runs on a new LoginLoadThread, and
 * every reply comes back to onResponse. onResponse never touches views directly: it posts message
 * codes to the handler, which does the UI work. securityKey and requestToken are the state shared
 * between the 119 reply and the 120 request.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Session;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AesEncryptor;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the text watcher for both inputs, the click listener for all three buttons
 * and the ServerClient response listener.
 */
public class LoginActivity extends CrashReportActivity
	implements TextWatcher, View.OnClickListener, ResponseListener {
	
	Context context;
	EditText idInput;
	EditText pwInput;
	Button loginButton;
	
	private Button registButton;
	private Button searchButton;
	
	ServerClient apiRequest;
	
	/**
	 * Both fields stay null until a successful 119 reply sets them. Only buildPasswordParams reads
	 * them, and 120 is only sent once both are non-empty.
	 */
	private String securityKey;
	private String requestToken;
	
	/**
	 * The dialog is shared by showProgressDialog and dismissProgressDialog. It is reset to null
	 * after a dismiss, so the next show builds a new one.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Both values are copied from the launch intent and are null if the extra is missing. They are
	 * forwarded to RegistActivity, and loginParameter is also returned in this activity's result.
	 */
	String command;
	String loginParameter;
	private Handler handler = new LoginHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login_activity);
		
		// getStringExtra returns null when the extra is absent, and null is passed on unchanged.
		command = getIntent().getStringExtra("gimme_command");
		loginParameter = getIntent().getStringExtra("gimme_game_login_parameter");
		
		// The tracked activity list is emptied before this screen registers itself, so the login
		// screen starts a fresh stack in AppUtil.
		AppUtil.clearActivities();
		AppUtil.addSideActivity(this);
		AppUtil.clearLetter(context);
		AppUtil.clearStamp(context);
		AppUtil.clearLoginType(context);
		AppUtil.clearSendMessage(context);
		AppUtil.clearShowNotice(context);
		AppUtil.clearCommunityFilter(context);
		AppUtil.clearCommunityPwd(context);
		AppUtil.clearCommunityUpdate(context);
		
		RoomManager.getInstance().clear();
		
		// facebook 세션 정보 삭제
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		
		// Passing this as the listener routes every reply from this client to onResponse.
		apiRequest = new ServerClient(context, this);
		initViews();
		
		handler.sendEmptyMessage(MSG_FOCUS_EMAIL);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The login button state is re-checked on every resume. This covers returning from
		// registration or account search with the fields already filled.
		handler.sendEmptyMessage(MSG_CHECK_LOGIN_BUTTON);
	}
	
	private void initViews() {
		idInput = (EditText)findViewById(R.id.id);
		idInput.addTextChangedListener(this);
		
		pwInput = (EditText)findViewById(R.id.pw);
		pwInput.addTextChangedListener(this);
		
		loginButton = (Button)findViewById(R.id.login);
		// The button starts disabled; only the handler's check messages can enable it.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(this);
		
		registButton = (Button)findViewById(R.id.regist);
		registButton.setOnClickListener(this);
		
		searchButton = (Button)findViewById(R.id.search); 
		searchButton.setOnClickListener(this);
	}
	
    /**
     * Every call starts a separate thread with no guard, so two quick calls run two requests at
     * once.
     */
    void sendRequest(int cmd) {
    	LoginLoadThread thread = new LoginLoadThread(this, cmd);
		thread.start();
    }
    
    void showProgressDialog(Context context){
    	// A dialog is only created when none is showing, so repeated calls do not stack dialogs.
    	// Any exception from show is printed and ignored.
    	if(progressDialog==null || !progressDialog.isShowing()){
    		try{
    			progressDialog = ProgressDialog.show(context, null,
    					context.getResources().getString(R.string.please_wait), true, false);
    		}catch (Exception e) {
    			e.printStackTrace();
			}
    	}
    }
    
    final void dismissProgressDialog() {
    	if(progressDialog!=null && progressDialog.isShowing()){
	    	try{
	    		progressDialog.dismiss();
	    		// The reference is cleared only when dismiss returns normally.
	    		progressDialog = null;
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }
    
    /**
     * The user id is sent as typed, with the device's ANDROID_ID as udid.
     */
    final ArrayList<RequestParam> buildIdParams() {
    	ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    	RequestParam requestParam = new RequestParam();
    	requestParam.name = "userId";
    	requestParam.value = idInput.getText().toString();
    	params.add(requestParam);
    	
    	requestParam = new RequestParam();
    	requestParam.name = "udid";
    	requestParam.value =
    			Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	params.add(requestParam);
    	
    	return params;
    }
    
    /**
     * This must run after a successful 119 reply; otherwise securityKey and requestToken are still
     * null. The parameter order is userId, encrypted userPw, udid, requestToken.
     */
    final ArrayList<RequestParam> buildPasswordParams() {
    	ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    	RequestParam requestParam = new RequestParam();
    	requestParam.name = "userId";
    	requestParam.value = idInput.getText().toString();
    	params.add(requestParam);
    	
    	requestParam = new RequestParam();
    	requestParam.name = "userPw";
    	requestParam.value = AesEncryptor.encryptString(securityKey, pwInput.getText().toString());
    	params.add(requestParam);
    	
    	requestParam = new RequestParam();
    	requestParam.name = "udid";
    	requestParam.value =
    			Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	params.add(requestParam);
    	
    	requestParam = new RequestParam();
    	requestParam.name = "requestToken";
    	requestParam.value = requestToken;
    	params.add(requestParam);
    	
    	return params;
    }
    
    /**
     * This reads the token that a successful 120 reply wrote through TokenStorage.writeAuthToken.
     */
    final ArrayList<RequestParam> buildAuthTokenParams() {
    	ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    	RequestParam requestParam = new RequestParam();
    	requestParam.name = "authToken";
    	requestParam.value = TokenStorage.readAuthToken(context);
    	params.add(requestParam);
    	
    	return params;
    }

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s!=null) {
			handler.sendEmptyMessage(MSG_EDIT_PASSWORD);
		}
	}

	@Override
	public void onResponse(int command, int resultCode, Object data) {
		if (command == 119) {
			if (resultCode == 1) {
				try{
					JSONObject json = new JSONObject((String)data);
					// The code value of the 119 reply is read but its result is not used.
					json.optString("code");
					securityKey = json.optString("securityKey");
					requestToken = json.optString("requestToken");
					
					// Both values are required for 120. If either is empty, the chain stops here
					// and the progress dialog is closed.
					if(!TextUtils.isEmpty(securityKey) && !TextUtils.isEmpty(requestToken)){
						sendRequest(120);
					} else {
						handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
					}
				}
				catch(JSONException e) {
					e.printStackTrace();
				}
				catch(NullPointerException e) {
					e.printStackTrace();
				}
			}
			else {
				// On failure the dialog is dismissed first. Code 16 maps to the unregistered-email
				// message, 31 to the deleted-account message and 2 to the network dialog. Any
				// other code only dismisses.
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
				if (resultCode == 16) {
					// For MSG_SHOW_ERROR_DIALOG, arg1 carries the title string id and arg2 the
					// message string id.
					Message msg = new Message();
					msg.what = MSG_SHOW_ERROR_DIALOG;
					msg.arg1 = R.string.login_fail_alert_login_title;
					msg.arg2 = R.string.login_fail_alert_message_unregist_email;
					handler.sendMessage(msg);
				}
				else if ( resultCode == 31) {
					Message msg = new Message();
					msg.what = MSG_SHOW_ERROR_DIALOG;
					msg.arg1 = R.string.login_fail_alert_login_title;
					msg.arg2 = R.string.login_fail_alert_message_deleted; // 탈퇴한 회원입니다.
					handler.sendMessage(msg);
				}
				else if (resultCode == 2) {
					handler.sendEmptyMessage(MSG_SHOW_FAIL_NETWORK_DIALOG);
				}
			}
		} else if (command == 120) {
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject( (String)data );
					String code = json.optString("code");
					String authToken = json.optString("authToken");
					// Only a SUCCESS code with a non-empty token continues to 131. Any other
					// parsed reply closes the progress dialog and ends the chain.
					if ( "SUCCESS".equals(code) && !TextUtils.isEmpty(authToken)) {
						
						// 유저멥매니저 이메일 정보 저장
						MyProfile.getInstance().setUserId(idInput.getText().toString());
						
						TokenStorage.writeAuthToken(context, authToken);
						sendRequest(131);
					} else {
						handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 15) {
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
				
				Message msg = new Message();
				msg.what = MSG_SHOW_ERROR_DIALOG;
				msg.arg1 = R.string.login_fail_alert_login_title;
				msg.arg2 = R.string.login_fail_alert_message_unregist_password; // 틀립니다.
				handler.sendMessage(msg);
			} else if (resultCode == 31) {
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
				
				Message msg = new Message();
				msg.what = MSG_SHOW_ERROR_DIALOG;
				msg.arg1 = R.string.login_fail_alert_login_title;
				msg.arg2 = R.string.login_fail_alert_message_deleted; // 탈퇴한 회원입니다.
				handler.sendMessage(msg);
			} else if (resultCode == 2) {
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
				handler.sendEmptyMessage(MSG_SHOW_FAIL_NETWORK_DIALOG);
			} else {
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
			}
		} else if (command == 131) {
			// 131 is the last step of the chain, so the dialog is dismissed whatever the outcome.
			handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
			if (resultCode == 1) {
				try { 
					JSONObject json = new JSONObject((String)data);
					String code = json.optString("code");
					JSONObject dataObject = json.optJSONObject("data");
					
					if ("SUCCESS".equals(code)) {
						MyProfile.getInstance().load(dataObject);
					}
					// MSG_LOGIN_SUCCESS is sent whenever the reply parses, even when code is not
					// SUCCESS and the profile was not loaded.
					handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				// Any result code other than 1 for 131 is shown as a network failure.
				handler.sendEmptyMessage(MSG_SHOW_FAIL_NETWORK_DIALOG);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the registration launch in onClick. On RESULT_OK the login
		// parameter is passed back in an intent aimed at GameAgreeActivity, and this screen
		// finishes. Other request or result codes are ignored.
		switch(requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Intent i = new Intent(context, GameAgreeActivity.class);
				i.putExtra("gimme_game_login_parameter", loginParameter);
				setResult(RESULT_OK, i);
				finish();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back does not close the screen directly. OK is handled by LoginButtonClickListener, and
		// the null cancel listener only dismisses the popup.
		CustomPopupDialog exitAlert = new CustomPopupDialog(context);
		exitAlert.setMessage(R.string.exit_app);
		exitAlert.setCancelable(false);
		exitAlert.setOkButton(android.R.string.ok, new LoginButtonClickListener(this));
		exitAlert.setCancelButton(android.R.string.cancel, null);
		exitAlert.show();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the fields set in initViews.
		if (v == loginButton) {
			AppUtil.hideKeyboard(context, idInput);
			handler.sendEmptyMessage(MSG_LOGIN_BUTTON);
		} else if (v == registButton) {
			AppUtil.hideKeyboard(context, idInput);
			Intent i = new Intent(context, RegistActivity.class);
			i.putExtra("gimme_command", command);
			i.putExtra("gimme_game_login_parameter", loginParameter);
			// Request code 1 is what onActivityResult checks for.
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == searchButton ) {
			// Account search is started without expecting a result, so its outcome never reaches
			// onActivityResult.
			Intent i = new Intent(context, FindAccountActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
	}
	
	/**
	 * These codes are the what values that LoginHandler receives from this class; every one must
	 * stay distinct.
	 */
	private static final int MSG_CHECK_LOGIN_BUTTON = 1;
	private static final int MSG_LOGIN_BUTTON = 2;
	private static final int MSG_SHOW_ERROR_DIALOG = 3;
	private static final int MSG_LOGIN_SUCCESS = 4;
	private static final int MSG_FOCUS_EMAIL = 5;
	private static final int MSG_EDIT_PASSWORD = 6;
	private static final int MSG_DISMISS_PROGRESS_DIALOG = 98;
	private static final int MSG_SHOW_FAIL_NETWORK_DIALOG = 99;
}
