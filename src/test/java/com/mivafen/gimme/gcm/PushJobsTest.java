/*
 * Robolectric tests of the push path end to end. A GCM receive broadcast carrying title, message
 * and url extras reaches the app's receiver, which posts a notification under the id
 * app.getPackageName().hashCode(). When the push has a thumb, the receiver first hands the picture
 * to HttpDownloadService and posts the notification once the picture is downloaded. Tapping the
 * notification while another package's task is on top starts SplashActivity with the url as its
 * command. PushRulesTest reuses the static helpers push and topTask.
 */
package com.mivafen.gimme.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the broadcast the GCM client delivers. A null argument still puts its key, with a
     * null value, which PushRulesTest uses for the title.
     */
    static Intent push(String title, String message, String url) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("title", title);
        push.putExtra("message", message);
        push.putExtra("url", url);
        return push;
    }

    /** The task list the platform reports: the given component's package on top. */
    static void topTask(Context context, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the shadow's task list with this single task. The tests pass the launcher
        // package to mean the app is in the background, and the app's own package to mean it is in
        // front.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void pushShowsItsNotificationAndTheTapOpensTheAppWithItsCommand() throws Exception {
        // A stored auth token marks the device as signed in; without one the receiver shows
        // nothing, as PushRulesTest checks.
        TokenStorage.writeAuthToken(app, "token-1");
        topTask(app, "com.android.launcher");
        String url = "gimme://celebrityMessage?celebrityCode=star1&messageId=3";

        app.sendBroadcast(push("스타", "새 메시지가 왔습니다", url));
        // Robolectric queues broadcasts on the main looper, so idle() is what runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under the package name's hash as the notification id, so a later push
        // with the same id replaces the earlier notification.
        Notification n = shadowOf(nm).getNotification(app.getPackageName().hashCode());
        assertEquals("스타", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("새 메시지가 왔습니다", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the count of unread star messages the notification carries (support-v4 r7 drops
        // Builder.setNumber on this platform, so it is read where the receiver keeps it)
        assertEquals(1, AppUtil.getGcmContentNumber(app));

        // Firing the content PendingIntent plays the user's tap. With the launcher on top it opens
        // SplashActivity, and the tap also sets the unread count back to 0.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivafen.gimme.activity.SplashActivity", started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("gimme_command"));
        assertTrue(started.getBooleanExtra("from_push", false));
        assertEquals(0, AppUtil.getGcmContentNumber(app));
    }

    @Test
    public void pushWithTheSendersPictureDownloadsItAndThenShowsItInTheNotification() throws Exception {
        com.mivafen.stub.server.StandInServer server = com.mivafen.stub.server.StandInServer.start(0);
        try {
            TokenStorage.writeAuthToken(app, "token-1");
            Intent push = push("스타", "사진과 함께", "gimme://celebrityMessage?celebrityCode=star1&messageId=3");
            push.putExtra("thumb", server.baseUrl() + "/img/star1.png");
            app.sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();

            // the picture goes to the app's own download service, which shows the push when it has it
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(app.getPackageName(), download.getPackage());
            // Robolectric records started services but does not run them. So the test builds
            // HttpDownloadService with the recorded intent and calls onStartCommand itself, with
            // flags 0 and start id 1.
            org.robolectric.Robolectric.buildService(com.mivafen.gimme.httpdownload.HttpDownloadService.class, download)
                    .create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The download finishes after startCommand returns. The loop idles the main looper
            // every 20 ms until the notification appears or 15 s pass; on timeout getNotification
            // returns null and the next assertion fails.
            long end = System.currentTimeMillis() + 15000;
            while (shadowOf(nm).getNotification(app.getPackageName().hashCode()) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Notification n = shadowOf(nm).getNotification(app.getPackageName().hashCode());
            assertEquals("사진과 함께", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The downloaded picture becomes the notification's large icon.
            assertTrue(n.getLargeIcon() != null);
        } finally {
            server.stop();
        }
    }
}
