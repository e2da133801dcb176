package com.mivafen.gimme.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.TabWidget;
import android.net.Uri;
import android.content.Intent;
import android.provider.Settings;
import android.app.LocalActivityManager;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.stub.server.StandInServer;

import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, main and its tabs, the help guide, the language choice, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestSupport {

    @Test
    public void languageChoiceSavesTheOriginalAndTranslationLanguage() {
        // setup() takes the activity through create, start and resume, so its views and fields are
        // ready to read.
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // nothing saved yet: Korean to the device's language
        assertEquals("ko", a.originalCode);
        assertEquals("en", a.translateCode);

        // After the translate button is pressed, the list is used to pick the translation
        // language; the description text checked below shows that.
        a.findViewById(R.id.translate).performClick();
        ListView list = (ListView) a.findViewById(R.id.listView);
        int headers = list.getHeaderViewsCount();
        int ja = -1;
        // Finds the adapter index of the row of type 0 whose LanguageEntry code is "ja". The type
        // is checked before the cast because rows of other types carry other data, and ja stays -1
        // if no row matches.
        for (int i = 0; i < a.displayItems.size(); i++) {
            if (a.displayItems.get(i).getType() == 0 && "ja".equals(((LanguageEntry) a.displayItems.get(i).getData()).code)) {
                ja = i;
                break;
            }
        }
        View row = a.adapter.getView(ja, null, list);
        // The position passed to performItemClick counts the header views, while the id is the
        // adapter index; with one header and "ja" at index 3, the position is 4.
        list.performItemClick(row, ja + headers, ja);
        // Runs the work the click posted, so the description and the check button are updated
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.language_popup_translate), a.descriptionText.getText().toString());
        assertTrue(a.checkButton.isEnabled());

        // Both codes are saved together: the original side stays "ko" from the defaults, and the
        // translation side becomes the clicked "ja".
        a.checkButton.performClick();
        assertEquals("ko", AppUtil.getLanguageString(app, "pref_language_original"));
        assertEquals("ja", AppUtil.getLanguageString(app, "pref_language_translate"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceAgreementShowsBothTermsAndAgreeingReturnsOk() {
        ServiceAgreeActivity a = Robolectric.buildActivity(ServiceAgreeActivity.class).setup().get();
        // The shadow keeps the last URL each WebView loaded; only the end of the URL is checked,
        // so the server's base address does not matter, and the URL itself is the message shown if
        // a check fails.
        String terms = shadowOf((android.webkit.WebView) a.findViewById(R.id.terms)).getLastLoadedUrl();
        String personal = shadowOf((android.webkit.WebView) a.findViewById(R.id.personal)).getLastLoadedUrl();
        assertTrue(terms, terms.endsWith("/terms/service?lang=en"));
        assertTrue(personal, personal.endsWith("/terms/privacy?lang=en"));

        // This one button agrees to both terms at once and sets RESULT_OK, without any separate
        // check for each terms page.
        a.findViewById(R.id.service_all_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpGuideAdvancesPageByPageAndClosesAfterTheLast() {
        MainHelpGuideActivity a = Robolectric.buildActivity(MainHelpGuideActivity.class).setup().get();
        ImageView firstDot = (ImageView) ((android.widget.LinearLayout) a.findViewById(R.id.dot_layout)).getChildAt(0);
        // There is one dot for each guide page, and the first dot starts with ic_page_f.
        assertEquals(4, ((android.widget.LinearLayout) a.findViewById(R.id.dot_layout)).getChildCount());
        assertEquals(R.drawable.ic_page_f, shadowOf(firstDot.getBackground()).getCreatedFromResId());

        // Each tap on the pager's first child moves on by one page, so tap 1 reaches item 1 and
        // tap 4 reaches item 4, after which the activity is finishing and the first dot has
        // changed to ic_page_n.
        for (int page = 1; page <= 4; page++) {
            a.pager.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, a.pager.getCurrentItem());
        }
        assertEquals(R.drawable.ic_page_n, shadowOf(firstDot.getBackground()).getCreatedFromResId());
        assertTrue(a.isFinishing());
    }

    /** Starts the app the way the launcher does, from the manifest's launcher entry. */
    private SplashActivity launch() {
        // Resolves the launcher entry from the manifest, and the assert fails if SplashActivity is
        // not that entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Polls until the activity has started another one; peek leaves the intent in place, and
     * getNextStartedActivity then removes it, so a second call would return the next intent or
     * null.
     */
    private static Intent awaitStarted(Activity a) throws InterruptedException {
        await("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void splashWithoutTokenLoadsTheStartDataAndOpensLogin() throws Exception {
        SplashActivity splash = launch();
        Intent next = awaitStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // what the splash screen loaded: the celebrities and the static info
        assertEquals(server.store.list("celebrities").size(), CelebrityRepository.getInstance().getProfiles(true).size());
        assertEquals("02-000-0000", AppUtil.getStaticInfo(app, "pref_static_help_desk_number"));
        assertEquals("10", AppUtil.getStaticInfo(app, "pref_static_profile_modify_reward"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Prints the screen order and the state of the login button to the test output; it asserts
        // nothing.
        System.out.println("first screen: " + splash.getClass().getSimpleName() + ", then " + login.getClass().getSimpleName()
                + " (e-mail field, password field, login button enabled: " + login.loginButton.isEnabled() + ")");
    }

    @Test
    @Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
            AppTestSupport.NoSdkSandbox.class})
    public void splashWithATokenOpensMainWithItsFourTabsAndRegistersForPush() throws Exception {
        // Called before the launch, so MainActivity can host its tab activities under the shadows
        // set in @Config.
        AppTestSupport.allowTabActivities();
        // a device has an android id; the push registration sends it as udid
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Stores a sign-in for this user, so the splash screen goes to MainActivity instead of
        // LoginActivity and loads the profile ("Tester").
        AppTestSupport.signIn(server, app, "fan@example.com");
        Intent next = awaitStarted(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tester", MyProfile.getInstance().getName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabWidget widget = main.tabHost.getTabWidget();
        // The widget has five children, and the first is hidden, so the four visible tabs are
        // indexes 1 to 4; the loop below sets tab i + 1, so i = 0 selects index 1, TAB_TIMELINE.
        assertEquals(5, widget.getChildCount());
        assertEquals(View.GONE, widget.getChildAt(0).getVisibility());
        assertEquals("TAB_TIMELINE", main.tabHost.getCurrentTabTag());
        String[] tags = {"TAB_TIMELINE", "TAB_STAR", "TAB_COMMUNITY", "TAB_MORE"};
        Class<?>[] screens = {TimelineListActivity.class, StarListActivity.class, CommunityActivity.class, MoreActivity.class};
        int[] titles = {R.string.t_timeline, R.string.t_star, R.string.t_community, R.string.t_more};
        for (int i = 0; i < 4; i++) {
            main.tabHost.setCurrentTab(i + 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[i], main.tabHost.getCurrentTabTag());
            // The tab activities are kept in a private field read by reflection; getActivity looks
            // up the embedded activity by its tab tag.
            LocalActivityManager tabs = ReflectionHelpers.getField(main, "activityManager");
            assertEquals(screens[i], tabs.getActivity(tags[i]).getClass());
            assertEquals(app.getString(titles[i]), ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
        }
        // the first start shows the help guide
        assertEquals(MainHelpGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the timeline filter opens over a blurred copy of the screen
        main.findViewById(R.id.timeline_filter_btn).performClick();
        // Runs the posted work that sets the blurred background before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.filter_blur_bg).getBackground() != null);
        // the profile button opens the settings
        main.findViewById(R.id.profile_button).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the registration id goes to the push server with the signed-in user
        await("the push registration", () -> server.store.list("pushRegistrations").size() > 0);
        JsonObject registration = server.store.list("pushRegistrations").get(0).getAsJsonObject();
        assertEquals("fan@example.com", registration.get("userId").getAsString());
        assertEquals(AppUtil.getGcmRegistrationId(app), registration.get("registrationId").getAsString());
    }

    @Test
    public void newerRequiredVersionForcesTheUpdateAndAnOptionalOneCanBeSkipped() throws Exception {
        // With appVersion and updateVersion both "2.0", the update is required: the dialog has no
        // cancel button, and OK opens the store page and finishes the splash screen.
        server.store.object("staticData").addProperty("appVersion", "2.0");
        server.store.object("staticData").addProperty("updateVersion", "2.0");
        SplashActivity forced = launch();
        await("the update dialog", () -> popup() != null);
        assertEquals("A new version is available.", popupMessage());
        assertEquals(View.GONE, popup().findViewById(R.id.cancel).getVisibility());
        clickOk(popup());
        // OK closes the popup
        assertNull(popup());
        // The store page is addressed by this app's package name in a market: URI.
        Intent market = shadowOf(forced).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertTrue(forced.isFinishing());

        // When only appVersion stays "2.0", the same dialog shows a cancel button, and cancelling
        // goes on to the login screen.
        server.store.object("staticData").addProperty("updateVersion", "1.0");
        SplashActivity optional = launch();
        await("the update dialog", () -> popup() != null);
        popup().findViewById(R.id.cancel).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(optional).getComponent().getClassName());
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheRetryDialogAndTheNextStartWorks() throws Exception {
        // The address is read before stop() so that the server can be started again on the same
        // port, which the app keeps calling.
        String address = server.baseUrl();
        server.stop();
        SplashActivity down = launch();
        // The splash screen shows the network failure popup, and OK finishes it without starting
        // any other screen.
        assertEquals(app.getString(R.string.network_fail_message), popupMessage());
        clickOk(popup());
        assertTrue(down.isFinishing());
        assertNull(shadowOf(down).getNextStartedActivity());

        server = StandInServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        assertEquals(LoginActivity.class.getName(), awaitStarted(launch()).getComponent().getClassName());
    }
}
