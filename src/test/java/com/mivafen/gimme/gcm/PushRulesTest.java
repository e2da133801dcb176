/*
 * Robolectric tests of the push receiver's rules. With no token there is no notification and no
 * count, and a non-message push keeps the unread count and takes the app name as its title. A tap
 * while the app's own task is on top goes to registered listeners instead of starting an activity,
 * and a registration error clears the stored GCM id.
 */
package com.mivafen.gimme.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutDeviceShowsNoPushAndCountsNothing() {
        // No auth token was written here, so the device counts as signed out.
        app.sendBroadcast(PushJobsTest.push("스타", "메시지", "gimme://celebrityMessage?celebrityCode=star1"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(0, AppUtil.getGcmContentNumber(app));
    }

    @Test
    public void otherPushesKeepNoCountAndTitleFallsBackToTheAppName() {
        TokenStorage.writeAuthToken(app, "token-1");
        // A preset count of 4 shows that a notice push neither adds to the count nor clears it.
        AppUtil.setGcmContentNumber(app, 4);
        // A null title makes the notification fall back to the app_name string, "Gimme".
        app.sendBroadcast(PushJobsTest.push(null, "공지가 있습니다", "gimme://notice"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Gimme", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals(4, AppUtil.getGcmContentNumber(app));
    }

    @Test
    public void tapWhileTheAppIsOnTopHandsTheCommandToTheOpenScreens() {
        PushJobsTest.topTask(app, app.getPackageName());
        GimmeBroadcastReceiver receiver = new GimmeBroadcastReceiver(app);
        final List<String> commands = new ArrayList<String>();
        // The listener gets the url as the command and true for fromPush, joined into one string
        // for the assertion.
        receiver.setApplicationCommandListener((command, fromPush) -> commands.add(command + " " + fromPush));
        receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_APPLICATION_COMMAND);

        // A broadcast whose action is the package name plus .PENDING_INTENT, carrying the url
        // extra; with the app on top the receiver passes it on as an application command.
        Intent tap = new Intent(app.getPackageName() + ".PENDING_INTENT");
        tap.putExtra("url", "gimme://celebrityMessage?celebrityCode=star2");
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("gimme://celebrityMessage?celebrityCode=star2 true", commands.get(0));
        // Nothing was started, since the open screens take the command themselves.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registrationErrorClearsTheStoredId() {
        AppUtil.saveGcmRegistrationId(app, "old-id");
        // A REGISTRATION broadcast with an error extra, here SERVICE_NOT_AVAILABLE, makes the
        // receiver drop the saved id, which then reads back as the empty string.
        Intent error = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        error.putExtra("error", "SERVICE_NOT_AVAILABLE");
        app.sendBroadcast(error);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", AppUtil.getGcmRegistrationId(app));
    }
}
