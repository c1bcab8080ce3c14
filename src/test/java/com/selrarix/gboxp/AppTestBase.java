/*
 * Shared base for the app tests under Robolectric. Each test gets a freshly reset BackendServer,
 * billing bound to UnpaidBillingService, restored static flags and a new AppDriver. The helpers
 * act on the driver's top activity as a user would and wait through driver.runUntil. After each
 * test, every recorded request URL is checked for "password=".
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Global;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.AppDriver;
import standin.AppHost;
import standin.BackendServer;

/**
 * Runs the app as its users start it, against the stand-in server and the unpaid billing
 * stand-in; the helpers act as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * PHONE is the digits-only form the screens store; tests type formatted variants of it and
     * expect this form back.
     */
    static final String PHONE = "35312345678";
    static final String PASSWORD = "secret";

    protected BackendServer server;
    protected AppDriver driver;
    protected final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Gets the BackendServer before any test of the class runs; setUpApp gets it again for
        // each test and resets it.
        BackendServer.get();
    }

    @Before
    public void setUpApp() throws Exception {
        server = BackendServer.get();
        server.reset();
        // Billing answers as if no subscription is owned; PaidBilling below is the owned
        // alternative.
        AppDriver.bindBilling(new UnpaidBillingService());
        driver = new AppDriver();
        // These statics outlive a single test in the same JVM, so each test restores them: not
        // premium, active, logging off, and an empty favourites list.
        Utility.isPremiumUser = false;
        Utility.isActiveUser = true;
        Logcat.ALLOW_LOG = false;
        FavoritesGameActivity.games = new ArrayList<>();
    }

    @After
    public void noPasswordInAnyUrl() {
        // Passwords must travel in request bodies, as account() and JSONParser's form post send
        // them; a password in any URL fails the test, with that URL as the message.
        for (String url : server.requests()) {
            assertFalse(url, url.toLowerCase().contains("password="));
        }
    }

    /** Starts from the launcher icon on a later launch (no 8 s attribution wait) and waits for home. */
    protected MainActivityLatest startHome() {
        Utility.setSecondTime(context, true);
        launch(null);
        return waitFor(MainActivityLatest.class);
    }

    /** Starts LauncherScreenActivity from the icon, or with a deep link. */
    protected Activity launch(String deepLink) {
        Intent intent = deepLink == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        return driver.start(intent.setClass(context, LauncherScreenActivity.class));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitFor(Class<T> type) {
        // Runs the app until the top activity is of the given type, within the driver's limit of
        // 20000. On failure the message describes what is on screen.
        assertTrue("expected " + type.getSimpleName() + " on top, got " + AppHost.describe(driver),
                driver.runUntil(() -> type.isInstance(driver.top()), 20000));
        return (T) driver.top();
    }

    /** Lets the app work until the condition holds (requests, dialogs). */
    protected void until(String what, java.util.function.BooleanSupplier done) {
        assertTrue(what + "; screen: " + AppHost.describe(driver), driver.runUntil(done, 20000));
    }

    protected void click(int id) {
        // Clicks the view on the top activity, then runs the driver once so the next assertion
        // sees the click's direct results.
        driver.top().findViewById(id).performClick();
        driver.run(0);
    }

    /**
     * Only sets the text; nothing runs until the next click or wait.
     */
    protected void type(int id, String text) {
        ((EditText) driver.top().findViewById(id)).setText(text);
    }

    protected CharSequence error(int id) {
        return ((EditText) driver.top().findViewById(id)).getError();
    }

    protected void menu(int id) {
        shadowOf(driver.top()).clickMenuItem(id);
        driver.run(0);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last, or an empty list when none is showing. */
    protected List<String> dialog() {
        // A dismissed dialog counts as none, so a dialog closed earlier cannot satisfy
        // waitForDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? AppHost.texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    protected void waitForDialog(String text) {
        until("dialog with " + text, () -> dialog().contains(text));
    }

    protected void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens use both the platform AlertDialog and the support AlertDialog, which share no
        // getButton type; any other dialog type throws ClassCastException here.
        View button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        driver.run(0);
    }

    protected List<String> screenTexts() {
        return AppHost.texts(driver.top().getWindow().getDecorView());
    }

    protected void offline() {
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected String string(int id) {
        return context.getString(id);
    }

    /** Makes an account on the stand-in server, as a finished sign-up does; returns its user id. */
    protected int account(String phone, String password) throws Exception {
        // Signs up directly with the server. The number goes in the URL and the password in the
        // POST form body, so noPasswordInAnyUrl passes. getInt throws when the answer has no
        // "userId".
        JSONObject answer = new JSONParser().getJSONFromUrl(Global.SIGNIN_SIGNUP + "type=signup&phonenumber=" + phone,
                "password=" + password);
        return answer.getInt("userId");
    }

    /** The user is signed in on this device with a server account. */
    protected void signedIn(String phone, String password) throws Exception {
        // Stores the id, number and password as a completed sign-in leaves them, without going
        // through the screens.
        Utility.saveUserId(context, account(phone, password));
        Utility.savePhoneNumber(context, phone);
        Utility.savePassword(context, password);
    }

    /** Test-only: the Play Store's billing answers that the user owns the subscription. */
    protected static class PaidBilling extends IInAppBillingService.Stub {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Starts from the unpaid answer and adds the subscription id to its owned-item list.
            Bundle owned = new UnpaidBillingService().getPurchases(apiVersion, packageName, type, continuationToken);
            owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(Global.GOOGLE_WALLET_SUBSCIPTION_ID);
            return owned;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // A zero response code with a BUY_INTENT is what PremiumAppActivity.buySubscription
            // needs to launch the purchase flow.
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                    0, new Intent("com.android.vending.billing.PURCHASE"), android.app.PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
    }

    /** Test-only: the operator's Lookup answers this subscription status for every number. */
    protected void operatorAnswers(int status, boolean uns, boolean mad) throws Exception {
        // The body is built once and sent for every Lookup request; its length is the declared
        // content length.
        byte[] body = new JSONObject().put("Error", 0).put("Status", new JSONObject().put("value", status))
                .put("Uns", uns).put("MAD", mad).toString().getBytes(StandardCharsets.UTF_8);
        server.handle("/API/InAppWAP/Lookup/", (HttpExchange exchange) -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * DialogInterface button ids for clickDialog.
     */
    protected static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    protected static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    protected static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
}
