/*
 * Robolectric tests of util rules: version comparison, ordinal suffixes, encrypted token storage,
 * and UrlRouter's choice between broadcasting, declining and starting an activity. They also cover
 * CrashHandler's handling of an uncaught error. The crash test changes process-wide state, namely
 * the default uncaught exception handler and AppUtil's activity list. So tearDown restores the
 * handler captured when the test object was built and clears the list.
 */
package com.mivafen.gimme.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mivafen.gimme.custom.CrashReportActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction, before any activity installs CrashHandler.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        AppUtil.clearActivities();
    }

    @Test
    public void versionCodesCompareByTheirFirstFiveDigits() {
        assertTrue(AppUtil.isVersionLessThan("1.2.3", "1.2.4"));
        assertFalse(AppUtil.isVersionLessThan("1.2.4", "1.2.4"));
        assertTrue(AppUtil.isVersionLessThan("1.9", "2.0.1"));
        // digits past the fifth are ignored
        assertFalse(AppUtil.isVersionLessThan("1.2.3.4.5.6", "1.2.3.4.5.7"));
        // not a version: 100, below any real version
        assertTrue(AppUtil.isVersionLessThan("beta", "1.0"));
        // An empty version does not make 1.0 count as lower.
        assertFalse(AppUtil.isVersionLessThan("1.0", ""));
    }

    @Test
    public void rankOrdinalsFollowTheLastDigitsOfTheRank() {
        assertEquals("21st", AppUtil.formatWithOrdinal(21));
        assertEquals("22nd", AppUtil.formatWithOrdinal(22));
        // 11 ends in 1 like 21, yet takes th instead of st.
        assertEquals("11th", AppUtil.formatWithOrdinal(11));
    }

    @Test
    public void tokenIsStoredEncryptedAndDeleted() throws Exception {
        TokenStorage.writeAuthToken(app, "a1B2-token-42");
        assertEquals("a1B2-token-42", TokenStorage.readAuthToken(app));
        // No file in the files directory may hold the token in plain text.
        for (File f : app.getFilesDir().listFiles()) {
            assertFalse(f.getName(), new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("a1B2-token-42"));
        }

        TokenStorage.deleteAuthToken(app);
        // After deleting, hasAuthToken reports false.
        assertFalse(TokenStorage.hasAuthToken(app));
    }

    @Test
    public void messageLinkOpensTheMessageOtherLinksByTheirApp() {
        GimmeBroadcastReceiver receiver = new GimmeBroadcastReceiver(app);
        final List<String> opened = new ArrayList<String>();
        receiver.setGotoMessageListener((code, id) -> opened.add(code + "/" + id));
        receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_GOTO_MESSAGE);

        // A celebrityMessage link is handled by broadcasting ACTION_GOTO_MESSAGE; the listener
        // gets code star1 and message id 3 once the looper idles.
        assertTrue(new UrlRouter(app, true).handleUrl("gimme://celebrityMessage?celebrityCode=star1&messageId=3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[star1/3]", opened.toString());

        // the shops open their own item links
        assertFalse(new UrlRouter(app, false).handleUrl("gimme://itemshop/deco?id=4"));
        // An empty url is declined.
        assertFalse(new UrlRouter(app).handleUrl(""));
        // a web view loads its own pages
        assertFalse(new UrlRouter(app, UrlRouter.MODE_WEBVIEW).handleUrl("https://example.com/event"));
        // None of the declined links started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A market link is handled by starting an ACTION_VIEW activity on the url itself.
        assertTrue(new UrlRouter(app).handleUrl("market://details?id=com.example.puzzle"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.puzzle", started.getDataString());
    }

    @Test
    public void uncaughtErrorFinishesTheScreensAndEndsTheProcess() {
        // Setting up CrashReportActivity installs a CrashHandler as the default handler.
        Activity screen = Robolectric.buildActivity(CrashReportActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // a second screen keeps the handler installed first
        Robolectric.buildActivity(CrashReportActivity.class).setup();
        assertEquals(handler, Thread.getDefaultUncaughtExceptionHandler());

        // Registering the screen is what lets the handler finish it.
        AppUtil.addActivity(screen);
        // Called directly, since throwing would end the test's own thread.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        assertTrue(screen.isFinishing());
        // ShadowProcess records the kill of the test's own process instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
