/*
 * Hosts the star list as a tab screen of embedded activities: a hidden placeholder,
 * FollowStarActivity and TotalStarActivity, all run by a LocalActivityManager that receives this
 * activity's lifecycle calls. A static instance lets other classes post handler messages and
 * forward activity results while the screen exists. Choosing a celebrity stores it in
 * selectedCelebrity, then either shows a confirmation dialog or posts message 2. Requests run on
 * StarListLoadThread workers: replies 109 and 110 adjust the stored fan count, and reply 106
 * reloads CodeManager and announces a favourite change.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.CustomTabHost;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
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

public class StarListActivity extends CrashReportActivity implements ResponseListener {
  /**
   * Set in onCreate and cleared in onDestroy. The static helpers do nothing while it is unset.
   */
  private static StarListActivity instance;
  CustomTabHost tabHost;
  Handler handler = new StarListHandler(this);
  Context context;
  private LocalActivityManager localActivityManager;
  ServerClient apiRequester;
  private ProgressDialog progressDialog;
  /**
   * Set by onCelebritySelected and read by buildCelebrityParams and the 109/110 replies; it is
   * cleared only after a successful 106 reply while it is set.
   */
  CelebrityProfile selectedCelebrity = null;

  /**
   * Always sends what 3 with the caller's value in arg1, e.g. sendStaticMessage(7) gives what 3,
   * arg1 7; it is dropped silently when no instance is registered.
   */
  public static void sendStaticMessage(int msg) {
    if (instance != null) {
      Message message = new Message();
      message.what = 3;
      message.arg1 = msg;
      instance.handler.sendMessage(message);
    }
  }

  /**
   * Calls onActivityResult directly, which acts only on request codes of 200 or more.
   */
  public static void forwardActivityResult(int requestCode, int responseCode, Intent data) {
    if (instance != null) {
      instance.onActivityResult(requestCode, responseCode, data);
    }
  }

  private void addTab(View content, Intent intent, String tabTag) {
    TabHost.TabSpec spec = tabHost.newTabSpec(tabTag);
    spec.setIndicator(content);
    spec.setContent(intent);
    tabHost.addTab(spec);
  }

  /**
   * Each call starts a separate thread, with no guard against overlapping requests.
   */
  final void startWorker(int requestCode) {
    StarListLoadThread worker = new StarListLoadThread(this, requestCode);
    worker.start();
  }

  private void setupTabs() {
    initTabHost();
  }

  private void initTabHost() {
    tabHost = (CustomTabHost) findViewById(R.id.tabhost);
    // Setting up with the LocalActivityManager must come before addTabs, because TabHost needs it
    // for tabs whose content is an Intent.
    tabHost.setup(localActivityManager);
    tabHost.setOnTabChangedListener(new StarListTabChangeListener(this));
    tabHost.setTabHostListener(new StarListFilter(this));
    addTabs();
    // Index 1 is FollowStarActivity, since index 0 is the hidden placeholder.
    tabHost.setCurrentTab(1);
    // Makes each tab indicator focusable in touch mode, with the loop bounded by the host's child
    // count.
    for (int i = 0; i < tabHost.getChildCount(); i++)
      tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
  }

  // The first tab is a hidden placeholder; the list opens on the second tab.
  private void addTabs() {
    // Each tab inflates its own indicator view, as one view cannot have two parents.
    View tabView = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
    addTab(tabView, new Intent(context, EmptyActivity.class), "TAB_EMPTY");
    // Hidden right after it is added, so the placeholder takes index 0 but is never shown.
    tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
    tabView = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
    addTab(tabView, new Intent(context, FollowStarActivity.class), "TAB_FOLLOWSTAR");
    tabView = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
    addTab(tabView, new Intent(context, TotalStarActivity.class), "TAB_TOTALSTAR");
  }

  final ArrayList<RequestParam> buildAuthParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Needs selectedCelebrity to be set, or getCode throws.
   */
  final ArrayList<RequestParam> buildCelebrityParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    param = new RequestParam();
    param.name = "celebrityCode";
    param.value = selectedCelebrity.getCode();
    params.add(param);
    return params;
  }

  public void showProgress() {
    // Same guard as hideProgress: a new dialog only when none is showing, and failures are printed
    // and ignored.
    if (progressDialog == null || !progressDialog.isShowing()) {
      try {
        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true,
                false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onResponse(int requestCode, int responseCode, Object response) {
    if (requestCode == 106) {
      // Message 92 is posted first for every 106 reply.
      handler.sendEmptyMessage(92);
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String responseCode1 = jsonResponse.optString("code");
          if ("SUCCESS".equals(responseCode1)) {
            JSONArray jsonArray = jsonResponse.optJSONArray("data");
            CodeManager.getInstance().load(context, jsonArray);
            // The favourite-change broadcast and the TimelineListActivity flag reset happen only
            // when this reload followed a celebrity selection; the selection is then cleared.
            if (selectedCelebrity != null) {
              TimelineListActivity.setPendingRefresh(false);
              Intent broadcast = new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
              sendBroadcast(broadcast);
              selectedCelebrity = null;
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (responseCode == 2) {
        handler.sendEmptyMessage(93);
      } else if (responseCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      } else if (responseCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      }
    } else if (requestCode == 109 || requestCode == 110) {
      // For 109 and 110 the stored fan count moves by one: a count of 10 becomes 11 after 109 or 9
      // after 110. The profile is saved back to the repository and 52 is posted. A null
      // selectedCelebrity ends in the caught NullPointerException.
      handler.sendEmptyMessage(92);
      if (responseCode == 1) {
        try {
          JSONObject jsonResponse = new JSONObject((String) response);
          String resultCode = jsonResponse.optString("code");
          if ("SUCCESS".equals(resultCode)) {
            if (requestCode == 109) {
              selectedCelebrity.setFanCount(selectedCelebrity.getFanCount() + 1);
            } else {
              selectedCelebrity.setFanCount(selectedCelebrity.getFanCount() - 1);
            }
            CelebrityRepository repository = CelebrityRepository.getInstance();
            repository.addProfile(selectedCelebrity);
            handler.sendEmptyMessage(52);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (responseCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      } else if (responseCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
        sendBroadcast(intent);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered first, so the static helpers already work while the tabs are being built.
    instance = this;
    context = this;
    apiRequester = new ServerClient(context, this);
    setContentView(R.layout.activity_star);
    // Not single mode; dispatchCreate passes the saved state on to the embedded activities.
    localActivityManager = new LocalActivityManager(this, false);
    localActivityManager.dispatchCreate(savedInstanceState);
    setupTabs();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // The new intent is not stored, so getIntent still returns the one that started the activity.
    super.onNewIntent(intent);
  }

  public void onCelebritySelected(CelebrityProfile celebrity) {
    // A null celebrity is ignored and leaves the previous selection in place.
    if (celebrity != null) {
      selectedCelebrity = celebrity;
      // A celebrity whose code CodeManager already holds gets a confirmation dialog, handled by
      // StarListRefreshClickListener. Otherwise message 2 is posted.
      if (CodeManager.getInstance().containsCode(selectedCelebrity.getCode())) {
        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitle(R.string.t_dialog_gimme_cancel);
        dialog.setMessage(R.string.dialog_gimme_cancel_message);
        dialog.setOkButton(android.R.string.ok, new StarListRefreshClickListener(this));
        dialog.setCancelButton(android.R.string.cancel, null);
        dialog.show();
      } else {
        handler.sendEmptyMessage(2);
      }
    }
  }

  public void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
        progressDialog = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Lifecycle calls are passed on to the embedded tab activities, here and in onStop, onDestroy
    // and onResume.
    localActivityManager.dispatchPause(isFinishing());
  }

  @Override
  protected void onStop() {
    super.onStop();
    localActivityManager.dispatchStop();
  }

  @Override
  protected void onDestroy() {
    localActivityManager.dispatchDestroy(isFinishing());
    // Cleared only when still this object, so destroying an older instance does not unregister a
    // newer one.
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent data) {
    // Only request codes of 200 or more go to TotalStarActivity; all others are dropped.
    if (requestCode >= 200) {
      TotalStarActivity.dispatchActivityResult(requestCode, responseCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is handed to the parent activity, so this screen must be embedded in one or getParent
    // returns null.
    Activity activity = getParent();
    activity.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    localActivityManager.dispatchResume();
  }
}
