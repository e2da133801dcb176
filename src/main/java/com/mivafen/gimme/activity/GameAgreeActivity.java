/*
 * Shows a consent screen for a game that asks to log in with the fan account, and returns tokens
 * to the caller through setResult. The login parameter comes from the "gimme_game_login_parameter"
 * extra or the intent's data URI, and parseLoginParameter takes client_id and client_secret from
 * it. With a stored auth token, the handler runs request 148 and, on success, 151 to load the
 * app's name, description, company and icon. Without one, it hands message 3 to agreeHandler. The
 * login button requests 149 and finishes with the outcome.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.sdk.auth.LoginType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAgreeActivity extends CrashReportActivity
	implements View.OnClickListener, ResponseListener {

	ServerClient requester;
	Context context;
	private ProgressDialog progressDialog;

	ImageView appIcon;
	TextView appNameView;
	TextView corporationView;
	private Button loginButton;
	private Button cancelButton;
	
	String loginParameter;
	private String clientId;
	private String clientSecret;

	String appName;
	String corporation;
	private String description;
	String iconUrl;
	
	/**
	 * Only a URI with scheme gimme_fan_game and authority Login is read; anything else leaves
	 * clientId and clientSecret null for the param builders. getQueryParameter throws
	 * UnsupportedOperationException on opaque URIs, and that is swallowed here.
	 */
	private void parseLoginParameter(){
		Uri uri = Uri.parse(loginParameter);
		String scheme = uri.getScheme();
		String host = uri.getAuthority();
		if("gimme_fan_game".equals(scheme) && "Login".equals(host)){
			try{
				clientId = uri.getQueryParameter("client_id");
				clientSecret = uri.getQueryParameter("client_secret");
			} catch (UnsupportedOperationException e){ }
		}
	}
	
	/**
	 * Starts a new GameAgreeLoader thread for the given request code; the outcome arrives in
	 * onResponse.
	 */
	void fetchToken(final int requestCode){
		new GameAgreeLoader(this, requestCode).start();
	}
	
	void showProgress(Context context){
		// Opens a non-cancelable dialog only when none is showing, so back-to-back calls show one
		// dialog.
		if (progressDialog == null || !progressDialog.isShowing()){
			try{
				progressDialog= ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait), true, false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	private void initViews(){
		appIcon = (ImageView)findViewById(R.id.app_icon);
		corporationView = (TextView)findViewById(R.id.app_corporation);
		appNameView = (TextView)findViewById(R.id.app_name);
		loginButton = (Button)findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}
	
	final void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
				progressDialog = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	final ArrayList<RequestParam> buildLoginParams(){
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

	/**
	 * Sends the client credentials with grant type fan_authorization_code and the user's stored
	 * auth token.
	 */
	final ArrayList<RequestParam> buildTokenParams(){
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        
        RequestParam param = new RequestParam();
        param.name = "clientId";
        param.value = clientId;
        params.add(param);
		
        RequestParam param2 = new RequestParam();
        param2.name = "clientSecret";
        param2.value = clientSecret;
        params.add(param2);
		
        RequestParam param3 = new RequestParam();
        param3.name = "grantType";
        param3.value = "fan_authorization_code";
        params.add(param3);
		
        RequestParam param4 = new RequestParam();
        param4.name = "authToken";
        param4.value = TokenStorage.readAuthToken(context);
        params.add(param4);

        return params;
    }
	
	/**
	 * Same client credentials as buildTokenParams, with type fan in place of a grant type.
	 */
	final ArrayList<RequestParam> buildAgreeParams(){
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        
        RequestParam param = new RequestParam();
        param.name = "clientId";
        param.value = clientId;
        params.add(param);
		
        RequestParam param2 = new RequestParam();
        param2.name = "clientSecret";
        param2.value = clientSecret;
        params.add(param2);
        
        RequestParam param3 = new RequestParam();
        param3.name = "type";
        param3.value = "fan";
        params.add(param3);
		
        RequestParam param4 = new RequestParam();
        param4.name = "authToken";
        param4.value = TokenStorage.readAuthToken(context);
        params.add(param4);

        return params;
    }
	
	/**
	 * Takes messages 3 and 99, which the main handler forwards unchanged.
	 */
	private final GameAgreeHandler agreeHandler = new GameAgreeHandler(this);

	/**
	 * Message 1 fills the labels from fields set by the 151 response, 2 and 4 start requests, and
	 * 98 hides progress. Message 3 follows a missing or rejected auth token, and 99 follows
	 * errorCode 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				// The language-specific text is picked while parsing the 151 response, so both
				// branches show appName and description the same way.
				if(!"ko".equals(AppUtil.getLanguageCode(context))){
					appNameView.setText(appName+"\n"+description);
				}
				else{
					appNameView.setText(appName+"\n"+description);
				}
				
				corporationView.setText(corporation);
				
				break;
			case 2:
				fetchToken(148);
				break;
			case 3:
				agreeHandler.handleMessage(msg);
				break;
			case 4:
				showProgress(context);
				fetchToken(149);
				break;
			case 98:
				hideProgress();
				break;
			case 99:
				agreeHandler.handleMessage(msg);
				break;
			}

		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// resultCode 0 is RESULT_CANCELED and closes the screen; any other result restarts the
 		// token check with message 2.
 		switch(requestCode) {
 		case 1:
 			if(resultCode == 0){
 				finish();
 			}
 			else{
 				handler.sendEmptyMessage(2);
 			}
 			break;
 		}
	}
	
	@Override
	public void onResponse(final int url, final int errorCode, final Object result) {
		// Success on 148 chains straight to 151. On failure, 11 or 21 deletes the stored auth
		// token and sends message 3, and 2 sends 99.
		if(url == 148){
			if(errorCode == 1){
				fetchToken(151);
			} else {
				handler.sendEmptyMessage(98);
				if(errorCode == 11 
						|| errorCode == 21){
					TokenStorage.deleteAuthToken(context);
					handler.sendEmptyMessage(3);
				} else if(errorCode == 2){
					handler.sendEmptyMessage(99);
				}
			}
		} else if(url == 149){
			// errorCode 2 returns without a result; every other case sets a result and finishes.
			// Response code: errorCode 1 gives 1, 5 or 17 give 9, and anything else gives 99.
			// Example: errorCode 17 returns code 9 with empty tokens. A parse failure on success
			// still returns code 1, with empty tokens.
			handler.sendEmptyMessage(98);
			String accessToken = "";
			String refreshToken = "";
			if(errorCode == 1){
				try{
					JSONObject jsonObj = new JSONObject((String)result);
					accessToken = jsonObj.optString("accessToken");
					refreshToken = jsonObj.optString("refreshToken");
					String expiresIn = jsonObj.optString("expiresIn");
				} catch (JSONException e){
					e.printStackTrace();
				}
			} else if(errorCode == 2){
				handler.sendEmptyMessage(99);
				return;
			}
			
			int responseCode = 99;
			if(errorCode == 1){
    			responseCode = 1;
			} else if(errorCode == 5 
					|| errorCode == 17){
				responseCode = 9;
			}

			Intent intent = new Intent();
			intent.putExtra("gimme_response_code", responseCode);
			intent.putExtra("gimme_login_type", LoginType.FAN.toString());
			intent.putExtra("gimme_access_token", accessToken);
			intent.putExtra("gimme_refresh_token", refreshToken);
			intent.putExtra("gimme_celebrity_code", "");
			setResult(RESULT_OK, intent);
			finish();
		} else if(url == 151){
			// Message 1 is sent in every 151 case, so the labels refresh even when nothing was
			// parsed. An invalid or expired token is overwritten with an empty string here before
			// message 3.
			handler.sendEmptyMessage(98);
			if(errorCode == 1){
				try{
					JSONObject jsonObj = new JSONObject((String)result);
					String code = jsonObj.optString("code");
					JSONObject dataObj = jsonObj.optJSONObject("data");
					if("SUCCESS".equals(code)){//success
						// A Korean UI gets the name and description fields; any other language
						// gets nameEn and descriptionEn.
						if("ko".equals(AppUtil.getLanguageCode(context))){
							appName = dataObj.optString("name");
							description = dataObj.optString("description");
						} else{
							appName = dataObj.optString("nameEn");
							description = dataObj.optString("descriptionEn");
						}
						corporation = dataObj.optString("companyName");
						iconUrl = dataObj.optString("iconImage");
					}
				} catch (JSONException e){
					e.printStackTrace();
				}
			} else if(errorCode == 11 
					|| errorCode == 21){
				TokenStorage.writeAuthToken(context, "");
				handler.sendEmptyMessage(3);
			} else if(errorCode == 2){
				handler.sendEmptyMessage(99);
			}
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Login shows progress and requests tokens through message 4; cancel acts like the back
		// key.
		if(v == loginButton){
			handler.sendEmptyMessage(4);
		} else if(v == cancelButton){
			onBackPressed();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		context = this;
		loginParameter = getIntent().getStringExtra("gimme_game_login_parameter");
		// Falls back to the intent's data URI when the extra is null or empty.
		if(TextUtils.isEmpty(loginParameter)){
			if(getIntent().getData() != null){
				loginParameter = getIntent().getData().toString();
			}
		}
		
		// The layout must be set before initViews, and parseLoginParameter must run before any
		// request builds its params.
		setContentView(R.layout.game_agree_activity);
		
		requester = new ServerClient(context, this);
		parseLoginParameter();
		initViews();
		
		// An empty stored token goes to agreeHandler (message 3) instead of the 148 check.
		if(TokenStorage.readAuthToken(context).isEmpty()){
			handler.sendEmptyMessage(3);
		} else{
			handler.sendEmptyMessage(2);
		}
	}

}
