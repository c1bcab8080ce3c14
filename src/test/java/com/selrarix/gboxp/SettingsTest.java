/*
 * Checks the settings screen, opened from the home menu by the settings helper: which rows show
 * for a signed-in or premium user, the share and privacy links, sign-out and the language choice.
 * Sign-out clears the phone number and user id and sets the sign_out preference; for a premium
 * user it also turns the row into a sign-in entry.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;

import org.junit.Test;

import java.security.Permission;

/** The settings rows, sign-out and the language. */
public class SettingsTest extends AppTestBase {

    private AppSettingsActivity settings() {
        menu(R.id.action_settings);
        return waitFor(AppSettingsActivity.class);
    }

    @Test
    public void rowsFollowTheUserAndSignOutClearsIt() throws Exception {
        signedIn(PHONE, PASSWORD);
        startHome();
        AppSettingsActivity settings = settings();
        // A signed-in user without premium sees sign-out and the phone number, but neither change
        // password nor account details.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relative_sign_out).getVisibility());
        assertEquals(PHONE, ((TextView) settings.findViewById(R.id.text_phone_number)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.relative_change_password).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_my_account_details).getVisibility());

        click(R.id.relative_share);
        // Intents that leave the app collect in driver.external in order: share first, then the
        // privacy link.
        Intent share = driver.external.get(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.selrarix.gboxp"));
        click(R.id.relative_privacy_policy);
        assertEquals("http://privacy.example/policy", driver.external.get(1).getDataString());

        click(R.id.relative_sign_out);
        assertTrue(dialog().contains(string(R.string.sign_out_confirmation)));
        clickDialog(POSITIVE);
        // Confirming clears the stored phone to an empty string and the user id to 0.
        assertEquals("", Utility.getPhoneNumber(context));
        assertEquals(0, Utility.getUserId(context));
        assertTrue(AppPreferences.getBooleanPref("sign_out", context));
        assertEquals(View.GONE, settings.findViewById(R.id.relative_sign_out).getVisibility());
    }

    @Test
    public void premiumUserWhoSignedOutIsOfferedSignIn() throws Exception {
        signedIn(PHONE, PASSWORD);
        standin.AppDriver.bindBilling(new PaidBilling());
        startHome();
        AppSettingsActivity settings = settings();
        // With paid billing, the change-password row shows and opens the password screen;
        // finishing that returns to settings.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relative_change_password).getVisibility());
        click(R.id.relative_change_password);
        waitFor(UpdatePasswordActivity.class).finish();
        waitFor(AppSettingsActivity.class);

        click(R.id.relative_sign_out);
        clickDialog(POSITIVE);
        // After sign-out a premium user's row reads Sign in, and pressing it opens the login
        // layout without the sign-up header.
        assertEquals(string(R.string.sign_in), ((TextView) settings.findViewById(R.id.txtSignout)).getText().toString());
        click(R.id.relative_sign_out);
        AppSignInUpActivity signIn = waitFor(AppSignInUpActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.layout_signup_header).getVisibility());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        startHome();
        settings();
        // Choosing a language ends up in System.exit. This manager lets every other permission
        // through and turns the exit into a SecurityException, so the test keeps running.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test goes on");
            }
        };
        // The manager is removed in finally, so later tests run without it even if the selection
        // throws.
        System.setSecurityManager(refuseExit);
        try {
            ((Spinner) driver.top().findViewById(R.id.spinner_language)).setSelection(3);
            driver.run(100);
        } finally {
            System.setSecurityManager(null);
        }
        // Spinner position 3 stores it, and the restarted home and resources show Italian texts.
        assertEquals("it", AppPreferences.getStringPref("language", context));
        MainActivityLatest home = waitFor(MainActivityLatest.class);
        assertTrue(screenTexts().contains("Più votati"));
        assertEquals("Impostazioni", home.getString(R.string.action_settings));
    }

    @Test
    public void everyOfferedLanguageHasItsTexts() {
        // Each pair is a language code and the settings title it must show; the code is used as
        // the assert message, so a failure names the language.
        String[][] expected = {{"el", "Ρυθμίσεις"}, {"nl", "Instellingen"}, {"it", "Impostazioni"},
                {"sv", "Inställningar"}, {"ga", "Socruithe"}, {"no", "Innstillinger"}, {"en", "Settings"}};
        for (String[] language : expected) {
            AppPreferences.setStringPref("language", context, language[0]);
            AppSettingsActivity settings = (AppSettingsActivity) driver.start(new Intent(context, AppSettingsActivity.class));
            assertEquals(language[0], language[1], settings.getSupportActionBar().getTitle().toString());
            settings.finish();
        }
    }
}
