/*
 * Shows the celebrity push-alert screen, with two global switches and a list of celebrities.
 * Network work runs on StarAlertLoadThread workers, each started by request code, and replies come
 * back through onResponse. A load chains in order: 104 refills CelebrityRepository and starts 131;
 * 131 loads MyProfile into alertSettings and starts 106; 106 reloads CodeManager and rebuilds
 * celebrities. UI changes are queued as numbered messages to StarAlertHandler. The pending flags
 * and the two selection indexes are set before a toggle request and read by buildAlertParams.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarAlertActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {
  /**
   * Holds the activity itself, set in onCreate, and is used for the server client, stored
   * preferences, token reads and dialogs.
   */
  Context context;
  ServerClient apiRequester;
  /**
   * Built at field initialization, so it already exists when onCreate posts its first message.
   */
  Handler handler = new StarAlertHandler(this);
  /**
   * allAlertButton only flips a locally stored preference, while allAlertRezokButton drives the
   * server-side "entire" flag.
   */
  ImageButton allAlertButton, allAlertRezokButton;
  ImageView dimmingView;
  private Button backButton;
  StarAlertAdapter adapter;
  TextView emptyListText;
  private ListView listView;
  /**
   * Cleared and refilled only after a successful 106 response; selectedIndex and
   * selectedOtherIndex index into this list.
   */
  ArrayList<CelebrityProfile> celebrities = new ArrayList<CelebrityProfile>();
  /**
   * Starts as an empty UserProfile until a 131 response swaps in the MyProfile singleton; its
   * isPushEntireOn and isPushOtherOn decide which way the global toggles go.
   */
  UserProfile alertSettings = new UserProfile();
  private ProgressDialog progressDialog;
  /**
   * -1 means no row is chosen; buildAlertParams checks selectedIndex before it falls back to
   * selectedOtherIndex.
   */
  int selectedIndex = -1;
  int selectedOtherIndex = -1;
  /**
   * Set by a click and cleared by buildAlertParams once it is used, so each click yields only one
   * global toggle request.
   */
  boolean entireFlagPending;
  private boolean otherFlagPending;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    // Registers the activity with AppUtil before the layout is set.
    AppUtil.addActivity(this);
    setContentView(R.layout.activity_star_alert);
    // The client is given this activity as its listener, so every reply lands in onResponse.
    apiRequester = new ServerClient(context, this);
    initViews();
    // The first load is queued to the handler rather than run inline in onCreate.
    handler.sendEmptyMessage(3);
  }

  private void initViews() {
    backButton = (Button) findViewById(R.id.back);
    backButton.setOnClickListener(this);
    allAlertButton = (ImageButton) findViewById(R.id.all_alert);
    allAlertButton.setOnClickListener(this);
    allAlertRezokButton = (ImageButton) findViewById(R.id.all_alert_rezok);
    allAlertRezokButton.setOnClickListener(this);
    dimmingView = (ImageView) findViewById(R.id.dimming);
    emptyListText = (TextView) findViewById(R.id.empty_list);
    listView = (ListView) findViewById(R.id.listView);
    // The adapter gets the activity and a shared image loader for the list rows.
    adapter = new StarAlertAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
    listView.setAdapter(adapter);
  }

  /**
   * Each call starts a new thread with no check for one already running, so two quick calls send
   * two requests.
   */
  void startWorker(int requestType) {
    StarAlertLoadThread worker = new StarAlertLoadThread(this, requestType);
    worker.start();
  }

  void showProgress(Context context) {
    // A second dialog is never stacked over a visible one; if show throws, the error is printed
    // and progressDialog keeps its old value.
    if (progressDialog == null || !progressDialog.isShowing()) {
      try {
        // Indeterminate and not cancelable, so only hideProgress removes it.
        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true,
                false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies the repository's profiles into a new list, so clearing or filtering the result does not
   * touch the list the repository returned.
   */
  private ArrayList<CelebrityProfile> collectCelebrities() {
    ArrayList<CelebrityProfile> list = new ArrayList<CelebrityProfile>();
    CelebrityRepository repository = CelebrityRepository.getInstance();
    for (CelebrityProfile candidate : repository.getProfiles(false)) {
      list.add(candidate);
    }
    return list;
  }

  final void hideProgress() {
    // The field is nulled only after a successful dismiss, so a failed dismiss keeps the
    // reference.
    if (progressDialog != null && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
        progressDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  final ArrayList<RequestParam> buildAuthParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  // Builds the toggle request for the global switches or the selected celebrity's switch.
  final ArrayList<RequestParam> buildAlertParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param;
    // Checked in a fixed order: entire flag, other flag, selectedIndex, then selectedOtherIndex.
    // The action always inverts the current state: if isPushEntireOn() is true the request sends
    // "off".
    if (entireFlagPending) {
      entireFlagPending = false;
      param = new RequestParam();
      param.name = "action";
      param.value = alertSettings.isPushEntireOn() ? "off" : "on";
      params.add(param);
      param = new RequestParam();
      param.name = "flag";
      param.value = "entire";
      params.add(param);
    } else if (otherFlagPending) {
      otherFlagPending = false;
      param = new RequestParam();
      param.name = "action";
      param.value = alertSettings.isPushOtherOn() ? "off" : "on";
      params.add(param);
      param = new RequestParam();
      param.name = "flag";
      param.value = "other";
      params.add(param);
    } else if (selectedIndex != -1) {
      param = new RequestParam();
      param.name = "celebrityCode";
      param.value = celebrities.get(selectedIndex).getCode();
      params.add(param);
      // The celebrity's current state comes from CodeManager: if its code is enabled the action is
      // "off", otherwise "on".
      boolean isEnabledStatus = CodeManager.getInstance().isEnabled(celebrities.get(selectedIndex).getCode());
      param = new RequestParam();
      param.name = "action";
      param.value = isEnabledStatus ? "off" : "on";
      params.add(param);
      param = new RequestParam();
      param.name = "flag";
      param.value = "entire";
      params.add(param);
    } else {
      param = new RequestParam();
      param.name = "celebrityCode";
      param.value = celebrities.get(selectedOtherIndex).getCode();
      params.add(param);
      boolean isOtherOn = CodeManager.getInstance().isOther(celebrities.get(selectedOtherIndex).getCode());
      param = new RequestParam();
      param.name = "action";
      param.value = isOtherOn ? "off" : "on";
      params.add(param);
      param = new RequestParam();
      param.name = "flag";
      param.value = "other";
      params.add(param);
    }
    // Every variant ends with the auth token.
    param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  final ArrayList<RequestParam> buildAuthOnlyParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  // Requests 104 and 130 reload the profile (131), which in turn reloads the alert list (106).
  @Override
  public void onResponse(int requestCode, int responseCode, Object response) {
    // Only responseCode 1 is parsed as a body. Other codes post 98, and code 2 also posts 99.
    if (requestCode == 104) {
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String resultCode = jsonResponse.optString("code");
          JSONArray jsonArray = jsonResponse.optJSONArray("celebrity");
          // A delivered reply without "SUCCESS" ends the chain here and posts no message.
          if ("SUCCESS".equals(resultCode)) {
            CelebrityRepository repository = CelebrityRepository.getInstance();
            repository.loadProfiles(context, jsonArray);
            startWorker(131);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else {
        handler.sendEmptyMessage(98);
        if (responseCode == 2) {
          handler.sendEmptyMessage(99);
        }
      }
    } else if (requestCode == 106) {
      // Message 98 goes first for every 106 reply, and messages 1 and 2 go last whatever the
      // outcome.
      handler.sendEmptyMessage(98);
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String resultCode = jsonResponse.optString("code");
          JSONArray dataArray = jsonResponse.optJSONArray("data");
          if ("SUCCESS".equals(resultCode)) {
            CodeManager.getInstance().load(context, dataArray);
            // The list is cleared only on SUCCESS, so a failed reload keeps the rows already
            // shown.
            celebrities.clear();
            ArrayList<CelebrityProfile> collected = collectCelebrities();
            celebrities.addAll(CodeManager.getInstance().filterShops(collected));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (responseCode == 2) {
        handler.sendEmptyMessage(99);
      } else if (responseCode == 11) {
        // Codes 11 and 21 both mark the token invalid, with different reasons, and broadcast
        // ACTION_INVALID_AUTH_TOKEN.
        String reason = "REASON_AUTH_TOKEN_INVALID";
        AppUtil.setAuthTokenInvalid(context, reason);
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      } else if (responseCode == 21) {
        String reason = "REASON_AUTH_TOKEN_EXPIRED";
        AppUtil.setAuthTokenInvalid(context, reason);
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      }
      handler.sendEmptyMessage(1);
      handler.sendEmptyMessage(2);
    } else if (requestCode == 131) {
      // On success this starts 106, and the chain goes on. Message 1 is posted after every 131
      // reply, success or not.
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String resultCode = jsonResponse.optString("code");
          JSONObject dataObject = jsonResponse.optJSONObject("data");
          if ("SUCCESS".equals(resultCode)) {
            MyProfile.getInstance().load(dataObject);
            // alertSettings now points at the singleton itself, so later loads into MyProfile show
            // here without another assignment.
            this.alertSettings = MyProfile.getInstance();
            startWorker(106);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else {
        handler.sendEmptyMessage(98);
        if (responseCode == 2) {
          handler.sendEmptyMessage(99);
        } else if (responseCode == 11) {
          String reason = "REASON_AUTH_TOKEN_INVALID";
          AppUtil.setAuthTokenInvalid(context, reason);
          Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
          sendBroadcast(intent);
        } else if (responseCode == 21) {
          String reason = "REASON_AUTH_TOKEN_EXPIRED";
          AppUtil.setAuthTokenInvalid(context, reason);
          Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
          sendBroadcast(intent);
        }
      }
      handler.sendEmptyMessage(1);
    } else if (requestCode == 130) {
      // After a successful toggle the profile is fetched again (131), so alertSettings picks up
      // the new flag state. Failures post only 99 for code 2, and no 98.
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String resultCode = jsonResponse.optString("code");
          if ("SUCCESS".equals(resultCode)) {
            startWorker(131);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (responseCode == 2) {
        handler.sendEmptyMessage(99);
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Applies the slide animation after the back navigation.
    overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
  }

  @Override
  public void onClick(View view) {
    if (view == backButton) {
      onBackPressed();
    } else if (view == allAlertButton) {
      // Toggles the stored preference locally with no server request, then posts 1.
      boolean currentSettings = AppUtil.isPushAlertEnabled(context);
      currentSettings = !currentSettings;
      AppUtil.setPushAlertEnabled(context, currentSettings);
      handler.sendEmptyMessage(1);
    } else if (view == allAlertRezokButton) {
      // Turning the entire flag off first asks for confirmation, and the dialog's OK is handled by
      // StarAlertRetryClickListener. Turning it on skips the dialog: the flag is marked and
      // message 4 is posted, and since isPushEntireOn() is false the request sends "on".
      if (alertSettings.isPushEntireOn()) {
        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitle(R.string.t_star_alert_off);
        dialog.setMessage(R.string.star_alert_off);
        dialog.setCancelButton(android.R.string.cancel, null);
        dialog.setOkButton("OFF", new StarAlertRetryClickListener(this));
        dialog.show();
      } else {
        entireFlagPending = true;
        handler.sendEmptyMessage(4);
      }
    }
  }
}
