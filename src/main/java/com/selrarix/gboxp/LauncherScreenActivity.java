/*
 * Startup screen that decides where the user goes when the app opens. On creation it reads the ad
 * id through Adjust, binds the Play billing service to record whether a subscription is owned, and
 * reads any deep link. It then goes to home either at once or, on a first launch, after polling up
 * to eight seconds for deep-link attribution. startHomeActivity makes sure an advertising id is
 * stored and then calls navigateToHome. navigateToHome chooses between a lookup POST, an external
 * browser flow, the premium screen, or loading content. ContentApi downloads the game categories,
 * hands them to MainActivityLatest through a static field, and closes this screen. The dialog
 * field is shared by the two AsyncTasks.
 */
package com.selrarix.gboxp;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Category;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.GamesCategoryNew;
import com.selrarix.gboxp.objects.Global;
import com.selrarix.gboxp.objects.TinyDB;
import com.selrarix.gboxp.utilitygapp.HttpPostClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherScreenActivity extends AppCompatActivity {

    /**
     * Shared progress dialog. CallLookup creates it, ContentApi reuses it if it is still showing,
     * and it is removed when content loads or when the lookup status sends the user to the
     * browser.
     */
    Dialog dialog;
    IInAppBillingService mService;
    /**
     * Billing connection callbacks, run when bindService in callServiceGoogle connects or drops; a
     * drop clears mService so onDestroy skips unbinding.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logcat.e("Upgrade", "onServiceConnected: ");
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                // Queries owned subscriptions with billing API version 3 and a null continuation
                // token, so only the first page of results is read.
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // A non-empty list means at least one subscription is owned. The flags only change
                // when the stored flag is still false, so later launches do not run
                // saveIsOpenPageFlow(false) again.
                if (ownedSkus != null && ownedSkus.size() > 0) {
                    if (!Utility.isGoogleWalletSubscribed(LauncherScreenActivity.this)) {
                        Utility.setGoogleWalletSubscibe(LauncherScreenActivity.this, true);
                        Logcat.e(tag, "premium");
                        Utility.isActiveUser = true;
                        Utility.saveIsOpenPageFlow(LauncherScreenActivity.this, false);
                    }
                } else {
                    // Any launch with no owned subscription clears the stored flag, so a lapsed
                    // subscription is recorded as unsubscribed.
                    Logcat.e(tag, "not premium");
                    Utility.setGoogleWalletSubscibe(LauncherScreenActivity.this, false);
                }
            } catch (Exception e) {
                Logcat.e(tag, "onServiceConnected error while query subscription");
            }
        }
    };
    private boolean isNavigateCall = false;
    /**
     * Cached on the first callContentAPI call from Utility.getPhoneNumber and reused in later
     * content URLs.
     */
    private String phonenumber;
    private String get_content_url;
    private SmsRetrieverClient smsRetrieverClient;
    String mLanguage = "";
    public static final String tag = "LauncherScreenActivity";

    /**
     * Static and overwritten for each category in ContentApi, so after parsing it holds the games
     * of the last category only.
     */
    public static ArrayList<Game> gamesArray;
    /**
     * Set to false whenever the launch is attributed to a deep link, either from the intent or
     * from polling.
     */
    public boolean showNative = true;
    /**
     * Read from the intent extra and defaulting to true; when false, navigateToHome skips the
     * lookup POST and loads content directly.
     */
    public boolean isNeedToCallLookup = true;
    /**
     * Tick counter for the first-launch polling in performApp; polling stops once it reaches 8.
     */
    int second = 0;
    ScheduledExecutorService scheduleTaskExecutor;
    private TextView mTextViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_screen);
        mTextViewVersion = findViewById(R.id.text_version);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // On API 24 and later this picks the first system locale that matches one the app's assets
        // provide; older versions have only the single configuration locale. The value is used
        // only in the log line below.
        Locale systemLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().getFirstMatch(resources.getAssets().getLocales()) : configuration.locale;
        // The ad id arrives asynchronously. If this callback has not stored it by the time
        // startHomeActivity runs, that method fetches the id itself.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.e("ActivityHome", "googleAdId: " + googleAdId);
                Utility.setAdvertisingID(LauncherScreenActivity.this, googleAdId);
            }
        });
        /* Bind the billing service to check existing subscriptions */
        callServiceGoogle();
        try {
            // Defaults to true when the extra is absent, which is the case on a normal launcher
            // start.
            isNeedToCallLookup = getIntent().getBooleanExtra("isNeedToCallLookup", true);
            Uri deep_link = getIntent().getData();
            // A deep link is processed for attribution and then goes straight to home with no
            // polling.
            if (deep_link != null) {
                Log.e(tag, "onCreate deep_link: " + deep_link.toString());
                try {
                    Utility.processAdjustParams(this, deep_link);
                    showNative = false;
                    // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward,
                    // so this screen finishes instead of running the startup flow again. The check
                    // comes after processAdjustParams so the deep link parameters are still
                    // recorded.
                    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        finish();
                        return;
                    }
                    startHomeActivity();
                } catch (Exception e) {
                    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                        finish();
                        return;
                    }
                    performApp();
                }
            } else {
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    finish();
                    return;
                }
                performApp();
            }
        } catch (Exception e) {
            // Covers failures reading the intent itself; the same brought-to-front check applies
            // before the normal flow runs.
            Log.e(tag, "onCreate deep_link error " + e.toString());
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
            performApp();
        }
        Logcat.e(tag, "Default locale LAng : " + systemLocale.getLanguage());
        try {
            // The catch swallows a missing version view so startup is not interrupted.
            mTextViewVersion.setText("V 1.1");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void callServiceGoogle() {
        // The package is set explicitly because Android 5.0 and later reject binding a service
        // with an implicit intent.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void performApp() {
        /*
        On first launch (without premium SDK), poll every second for up to
        8 seconds for deep link attribution before opening home.
        Otherwise open home immediately.
        */
        boolean isSecondTime = Utility.isSecondTime(this);
        // Premium SDK state is stored by readJsonObjectForLookup after a lookup response.
        boolean isPremiumSDK = Utility.getPremiumSDK(this);
        // Returning users and premium SDK users skip polling entirely.
        if (isSecondTime || isPremiumSDK) {
            if (Utility.isDeeplinkUser(this)) {
                showNative = false;
            }
            startHomeActivity();
        } else {
            // A single repeating task runs on this pool. With an initial delay of 0 and a period
            // of 1 second, the first tick sets second to 1 at once, so the eighth tick comes about
            // 7 seconds after start.
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    second++;
                    Log.e(tag, "scheduleAtFixedRate: " + second);
                    // Attribution may be stored by other code while polling runs, so the flag is
                    // read again on every tick.
                    boolean mIsDeepLinkUser = Utility.isDeeplinkUser(LauncherScreenActivity.this);
                    if (mIsDeepLinkUser) {
                        /*Case: Deeplink*/
                        try {
                            // shutdown stops future ticks; the current run still finishes and
                            // schedules home once.
                            scheduleTaskExecutor.shutdown();
                        } catch (Exception e) {
                        }
                        showNative = false;
                        // startHomeActivity shows dialogs and toasts, so it runs on the main thread
                        runOnUiThread(new Runnable() { public void run() { startHomeActivity(); } });
                    } else if (second >= 8) {
                        try {
                            scheduleTaskExecutor.shutdown();
                        } catch (Exception e) {
                        }

                        // Only the timeout path marks the app as launched before. A deep-linked
                        // first launch leaves the flag unset.
                        boolean isSecondTime = Utility.isSecondTime(LauncherScreenActivity.this);
                        if (!isSecondTime) {
                            Utility.setSecondTime(LauncherScreenActivity.this, true);
                        }
                        runOnUiThread(new Runnable() { public void run() { startHomeActivity(); } });
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }

    }

    /**
     * Error dialog that cannot be cancelled; its OK button finishes the activity. This is the exit
     * path when content fails to load.
     */
    private void showErrorMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog errorAlert = builder.create();
        errorAlert.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // if we get a new intent, we update the existing one (this one)
        setIntent(intent);
    }

    /**
     * Checks for a stored advertising id. If none is stored, it runs Utility.generateAdvertisingId
     * on a background thread, stores the result, and navigates from onPostExecute on the main
     * thread.
     */
    private void startHomeActivity() {
        // Both null and an empty string count as no stored id.
        if (Utility.getAdvertisingID(this) != null && !Utility.getAdvertisingID(this).equals("")) {
            navigateToHome();

        } else {
            new AsyncTask<Context, Void, String>() {
                @Override
                protected String doInBackground(Context... contexts) {

                    Context context = contexts[0];

                    String advertisingID = Utility.generateAdvertisingId(context);
                    Logcat.e("info", "GoogleAdId read " + advertisingID);
                    Utility.setAdvertisingID(context, advertisingID);
                    return advertisingID;
                }

                @Override
                protected void onPostExecute(String id) {
                    Logcat.e("gpsadid", "id->" + id);
                    // Stores the same id again on the main thread before navigating, so the value
                    // is in place before navigateToHome reads preferences.
                    Utility.setAdvertisingID(LauncherScreenActivity.this, id);
                    navigateToHome();
                }
            }.execute(LauncherScreenActivity.this);
        }

    }

    /**
     * Routing in priority order. A pending lookupcalls flag loads content. Otherwise premium SDK
     * users get a lookup POST or content. Everyone else goes to the browser flow, the premium
     * screen, or content. Example: a premium SDK user offline reaches callContentAPI, which shows
     * the no-internet toast and finishes.
     */
    public void navigateToHome() {
        try {
            if (AppPreferences.getBooleanPref("lookupcalls", LauncherScreenActivity.this)) {
                // The one-shot flag is cleared before loading content, so the next launch takes
                // the normal route.
                AppPreferences.setBooleanPref("lookupcalls", LauncherScreenActivity.this, false);
                callContentAPI();
            } else {
                if (Utility.getPremiumSDK(LauncherScreenActivity.this)) {
                    if (Utility.isOnline(this)) {
                        // An empty endpoint leaves no address for the lookup POST, so the code
                        // falls back to loading content.
                        if (!Utility.getEndp(this).toString().equalsIgnoreCase("")) {
                            if (isNeedToCallLookup) {
                                Logcat.e(tag, "Lookup called");
                                new CallLookup().execute();
                            } else {
                                callContentAPI();
                            }
                            // The return keeps the call below from firing a second content
                            // request.
                            return;
                        }
                    }
                    // Reached when the device is offline or no endpoint is stored.
                    callContentAPI();
                } else {

                    Logcat.e(tag, "premium :" + Utility.isUserPremium(LauncherScreenActivity.this));
                    Logcat.e(tag, "InAppPurchase :" + Utility.getInAppPurchase(LauncherScreenActivity.this));
                    Logcat.e(tag, "isOpenPageFlow :" + Utility.isOpenPageFlow(LauncherScreenActivity.this));

                    // The open-page flow only applies to users who are not premium. It needs a
                    // non-empty SDK endpoint to open the browser; without one, content loads.
                    if (Utility.isOpenPageFlow(LauncherScreenActivity.this) && !Utility.isUserPremium(LauncherScreenActivity.this)) {
                        if (!Utility.getSDKEndp(LauncherScreenActivity.this).toString().equalsIgnoreCase("")) {
                            Utility.OpenInExternalBrowser(LauncherScreenActivity.this);
                        } else {
                            callContentAPI();
                        }
                    } else if (Utility.getInAppPurchase(this) && !Utility.isUserPremium(LauncherScreenActivity.this)) {
                        // The activity finishes so pressing back from the premium screen does not
                        // return to the splash screen.
                        startActivity(new Intent(this, PremiumAppActivity.class));
                        finish();
                    } else {
                        callContentAPI();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is only logged, and this path opens no screen.
            Log.e(tag, "Exception=" + e.toString());
        }
    }

    /**
     * Posts device, attribution and subscriber details to the stored endpoint's lookup path with a
     * progress dialog showing. The JSON reply is handed to readJsonObjectForLookup on the main
     * thread.
     */
    public class CallLookup extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            dialog = Utility.createDialog(LauncherScreenActivity.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // If building the request throws partway, the stack trace is printed and the POST
            // still goes out with whatever url and fields were set by then.
            String url = "";
            JSONObject LookupJson = new JSONObject();
            try {

                url = Utility.getEndp(LauncherScreenActivity.this) + "/API/InAppWAP/Lookup/default.aspx?flowName=" + Utility.getFlowName(LauncherScreenActivity.this);
                // The stored links are percent-encoded; URLDecoder turns escapes back into
                // characters and '+' into a space before sending.
                LookupJson.put("referringLink", URLDecoder.decode(Utility.getReferringLink(LauncherScreenActivity.this), "UTF-8"));
                LookupJson.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(LauncherScreenActivity.this), "UTF-8"));
                LookupJson.put("bChannelId", Utility.getBillingChannelId(LauncherScreenActivity.this));
                LookupJson.put("MSISDN", Utility.getSubscribePhoneNumber(LauncherScreenActivity.this));
                LookupJson.put("deviceId", Utility.getDeviceID(LauncherScreenActivity.this));
                // installId, platformId and the utm and supported fields are fixed values sent on
                // every lookup.
                LookupJson.put("installId", "-1");
                LookupJson.put("OTPParams", Utility.getOTPParams(LauncherScreenActivity.this));
                LookupJson.put("VCODEParams", Utility.getVCodeParams(LauncherScreenActivity.this));
                LookupJson.put("lang", Locale.getDefault().getLanguage());
                LookupJson.put("packageName", Utility.getPackageName(LauncherScreenActivity.this));
                LookupJson.put("osVersion", Utility.getOsVersion());
                LookupJson.put("appVersionCode", Utility.getAppVersionCode());
                LookupJson.put("typeOfBuild", Utility.getTypeOfBuild());
                LookupJson.put("model", Utility.getModel());
                LookupJson.put("gpsAdid", Utility.getAdvertisingID(LauncherScreenActivity.this));
                LookupJson.put("pin", Utility.getPassword(LauncherScreenActivity.this));
                LookupJson.put("platformId", 1);
                LookupJson.put("utm_medium", Utility.CheckUTMMedium(LauncherScreenActivity.this));
                LookupJson.put("utm_source", "Adjust");
                LookupJson.put("utm_campaign", "External");
                LookupJson.put("supportedSDKs", "1");
                LookupJson.put("supportedDeeplinks", "1");
                Logcat.e(tag, "url :" + url);
                // the pin is left out of the logged copy
                JSONObject loggedJson = new JSONObject(LookupJson.toString());
                loggedJson.remove("pin");
                Logcat.e(tag, "LookupJson: " + loggedJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return HttpPostClient.sendHttpPost(url, LookupJson);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                Logcat.e(tag, "UpdateLogin result: " + result);
                // A null reply skips parsing, so no routing happens from this task.
                if (result != null) {
                    readJsonObjectForLookup(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Applies the lookup reply. A missing, null or nonzero Error is treated as an active premium
     * user, and content loads. With Error 0, optional settings are stored first and then
     * Status.value picks the state. Example: {"Error":0,"Status":{"value":1}} saves premium SDK
     * true, sets isPremiumUser true and isActiveUser false, then loads content.
     */
    private void readJsonObjectForLookup(JSONObject result) {
        if (result != null) {
            try {
                if (result.has("Error") && !result.isNull("Error")) {
                    int Error = result.getInt("Error");
                    if (Error == 0) {
                        // clientAdditionalParams is kept as the raw string for later requests.
                        if (result.has("clientAdditionalParams") && !result.isNull("clientAdditionalParams")) {
                            String clientAdditionalParams = result.getString("clientAdditionalParams");
                            Utility.setLookupParams(this, clientAdditionalParams);
                        }
                        // Uns and MAD each have their own try, so a value that is not a boolean
                        // skips only that flag and parsing continues.
                        try {
                            if (result.has("Uns") && !result.isNull("Uns")) {
                                boolean Uns = result.getBoolean("Uns");
                                Utility.setIsShowUnsub(this, Uns);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (result.has("MAD") && !result.isNull("MAD")) {
                                boolean MAD = result.getBoolean("MAD");
                                Utility.setIsShowMyAccount(this, MAD);
                            }
                        } catch (Exception ex) {
                        }
                        if (result.has("Status") && !result.isNull("Status")) {
                            JSONObject JSONStatus = result.getJSONObject("Status");
                            if (JSONStatus.has("value") && !JSONStatus.isNull("value")) {
                                int status = JSONStatus.getInt("value");
                                switch (status) {
                                    // Status 0 is premium and active.
                                    case 0:
                                        Utility.savePremiumSDK(this, true);
                                        Utility.isPremiumUser = true;
                                        Utility.isActiveUser = true;
                                        callContentAPI();
                                        break;
                                    // Status 1 keeps premium but marks the user inactive.
                                    case 1:
                                        Utility.savePremiumSDK(this, true);
                                        Utility.isPremiumUser = true;
                                        Utility.isActiveUser = false;
                                        callContentAPI();
                                        break;
                                    // Statuses 2 and 3 clear premium. The dialog is removed here
                                    // because the browser path leaves without running ContentApi,
                                    // which is the other place the dialog is removed.
                                    case 2:
                                    case 3:
                                        Utility.savePremiumSDK(this, false);
                                        Utility.isPremiumUser = false;
                                        Utility.isActiveUser = false;
                                        if (dialog != null) {
                                            Utility.removeDialog(dialog);
                                        }
                                        if (!Utility.getSDKEndp(LauncherScreenActivity.this).toString().equalsIgnoreCase("")) {
                                            Utility.OpenInExternalBrowser(LauncherScreenActivity.this);
                                        } else {
                                            callContentAPI();
                                        }
                                        break;
                                    // Any other status value is handled like status 0.
                                    default:
                                        Utility.savePremiumSDK(this, true);
                                        Utility.isPremiumUser = true;
                                        Utility.isActiveUser = true;
                                        callContentAPI();
                                        break;
                                }
                            }
                        }
                    } else {
                        // A nonzero Error code still gives the user premium and active state and
                        // loads content.
                        Utility.savePremiumSDK(this, true);
                        Utility.isPremiumUser = true;
                        Utility.isActiveUser = true;
                        callContentAPI();
                    }
                } else {
                    Utility.savePremiumSDK(this, true);
                    Utility.isPremiumUser = true;
                    Utility.isActiveUser = true;
                    callContentAPI();
                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * A stored language preference wins. Otherwise the default locale string is matched by prefix
     * against el, nl, it, sv and ga, with en as the fallback. The chosen language is applied to
     * this activity's Resources and saved, so later calls take the first branch. Example: a
     * default of "nl_NL" starts with "nl", so Dutch is applied and "nl" is saved.
     */
    private void setLocale() {
        try {
            String language = AppPreferences.getStringPref("language", this);
            Logcat.e(tag, "set Locale : language :" + language);
            if (language != null && language.length() > 0) {
                Locale myLocale = new Locale(language);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Configuration.setLocale exists from API 17; older versions assign the public
                // locale field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    conf.setLocale(myLocale);
                else
                    conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
                Logcat.e(tag, "set Locale : langauge locale :" + myLocale.getLanguage());
            } else {
                String deflanguage = Locale.getDefault().toString();
                if (deflanguage.startsWith("el")) {
                    Locale myLocale = new Locale("el");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "el");
                } else if (deflanguage.startsWith("nl")) {
                    Locale myLocale = new Locale("nl");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "nl");
                } else if (deflanguage.startsWith("it")) {
                    Locale myLocale = new Locale("it");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "it");
                } else if (deflanguage.startsWith("sv")) {
                    Locale myLocale = new Locale("sv");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "sv");
                } else if (deflanguage.startsWith("ga")) {
                    Locale myLocale = new Locale("ga");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "ga");
                } else {
                    Locale myLocale = new Locale("en");
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        conf.setLocale(myLocale);
                    else
                        conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    AppPreferences.setStringPref("language", this, "en");
                }
            }
        } catch (Exception e) {
            Logcat.e(tag, "setLocal Exception :" + e.toString());
        }
    }

    /**
     * Loads content when online. It first clears the cached ALLFAV and ALLRAT lists so ContentApi
     * writes a fresh favourites list, then builds the content URL and starts ContentApi. When
     * offline it shows a toast and finishes.
     */
    private void callContentAPI() {
        try {
            if (Utility.isOnline(this)) {
                TinyDB tinyDB = new TinyDB(LauncherScreenActivity.this);
                tinyDB.remove("ALLFAV");
                tinyDB.remove("ALLRAT");
                if (phonenumber == null || phonenumber.isEmpty()) {
                    phonenumber = Utility.getPhoneNumber(this);
                }
                String country = Utility.getCountry(this);
                // When no country is stored, it falls back to the current configuration locale's
                // country, which may itself be empty.
                if (country == null || country.isEmpty() || country.equals("") || country.length() == 0) {
                    //if country is not loaded then get country code from locale
                    country = getResources().getConfiguration().locale.getCountry();
                }

                Logcat.e(tag, "Country :" + country);
                // The query values are joined in as they are, and a null value appears as the text
                // "null".
                get_content_url = "https://content.example/gamesbox/Apis/getContent?apisource=0&packageid=com.selrarix.gboxp"
                        + "&platformId=1&isPremium=" + Utility.isUserPremium(LauncherScreenActivity.this)
                        + "&phonenumber=" + phonenumber + "&isOrganic=" + Utility.isOrganic(LauncherScreenActivity.this)
                        + "&country=" + country + "&version=" + Global.version + "&language=" + AppPreferences.getStringPref("language", this)
                        + "&isUnlocked=" + Utility.getPremimSDK(LauncherScreenActivity.this)
                        + "&utm_medium=" + Utility.CheckUTMMedium(LauncherScreenActivity.this) + "&utm_source=Adjust" + "&utm_campaign=External" + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(LauncherScreenActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(this);
                Logcat.e(tag, "url: " + get_content_url);
                new ContentApi().execute(get_content_url);
            } else {
                Toast.makeText(this, R.string.no_internet_connexion,
                        Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Logcat.e(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The service is unbound only while connected, since onServiceDisconnected sets mService
        // to null.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        try {
            // scheduleTaskExecutor is only created in performApp's polling branch; the catch
            // covers launches where it was never created.
            scheduleTaskExecutor.shutdown();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Fetches and parses the content JSON off the main thread. It takes the first element of
     * Content, builds a GamesCategoryNew for each HTML5 category, and collects favourites into
     * FavoritesGameActivity.games and the ALLFAV list. On a non-empty result it opens
     * MainActivityLatest and finishes; otherwise it shows the error dialog.
     */
    public class ContentApi extends AsyncTask<String, Void, ArrayList<GamesCategoryNew>> {

        @Override
        protected void onPreExecute() {
            try {
                // If a lookup dialog is still showing it is reused, so two dialogs are never
                // stacked.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog = Utility.createDialog(LauncherScreenActivity.this);
                        dialog.show();
                    }
                } else {
                    dialog = Utility.createDialog(LauncherScreenActivity.this);
                    dialog.show();
                }

            } catch (Exception e) {

            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<GamesCategoryNew> doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            ArrayList<GamesCategoryNew> result = null;
            try {
                TinyDB tinyDB = new TinyDB(LauncherScreenActivity.this);
                ArrayList<String> favoriteGames = new ArrayList<>();
                ArrayList<GamesCategoryNew> AllGames = new ArrayList<>();
                ArrayList<Game> Allfavoritegames = new ArrayList<>();
                // A null reply throws when it is read, and the catch leaves result null, which
                // leads to the error dialog.
                JSONObject json = jParser.getJSONFromUrl(params[0]);
                if (json.has("Content")) {
                    // Only the first element of the Content array is used.
                    JSONObject jsoncat = json.getJSONArray("Content").getJSONObject(0);
                    if (jsoncat.has("HTML5")) {
                        JSONArray html5Array = jsoncat.getJSONArray("HTML5");
                        for (int i = 0; i < html5Array.length(); i++) {
                            JSONObject object = html5Array.getJSONObject(i);
                            Category category = Category.getCategory(object);

                            gamesArray = new ArrayList<Game>();
                            if (object.has("Content") && !object.isNull("Content")) {
                                JSONArray jsonArray = object.getJSONArray("Content");
                                gamesArray = Game.getGames(jsonArray, category.getName(), category.getId() + "");
                                for (int j = 0; j < gamesArray.size(); j++) {
                                    Game game = gamesArray.get(j);
                                    // The match is exact and case-sensitive: "True" counts, but
                                    // "true" does not.
                                    if (game.getIsFavorite() != null && game.getIsFavorite().equals("True")) {
                                        // A game listed in several categories is added once,
                                        // keeping the Game object from the first category where it
                                        // appears.
                                        if (!favoriteGames.contains(game.getId())) {
                                            favoriteGames.add(game.getId());
                                            Allfavoritegames.add(game);
                                        }

                                    }
                                }
                            }
                            // ID, Name and Icon are read again as raw strings for
                            // GamesCategoryNew, and stay empty when absent.
                            String catid = "", catname = "", caticon = "";
                            if (object.has("ID")) {
                                catid = object.getString("ID");
                            }
                            if (object.has("Name")) {
                                catname = object.getString("Name");
                            }
                            if (object.has("Icon")) {
                                caticon = object.getString("Icon");
                            }

                            GamesCategoryNew gamesCategoryNew = new GamesCategoryNew(catid, catname, caticon, gamesArray);
                            AllGames.add(gamesCategoryNew);
                        }
                        // The favourites are replaced only when an HTML5 array is present.
                        FavoritesGameActivity.games = Allfavoritegames;
                        tinyDB.putListString("ALLFAV", favoriteGames);
                        Logcat.e(tag, "GamesArray loaded ");
                    }
                    // Content with no HTML5 array returns an empty list, which onPostExecute
                    // treats as a failure and shows the error dialog.
                    result = AllGames;
                } else {
                    return null;
                }
            } catch (Exception e) {
                Logcat.e(tag, "ContentApi Error doInBackground: " + e.toString());
            }
            return result;
        }

        protected void onPostExecute(ArrayList<GamesCategoryNew> lc_AllGames) {
            try {
                // Both null and empty results count as failure.
                if (lc_AllGames != null && lc_AllGames.size() > 0) {
                    // The list is handed over through a static field instead of the intent extras.
                    MainActivityLatest.lc_AllGames = lc_AllGames;
                    if (dialog != null && LauncherScreenActivity.this != null) {
                        Utility.removeDialog(dialog);
                    }
                    Logcat.e(tag, "ContentApi ");
                    Intent intent = new Intent(LauncherScreenActivity.this, MainActivityLatest.class);
                    startActivity(intent);
                    // The activity finishes so back from the main screen does not return to the
                    // splash screen.
                    finish();

                } else {
                    Logcat.e(tag, "ContentApi Error ");
                    showErrorMessageDialog(getResources().getString(R.string.api_not_responding));
                }

            } catch (Exception e) {
                Logcat.e(tag, "ContentApi Error : " + e.toString());
            }
            super.onPostExecute(lc_AllGames);
        }


    }
}
