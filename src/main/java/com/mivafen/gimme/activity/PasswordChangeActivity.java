/*
 * Runs the password change screen, with three inputs (current, new, confirmation), a complete
 * button and a back button. UI events and server replies do not change views themselves; they post
 * numbered messages to a PasswordChangeHandler, which calls back through access$500 to start a
 * request thread and access$600 to show progress. A change depends on a security key taken from a
 * successful request-111 reply. buildChangePasswordParams AES-encrypts both passwords with that
 * key for the request-132 submission, whose successful reply posts message 5.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AesEncryptor;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, ResponseListener {
    ServerClient apiClient;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText reNewPasswordInput;
    Button completeButton;
    /**
     * Key passed to AesEncryptor for both passwords. It is null until a request-111 reply with
     * code SUCCESS sets it, and onClick posts message 4 instead of 3 while it is empty.
     */
    private String securityKey;
    Context context;
    private Button backButton;
    private ProgressDialog progressDialog;
    /**
     * Handler that receives every message this activity posts, from the UI thread and from
     * onResponse alike.
     */
    private Handler handler = new PasswordChangeHandler(this);

    public PasswordChangeActivity() {
    }

    /**
     * This activity is the click listener for both buttons and the single TextWatcher for all
     * three password fields, so an edit in any field lands in onTextChanged.
     */
    private void bindViews() {
        this.backButton = (Button)this.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.completeButton = (Button)this.findViewById(R.id.complete);
        this.completeButton.setOnClickListener(this);
        this.oldPasswordInput = (EditText)this.findViewById(R.id.password_old);
        this.oldPasswordInput.addTextChangedListener(this);
        this.newPasswordInput = (EditText)this.findViewById(R.id.password_new);
        this.newPasswordInput.addTextChangedListener(this);
        this.reNewPasswordInput = (EditText)this.findViewById(R.id.password_re_new);
        this.reNewPasswordInput.addTextChangedListener(this);
    }

    /**
     * Each call starts a new PasswordChangeLoadThread with the given code. Two calls in a row run
     * two threads at once.
     */
    private void startRequest(int what) {
        (new PasswordChangeLoadThread(this, what)).start();
    }

    private void showProgress(Context context) {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if(this.progressDialog == null || !this.progressDialog.isShowing()) {
            try {
                // Indeterminate and not cancelable, so the user cannot dismiss it. If show throws,
                // the exception is printed and progressDialog keeps its previous value.
                this.progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Accessors used by the handler and the request thread
    static void access$500(PasswordChangeActivity activity, int what) {
        activity.startRequest(what);
    }

    static void access$600(PasswordChangeActivity activity, Context context) {
        activity.showProgress(context);
    }

    final void dismissProgress() {
        // The field is cleared only after a successful dismiss. A dialog that is not showing keeps
        // its reference, and showProgress then replaces it.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parameters in order: oldPassword and newPassword, each encrypted with securityKey, then
     * authToken from TokenStorage. The confirmation field is not sent; onClick has already checked
     * that it matches.
     */
    final ArrayList<RequestParam> buildChangePasswordParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        RequestParam param = new RequestParam();
        param.name = "oldPassword";
        param.value = AesEncryptor.encryptString(this.securityKey, this.oldPasswordInput.getText().toString());
        params.add(param);
        param = new RequestParam();
        param.name = "newPassword";
        param.value = AesEncryptor.encryptString(this.securityKey, this.newPasswordInput.getText().toString());
        params.add(param);
        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(this.context);
        params.add(param);
        return params;
    }

    @Override
    public void onResponse(int requestCode, int responseCode, Object object) {
        // Reply to the security-key request.
        if(requestCode == 111) {
            // Posted before the response code is checked, so message 98 goes out for successes and
            // failures alike.
            this.handler.sendEmptyMessage(98);
            JSONObject data;
            if(responseCode == 1) {
                try {
                    data = new JSONObject((String)object);
                    String code = data.optString("code");
                    JSONObject reasonWrapper = data.optJSONObject("data");
                    if("SUCCESS".equals(code)) {
                        // optString returns an empty string when securityKey is missing, and
                        // TextUtils.isEmpty then keeps onClick posting message 4. A missing data
                        // object throws NullPointerException here, which is caught below.
                        this.securityKey = reasonWrapper.optString("securityKey");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        } else if(requestCode == 132) {
            this.handler.sendEmptyMessage(98);
            JSONObject data;
            if(responseCode == 1) {
                try {
                    data = new JSONObject((String)object);
                    String code = data.optString("code");
                    data.optJSONObject("data");
                    // A responseCode of 1 whose body code is not SUCCESS posts nothing beyond
                    // message 98.
                    if("SUCCESS".equals(code)) {
                        this.handler.sendEmptyMessage(5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else if(responseCode == 26) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 0;
                msg.arg2 = R.string.password_change_alert_message_invalid_password_old;
                this.handler.sendMessage(msg);
            } else if(responseCode == 2) {
                this.handler.sendEmptyMessage(99);
            } else {
                Intent i;
                // Codes 11 and 21 both mark the token invalid, with different reasons, and
                // broadcast ACTION_INVALID_AUTH_TOKEN. Any other code has no effect beyond message
                // 98.
                if(responseCode == 11) {
                    AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                    i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    this.sendBroadcast(i);
                } else if(responseCode == 21) {
                    AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                    i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    this.sendBroadcast(i);
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in any of the three fields posts message 1.
        if(s != null) {
            this.handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-right animation applies to the closing
        // transition. onClick sends the back button through here too.
        this.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
    }

    @Override
    public void onClick(View view) {
        if(view == this.backButton) {
            this.onBackPressed();
        } else if(view == this.completeButton) {
            AppUtil.hideKeyboard(this.context, this.newPasswordInput);
            Message msg;
            // The match check runs before the length check. For example, new "abc1" with
            // confirmation "abc2" clears both fields and shows the mismatch alert, never the
            // length alert.
            if(!this.newPasswordInput.getText().toString().equals(this.reNewPasswordInput.getText().toString())) {
                this.newPasswordInput.setText("");
                this.reNewPasswordInput.setText("");
                msg = new Message();
                msg.what = 2;
                msg.arg1 = 0;
                msg.arg2 = R.string.password_change_alert_message_invalid_password_new;
                this.handler.sendMessage(msg);
            } else if(this.newPasswordInput.getText().length() < 6) {
                this.reNewPasswordInput.setText("");
                msg = new Message();
                msg.what = 2;
                msg.arg1 = 0;
                msg.arg2 = R.string.password_change_alert_message_length_short;
                this.handler.sendMessage(msg);
            } else if(TextUtils.isEmpty(this.securityKey)) {
                // No key to encrypt with yet: fetch it first
                this.handler.sendEmptyMessage(4);
            } else {
                // Both checks passed and a key is present, so message 3 goes to the handler.
                this.handler.sendEmptyMessage(3);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        AppUtil.addActivity(this);
        this.setContentView(R.layout.password_change_activity);
        this.apiClient = new ServerClient(this.context, this);
        this.bindViews();
        // Message 1 comes from the same code onTextChanged uses, and message 4 is the one onClick
        // posts while no key is present.
        this.handler.sendEmptyMessage(1);
        this.handler.sendEmptyMessage(4);
    }
}
