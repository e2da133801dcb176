package com.mivafen.gimme.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.stub.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests against the stand-in server share (they extend it): the server started before each
 * test and stopped after, the seed user signed in, waiting for request threads and the looper, the
 * popups, and the shadows that let a real TabHost start its tab activities.
 */
public class AppTestSupport {

    /** The seed user the tests sign in as. */
    static final String FAN = "fan@example.com";

    /** The application, and the stand-in server each test gets ("gimme.server" points at it). */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;

    protected AppTestSupport() {
    }

    @Before
    public void startStandInServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopStandInServer() {
        stopServer(server);
    }

    /**
     * Robolectric's own TabHost shadow keeps tabs to itself and starts no tab activity. Tabs that are
     * activities in a LocalActivityManager (main, community, the shops) run the framework's TabHost
     * instead (@Config(shadows = {FrameworkTabHost.class, FrameworkTabSpec.class, NoSdkSandbox.class}))
     * and the activity thread gets the system context it launches them with ({@link #allowTabActivities()}).
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** The tab activities have their TabHost activity as parent, as the framework sets it. */
    @Implements(Activity.class)
    public static class TabParentActivity extends ShadowActivity {
        @RealObject
        private Activity self;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : ReflectionHelpers.getField(self, "mParent");
        }
    }

    /** No activity here is an SDK sandbox one (the platform asks a package manager call Robolectric lacks). */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    static void allowTabActivities() {
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
    }

    public static StandInServer startServer() throws Exception {
        // the main screen an earlier test made is gone: no later screen may capture it
        java.lang.reflect.Field main = MainActivity.class.getDeclaredField("instance");
        main.setAccessible(true);
        main.set(null, null);
        StandInServer server = StandInServer.start(0);
        System.setProperty("gimme.server", server.baseUrl());
        return server;
    }

    public static void stopServer(StandInServer server) {
        System.clearProperty("gimme.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Signs the seed user in: a token the server issued, stored where the app keeps it. */
    public static JsonObject signIn(StandInServer server, Context context, String userId) {
        JsonObject user = server.store.find("users", "userId", userId);
        TokenStorage.writeAuthToken(context, server.store.issueToken(user));
        return user;
    }

    /** The seed user signed in, with the profile the start loads. */
    public static JsonObject signInWithProfile(StandInServer server, Context context, String userId) throws JSONException {
        JsonObject user = signIn(server, context, userId);
        loadProfile(server, user);
        return user;
    }

    /** The user's profile as the app loads it from the server. */
    public static void loadProfile(StandInServer server, JsonObject user) throws JSONException {
        MyProfile.getInstance().load(new JSONObject(server.store.publicUser(user).toString()));
    }

    /** Sends a command as the app's load threads do, with the given auth token, and gives the reply. */
    public static JSONObject request(Context context, int command, String authToken) throws JSONException {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam token = new RequestParam();
        token.name = "authToken";
        token.value = authToken;
        params.add(token);
        Object[] reply = new Object[1];
        new ServerClient(context, (code, result, response) -> reply[0] = response).request(command, params);
        return new JSONObject((String) reply[0]);
    }

    /**
     * Signs the seed fan in and leaves what the splash screen loads before the tabs open: the
     * celebrity list in the repository and the fan's own profile; no favourites cached yet.
     */
    static JsonObject signInAfterSplash(StandInServer server, Context context) throws Exception {
        JsonObject user = signIn(server, context, FAN);
        loadCelebrities(server, context);
        loadProfile(server, user);
        CodeManager.getInstance().clear();
        return user;
    }

    /** The celebrities as the splash screen loads them, their images at the stand-in server. */
    static void loadCelebrities(StandInServer server, Context context) throws JSONException {
        CelebrityRepository.getInstance().loadProfiles(context,
                new JSONArray(server.store.list("celebrities").toString().replace("{server}", server.baseUrl())));
    }

    /** A loaded celebrity by its code. */
    static CelebrityProfile star(String code) {
        return CelebrityRepository.getInstance().getProfile(code);
    }

    /** The gold the server's store holds for the user. */
    static long gold(StandInServer server, JsonObject user) {
        synchronized (server.store) {
            return user.get("gold").getAsLong();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (request threads answer in between). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The last CustomPopupDialog shown and still showing, or null. */
    static CustomPopupDialog popup() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CustomPopupDialog && shown.get(i).isShowing()) {
                return (CustomPopupDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Waits for a popup and gives its message text. */
    static String popupMessage() throws InterruptedException {
        await("a popup", () -> popup() != null);
        return ((TextView) popup().findViewById(R.id.message)).getText().toString();
    }

    static void clickOk(Dialog dialog) {
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
