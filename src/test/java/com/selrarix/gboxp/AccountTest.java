/*
 * Drives the account screens end to end against the test BackendServer. Each test starts a screen,
 * types into fields, clicks, and checks field errors, toasts, dialogs and the texts the server
 * records in its outbox. The checks follow the order in which the screens validate input, so each
 * step fixes one problem and exposes the next. Server answers arrive asynchronously, so the tests
 * wait with until and waitForDialog before asserting.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Sign-up with the SMS code, sign-in, forgotten and changed passwords. */
public class AccountTest extends AppTestBase {

    /**
     * Opens the sign-in/up screen on the given tab ("0" shows sign-in and "1" sign-up, as the
     * tests show) with sign-up enabled, then waits until it is on top.
     */
    private AppSignInUpActivity signInUp(String tab) {
        driver.start(new Intent(context, AppSignInUpActivity.class).putExtra("tab_type", tab)
                .putExtra("disableSignUp", false).putExtra("isAlreadyUser", true));
        return waitFor(AppSignInUpActivity.class);
    }

    /**
     * The code is the part of the outbox's last text after its final space: for "to 35312345678:
     * Your verification code is 4821" it returns "4821". It fails when the outbox is empty.
     */
    private String lastCode() {
        List<String> texts = server.outbox();
        String last = texts.get(texts.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /**
     * Each click on sign-up exposes the next validation failure in turn: an empty number, a number
     * that is too short, an empty password, an empty confirmation, a two-letter password, and
     * mismatched passwords. Only then does the OTP screen open.
     */
    @Test
    public void signUpChecksThenVerifiesThePhoneAndMakesTheAccount() throws Exception {
        signInUp("1");
        click(R.id.button_signup);
        assertEquals(string(R.string.hint_phone_number), error(R.id.edittext_phonenumber).toString());
        type(R.id.edittext_phonenumber, "12345");
        click(R.id.button_signup);
        assertEquals(string(R.string.phone_number_invalid), error(R.id.edittext_phonenumber).toString());
        // The spaces, the plus sign and the dash are dropped, so this number reaches the OTP
        // screen as PHONE, "35312345678".
        type(R.id.edittext_phonenumber, "+353 1234-5678");
        click(R.id.button_signup);
        assertEquals(string(R.string.hint_password), error(R.id.edittext_password_signup).toString());
        type(R.id.edittext_password_signup, "ab");
        click(R.id.button_signup);
        assertEquals(string(R.string.hint_confirm_password), error(R.id.edittext_confirm_password_signup).toString());
        type(R.id.edittext_confirm_password_signup, "ab");
        click(R.id.button_signup);
        assertEquals(string(R.string.password_character_length), toast());
        type(R.id.edittext_password_signup, PASSWORD);
        type(R.id.edittext_confirm_password_signup, "other");
        click(R.id.button_signup);
        assertEquals(string(R.string.password_not_matched), toast());
        type(R.id.edittext_confirm_password_signup, PASSWORD);
        click(R.id.button_signup);

        OTPAppActivity otp = waitFor(OTPAppActivity.class);
        assertEquals(PHONE, otp.getIntent().getStringExtra("phonenumber"));
        // The code is texted asynchronously, so the test waits for the first outbox entry before
        // reading it.
        until("code sent", () -> server.outbox().size() == 1);
        assertTrue(server.outbox().get(0).startsWith("to " + PHONE + ": Your verification code is "));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.layout_onVerification).getVisibility());
        assertEquals(string(R.string.verification_sent_description) + " " + PHONE + " .",
                ((TextView) otp.findViewById(R.id.text_enter_verification)).getText().toString());

        // resend waits out the 30 s countdown
        assertFalse(otp.findViewById(R.id.button_resend).isEnabled());
        assertTrue(((TextView) otp.findViewById(R.id.time_counter)).getText().toString().startsWith("00:"));
        // Idling 31 s moves the main looper's clock just past the countdown, so its last tick has
        // run and re-enabled the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(otp.findViewById(R.id.button_resend).isEnabled());
        click(R.id.button_resend);
        until("code sent again", () -> server.outbox().size() == 2);

        // Prefixing "x" makes the code wrong, and the server answers with a dialog. Its neutral
        // button closes the dialog so the field can be retyped.
        type(R.id.edittext_code, "x" + lastCode());
        click(R.id.button_verify);
        waitForDialog("Wrong verification code");
        clickDialog(NEUTRAL);

        // lastCode now reads the resent code, which is the second outbox entry.
        type(R.id.edittext_code, lastCode());
        click(R.id.button_verify);
        waitFor(MainActivityLatest.class);
        // A successful verification leaves a positive user id, the phone number and the password
        // stored on the device.
        assertTrue(Utility.getUserId(context) > 0);
        assertEquals(PHONE, Utility.getPhoneNumber(context));
        assertEquals(PASSWORD, Utility.getPassword(context));
    }

