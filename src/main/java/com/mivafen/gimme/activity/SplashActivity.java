/*
 * Runs the app's startup: it drops duplicate launcher starts, takes a command and an optional auth
 * token from the launching intent, then passes control to its handler with message 5. Startup
 * requests run on SplashLoadThread instances, and onResponse parses each request code's reply into
 * a cached singleton or stored preference. Every finished startup request is marked done through
 * AppUtil, so allDataLoaded can tell when all six startup modules (202, 104, 111, 150, 106, 131)
 * have completed. requestStartupData marks the token-only modules done at once when no token is
 * stored. checkVersion turns a version reply into a blocking update dialog, and a
 * push-registration broadcast starts request code 1 once a registration id and a token both exist.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.gcm.GCMReceiver;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.RegisterGcmListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends CrashReportActivity implements ResponseListener, RegisterGcmListener {

    Context context;
    ServerClient requestManager;
    private GimmeBroadcastReceiver receiverHelper;
    /**
     * Set by checkVersion from the version reply; optString leaves it empty when the field is
     * missing.
     */
    String updateUrl;
    /**
     * Taken in onCreate from the gimme_command extra or, failing that, from the intent's data URI.
     */
    String command;
    CustomPopupDialog updateDialog;
    /**
     * Message codes sent from onCreate and onResponse are handled by SplashHandler, which is
     * constructed with this activity.
     */
    private Handler handler = new SplashHandler(this);
    /**
     * Both listeners are built once and reused by every dialog that checkVersion creates.
     */
    private View.OnClickListener updateClickListener = new UpdateClickListener(this);
    private View.OnClickListener cancelClickListener = new ExitClickListener(this);

    /**
     * Each call starts a separate SplashLoadThread for one request code, so several requests can
     * be in flight at once, as in requestStartupData.
     */
    final void startDelayedLoad(int requestCode) {
        new SplashLoadThread(this, requestCode).start();
    }

    // Returns true when an update dialog was shown for an outdated app version.
    final boolean checkVersion(Context context, Object data) {
        // Starts true and is cleared on every path that shows no dialog, so the result is true
        // only after dialog.show().
        boolean updateNotice = true;
        JSONObject jsonObject = null;
        String currVersion = AppUtil.getVersionNameOrNull(context);
        try {
            // data must be a String; a JSON parse error is logged and the method returns false.
            jsonObject = new JSONObject((String) data);
            String code = jsonObject.optString("code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if ("SUCCESS".equals(code)) {
                String minVersion = dataObject.optString("appVersion");
                String newVersion = dataObject.optString("updateVersion");
                String updateTitle = dataObject.optString("updateTitle");
                String updateMessage = dataObject.optString("updateMessage");
                this.updateUrl = dataObject.optString("update_url");
                boolean noticePopup = dataObject.optBoolean("notice_popup", true);
                boolean lowVersion = true;
                // lowVersion is cleared, and the dialog shown, only when the current version is
                // below appVersion. With current 1.0 and appVersion 1.2 the dialog appears; with
                // current 1.2 and appVersion 1.2 nothing is shown and false is returned.
                if (AppUtil.isVersionLessThan(currVersion, minVersion)) {
                    lowVersion = false;
                }
                if (!lowVersion) {
                    CustomPopupDialog dialog = new CustomPopupDialog(this);
                    dialog.setTitleText(updateTitle);
                    dialog.setMessage(updateMessage);
                    // Not cancelable, so the dialog can be closed only through its buttons.
                    dialog.setCancelable(false);
                    boolean forceUpdate = false;
                    // If the current version is also below updateVersion, the dialog gets a single
                    // button wired to cancelClickListener; otherwise update-now uses
                    // updateClickListener and a later button is added. With current 1.0 and
                    // updateVersion 1.5 only the single button appears.
                    if (AppUtil.isVersionLessThan(currVersion, newVersion)) {
                        forceUpdate = true;
                    }
                    if (forceUpdate) {
                        dialog.setOkButton(R.string.dialog_update_now, this.cancelClickListener);
                    } else {
                        dialog.setOkButton(R.string.dialog_update_now, this.updateClickListener);
                        dialog.setCancelButton(R.string.dialog_update_later, new UpdateLaterListener(this));
                    }
                    dialog.show();
                } else {
                    updateNotice = false;
                }
            } else {
                updateNotice = false;
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
            updateNotice = false;
        }
        return updateNotice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch from the home screen while a task already exists closes this instance.
        boolean clearPreviousStack = false;
        // isTaskRoot is false when other activities already sit below this one in the task, which
        // together with a launcher MAIN intent marks a repeat launch.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                clearPreviousStack = true;
            }
        }
        if (clearPreviousStack) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        this.context = this;
        // Falls back to the full data URI string when the extra is empty, and stays null when
        // neither is present.
        this.command = getIntent().getStringExtra("gimme_command");
        if (TextUtils.isEmpty(this.command)) {
            if (getIntent().getData() != null) {
                this.command = getIntent().getData().toString();
            }
        }
        // The init markers are cleared so each launch starts with allDataLoaded false and counts
        // the modules again.
        AppUtil.resetGcmContentNumber(this.context);
        AppUtil.clearInitRunServerModule(this.context);
        this.requestManager = new ServerClient(this.context, this);
        this.receiverHelper = new GimmeBroadcastReceiver(this.context);
        // Registration for the GCM broadcast that leads to onRegisterGcm; onDestroy removes it.
        this.receiverHelper.registerReceiver(this.receiverHelper, GimmeBroadcastReceiver.ACTION_REGISTER_GCM);
        this.receiverHelper.setRegisterGcmListener(this);
        String authToken = getIntent().getStringExtra("auth_token");
        // A token passed in the intent switches the login type, but it is written only when no
        // token is stored, so an existing token is kept.
        if (! TextUtils.isEmpty(authToken)) {
            AppUtil.setLoginTypeStar(this.context, true);
            if (! TokenStorage.hasAuthToken(context)) {
                TokenStorage.writeAuthToken(context, authToken);
            }
        }
        this.handler.sendEmptyMessage(5);
    }

    final ArrayList<RequestParam> buildAuthTokenParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = TokenStorage.readAuthToken(this.context);
        params.add(p);
        return params;
    }

    @Override
    public void onResponse(int requestCode, int responseCode, Object data) {
        // Most branches follow one pattern: response code 1 parses the JSON and loads data only
        // when code is SUCCESS, then the request code is marked done and message 1 is sent
        // whatever the outcome, so a failed request still counts toward allDataLoaded.
        if (requestCode == 104) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    JSONArray celebrityArray = jsonObject.optJSONArray("celebrity");
                    if ("SUCCESS".equals(code)) {
                        CelebrityRepository.getInstance().loadProfiles(this.context, celebrityArray);
                    }
                } catch (JSONException jse) {
                    jse.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            } else if (responseCode == 2) {
                // Response code 2 is reported to the handler as message 99.
                this.handler.sendEmptyMessage(99);
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 102) {
            if (responseCode == 1) {
                Message message = new Message();
                message.what = 4;
                // Request 102 sends its raw reply in message 4 for the handler to use, and any
                // other response code sends 99; 102 is marked done but is not one of the codes
                // allDataLoaded checks.
                message.obj = data;
                this.handler.sendMessage(message);
            } else {
                this.handler.sendEmptyMessage(99);
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 111) {
            if (responseCode == 1) {
                if (responseCode == 1) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject((String) data);
                        String code = jsonObject.optString("code");
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if ("SUCCESS".equals(code)) {
                            // All three values are stored as strings; goldGivin goes through
                            // optInt, so a missing value is stored as "0".
                            AppUtil.setStaticInfo(this.context,
                                    "pref_static_help_desk_number",
                                    dataObject.optString("helpdeskNumber"));
                            AppUtil.setStaticInfo(this.context,
                                    "pref_static_profile_modify_reward",
                                    Integer.toString(dataObject.optInt("goldGivin")));
                            AppUtil.setStaticInfo(this.context,
                                    "pref_static_itemshop_open",
                                    dataObject.optString("isItemShopOpen"));
                        }
                    } catch (JSONException jse) {
                        jse.printStackTrace();
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                }
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 106) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        CodeManager.getInstance().load(this.context, dataArray);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            } else if (responseCode == 11) {
                 // An invalid or expired token here is deleted and the reason recorded, so later
                 // hasAuthToken checks find no token.
                 TokenStorage.deleteAuthToken(this.context);
                 AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
            } else if (responseCode == 21) {
                 TokenStorage.deleteAuthToken(this.context);
                 AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 150) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        GameCache.getInstance().loadGames(this.context, dataArray);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            } else if (responseCode == 2) {
                this.handler.sendEmptyMessage(99);
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 131) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if ("SUCCESS".equals(code)) {
                        MyProfile.getInstance().load(dataObject);
                    }
               } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            } else if (responseCode == 2) {
                this.handler.sendEmptyMessage(99);
            } else if (responseCode == 11) {
                // For the profile request the reason is recorded and ACTION_INVALID_AUTH_TOKEN is
                // broadcast, but the stored token is not deleted.
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                this.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 202) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    JSONArray celebrityArray = jsonObject.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        RoomManager.getInstance().loadRooms(this, celebrityArray);
                    }
                } catch (JSONException jse) {
                    jse.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
            AppUtil.markInitRunServerModule(this.context, Integer.toString(requestCode));
            this.handler.sendEmptyMessage(1);
        } else if (requestCode == 3) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    // Only a fail code sends 6 and returns early; any other outcome, including
                    // other response codes and parse errors, sends 3 and cancels all
                    // notifications. Neither request 3 nor request 1 is marked as an init module.
                    if ("fail".equals(code)) {
                        this.handler.sendEmptyMessage(6);
                        return;
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
            this.handler.sendEmptyMessage(3);
            GCMReceiver.cancelAllNotifications(this.context);
        } else if (requestCode == 1) {
            if (responseCode == 1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) data);
                    String code = jsonObject.optString("code");
                    // The reply to request 1 is not stored; a fail code just returns.
                    if ("fail".equals(code)) {
                        return;
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        }
    }

    final ArrayList<RequestParam> buildPlatformParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "platform";
        p.value = "android_fan";
        params.add(p);
        return params;
    }

    /**
     * Ten parameters for push registration; every value is read at call time, so the registration
     * id and MyProfile's user id reflect whatever has been loaded by then.
     */
    final ArrayList<RequestParam> buildRegistrationParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p1 = new RequestParam();
        p1.name = "appServiceKey";
        p1.value = "YOUR_APP_SERVICE_KEY";
        params.add(p1);
        RequestParam p2 = new RequestParam();
        p2.name = "registrationId";
        p2.value = AppUtil.getGcmRegistrationId(this.context);
        params.add(p2);
        RequestParam p3 = new RequestParam();
        p3.name = "os";
        p3.value = "GCM";
        params.add(p3);
        RequestParam p4 = new RequestParam();
        p4.name = "userId";
        p4.value = MyProfile.getInstance().getUserId();
        params.add(p4);
        RequestParam p5 = new RequestParam();
        p5.name = "udid";
        p5.value = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.add(p5);
        RequestParam p6 = new RequestParam();
        p6.name = "store";
        p6.value = "PLAYSTORE";
        params.add(p6);
        RequestParam p7 = new RequestParam();
        p7.name = "osVersion";
        p7.value = Build.VERSION.RELEASE;
        params.add(p7);
        RequestParam p8 = new RequestParam();
        p8.name = "appVersion";
        p8.value = AppUtil.getVersionNameOrNull(this.context);
        params.add(p8);
        RequestParam p9 = new RequestParam();
        p9.name = "country";
        p9.value = AppUtil.getSimCountry(this.context);
        params.add(p9);
        RequestParam p10 = new RequestParam();
        p10.name = "language";
        p10.value = AppUtil.getLanguageCode(this.context);
        params.add(p10);
        return params;
    }

    @Override
    public void onRegisterGcm() {
        // Request 1 starts only when a registration id exists and a token is stored; otherwise the
        // broadcast has no effect.
        if (! TextUtils.isEmpty(AppUtil.getGcmRegistrationId(this.context))) {
            if (TokenStorage.hasAuthToken(this.context)) {
                this.startDelayedLoad(1);
            }
        }
    }

    /**
     * Same single-token list as the two builders below; each reads the token from TokenStorage
     * when called.
     */
    final ArrayList<RequestParam> buildAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = TokenStorage.readAuthToken(this.context);
        params.add(p);
        return params;
    }

    final ArrayList<RequestParam> buildTokenParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = TokenStorage.readAuthToken(this.context);
        params.add(p);
        return params;
    }

    final ArrayList<RequestParam> buildSessionTokenParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = TokenStorage.readAuthToken(this.context);
        params.add(p);
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because onCreate can call finish() before receiverHelper is
        // created, and onDestroy still runs after that.
        if (this.receiverHelper != null) {
            this.receiverHelper.unregisterReceiver(this.receiverHelper);
        }
    }

    final boolean allDataLoaded() {
        // True only when all six startup codes have been marked; onResponse marks them whatever
        // the outcome, so this means finished, not successful.
        return AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(202))
                && AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(104))
                && AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(111))
                && AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(150))
                && AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(106))
                && AppUtil.isInitRunServerModuleDone(this.context, Integer.toString(131));
    }

    final void requestStartupData() {
        // 104 and 111 are requested whether or not a token exists.
        this.startDelayedLoad(104);
        this.startDelayedLoad(111);
        if (TokenStorage.hasAuthToken(context)) {
            this.startDelayedLoad(202);
            this.startDelayedLoad(106);
            this.startDelayedLoad(150);
            this.startDelayedLoad(131);
        } else {
            // With no token the four token-only modules are marked done at once, so allDataLoaded
            // becomes true as soon as 104 and 111 have answered.
            AppUtil.markInitRunServerModule(this.context, Integer.toString(106));
            AppUtil.markInitRunServerModule(this.context, Integer.toString(150));
            AppUtil.markInitRunServerModule(this.context, Integer.toString(131));
            AppUtil.markInitRunServerModule(this.context, Integer.toString(202));
        }
    }
}
