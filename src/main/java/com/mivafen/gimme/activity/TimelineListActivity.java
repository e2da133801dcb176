/*
 * Shows a timeline of messages as a pull-to-refresh list, loading pages from a server with a date
 * cursor. Loads start with startLoad, which runs a TimelineLoadThread for a numeric request type.
 * Results come back through onResponse, which parses the JSON, updates the shared messages list,
 * the lastDate cursor and several app-wide caches, then posts numeric "what" codes to the
 * TimelineHandler that does the follow-up work. Broadcasts for favorite changes, message
 * navigation, sent messages and reloaded lists arrive through the registered
 * GimmeBroadcastReceiver and are also turned into handler messages. A static instance lets other
 * classes change the message filter, forward activity results or stop playback.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.Tally;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.GotoMessageListener;
import com.mivafen.gimme.util.ListScrollTracker;
import com.mivafen.gimme.util.ReloadedItemListListener;
import com.mivafen.gimme.util.SendMessageCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, server-response and broadcast listener, so each callback
 * works on the same fields that the handler and the load threads read.
 */
public class TimelineListActivity extends CrashReportActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, ResponseListener, FavoriteChangedListener, GotoMessageListener,
    ReloadedItemListListener, SendMessageCompleteListener {

  /**
   * Set in onCreate and cleared in onDestroy only when it still points at this object, so a newer
   * instance is not cleared when an older one is destroyed; the static helpers do nothing while it
   * is null.
   */
  private static TimelineListActivity instance = null;

  Context context;
  ServerClient sender;
  private GimmeBroadcastReceiver receiver;

  PullToRefreshListView listView;
  TimelineAdapter adapter;
  ListScrollTracker listHelper;
  private ProgressDialog progressDialog;

  int celebrityId;
  private UserProfile userProfile;
  String celebrityCode;

  /**
   * onCreate adds a single Tally with time 0 and count 1.
   */
  private ArrayList<Tally> headerItems = new ArrayList<Tally>();
  /**
   * Messages in the order the server returned them; rebuildDisplayItems turns this list into the
   * list rows.
   */
  ArrayList<Message2> messages = new ArrayList<Message2>();
  ArrayList<ListItem> displayItems = new ArrayList<ListItem>();

  /**
   * Paging cursor sent as "createdAt"; while empty, the next type-105 response replaces the list
   * instead of appending to it.
   */
  String lastDate = "";

  /**
   * A value of 0 sends no "type" parameter; any value above 0 is sent as "type".
   */
  private int messageType = 0;

  /**
   * Set true by onFavoriteChanged when it starts a full reload.
   */
  boolean refreshing = false;

  /**
   * Time in milliseconds of the last accepted item click, used to drop repeat clicks.
   */
  private long lastClickTime = 0;

  /**
   * Acts only when the type really changes, so setting the same filter again does not post message
   * 23.
   */
  public static void setMessageType(int type) {
    if (instance != null && instance.messageType != type) {
      instance.messageType = type;
      instance.handler.sendEmptyMessage(23);
    }
  }

  /**
   * Lets another activity pass its result here; it is dropped if no instance exists.
   */
  public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
    if (instance != null) {
      instance.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Builds three rows: the sender's localized name, the recipient's localized name, then cancel;
   * TimelineMessageDialogListener gets the message to act on the chosen row.
   */
  void showSenderChooser(Message2 fm) {
    ArrayList<String> list = new ArrayList<String>();
    list.add(getResources().getString(R.string.send_message_star_popup,
        CelebrityRepository.getInstance().getProfile(fm.getCode()).getLocalizedName()));
    list.add(getResources().getString(R.string.send_message_star_popup,
        CelebrityRepository.getInstance().getProfile(fm.getToCode()).getLocalizedName()));
    list.add(getResources().getString(android.R.string.cancel));

    ArrayAdapter<String> arrayAdapter =
        new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setAdapter(arrayAdapter, new TimelineMessageDialogListener(this, fm));
    builder.show();
  }

  /**
   * Stored on the live instance and read once by the next onFavoriteChanged.
   */
  public static void setPendingRefresh(boolean pendingRefresh) {
    if (instance != null) {
      instance.pendingRefresh = pendingRefresh;
    }
  }

  /**
   * Only stops the adapter's video and audio; it does not reload any data.
   */
  public static void refreshList() {
    if (instance != null) {
      instance.adapter.stopVideo();
      instance.adapter.stopAudio();
    }
  }

  /**
   * Starts a background load for the given request type.
   *
   * @param type load request type
   */
  final void startLoad(int type) {
    // Each call starts a new thread, so two calls in a row run two loads side by side.
    TimelineLoadThread timelineLoadThread = new TimelineLoadThread(this, type);
    timelineLoadThread.start();
  }

  /**
   * Must run after setContentView, because it looks up R.id.listView in the inflated layout.
   */
  private void initViews() {
    listView = (PullToRefreshListView) findViewById(R.id.listView);
    listView.setOnPullDownRefreshListener(pullDownListener);
    listView.setOnPullUpRefreshListener(pullUpListener);
    listView.setOnItemClickListener(this);

    // The adapter is created before the scroll tracker and scroll listener because both of those
    // use it.
    adapter = new TimelineAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
    listView.setAdapter(adapter);
    listHelper = new ListScrollTracker(listView);
    // The scroll listener reads the adapter and the tracker, and the list calls it as soon as it is set.
    listView.setOnScrollListener(scrollListener);
  }

  /**
   * show common progress dialog
   */
  final void showProgress() {
    // A new dialog is created only when none is showing, so repeated calls do not stack dialogs;
    // an exception thrown by show is printed and not passed on.
    if (progressDialog == null || !progressDialog.isShowing()) {
      try {
        progressDialog =
            ProgressDialog.show(context, null, getString(R.string.please_wait), true, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * hide common progress dialog
   */
  final void hideProgress() {
    // The reference is cleared only after dismiss succeeds; if dismiss throws, the old dialog is
    // kept.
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
   * Builds the rows in a temporary list and then refills displayItems in place, so the same list
   * object is kept; for example, three messages give rows at positions 0, 1 and 2, all in section
   * 0.
   */
  final void rebuildDisplayItems() {

      ArrayList<ListItem> items = new ArrayList<ListItem>();

      int position = 0;
      for (Message2 m : messages) {
          ListItem li = new ListItem(0, m);
          li.setSection(0);
          li.setPosition(position);
          items.add(li);
        position += 1;
      }
      displayItems.clear();
      displayItems.addAll(items);
  }

  /**
   * Parameters are added in the order createdAt, type, authToken; for example, lastDate "" and
   * messageType 2 give createdAt="", type="2" and the stored auth token.
   */
  final ArrayList<RequestParam> buildCreatedAtParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "createdAt";
    param.value = lastDate;
    params.add(param);
    if (messageType > 0) {
      param = new RequestParam();
      param.name = "type";
      param.value = Integer.toString(messageType);
      params.add(param);
    }
    param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Sends celebrityId as the "id" parameter next to the auth token.
   */
  final ArrayList<RequestParam> buildMessageParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "id";
    param.value = Integer.toString(celebrityId);
    params.add(param);
    param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Gives the same single authToken parameter as buildAuthParamsForLoad, buildAuthParamsForPoll
   * and buildAuthParamsForAck.
   */
  final ArrayList<RequestParam> buildAuthParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Sends celebrityCode as it is, next to the auth token.
   */
  final ArrayList<RequestParam> buildCelebrityCodeParams() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "celebrityCode";
    param.value = celebrityCode;
    params.add(param);
    param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  final ArrayList<RequestParam> buildAuthParamsForLoad() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Chinese is split by the default locale's country: language "zh" with country "TW" sends
   * "zh-Hant", "zh" with any other country sends "zh-Hans", and any other language code is sent
   * unchanged.
   */
  final ArrayList<RequestParam> buildLanguageParams() {
    final String language =  AppUtil.getLanguageCode(context);
    final ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();

    final String languageCode;
    if("zh".equals(AppUtil.getLanguageCode(context))) {
      if ("TW".equals(Locale.getDefault().getCountry())) {
        languageCode = "zh-Hant";
      } else {
        languageCode = "zh-Hans";
      }
    } else {
      languageCode = language;
    }
    param.name = "language";
    param.value = languageCode;
    params.add(param);
    return params;
  }

  final ArrayList<RequestParam> buildAuthParamsForPoll() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  final ArrayList<RequestParam> buildAuthParamsForAck() {
    ArrayList<RequestParam> params = new ArrayList<RequestParam>();
    RequestParam param = new RequestParam();
    param.name = "authToken";
    param.value = TokenStorage.readAuthToken(context);
    params.add(param);
    return params;
  }

  /**
   * Posts message 1, the same message onFavoriteChanged uses while a refresh is pending.
   */
  @Override
  public void onReloadedItemList() {
    handler.sendEmptyMessage(1);
  }

  /**
   * Dispatches on the request type. Most branches post message 92 before looking at the result.
   * Result 1 means the body is parsed, result 2 posts 99, and results 11 and 21 mark the token
   * invalid with a reason and broadcast ACTION_INVALID_AUTH_TOKEN. JSON and null errors are
   * printed and swallowed.
   */
  @Override
  public void onResponse(int reqType, int resultCode, Object detail) {
    String jsonString;
    JSONObject json;
    JSONArray jsons;
    JSONObject element;

    String status;
    // A page of timeline messages.
    if (reqType == 105) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          jsons = json.optJSONArray("list");

          if ("SUCCESS".equals(status)
              && jsons != null) {
            // This local list hides the messages field; the field is reached through
            // this.messages.
            ArrayList<Message2> messages = new ArrayList<Message2>();
            Message2 message;
            boolean res;
            long createdAt = 0L;

            // Entries that parseJson rejects are skipped, and createdAt ends up holding the
            // timestamp of the last accepted entry.
            for (int i = 0; i < jsons.length(); i++) {
              message = new Message2();
              res = message.parseJson(jsons.optJSONObject(i), context);
              if (res) {
                createdAt = message.getCreatedAt();
                messages.add(message);
              }
            }
            // Pull-up paging stays enabled whenever the server sent any entries, even if all of
            // them were rejected.
            listView.setPullUpRefreshEnable(jsons.length() > 0);

            if (TextUtils.isEmpty(lastDate)) {
              this.messages.clear();
              this.messages.addAll(messages);
            } else {

              // If the new page starts with the same id as the current list, the server sent the
              // first page again, so the list is replaced instead of doubled; for example, ids
              // [7,6,5] with an incoming [7,6] give [7,6].
              if (this.messages.size() > 0
                  && messages.size() > 0
                  && this.messages.get(0).getId() == messages.get(0)
                      .getId()) {
                this.messages.clear();
              }

              this.messages.addAll(messages);
            }
            // When no entry was accepted, createdAt stays 0 and the cursor is not moved.
            if (createdAt != 0L) {
              lastDate =
                  AppUtil.formatDateInGmt9(context, createdAt, getResources().getString(
                      R.string.server_date_template));
            }
            // The return skips the error branches; a non-SUCCESS code or a parse failure posts
            // nothing after 92.
            handler.sendEmptyMessage(7);
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      } else if (resultCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else if (resultCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      }
    } else if (reqType == 117) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          jsons = json.optJSONArray("list");
          element = jsons.optJSONObject(0);

          if ("SUCCESS".equals(status)) {
            Message2 message = new Message2();
            // false with a code: hidden by the country rule, and message 11 shows its popup
            if (message.parseJson(element, context) || message.getCode() != null) {
              Message msg = new Message();
              msg.what = 11;
              msg.obj = message;
              handler.sendMessage(msg);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 27) {
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = R.string.t_dialog_error_loading_message;
        msg.arg2 = R.string.msg_list_link_delete_popup_message;
        handler.sendMessage(msg);
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      } else if (resultCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else if (resultCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      }
    } else if (reqType == 131) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          element = json.optJSONObject("data");

          if ("SUCCESS".equals(status)) {
            MyProfile.getInstance().load(element);
            userProfile = MyProfile.getInstance();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      } else if (resultCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else if (resultCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      }
    } else if (reqType == 104) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          jsons = json.optJSONArray("celebrity");

          if ("SUCCESS".equals(status)) {
            CelebrityRepository.getInstance().loadProfiles(context, jsons);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      }
    } else if (reqType == 109 || reqType == 110) {
      if (resultCode == 1) {
        startLoad(106);
      } else {
        handler.sendEmptyMessage(92);

        if (resultCode == 11) {
          AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
          sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
        } else if (resultCode == 21) {
          AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
          sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
        }
      }
    } else if (reqType == 106) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          jsons = json.optJSONArray("data");

          if ("SUCCESS".equals(status)) {
            CodeManager.getInstance().load(context, jsons);
            sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      } else if (resultCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else if (resultCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      }
    } else if (reqType == 150) {
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");
          jsons = json.optJSONArray("data");

          if ("SUCCESS".equals(status)) {
            GameCache.getInstance().loadGames(context, jsons);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 2) {
        handler.sendEmptyMessage(99);
      }
    } else if (reqType == 170) {
      handler.sendEmptyMessage(92);
      if (resultCode == 1) {
        try {
          jsonString = (String) detail;
          json = new JSONObject(jsonString);
          status = json.optString("code");

          if ("SUCCESS".equals(status)) {
            ShopCatalog.getInstance().load(context, json);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      } else if (resultCode == 11) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else if (resultCode == 21) {
        AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
      } else {
        handler.sendEmptyMessage(99);
      }
    }
  }

  /**
   * Moves the callback data onto the handler as message 22, with the type in arg1 and the returned
   * text in obj.
   */
  @Override
  public void onSendMessageComplete(int messageType, String retMsg) {
    Message msg = new Message();
    msg.arg1 = messageType;
    msg.obj = retMsg;
    msg.what = 22;
    handler.sendMessage(msg);
  }

  /**
   * A msgId of 0 is ignored; otherwise the code and id go to message 10 in a Bundle.
   */
  @Override
  public void onGotoMessage(final String code, final int msgId) {
    if (msgId != 0) {
      Bundle bundleInfo = new Bundle();
      bundleInfo.putString("celebrity_code", code);
      bundleInfo.putInt("message_id", msgId);

      Message msg = new Message();
      msg.what = 10;
      msg.obj = bundleInfo;
      handler.sendMessage(msg);
    }
  }

  /**
   * With no pending refresh, the cursor is reset and message 2 starts a full reload; otherwise
   * message 1 is posted. The flag is cleared either way, so setting it holds back exactly one
   * reload.
   */
  @Override
  public void onFavoriteChanged() {
    if (!pendingRefresh) {
      lastDate = "";
      refreshing = true;
      handler.sendEmptyMessage(2);
    } else {
      handler.sendEmptyMessage(1);
    }
    pendingRefresh = false;
  }

  /**
   * Resumes the video that was playing in the adapter at the returned position, otherwise stops it.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    case 101:
      // Playback resumes only when result data came back, a video row exists, its tag is a message
      // and "status" is true; for example, status true with duration 4000 replays that message's
      // file from 4000.
      if (data != null && adapter.videoItemView != null) {
        Message2 last = (Message2) adapter.videoItemView.getTag();
        if (last != null && data.getBooleanExtra("status", false)) {
          int time = data.getIntExtra("duration", 0);
          adapter.playVideo(last.getMovieFile(), time);
        } else {
          adapter.stopVideo();
        }
      } else {
        adapter.stopVideo();
      }
      break;

    default:
      break;
    }
  }

  @Override
  public void onBackPressed() {
    // Back handling goes to the parent activity that hosts this one.
    getParent().onBackPressed();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The instance and context are set first because the client, receiver and views created below
    // use them.
    instance = this;
    context = this;
    sender = new ServerClient(context, this);

    receiver = new GimmeBroadcastReceiver(context);
    receiver.setFavoriteChangedListener(this);
    receiver.setGotoMessageListener(this);
    receiver.setSendMessageCompleteListener(this);
    receiver.setReloadedItemListListener(this);
    // Each of the four actions is matched to one of the listeners set just above.
    receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
    receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_GOTO_MESSAGE);
    receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
    receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);

    Tally tally = new Tally();
    tally.time = 0L;
    tally.count = 1;
    headerItems.add(tally);

    setContentView(R.layout.activity_timeline);

    // With an empty code list the filter starts at 1; otherwise 0 sends no type filter.
    messageType = CodeManager.getInstance().getCodes().isEmpty() ? 1 : 0;
    initViews();
    // Message 21 is posted only when no game is enabled; 24, 16 and 2 follow in that order on the
    // same handler.
    if(GameCache.getInstance().getEnabledGames(false).isEmpty()) {
      handler.sendEmptyMessage(21);
    }
    handler.sendEmptyMessage(24);
    handler.sendEmptyMessage(16);
    handler.sendEmptyMessage(2);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver that onCreate registered, so no broadcast reaches a destroyed
    // activity.
    receiver.unregisterReceiver(receiver);
    if (instance == this) {
      instance = null;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // A click within 1000 ms of the last accepted one is dropped, and lastClickTime is not updated
    // for it.
    if (System.currentTimeMillis() - lastClickTime < 1000) {
      return; // ignore repeated clicks within a second
    }

    lastClickTime = System.currentTimeMillis();
    // List positions include header views; for example, with one header a click at position 3
    // reads displayItems index 2.
    int headerCount = listView.getHeaderViewsCount();

    if (displayItems.get(position - headerCount).getSection() == 0
        && messages.size() != 0) {

      Message2 msg = (Message2) displayItems.get(position - headerCount).getData();

      // Type 11 rows and messages without a known celebrity profile do nothing; in the other cases
      // playback stops before the next screen opens.
      if (msg != null && msg.getType() != 11) {
        CelebrityProfile celebrity =
            CelebrityRepository.getInstance().getProfile(msg.getCode());
        if (celebrity != null) {

          adapter.stopVideo();
          adapter.stopAudio();

          // Type 12 opens the fan message detail, type 13 opens the message box, reusing an
          // existing one through CLEAR_TOP and SINGLE_TOP, and any other type opens the celebrity
          // detail, with the YouTube variant below Honeycomb.
          if (msg.getType() == 12) {
            Intent intent = new Intent(context, FanMessageDetailActivity.class);
            intent.putExtra("MESSAGE_INFO", msg.getMessageDetail());
            intent.putExtra("celebrity_info", celebrity);
            startActivity(intent);
            ((Activity) context).getParent().overridePendingTransition(
                R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
          } else if (msg.getType() == 13) {
            Intent intent = new Intent(context, MessageBoxActivity.class);
            intent.putExtra("celebrity_info", celebrity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            ((Activity) context).getParent().overridePendingTransition(
                R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
          } else {
            Intent intent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
              intent = new Intent(context, CelebrityMessageDetailYoutubeActivity.class);
            } else {
              intent = new Intent(context, CelebrityMessageDetailActivity.class);
            }
            intent.putExtra("celebrity_message_info", msg);
            intent.putExtra("called_activity_class", "TimelineListActivity");
            startActivity(intent);
            this.getParent().overridePendingTransition(R.anim.viewflipper_updown_up,
                R.anim.viewflipper_updown_down);
          }
        }
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new intent to a running instance triggers the same message 2 that onCreate posts.
    handler.sendEmptyMessage(2);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops playback whenever the screen leaves the foreground.
    adapter.stopVideo();
    adapter.stopAudio();
  }

  /**
   * These field initializers run when the object is built, before onCreate, so initViews finds the
   * listeners already set.
   */
  private SlideListener pullDownListener = new TimelineClearListener(this);
  private SlideListener pullUpListener = new TimelineSafeClearListener(this);
  private AbsListView.OnScrollListener scrollListener = new TimelineScrollListener(this);
  /**
   * When true, the next onFavoriteChanged posts message 1 instead of resetting the cursor and
   * reloading.
   */
  boolean pendingRefresh = false;

  /**
   * Receives every numeric message posted in this class and runs the follow-up work for it.
   */
  Handler handler = new TimelineHandler(this);
}
