/*
 * Settings screen that lets the user pick the app language, share the app, open the privacy
 * policy, change password, sign out or back in, and fetch my-account or unsubscribe details from a
 * server. onCreate reads two intent flags, then initGlobal binds the views, fills the language
 * spinner, selects the stored language and wires the click handlers. updateUI runs there and again
 * on every onResume, showing or hiding each row from preference and Utility state. Picking a new
 * language writes the "language" preference, and setLocale relaunches the app through
 * LauncherScreenActivity, carrying the two intent flags along. The details rows run
 * CallShowDetails, which posts device data off the main thread and shows the returned HTML in a
 * dialog.
 */
package com.selrarix.gboxp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.utilitygapp.HttpPostClient;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class AppSettingsActivity extends AppCompatActivity {

    /**
     * Log tag passed to every Logcat call in this class.
     */
    private static final String tag = "AppSettingsActivity";
    private Spinner spinnerLanguage;
    /**
     * Written only by setLocale, from the "language" preference.
     */
    private String mLanguage;
    private TextView mTextPhoneNumber;
    private RelativeLayout relativeShare, mLayoutSignOut;
    private View dividerChangePassword, mLayoutDividerMyAccount, mLayoutDividerUnSub;
    private LinearLayout layoutChangePassword, layoutChangeLanguage,dividerSignOut, viewPrivacyPolicy;
    private ActionBar mActionBar;
    private TextView txtSignout;

    /**
     * Starts true and is cleared by the first spinner callback, so that callback writes no
     * preference and does not restart the app.
     */
    private boolean isFirstLoad = true;
    private LinearLayout mLayoutPrivacy;
    private LinearLayout mLayoutHowToUnSub, mLayoutMyAccount;
    /**
     * Copied from the intent extras in onCreate and forwarded by setLocale to the relaunched
     * LauncherScreenActivity.
     */
    private boolean isRedirectFromSeeAll = false, isNeedToCloseMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever language it applies is in place before the
        // layout is inflated.
        Utility.setLanguage(this);
        setContentView(R.layout.activity_app_settings);

        // A missing extra reads as false, so each flag is true only when the caller put true into
        // the intent.
        if(getIntent().getBooleanExtra("isRedirectFromSeeAll", false)) {
            isRedirectFromSeeAll = true;
        } else {
            isRedirectFromSeeAll = false;
        }
        if(getIntent().getBooleanExtra("isComeFromMainActivity", false)) {
            isNeedToCloseMain = true;
        } else {
            isNeedToCloseMain = false;
        }

        initGlobal();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates row visibility each time the screen returns to the front, for example after
        // the sign-in or change-password screens opened from here close.
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow just closes this screen; the call still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initGlobal() {

        // getSupportActionBar can return null when the theme has no action bar; any Throwable here
        // is caught, leaving the screen without the custom title or Up arrow.
        try {
            mActionBar = getSupportActionBar();
            // The title is wrapped in an HTML font tag so it renders in white.
            mActionBar.setTitle(android.text.Html.fromHtml(
                    "<font color='#ffffff'>" + getString(R.string.action_settings) + "</font>"));
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_back);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }

        spinnerLanguage = findViewById(R.id.spinner_language);
        relativeShare = findViewById(R.id.relative_share);
        layoutChangePassword = findViewById(R.id.relative_change_password);
        dividerChangePassword = findViewById(R.id.divider_change_password);
        layoutChangeLanguage = findViewById(R.id.layout_language);
        mLayoutSignOut = findViewById(R.id.relative_sign_out);
        mTextPhoneNumber = findViewById(R.id.text_phone_number);
        mLayoutPrivacy = findViewById(R.id.relative_privacy_policy);
        dividerSignOut = findViewById(R.id.line_under_signout);
        mLayoutHowToUnSub = findViewById(R.id.layout_how_to_unSub);
        mLayoutDividerUnSub = findViewById(R.id.divider_how_to_unSub);
        mLayoutMyAccount = findViewById(R.id.layout_my_account_details);
        mLayoutDividerMyAccount = findViewById(R.id.divider_my_account_details);
        txtSignout = findViewById(R.id.txtSignout);
        viewPrivacyPolicy = findViewById(R.id.line_under_privacy_policy);


        // Order matters: the adapter and listener must exist before loadLanguage selects an index,
        // and updateUI needs all views bound above; the callback from that first selection is
        // absorbed by isFirstLoad.
        setupSpinner();
        loadLanguage();
        updateUI();

        mLayoutSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row acts as sign out or sign in depending on updateUI's label; offline, only
                // a toast is shown.
                if (Utility.isOnline(AppSettingsActivity.this))
                    alertForSignout();
                else
                    Toast.makeText(AppSettingsActivity.this, R.string.no_internet_cnx_found,
                            Toast.LENGTH_SHORT).show();
            }
        });

        mLayoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openExternal(AppSettingsActivity.this, "http://privacy.example/policy");
            }
        });

        layoutChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppSettingsActivity.this,
                        UpdatePasswordActivity.class);
                startActivity(intent);
            }
        });

        // The row itself has no click action; language changes arrive only through
        // spinnerLanguage's listener.
        layoutChangeLanguage.setOnClickListener(null);

        relativeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text share: the subject is share_title followed by the quoted app name,
                // the body is share_text followed by the package name, for example text ending in
                // "com.selrarix.gboxp".
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.share_title) + "\"" + getString(R.string.app_name) + "\"");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text) + getPackageName());
                startActivity(sharingIntent);
            }
        });

        mLayoutMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request starts only when online and Utility.getEndp returns a non-empty value;
                // online with no endpoint, the click does nothing.
                if (Utility.isOnline(AppSettingsActivity.this)) {
                    if (!Utility.getEndp(AppSettingsActivity.this).equals("")) {
                        new CallShowDetails(false).execute();
                    }
                } else {
                    Toast.makeText(AppSettingsActivity.this, R.string.no_internet_cnx_found, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mLayoutHowToUnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isOnline(AppSettingsActivity.this)) {
                    if (!Utility.getEndp(AppSettingsActivity.this).equals("")) {
                        new CallShowDetails(true).execute();
                    }
                } else {
                    Toast.makeText(AppSettingsActivity.this, R.string.no_internet_cnx_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One task instance per click, since an AsyncTask can run only once; the two rows differ only
     * in the flag passed in.
     */
    public class CallShowDetails extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;
        boolean isHowToUnSub;

        /**
         * @param isHowToUnSub true has to call unsub
         */
        CallShowDetails(boolean isHowToUnSub) {
            // True selects the unsubscribe path, false the my-account path.
            this.isHowToUnSub = isHowToUnSub;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AppSettingsActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject object = new JSONObject();
            String incomingUrl = "";

            try {
                if (isHowToUnSub) {
                    // how to unsub
                    incomingUrl = Utility.getEndp(AppSettingsActivity.this) + "/API/InAppWAP/Uns/?";
                } else {
                    // my account details
                    incomingUrl = Utility.getEndp(AppSettingsActivity.this) + "/API/InAppWAP/MAD/?";
                }
                // Query values are concatenated onto the path that ends in "?", for example
                // endpoint + "/API/InAppWAP/Uns/?bcid=...&MSISDN=...&langCode=...&flowName=..."
                // for the unsubscribe case.
                incomingUrl += "bcid=" + Utility.getBillingChannelId(AppSettingsActivity.this) +
                        "&MSISDN=" + Utility.getSubscribePhoneNumber(AppSettingsActivity.this) +
                        "&langCode="+ AppPreferences.getStringPref("language", AppSettingsActivity.this)  +
                        "&flowName="+ Utility.getFlowName(AppSettingsActivity.this);

                // The POST body describes the device, app build, attribution values and both the
                // login and subscription phone numbers.
                object.put("model", Utility.getModel());
                object.put("deviceId", Utility.getDeviceID(AppSettingsActivity.this));
                object.put("gpsAdid", Utility.getAdvertisingID(AppSettingsActivity.this));
                object.put("os", "Android");
                object.put("osVersion", Utility.getOsVersion());
                object.put("platformId", 1);
                object.put("packageName", Utility.getPackageName(AppSettingsActivity.this));
                object.put("appVersionCode", Utility.getAppVersionCode());
                object.put("deepLinkObj", Utility.getDeeplinkObject(AppSettingsActivity.this));
                // Referring links are percent-decoded as UTF-8 before going into the JSON, so
                // "a%3Db" is sent as "a=b".
                object.put("referringLink", URLDecoder.decode(Utility.getReferringLink(AppSettingsActivity.this), "UTF-8"));
                object.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(AppSettingsActivity.this), "UTF-8"));
                object.put("typeOfBuild", Utility.getTypeOfBuild());
                object.put("utm_medium", Utility.CheckUTMMedium(AppSettingsActivity.this));
                object.put("utm_source", "Adjust");
                object.put("utm_campaign", "External");
                object.put("supportedSDKs", "1");
                object.put("supportedDeeplinks", "1");
                object.put("loginPhoneNumber", Utility.getPhoneNumber(AppSettingsActivity.this));
                object.put("subPhoneNumber", Utility.getSubscribePhoneNumber(AppSettingsActivity.this));
                // Both the URL and the JSON body are logged before the request is sent.
                Logcat.e(tag, "url: " + incomingUrl);
                Logcat.e(tag, "Json :"+object.toString());
            } catch (Exception e) {

            }

            // Runs on the background thread; the returned string, which may be null, is handed to
            // onPostExecute on the UI thread.
            return HttpPostClient.sendHttpPostString(incomingUrl, object);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Logcat.e(tag, "show details result: "+result);
                // The progress dialog is dismissed first, so a null result just ends the wait with
                // nothing shown.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                if (result != null) {
                    openShowDetails(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);

        }

        /**
         * Called on the UI thread from onPostExecute; the server response is rendered as HTML in
         * the WebView of a dialog that only its OK button can close.
         */
        public void openShowDetails(String str) {
            try {
                final Dialog dialog = new Dialog(AppSettingsActivity.this);
                dialog.setContentView(R.layout.layout_call_show_details);
                dialog.setCancelable(false);

                Button buttonOk;
                WebView webView;

                buttonOk = dialog.findViewById(R.id.buttonOk);
                webView = dialog.findViewById(R.id.show_webview_details);

                webView.loadData(str, "text/html", "utf-8");
                dialog.show();

                buttonOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show alert Dialog for Sign out
     */
    public void alertForSignout() {
        // A premium user who has already signed out gets the sign-in screen instead of a
        // confirmation, opened on tab 0 with sign-up disabled and marked as an existing user.
        if (Utility.isUserPremium(this) && AppPreferences.getBooleanPref("sign_out", this)) {
            Intent i = new Intent(this, AppSignInUpActivity.class);
            i.putExtra("tab_type", 0);
            i.putExtra("disableSignUp", true);
            i.putExtra("isAlreadyUser", true);
            startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.sign_out_confirmation))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Yes clears the stored session: phone number set to "", sign_out
                                // set true, user id 0 and password null; updateUI then relabels
                                // the row as sign in for premium users and hides it for others,
                                // and hides change password.
                                Utility.savePhoneNumber(AppSettingsActivity.this, "");
                                AppPreferences.setBooleanPref("sign_out",
                                        AppSettingsActivity.this, true);
                                Utility.saveUserId(AppSettingsActivity.this, 0);
                                Utility.savePassword(AppSettingsActivity.this, null);
                                updateUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                // No only closes the dialog and changes no state.
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            Logcat.d(tag, "Showing alert dialog for sign out");
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * update the UI according to login status and premium user status
     */
    public void updateUI() {
        // The unsubscribe row, and below it the my-account row, show only when its own Utility
        // flag and getPremimSDK are both true; otherwise the row and its divider are gone.
        Logcat.e("isShowUn", "" + Utility.isShowUnsub(this));
        Logcat.e("Premium SDK", "" + Utility.getPremimSDK(this));
        if (Utility.isShowUnsub(this) &&
                Utility.getPremimSDK(this)) {
            mLayoutHowToUnSub.setVisibility(View.VISIBLE);
            mLayoutDividerUnSub.setVisibility(View.VISIBLE);
        } else {
            mLayoutHowToUnSub.setVisibility(View.GONE);
            mLayoutDividerUnSub.setVisibility(View.GONE);
        }

        Logcat.e("MyAccount", "" + Utility.isShowMyAccount(this));
        if (Utility.isShowMyAccount(this) &&
                Utility.getPremimSDK(this)) {
            // my accounts
            mLayoutMyAccount.setVisibility(View.VISIBLE);
            mLayoutDividerMyAccount.setVisibility(View.VISIBLE);
        } else {
            mLayoutMyAccount.setVisibility(View.GONE);
            mLayoutDividerMyAccount.setVisibility(View.GONE);
        }

        // Change password needs a premium user with a non-zero user id; signing out sets the id to
        // 0, which hides it.
        if (Utility.isUserPremium(this) && Utility.getUserId(this) != 0) {
            layoutChangePassword.setVisibility(View.VISIBLE);
            dividerChangePassword.setVisibility(View.VISIBLE);
        } else {
            layoutChangePassword.setVisibility(View.GONE);
            dividerChangePassword.setVisibility(View.GONE);
        }

        // Three states: signed in (sign_out false and a non-zero user id) shows "sign out" with
        // the phone number; premium and signed out shows "sign in" with the number hidden;
        // anything else hides the row and its divider.
        if (!AppPreferences.getBooleanPref("sign_out", this) && Utility.getUserId(this) != 0) {

            mLayoutSignOut.setVisibility(View.VISIBLE);
            dividerSignOut.setVisibility(View.VISIBLE);
            mTextPhoneNumber.setText(Utility.getPhoneNumber(this));
            txtSignout.setText(getString(R.string.sign_out));
            // The number text is already set above; this only makes the view visible when the
            // stored number is non-null.
            if (Utility.getPhoneNumber(this) != null) {
                mTextPhoneNumber.setVisibility(View.VISIBLE);
                mTextPhoneNumber.setText(Utility.getPhoneNumber(this));
            }

        } else if (Utility.isUserPremium(this) &&
                AppPreferences.getBooleanPref("sign_out", this)) {

            mLayoutSignOut.setVisibility(View.VISIBLE);
            dividerSignOut.setVisibility(View.VISIBLE);
            txtSignout.setText(getString(R.string.sign_in));
            mTextPhoneNumber.setVisibility(View.GONE);

        } else {

            mLayoutSignOut.setVisibility(View.GONE);
            dividerSignOut.setVisibility(View.GONE);

        }

        // The privacy row and its divider are hidden for two flow names, compared without regard
        // to case, and shown for every other flow.
        if (Utility.getFlowName(this).equalsIgnoreCase("BScreenExternal")
                || Utility.getFlowName(this).equalsIgnoreCase("inAppPurchases")) {
            mLayoutPrivacy.setVisibility(View.GONE);
            viewPrivacyPolicy.setVisibility(View.GONE);
        } else {
            mLayoutPrivacy.setVisibility(View.VISIBLE);
            viewPrivacyPolicy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the stored language code to a spinner index by substring checks in this order, first
     * match wins; null or no match selects 0, English. For example "sv" selects 4, Swedish.
     */
    private void loadLanguage() {
        try {
            String language = AppPreferences.getStringPref("language", this);
            if (language != null) {
                if (language.contains("el")) {
                    spinnerLanguage.setSelection(1, true);
                } else if (language.contains("nl")) {
                    spinnerLanguage.setSelection(2, true);
                } else if (language.contains("it")) {
                    spinnerLanguage.setSelection(3, true);
                } else if (language.contains("sv")) {
                    spinnerLanguage.setSelection(4, true);
                } else if (language.contains("ga")) {
                    spinnerLanguage.setSelection(5, true);
                } else if (language.contains("no")) {
                    spinnerLanguage.setSelection(6, true);
                } else {
                    spinnerLanguage.setSelection(0, true);
                }
            } else {
                spinnerLanguage.setSelection(0, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The order of languageNames fixes the indices that loadLanguage and the listener below rely
     * on, so the three lists must change together.
     */
    private void setupSpinner() {
        try {
            final String[] languageNames = {
                    getString(R.string.English),
                    getString(R.string.Greek),
                    getString(R.string.Dutch),
                    getString(R.string.Italian),
                    getString(R.string.Swedish),
                    getString(R.string.Irish),
                    getString(R.string.Norwegian)};

            ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, languageNames);

            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerLanguage.setAdapter(adp);

            spinnerLanguage
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent,
                                View view, int position,
                                long id) {
                            // the first callback comes from the initial selection, not the user
                            if (isFirstLoad) {
                                isFirstLoad = false;
                            } else {
                                // Index to code: 1 el, 2 nl, 3 it, 4 sv, 5 ga, 6 no, and 0 or any
                                // other index writes "en". Choosing Italian at 3 stores "it", then
                                // setLocale restarts.
                                if (position == 1) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "el");
                                } else if (position == 2) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "nl");
                                }  else if (position == 3) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "it");
                                }  else if (position == 4) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "sv");
                                } else if (position == 5) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "ga");
                                } else if (position == 6) {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "no");
                                } else {
                                    AppPreferences.setStringPref("language",
                                            AppSettingsActivity.this, "en");
                                }

                                setLocale();
                            }
                        }

                        @Override
                        public void onNothingSelected(
                                AdapterView<?> arg0) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a Locale from the stored code, writes it into the resource configuration, then
     * relaunches the app from LauncherScreenActivity.
     */
    private void setLocale() {
        try {
            mLanguage = AppPreferences.getStringPref("language", this);
            Locale locale = new Locale(mLanguage);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Configuration.setLocale exists from API 17; older versions assign the public locale
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            resources.updateConfiguration(configuration, displayMetrics);
            Intent intent = new Intent(AppSettingsActivity.this, LauncherScreenActivity.class);
            // These flags start the launcher in a fresh task that clears the existing one and
            // leaves no history entry for the launcher itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isNeedToCallLookup", false);
            // Each flag is stored both as a preference and as an intent extra; the preference copy
            // persists after the process exit below.
            AppPreferences.setBooleanPref("isNeedToCloseSeeAll", AppSettingsActivity.this,
                    isRedirectFromSeeAll);
            intent.putExtra("isNeedToCloseSeeAll", isRedirectFromSeeAll);
            AppPreferences.setBooleanPref("isNeedToCloseMain", AppSettingsActivity.this,
                    isNeedToCloseMain);
            intent.putExtra("isNeedToCloseMain", isNeedToCloseMain);
            startActivity(intent);
            // restart the process so the new locale is applied everywhere
            Runtime.getRuntime().exit(0);
            finishAffinity();
        } catch (Exception e) {
        }
    }
}
