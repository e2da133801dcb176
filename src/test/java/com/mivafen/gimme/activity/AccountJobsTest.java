/*
 * Drives the account screens through Robolectric as a user would: it fills their inputs, clicks
 * their buttons, and follows each started intent into the next screen built from it. Each test
 * then checks the screen side (popup texts, toasts, result codes, started activities) and the
 * server side, through records in server.store. The server, app and helpers such as signIn, await,
 * popup and clickOk are inherited from AppTestSupport. Work that finishes after a click is awaited
 * on a condition, and work posted to the main looper is run with idle before the state is read.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.GridView;
import android.view.View;
import android.net.Uri;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /**
     * Also true when no dialog has been shown at all; the await calls use it to wait until a
     * screen's loading dialog is dismissed.
     */
    private static boolean progressGone() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    @Test
    public void findAccountShowsTheRegisteredEmail() throws Exception {
        FindAccountActivity a = Robolectric.buildActivity(FindAccountActivity.class).setup().get();
        a.emailInput.setText("fan@example.com");
        a.findEmailButton.performClick();

        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        await("the result screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FindAccountResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen is built from the very intent the search started, so it receives the
        // extras the search put in.
        FindAccountResultActivity r = Robolectric.buildActivity(FindAccountResultActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.find_account_find_email_result, "fan@example.com"), r.resultText.getText().toString());
    }

    @Test
    public void findPasswordSendsTheResetMail() throws Exception {
        FindAccountActivity a = Robolectric.buildActivity(FindAccountActivity.class).setup().get();
        a.passwordInput.setText("fan2@example.com");
        a.findPasswordButton.performClick();

        await("the result screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        // A missing extra would read as 0, so the check shows that the password branch set its
        // result type to 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("search_result_type", 0));
        JsonArray mails = server.store.list("passwordMails");
        // The newest entry in the store is the one this request added.
        assertEquals("fan2@example.com", mails.get(mails.size() - 1).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void passwordChangeStoresTheNewPassword() throws Exception {
        JsonObject user = signIn(server, app, "fan@example.com");
        PasswordChangeActivity a = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // The change cannot be sent before the screen's loading step is over, so the inputs are
        // filled only after its dialog is gone.
        await("the security key", AccountJobsTest::progressGone);

        a.oldPasswordInput.setText("test1234");
        a.newPasswordInput.setText("newpass1");
        a.reNewPasswordInput.setText("newpass1");
        a.completeButton.performClick();

        assertEquals(app.getString(R.string.password_change_alert_message_complete_password_changed), popupMessage());
        // The user object from signIn is read again after the change, so it reflects the record
        // the server updated.
        assertEquals("newpass1", user.get("password").getAsString());
        clickOk(popup());
        // Confirming the completion popup closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileEditSavesNicknameCommentBirthAndCountryAndShowsTheReward() throws Exception {
        JsonObject user = signIn(server, app, "fan@example.com");
        // what the splash screen stores from get_static_info
        AppUtil.setStaticInfo(app, "pref_static_profile_modify_reward", "10");
        ProfileInfoActivity a = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
        // The inputs fill in only when the profile request answers, so the wait is on the nickname
        // the signed-in user was given.
        await("the profile", () -> "Tester".equals(a.nicknameInput.getText().toString()));
        assertEquals("Hello", a.commentInput.getText().toString());
        assertEquals("1995", a.birthYearInput.getText().toString());

        // the country picker, opened from the profile screen
        a.findViewById(R.id.country_update).performClick();
        // The picker is built from the intent the profile screen started for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ProfileInfoCountryActivity c = Robolectric.buildActivity(ProfileInfoCountryActivity.class, pick).setup().get();
        int jp = -1;
        // Looks up the list position of the code JP; that position serves as both position and id
        // of the simulated item click.
        for (int i = 0; i < c.countries.size(); i++) {
            if ("JP".equals(c.countries.get(i).code)) {
                jp = i;
            }
        }
        c.listView.performItemClick(null, jp, jp);
        c.findViewById(R.id.complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Separately built activities are not linked, so the result is handed back by hand, with
        // no data intent. The country shown next must therefore reach the profile screen by a path
        // other than the result intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        // Runs the work that handling the result posted to the main looper before the country
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getDisplayCountry(japan) names Japan in the app's language, because this locale takes
        // its language from getLanguageCode.
        Locale japan = new Locale(AppUtil.getLanguageCode(app), "JP");
        assertEquals(japan.getDisplayCountry(japan), a.countryView.getText().toString());

        a.nicknameInput.setText("NewNick");
        a.commentInput.setText("Hi there");
        a.birthYearInput.setText("1996");
        // Month and day are zero-padded, and the same strings go into the birth format checked
        // below.
        a.birthMonthInput.setText("04");
        a.birthDayInput.setText("05");
        a.findViewById(R.id.complete).performClick();

        assertEquals(app.getString(R.string.profile_info_alert_message_update_complete), popupMessage());
        assertEquals("NewNick", user.get("name").getAsString());
        assertEquals("Hi there", user.get("introduce").getAsString());
        assertEquals(app.getString(R.string.profile_info_birth_format, "1996", "04", "05"), user.get("birth").getAsString());
        assertEquals("JP", user.get("country").getAsString());
        // The reward of 10 set above is added to the user's gold, so 110 means 100 before the save
        // plus 10.
        assertEquals(110, user.get("gold").getAsInt());
        clickOk(popup());
        // The reward toast appears only once the completion popup is confirmed.
        assertEquals(app.getString(R.string.profile_info_gold_reward_message, "10"), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void accountInfoShowsTheAccountAndOpensPasswordChange() throws Exception {
        signIn(server, app, "fan2@example.com");
        AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The account screen shows the user id in findPasswordInput once the account has loaded.
        await("the account", () -> "fan2@example.com".equals(a.findPasswordInput.getText().toString()));

        a.findViewById(R.id.password).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailEnquiryIsSentWithTheDeviceBlock() throws Exception {
        signIn(server, app, "fan@example.com");
        EmailHelpActivity a = Robolectric.buildActivity(EmailHelpActivity.class).setup().get();
        a.emailInput.setText("fan@example.com");
        a.contentInput.setText("앱이 멈춰요");
        // Lets posted work run so that the send button's enabled state reflects both filled
        // inputs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.sendButton.isEnabled());
        a.sendButton.performClick();

        assertEquals(app.getString(R.string.email_send_complete_message), popupMessage());
        JsonArray enquiries = server.store.list("enquiries");
        JsonObject enquiry = enquiries.get(enquiries.size() - 1).getAsJsonObject();
        assertEquals("fan@example.com", enquiry.get("feedbackEmail").getAsString());
        assertEquals("fan@example.com", enquiry.get("userId").getAsString());
        // The enquiry text is the typed content, then three line breaks, then a block of device
        // details that includes " Android OS".
        assertTrue(enquiry.get("contents").getAsString().startsWith("앱이 멈춰요\n\n\n"));
        assertTrue(enquiry.get("contents").getAsString().contains(" Android OS\n"));
    }

    @Test
    public void snsLinksReportFacebookAndTwitterNotSignedIn() throws Exception {
        SNSActivity a = Robolectric.buildActivity(SNSActivity.class).setup().get();
        assertFalse(a.facebookButton.isSelected());

        // With no Facebook sign-in, the click leaves the button unselected.
        a.facebookButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.facebookButton.isSelected());

        a.twitterButton.performClick();
        // Twitter sign-in goes through TwitterLoginActivity, started for a result.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TwitterLoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login leaves the button unselected and no token stored; an unset token reads
        // as an empty string.
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.twitterButton.isSelected());
        assertEquals("", AppUtil.getTwitterString(app, "pref_twitter_token"));
    }

    @Test
    public void profilePopupShowsAUsersProfileAndOpensTheEditorOnlyForOneself() throws Exception {
        JsonObject me = signIn(server, app, "fan@example.com");
        // what the splash and main screens load: the celebrities and my profile
        CelebrityRepository.getInstance().loadProfiles(app, new JSONArray(server.store.list("celebrities").toString()));
        AppTestSupport.loadProfile(server, me);

        Intent other = new Intent(app, ProfilePopupActivity.class).putExtra("user_id", "fan2@example.com").putExtra("celebrity_code", "star1");
        ProfilePopupActivity p = Robolectric.buildActivity(ProfilePopupActivity.class, other).setup().get();
        await("the profile", () -> "Second".equals(p.nameText.getText().toString()));
        Locale japan = new Locale(AppUtil.getLanguageCode(app), "JP");
        // The info line is gender, country and birth date joined by " / ". Here
        // getDisplayCountry() uses the default locale, not the app language.
        assertEquals(app.getString(R.string.fan_rank_popup_gender_male) + " / " + japan.getDisplayCountry() + " / 1990-07-01",
                p.userInfoText.getText().toString());
        assertEquals(app.getString(R.string.fan_rank_popup_user_info_empty_comment), p.statusInfoText.getText().toString());
        assertEquals("40", p.totalPointText.getText().toString());
        // The edit button is hidden for another user's profile and shown only on one's own.
        assertEquals(android.view.View.GONE, p.profileEditButton.getVisibility());

        Intent mine = new Intent(app, ProfilePopupActivity.class).putExtra("user_id", "fan@example.com").putExtra("celebrity_code", "star1");
        ProfilePopupActivity q = Robolectric.buildActivity(ProfilePopupActivity.class, mine).setup().get();
        await("my profile", () -> "Hello".equals(q.statusInfoText.getText().toString()));
        assertEquals(android.view.View.VISIBLE, q.profileEditButton.getVisibility());
        q.profileEditButton.performClick();
        assertEquals(ProfileInfoActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        // Opening the editor also closes the popup.
        assertTrue(q.isFinishing());
    }

    @Test
    public void signUpMakesTheAccountStoresItsTokenAndReachesMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regist).performClick();
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class, open).setup().get();
        // Registration waits for the security key the screen fetches when it opens.
        await("the security key", () -> r.securityKey != null);

        // the service agreement, agreed to in full, checks the box
        r.findViewById(R.id.service_agree).performClick();
        Intent terms = shadowOf(r).getNextStartedActivityForResult().intent;
        ServiceAgreeActivity agree = Robolectric.buildActivity(ServiceAgreeActivity.class, terms).setup().get();
        agree.findViewById(R.id.service_all_agree).performClick();
        // The result code the agreement screen set after "agree all" is handed back to the
        // registration screen, which checks the box when it receives it.
        shadowOf(r).receiveResult(terms, shadowOf(agree).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(r.agreeCheckBox.isChecked());

        r.idEdit.setText("new@example.com");
        r.pwEdit.setText("secret12");
        r.completeButton.performClick();
        assertEquals(app.getString(R.string.regist_complete_message), popupMessage());
        JsonObject user = server.store.find("users", "userId", "new@example.com");
        assertEquals("secret12", user.get("password").getAsString());
        // The token kept on the device must equal the one the server issued for the new account.
        assertEquals(user.get("authToken").getAsString(), TokenStorage.readAuthToken(app));
        assertEquals("new@example.com", MyProfile.getInstance().getUserId());

        clickOk(popup());
        // Only the confirmation of the completion popup moves on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInStoresTheTokenAndOpensMain() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.idInput.setText("fan@example.com");
        a.pwInput.setText("test1234");
        // Lets the input watchers' posted work run before the login button's enabled state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.loginButton.isEnabled());
        a.loginButton.performClick();

        await("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = server.store.find("users", "userId", "fan@example.com");
        assertEquals(user.get("authToken").getAsString(), TokenStorage.readAuthToken(app));
        assertEquals("Tester", MyProfile.getInstance().getName());
        // After login the login screen finishes, so the main screen replaces it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsShowTheProfileOpenTheirPagesAndLogOut() throws Exception {
        JsonObject me = signIn(server, app, "fan@example.com");
        AppTestSupport.loadProfile(server, me);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await("the profile", () -> "Tester".equals(a.nicknameText.getText().toString()));
        assertEquals("Hello", a.commentText.getText().toString());
        // The seeded profile is female, from KR, born 1995-03-14, and is shown in the same joined
        // format as the profile popup.
        Locale korea = new Locale(AppUtil.getLanguageCode(app), "KR");
        assertEquals(app.getString(R.string.fan_rank_popup_gender_female) + " / " + korea.getDisplayCountry() + " / 1995-03-14",
                a.profileStatusText.getText().toString());

        a.findViewById(R.id.notice).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, notice).setup().get();
        // The notice page opens in a WebViewActivity that loads the URL passed in the "url" extra.
        assertEquals(notice.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
        a.findViewById(R.id.push_alert).performClick();
        assertEquals(SNSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.email_help).performClick();
        assertEquals(EmailHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.logout).performClick();
        // Confirming logout removes the stored token and sends ACTION_INVALID_AUTH_TOKEN. The
        // check scans every broadcast the app has sent so far.
        clickOk(popup());
        assertFalse(TokenStorage.hasAuthToken(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN.equals(i.getAction())));
    }

    @Test
    public void moreTabShowsTheMenuAndTheRecommendedAppsAndOpensThem() throws Exception {
        signIn(server, app, "fan@example.com");
        AppUtil.setStaticInfo(app, "pref_static_itemshop_open", "on");
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LinearLayout apps = (LinearLayout) a.findViewById(R.id.third_party_layout);
        await("the recommended apps", () -> apps.getChildCount() > 0);
        // The screen adds one view for each recommended app in the store.
        assertEquals(server.store.list("recommendApps").size(), apps.getChildCount());
        assertEquals(4, a.menuItems.getCount());

        View puzzle = apps.getChildAt(0);
        puzzle.performClick();
        // The first recommended app opens as a market link in another app.
        assertEquals(Uri.parse("market://details?id=com.example.puzzle"), shadowOf(a).getNextStartedActivity().getData());

        GridView grid = (GridView) a.findViewById(R.id.theme_grid);
        // The adapter builds the first cell directly instead of the test reading it from the
        // grid's children.
        View game = grid.getAdapter().getView(0, null, grid);
        game.findViewById(R.id.info_layout).performClick();
        assertEquals(GameMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
