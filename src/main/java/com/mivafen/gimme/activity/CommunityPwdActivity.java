/*
 * Lets the user type a four-digit numeric password for the chat room passed in the launching
 * intent. The typed text is drawn invisibly, and one dot image is shown for each entered digit.
 * The check button checks the length and hands off to the handler. startRequest runs a
 * CommunityPwdLoaderThread for a request code, and buildRequestParams supplies the room id, the
 * typed password and the stored auth token. The reply for request code 212 comes back in
 * onResponse, which turns the result into handler messages or an auth-token broadcast.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPwdActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, ResponseListener {

    @Override
    public void onResponse(int requestCode, int resultCode, Object response) {
        // Only request code 212 is handled; replies with any other code are ignored.
        switch (requestCode) {
            case 212:
                // Sent before the result code is checked, so message 6 follows every 212 reply,
                // whether it succeeded or failed.
                handler.sendEmptyMessage(6);
                if (resultCode == 1) {
                    try {
                        JSONObject json = new JSONObject((String) response);
                        String statusCode = json.optString("code");
                        // A parsed body with any code other than SUCCESS sends nothing beyond
                        // message 6.
                        if ("SUCCESS".equals(statusCode)) {
                            // The room id is stored as its decimal string, so id 57 is marked as
                            // "57".
                            AppUtil.markCommunityPwd(context, Integer.toString(roomInfo.getId()));
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Result codes 15 and 2 map to messages 98 and 99. Codes 11 and 21 mark the
                    // token invalid with different reasons but broadcast the same action. Any
                    // other code does nothing further.
                    if (resultCode == 15) {
                        handler.sendEmptyMessage(98);
                    } else if (resultCode == 2) {
                        handler.sendEmptyMessage(99);
                    } else if (resultCode == 11) {
                        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                    } else if (resultCode == 21) {
                        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                    }
                }
                break;

        }
    }

    Handler handler = new CommunityPwdHandler(this);
    /**
     * Read from the "ROOM_INFO" extra in onCreate; it is null when the extra is absent, and
     * onClick checks for that.
     */
    ChatRoom roomInfo;
    Context context;
    /**
     * UI variable
     */
    private ProgressDialog progressDialog;
    /**
     * UI
     */
    private View checkButton;
    private View backButton;
    EditText pwInput;
    private ImageView pwDot1;
    private ImageView pwDot2;
    private ImageView pwDot3;
    private ImageView pwDot4;
    /**
     * RequestManager
     */
    ServerClient requestManager;

    private void initViews() {

        checkButton = findViewById(R.id.top_check);
        checkButton.setOnClickListener(this);

        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        pwInput = (EditText) findViewById(R.id.hidden_pw_input);
        pwInput.addTextChangedListener(this);
        pwInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwInput.setOnEditorActionListener(new CommunityPwdEditorActionListener(this));
        pwInput.requestFocus();
        pwInput.postDelayed(new CommunityPwdShowKeyboardRunnable(this), 200);
        pwInput.setCursorVisible(false);
        // Android colour ints are ARGB, and 0xffffff has a zero alpha byte, so the digits are
        // drawn fully transparent and only the dots show the input.
        pwInput.setTextColor(0xffffff);

        pwDot1 = (ImageView) findViewById(R.id.img_pwinput1);
        pwDot2 = (ImageView) findViewById(R.id.img_pwinput2);
        pwDot3 = (ImageView) findViewById(R.id.img_pwinput3);
        pwDot4 = (ImageView) findViewById(R.id.img_pwinput4);
    }

    void startRequest(int requestCode) {
        new CommunityPwdLoaderThread(this, requestCode).start();
    }

    /**
     * Skips creating a dialog while one is already showing. A failure inside ProgressDialog.show
     * is only printed.
     */
    void showProgress(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reference is cleared only after dismiss returns without throwing.
     */
    final void hideProgress() {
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
     * Builds the parameters in the order roomId, password, authToken. roomInfo must be non-null
     * here.
     */
    final ArrayList<RequestParam> buildRequestParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = null;

        param = new RequestParam();
        param.name = "roomId";
        param.value = roomInfo.getId();
        params.add(param);

        param = new RequestParam();
        param.name = "password";
        param.value = pwInput.getText().toString();
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    final boolean isPasswordValid() {
        boolean available = true;

        // Only an exact length of 4 passes: "123" and "12345" both show the popup and return
        // false.
        if (pwInput.getText().toString().length() != 4) {
            available = false;
            CustomPopupDialog dialog = new CustomPopupDialog(context);
            dialog.setTitle(R.string.t_dialog_community_room_pw_input);
            dialog.setMessage(R.string.community_room_pw_input_msg);
            dialog.setPositiveButton(android.R.string.ok, null);
            dialog.show();
        }

        return available;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Dot i is visible while the text has more than i characters. For "12", dots 1 and 2 show
        // and dots 3 and 4 are gone. Null entries are skipped because the listener is attached
        // before initViews finds the dots.
        ImageView dots[] = {pwDot1, pwDot2, pwDot3, pwDot4};
        for (int i = 0; i < dots.length; i++) {
            if (dots[i] != null) {
                if (i < s.toString().length()) {
                    dots[i].setVisibility(View.VISIBLE);
                } else {
                    dots[i].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        if (v == checkButton) {
            if (isPasswordValid()) {
                AppUtil.hideKeyboard(context, pwInput);
                // With no room from the intent, message 4 is sent instead of message 2, so nothing
                // is submitted for a missing room.
                if (roomInfo != null) {
                    handler.sendEmptyMessage(2);
                } else {
                	handler.sendEmptyMessage(4);
                }
            }
        } else if (v == backButton) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            AppUtil.hideKeyboard(context, pwInput);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the ServerClient and the views below are built with it.
        context = this;

        requestManager = new ServerClient(context, this);

        setContentView(R.layout.board_list_pw);
        roomInfo = (ChatRoom) getIntent().getSerializableExtra("ROOM_INFO");
        initViews();
    }
}