    /**
     * The number already has an account, so the server refuses the sign-up with a dialog and the
     * screen stays on top.
     */
    @Test
    public void signUpWithATakenNumberShowsTheServersMessage() throws Exception {
        account(PHONE, PASSWORD);
        signInUp("1");
        type(R.id.edittext_phonenumber, PHONE);
        type(R.id.edittext_password_signup, PASSWORD);
        type(R.id.edittext_confirm_password_signup, PASSWORD);
        click(R.id.button_signup);
        waitForDialog("This phone number is already registered");
        assertTrue(driver.top() instanceof AppSignInUpActivity);
    }

    /**
     * Opens the OTP screen directly, as sign-up would, with a number other than PHONE, then uses
     * "wrong number" to enter a new one.
     */
    @Test
    public void wrongNumberStartsVerificationAgain() {
        Utility.savePassword(context, PASSWORD);
        driver.start(new Intent(context, OTPAppActivity.class).putExtra("viewType", "1").putExtra("tab_type", 0)
                .putExtra("phonenumber", "3531111111"));
        waitFor(OTPAppActivity.class);
        until("code sent", () -> server.outbox().size() == 1);
        click(R.id.text_wrong_number);
        // After driver.run(100) the top activity is a new OTPAppActivity showing the
        // send-verification layout.
        driver.run(100);
        OTPAppActivity again = (OTPAppActivity) driver.top();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_sendVerification).getVisibility());
        // Pressing OK with the number field empty gives the field error; after PHONE is typed, the
        // second code goes to PHONE.
        click(R.id.button_ok);
        assertEquals(string(R.string.hint_phone_number), error(R.id.edittext_phoneNo).toString());
        type(R.id.edittext_phoneNo, PHONE);
        click(R.id.button_ok);
        until("code sent", () -> server.outbox().size() == 2 && again.findViewById(R.id.layout_onVerification).getVisibility() == View.VISIBLE);
        assertTrue(server.outbox().get(1).startsWith("to " + PHONE));
    }

    /**
     * Tab "0" shows only the login layout. The number, the password and the password's length are
     * all checked before the server is asked.
     */
    @Test
    public void signInChecksThenSignsInOrShowsTheServersMessage() throws Exception {
        int userId = account(PHONE, PASSWORD);
        AppSignInUpActivity signIn = signInUp("0");
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.layout_signup_main).getVisibility());
        click(R.id.button_signin);
        assertEquals(string(R.string.hint_phone_number), error(R.id.edittext_phonenumber_signin).toString());
        type(R.id.edittext_phonenumber_signin, "12345");
        click(R.id.button_signin);
        assertEquals(string(R.string.phone_number_invalid), error(R.id.edittext_phonenumber_signin).toString());
        type(R.id.edittext_phonenumber_signin, PHONE);
        click(R.id.button_signin);
        assertEquals(string(R.string.hint_password), error(R.id.edittext_password).toString());
        type(R.id.edittext_password, "ab");
        click(R.id.button_signin);
        assertEquals(string(R.string.password_character_length), toast());

        // A wrong password gets the server's dialog and no user id is saved, so getUserId stays 0.
        type(R.id.edittext_password, "wrong");
        click(R.id.button_signin);
        waitForDialog("Wrong phone number or password");
        clickDialog(NEUTRAL);
        assertEquals(0, Utility.getUserId(context));

        type(R.id.edittext_password, PASSWORD);
        click(R.id.button_signin);
        // Success shows a dialog first; home opens only after it is dismissed, with the account's
        // id and number stored.
        waitForDialog(string(R.string.successfull_login));
        clickDialog(NEUTRAL);
        waitFor(MainActivityLatest.class);
        assertEquals(userId, Utility.getUserId(context));
        assertEquals(PHONE, Utility.getPhoneNumber(context));
    }

    @Test
    public void forgottenPasswordIsTextedFromBothScreens() throws Exception {
        account(PHONE, PASSWORD);
        signInUp("0");
        // With no number typed, the link marks the field and shows a dialog with the
        // no_phonenumber text instead of contacting the server.
        click(R.id.textview_forgot_password);
        assertEquals(string(R.string.hint_phone_number), error(R.id.edittext_phonenumber_signin).toString());
        assertTrue(dialog().contains(string(R.string.no_phonenumber)));
        type(R.id.edittext_phonenumber_signin, PHONE);
        click(R.id.textview_forgot_password);
        waitForDialog("Your password was sent by SMS to " + PHONE);
        // The server texts the stored password to the number; outbox entries take the form "to
        // <number>: <text>".
        assertEquals("to " + PHONE + ": Your password is " + PASSWORD, server.outbox().get(0));

        driver.start(new Intent(context, UpdatePasswordActivity.class));
        click(R.id.textview_forgot_password);
        // The update screen's forgotten-password link opens a dialog with its own number field and
        // OK button, reached through the latest dialog rather than through the activity's views.
        View recover = ShadowDialog.getLatestDialog().findViewById(R.id.button_ok);
        EditText phone = ShadowDialog.getLatestDialog().findViewById(R.id.edittext_phonenumber);
        recover.performClick();
        assertEquals(string(R.string.hint_phone_number), phone.getError().toString());
        phone.setText("3539999999");
        recover.performClick();
        // An unknown number gets the server's refusal as a dialog.
        waitForDialog("No account has the number 3539999999");
    }

    @Test
    public void changePasswordChecksThenChangesIt() throws Exception {
        signedIn(PHONE, PASSWORD);
        Activity screen = driver.start(new Intent(context, UpdatePasswordActivity.class));
        // The local checks come one per click: an empty old password, an empty new one, a
        // two-letter new one, an empty confirmation, a new password equal to the old ("wrong" in
        // both), and then a new password and confirmation that differ.
        click(R.id.button_update_password);
        assertEquals(string(R.string.hint_old_password), error(R.id.edittext_old_password).toString());
        type(R.id.edittext_old_password, "wrong");
        click(R.id.button_update_password);
        assertEquals(string(R.string.hint_new_password), error(R.id.edittext_new_password).toString());
        type(R.id.edittext_new_password, "ab");
        click(R.id.button_update_password);
        assertEquals(string(R.string.password_character_length), toast());
        type(R.id.edittext_new_password, "wrong");
        click(R.id.button_update_password);
        assertEquals(string(R.string.hint_confirm_password), error(R.id.edittext_confirm_password_signup).toString());
        type(R.id.edittext_confirm_password_signup, "wrong");
        click(R.id.button_update_password);
        assertEquals(string(R.string.old_password_different), toast());
        type(R.id.edittext_new_password, "newpass");
        click(R.id.button_update_password);
        assertEquals(string(R.string.password_not_matched), toast());
        type(R.id.edittext_confirm_password_signup, "newpass");
        click(R.id.button_update_password);
        // All local checks pass with the old password "wrong", so the server rejects it with a
        // dialog.
        waitForDialog("The old password is wrong");
        clickDialog(NEUTRAL);

        type(R.id.edittext_old_password, PASSWORD);
        click(R.id.button_update_password);
        // Success finishes the screen; the test waits for that before checking the toast.
        until("changed", screen::isFinishing);
        assertEquals(string(R.string.password_success), toast());
        // Signing in with the new password returns error 0, which shows the server stored it. The
        // password goes in the form body, as the after-test URL check requires.
        assertEquals(0, new JSONParser().getJSONFromUrl(Global.SIGNIN_SIGNUP + "type=signin&phonenumber=" + PHONE,
                "password=newpass").getInt("error"));
    }

    @Test
    public void phoneHintFillsThePhoneField() {
        AppSignInUpActivity signUp = signInUp("1");
        // Opening sign-up with an empty number field requests the phone-number hint with request
        // code 11; a tap alone leaves the field empty until a result arrives.
        assertEquals(11, shadowOf(signUp).getLastIntentSenderRequest().requestCode);
        EditText phone = signUp.findViewById(R.id.edittext_phonenumber);
        phone.performClick();
        driver.run(0);
        assertEquals("", phone.getText().toString());
        // The chosen credential's id loses its spaces, dashes and plus sign, so "+353 12-345 678"
        // becomes "35312345678" with no field error.
        signUp.onActivityResult(11, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+353 12-345 678").build()));
        assertEquals("35312345678", phone.getText().toString());
        assertNull(phone.getError());

        // a stored number fills the field; cleared, a tap offers the hint
        Utility.savePhoneNumber(context, PHONE);
        signUp = signInUp("1");
        phone = signUp.findViewById(R.id.edittext_phonenumber);
        assertEquals(PHONE, phone.getText().toString());
        phone.setText("");
        phone.performClick();
        assertEquals(11, shadowOf(signUp).getLastIntentSenderRequest().requestCode);
    }
}
