/*
 * Drives the account screens through Robolectric against the server the base class starts. Each
 * test signs the seed user in where the screen needs a token, builds the activity, and types into
 * its public inputs. It then clicks and reads the CustomPopupDialog that answers, through the base
 * class's popupMessage and clickOk. Where a refusal must leave nothing behind, the test also
 * checks the server's store: the user's name, gold and password, the stored users and enquiries.
 * The tests also check that no auth token was written and that no next activity was started.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.mivafen.gimme.util.TokenStorage;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The checks the account jobs rest on: input rules and the server's refusals as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTestSupport {

    /**
     * Reads a dialog's title view, which popupMessage does not cover; the cast fails if the dialog
     * has no R.id.title TextView.
     */
    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    /** Clicks complete and gives the message shown, closing it. */
    private String complete(ProfileInfoActivity a) throws Exception {
        // One round of the profile form: click, wait for the popup's message, then close the popup
        // so the next round finds only its own popup.
        a.findViewById(R.id.complete).performClick();
        String message = popupMessage();
        clickOk(popup());
        return message;
    }

    @Test
    public void profileRefusesEmptyReservedAndTakenNicknamesAndAPartBirthDate() throws Exception {
        JsonObject user = signIn(server, app, "fan@example.com");
        // A non-zero reward makes the profile screen offer one for saving; the gold check at the
        // end shows it was not paid on a refused save.
        AppUtil.setStaticInfo(app, "pref_static_profile_modify_reward", "10");
        ProfileInfoActivity a = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
        // The nickname arrives from the server on a request thread, so the test waits for "Tester"
        // before editing, or the load could overwrite the typed text.
        await("the profile", () -> "Tester".equals(a.nicknameInput.getText().toString()));

        a.nicknameInput.setText("");
        assertEquals(app.getString(R.string.profile_info_alert_message_error_empty_nickname), complete(a));
        // reserved names in any case
        a.nicknameInput.setText("Admin");
        // "Admin" meets the same message as a taken nickname, so the reserved check is done before
        // any request.
        assertEquals(app.getString(R.string.profile_info_alert_message_error_already_nickname), complete(a));
        a.nicknameInput.setText("Tester");
        a.birthMonthInput.setText("7");
        // A one-digit month such as "7" is refused; "07" below passes this check.
        assertEquals(app.getString(R.string.profile_info_alert_message_error_birth_month), complete(a));
        // another user's nickname: the server refuses it and nothing is saved
        a.birthMonthInput.setText("07");
        // "Second" passes every local check, so this click reaches the server, which refuses it.
        a.nicknameInput.setText("Second");
        a.findViewById(R.id.complete).performClick();
        assertEquals(app.getString(R.string.profile_info_alert_message_error_already_nickname), popupMessage());
        // The server's refusal sets a title as well as the message; the popup stays open because
        // nothing closes it in this test.
        assertEquals(app.getString(R.string.profile_info_alert_title_error_already_nickname), title(popup()));
        assertEquals("Tester", user.get("name").getAsString());
        // Gold is still 100, so the 10 set above was not added for the refused save.
        assertEquals(100, user.get("gold").getAsInt());
    }

    @Test
    public void birthMonthAndDayAboveTheirRangeKeepTheEarlierText() throws Exception {
        signIn(server, app, "fan@example.com");
        AppUtil.setStaticInfo(app, "pref_static_profile_modify_reward", "0");
        ProfileInfoActivity a = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
        // Waits for the stored month "03" so the inputs hold the earlier text the range check
        // falls back to.
        await("the profile", () -> "03".equals(a.birthMonthInput.getText().toString()));

        a.birthMonthInput.setText("13");
        a.birthDayInput.setText("32");
        // "13" is above 12, so the month input goes back to "03" instead of taking it.
        assertEquals("03", a.birthMonthInput.getText().toString());
        // Likewise "32" is above the day range and the day keeps its loaded "14".
        assertEquals("14", a.birthDayInput.getText().toString());
        a.birthMonthInput.setText("12");
        // An in-range value replaces the text normally.
        assertEquals("12", a.birthMonthInput.getText().toString());
        // no reward offered when the static reward is 0
        assertEquals(android.view.View.GONE, a.induceProfileView.getVisibility());
    }

    @Test
    public void passwordChangeChecksTheNewPasswordsAndTheServerTheOldOne() throws Exception {
        JsonObject user = signIn(server, app, "fan@example.com");
        PasswordChangeActivity a = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // The screen shows a dialog until its security key arrives; clicking before it closes
        // would race that load.
        await("the security key", () -> !ShadowDialog.getLatestDialog().isShowing());

        a.oldPasswordInput.setText("test1234");
        a.newPasswordInput.setText("newpass1");
        a.reNewPasswordInput.setText("newpass2");
        a.completeButton.performClick();
        assertEquals(app.getString(R.string.password_change_alert_message_invalid_password_new), popupMessage());
        // A mismatch clears the new-password input and leaves the complete button disabled until
        // it is typed again.
        assertEquals("", a.newPasswordInput.getText().toString());
        assertFalse(a.completeButton.isEnabled());
        clickOk(popup());

        // Both new inputs must match before the length is judged, so both get the same
        // five-character value.
        a.newPasswordInput.setText("short");
        a.reNewPasswordInput.setText("short");
        a.completeButton.performClick();
        assertEquals(app.getString(R.string.password_change_alert_message_length_short), popupMessage());
        clickOk(popup());

        // With valid new passwords the request is sent, and only the server can judge the old one.
        a.oldPasswordInput.setText("wrong999");
        a.newPasswordInput.setText("newpass1");
        a.reNewPasswordInput.setText("newpass1");
        a.completeButton.performClick();
        assertEquals(app.getString(R.string.password_change_alert_message_invalid_password_old), popupMessage());
        // The store keeps the old password and the screen stays open after the refusal.
        assertEquals("test1234", user.get("password").getAsString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void findAccountNeedsAnEmailAndReportsAnUnknownOne() throws Exception {
        FindAccountActivity a = Robolectric.buildActivity(FindAccountActivity.class).setup().get();
        a.emailInput.setText("not an email");
        // Lets whatever the text change posted to the main looper run before the button state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.findEmailButton.isEnabled());

        // A well-formed address enables the button even though no user has it; only the server
        // knows it is unknown.
        a.emailInput.setText("nobody@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findEmailButton.isEnabled());
        a.findEmailButton.performClick();
        assertEquals(app.getString(R.string.login_fail_alert_message_unregist_email), popupMessage());
        // Nothing was started, so the flow did not move on to a found-account screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void enquiryWithAnInvalidEmailIsNotSent() throws Exception {
        signIn(server, app, "fan@example.com");
        EmailHelpActivity a = Robolectric.buildActivity(EmailHelpActivity.class).setup().get();
        a.emailInput.setText("fan@");
        a.contentInput.setText("hello");
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.login_fail_alert_message_invalid_email), popupMessage());
        clickOk(popup());
        // After the popup is closed, focus goes back to the email input for correction.
        assertTrue(a.emailInput.hasFocus());
        // Gives any request thread time to reach the server, so the empty store shows that nothing
        // was sent, not just that nothing had arrived yet.
        Thread.sleep(200);
        assertEquals(0, server.store.list("enquiries").size());
    }

    @Test
    public void enquiryThatCannotReachTheServerSaysSo() throws Exception {
        signIn(server, app, "fan@example.com");
        EmailHelpActivity a = Robolectric.buildActivity(EmailHelpActivity.class).setup().get();
        a.emailInput.setText("fan@example.com");
        a.contentInput.setText("hello");
        // Stopping the server before the click makes the request fail to connect, which the screen
        // reports as a network failure.
        server.stop();
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.network_fail_message), popupMessage());
    }

    @Test
    public void signUpChecksEmailPasswordAgreementAndATakenEmail() throws Exception {
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The sign-up screen needs its security key before it can send; the email check below
        // comes first anyway.
        await("the security key", () -> r.securityKey != null);
        r.idEdit.setText("new@");
        r.pwEdit.setText("secret12");
        r.completeButton.performClick();
        assertEquals(app.getString(R.string.login_fail_alert_message_invalid_email), popupMessage());
        clickOk(popup());

        r.idEdit.setText("new@example.com");
        r.pwEdit.setText("12345");
        r.completeButton.performClick();
        // Five characters is too short; the password input is then cleared, as the next assertion
        // checks.
        assertEquals(app.getString(R.string.password_change_alert_message_length_short), popupMessage());
        assertEquals("", r.pwEdit.getText().toString());
        clickOk(popup());

        r.pwEdit.setText("secret12");
        r.completeButton.performClick();
        // Email and password pass, so the unchecked agreement box is what is refused.
        assertEquals(app.getString(R.string.login_fail_alert_message_agree_trems), popupMessage());
        clickOk(popup());

        r.agreeCheckBox.setChecked(true);
        // The seed user's email is sent, so the server refuses it as already registered.
        r.idEdit.setText("fan@example.com");
        r.completeButton.performClick();
        assertEquals(app.getString(R.string.regist_alert_message_already_email), popupMessage());
        // The store still holds two users, so the refused sign-up added none.
        assertEquals(2, server.store.list("users").size());
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnUnknownEmail() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.idInput.setText("fan@example.com");
        a.pwInput.setText("wrong999");
        a.loginButton.performClick();
        assertEquals(app.getString(R.string.login_fail_alert_message_unregist_password), popupMessage());
        // A wrong password clears the password input and stores no auth token.
        assertEquals("", a.pwInput.getText().toString());
        assertFalse(TokenStorage.hasAuthToken(app));
        clickOk(popup());

        a.idInput.setText("nobody@example.com");
        a.pwInput.setText("test1234");
        a.loginButton.performClick();
        assertEquals(app.getString(R.string.login_fail_alert_message_unregist_email), popupMessage());
        // An unknown email opens no next screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
