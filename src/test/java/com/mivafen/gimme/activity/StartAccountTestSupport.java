package com.mivafen.gimme.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.stub.server.StandInServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** What the start and account tests share: the stand-in server, waiting for requests, dialogs. */
final class StartAccountTestSupport {

    private StartAccountTestSupport() {
    }

    /**
     * Robolectric's own TabHost shadow keeps tabs to itself and starts no tab activity. Main's tabs
     * are activities in a LocalActivityManager, so its tests run the platform TabHost instead
     * (@Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class, NoSdkSandbox.class})) and
     * give the activity thread the system context it launches them with.
     */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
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

    static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("gimme.server", server.baseUrl());
        return server;
    }

    static void stopServer(StandInServer server) {
        System.clearProperty("gimme.server");
        if (server != null) {
            server.stop();
        }
    }

    /** Signs the seed user in: a token the server issued, stored where the app keeps it. */
    static JsonObject signIn(StandInServer server, Context context, String userId) {
        JsonObject user = server.store.find("users", "userId", userId);
        TokenStorage.writeAuthToken(context, server.store.issueToken(user));
        return user;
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

    static String text(Context context, int resId) {
        return context.getString(resId);
    }
}
