/*
 * Verifies a phone number with a one-time code and then signs the user in. The screen opens on the
 * number-entry layout, or, when the viewType extra is 1, straight on the code-entry layout with a
 * code already requested; an otp extra starts verification at once. GetOTP asks the backend to
 * send a code. VerifyOTP checks the typed code and, on success, saves the number and starts its
 * nested Login task, which stores credentials and opens LauncherScreenActivity. The Google
 * credentials hint picker can prefill the number, and a 30-second countdown keeps the resend
 * button disabled.
 */
package com.selrarix.gboxp;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Global;

import java.util.Locale;

import org.json.JSONObject;

public class OTPAppActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private String tag = "OTPAppActivity";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance;
     * getInstance returns it, so callers get null once this screen is destroyed.
     */
    public static OTPAppActivity sOTPActivity ;
    /**
     * The activity itself, used as the Context for progress dialogs, alerts and stored values by
     * the inner tasks.
     */
    private Context mContext ;

    private EditText mEditTextPhoneNumber ;
    private EditText mEditTextCode ;
    private Button mButtonVerify ;
    private Button mButtonSend ;
    private Button mButtonReSend ;
    private LinearLayout mLayoutSendVerification ;
    private LinearLayout mLayoutVerify ;

    private TextView mTimeCounter ;

    private  TextView mTextViewEnterVerificationText ;

    private  TextView mTextViewWrongNumber ;


    /**
     * Number passed in through the phonenumber extra; initGlobals prefers it over the stored
     * number when prefilling the field in the viewType 1 flow.
     */
    private String phonenumber;
    /**
     * Parsed from the viewType extra in onCreate; initGlobals parses the extra again for its own
     * branching.
     */
    private int viewtype;


    /**
     * From the userId extra, parsed in initGlobals; stays 0 when the extra is absent.
     */
    private int mUserId = 0 ;
    /**
     * Request code for the hint picker launched by showHintPhone; onActivityResult matches on it
     * to recognise the picker's reply.
     */
    private static final int RC_HINT_PHONE = 11;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Delay in milliseconds before showKeyboard focuses the field and asks for the soft keyboard.
     */
    static final int POST_DELAY = 250;
    private Handler handler;
    private InputMethodManager manager;
    /**
     * Value of the tab_type extra (default 0), passed on unchanged when "wrong number" restarts
     * this screen.
     */
    public int mReturn=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs before setContentView so the layout inflates with the resources of the stored
            // language.
            setLocale();
            setContentView(R.layout.activity_otp_app);
            sOTPActivity = this ;
            mContext = this ;
            setupActionbar();
            // The Google client, handler and input manager must exist before initGlobals, which
            // may call showHintPhone and so uses them.
            setupHintNumber();
            if (getIntent().hasExtra("otp"))
            {
                // Verifies straight from an otp extra, using the stored number rather than the
                // field; the task's result arrives on the main thread after onCreate returns, when
                // initGlobals has already bound the views.
                new VerifyOTP().execute(Utility.getPhoneNumber(mContext), getIntent().getExtras().getString("otp"));
            }
            if (getIntent().hasExtra("viewType"))
            {
                // A non-numeric viewType throws NumberFormatException here; the catch below
                // absorbs it, which also skips the later extras and initGlobals, so no views are
                // bound and no listeners attached.
                viewtype=Integer.parseInt(getIntent().getStringExtra("viewType"));
            }
            if (getIntent().hasExtra("phonenumber"))
            {
                // Read before initGlobals runs, because initGlobals uses it to prefill the number
                // field.
                phonenumber=getIntent().getExtras().getString("phonenumber");
            }
            if (getIntent().hasExtra("tab_type"))
            {
                mReturn = getIntent().getIntExtra("tab_type", 0);
            }
            initGlobals();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the language stored under "language" to the base context's resources. When nothing
     * is stored, it saves the device default locale there instead, in its toString form such as
     * "en_US". Any exception is swallowed, and the default resources stay in effect.
     */
    private void setLocale() {

        Logcat.e(tag, "setLocale: ");
        try {

            String lang = AppPreferences.getStringPref("language", this);

            Logcat.e(tag  , "setLocale: language: " + lang);
            if (lang != null && lang.length() > 0 )
            {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
            else
            {
                Logcat.e(tag  , "setLocale: else: ");
                AppPreferences.setStringPref("language", this, Locale.getDefault().toString());
            }

        }catch (Exception e)
        {

        }

    }









    /**
     * Turns off the home and up affordances, so the action bar shows only the verify title.
     */
    public void setupActionbar(){
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.verify));
    }

    public static OTPAppActivity getInstance ()
    {
        return sOTPActivity ;
    }

    /**
     * enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
     * Registering this activity as both connection callbacks and failure listener is why the three
     * empty connection methods exist.
     */
    public void setupHintNumber() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        handler = new Handler();
        manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points here, so destroying an older
        // instance after a newer one has registered does not wipe the newer one.
        if (sOTPActivity == this)
            sOTPActivity = null;
        super.onDestroy();
    }

    /**
     * Binds the views and picks the starting layout from viewType. It then wires the send, resend,
     * verify and wrong-number handlers, and offers the hint picker if the number field is still
     * empty.
     */
    private void initGlobals() {

        mEditTextPhoneNumber = findViewById(R.id.edittext_phoneNo) ;
        mEditTextCode = findViewById(R.id.edittext_code) ;
        mButtonVerify = findViewById(R.id.button_verify);
        mButtonSend = findViewById(R.id.button_ok) ;
        mButtonReSend = findViewById(R.id.button_resend) ;
        mLayoutSendVerification = findViewById(R.id.layout_sendVerification) ;
        mLayoutVerify = findViewById(R.id.layout_onVerification) ;
        mTimeCounter = findViewById(R.id.time_counter) ;
        mTextViewEnterVerificationText = findViewById(R.id.text_enter_verification) ;
        mTextViewWrongNumber = findViewById(R.id.text_wrong_number);

        // A non-numeric userId throws NumberFormatException, which escapes to the catch in
        // onCreate and skips the rest of this setup.
        if (getIntent().hasExtra("userId"))
            mUserId = Integer.parseInt(getIntent().getStringExtra("userId"));

        if (getIntent().hasExtra("viewType")) {
            try {
                // Only viewType 1 opens on the code-entry layout; any other number, or a parse
                // failure caught below, shows number entry.
                if (Integer.parseInt(getIntent().getStringExtra("viewType"))==1)
                {

                    try
                    {
                    // An explicit phonenumber extra wins; otherwise the number stored through
                    // Utility fills the field.
                    if (phonenumber!=null && !phonenumber.isEmpty())
                    {
                        mEditTextPhoneNumber.setText(phonenumber);
                    }
                    else
                    {
                        mEditTextPhoneNumber.setText(Utility.getPhoneNumber(mContext));
                    }

                        // The code is requested at once. Failures in this block are swallowed, and
                        // the layout switch below happens whether or not the request started.
                        new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                    }
                    catch (Exception e)
                    {

                    }
                    mLayoutSendVerification.setVisibility(View.GONE);
                    mLayoutVerify.setVisibility(View.VISIBLE);
                    mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString() + " .");

                    // Same 30-second countdown as TimerResend, started here because this path
                    // requests a code without going through the send button.
                    new CountDownTimer(30000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            long secondsInMilli = 1000;
                            // Integer division drops the fraction: 9400 ms left gives 9, shown as
                            // "00:09" thanks to the extra zero, while 25000 ms gives "00:25".
                            long remainingSeconds = millisUntilFinished / secondsInMilli;
                            if (remainingSeconds < 10)
                            {
                                mTimeCounter.setText("00:0" + remainingSeconds);
                            }
                            else
                            {
                                mTimeCounter.setText("00:"  + remainingSeconds);
                            }
                            // Set on every tick, so resend stays off until onFinish turns it back
                            // on.
                            mButtonReSend.setEnabled(false);
                        }

                        public void onFinish() {
                            mTimeCounter.setText("");
                            mButtonReSend.setEnabled(true);
                        }
                    }.start();

                } else {
                    mLayoutSendVerification.setVisibility(View.VISIBLE);
                    mLayoutVerify.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mLayoutSendVerification.setVisibility(View.VISIBLE);
                mLayoutVerify.setVisibility(View.GONE);
            }
        }
        else
        {
            mLayoutSendVerification.setVisibility(View.VISIBLE);
            mLayoutVerify.setVisibility(View.GONE);
        }

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(OTPAppActivity.this))
                {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        // The trimmed input must be at least six characters: "12345" gets the
                        // invalid-number error, while "123456" requests a code and starts the
                        // resend countdown.
                        if (mEditTextPhoneNumber.getText().toString().trim().length() > 5 ) {
                            new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                            TimerResend();

                        } else {
                            mEditTextPhoneNumber.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        // An empty field shows its own hint text as the error.
                        mEditTextPhoneNumber.setError(mEditTextPhoneNumber.getHint().toString());
                    }
                }
                else
                {
                    Toast.makeText(OTPAppActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mButtonReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same checks as the send handler; only the offline toast differs,
                // being long rather than short.
                if (Utility.isOnline(OTPAppActivity.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneNumber.getText().toString().trim().length() > 5) {
                            new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                            TimerResend();
                        } else {
                            mEditTextPhoneNumber.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneNumber.setError(mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OTPAppActivity.this, getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        mButtonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(OTPAppActivity.this)) {
                    // Checks only that a code was typed; the number sent with it is whatever the
                    // phone field holds at that moment.
                    if (mEditTextCode.getText().toString().trim().length() > 0) {
                        new VerifyOTP().execute(mEditTextPhoneNumber.getText().toString().trim(), mEditTextCode.getText().toString().trim());
                    } else {
                        mEditTextCode.setError(mEditTextCode.getHint().toString());
                    }
                } else {
                    Toast.makeText(OTPAppActivity.this, getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }

            }
        });

        mEditTextPhoneNumber.setEnabled(true);
        mEditTextPhoneNumber.requestFocus();
        // Offered only when the viewType handling left the field empty, so the user can pick a
        // number instead of typing it.
        if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())){
            showHintPhone();
        }

        mTextViewWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this screen without viewType, so the new instance opens on number
                // entry; tab_type is carried over and this instance is finished.
                Intent intent = new Intent(OTPAppActivity.this ,OTPAppActivity.class) ;
                intent.putExtra("flag", 1);
                intent.putExtra("tab_type", mReturn);
                startActivity(intent);
                finish();
            }
        });


    }



    /**
     * Checks a code against the backend, with params[0] as the number and params[1] as the code. A
     * response whose "Error" is 0 saves the number and starts the nested Login; any other outcome
     * shows an alert.
     */
    public class VerifyOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd ;
        /**
         * Kept from params[0] so that onPostExecute and the nested Login save the number that was
         * actually verified.
         */
        String phoneNumber = "" ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any failure creating or showing the dialog is ignored, and pd may then stay
                // null, which onPostExecute checks before dismissing.
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            phoneNumber = params[0];
            JSONParser jsonParser = new JSONParser();
            // Sends the number, code, app version, language and Utility's attribution and
            // subscription values as query parameters; GetOTP calls the same endpoint with
            // Action=OTP, this task with Action=VCODE.
            String url = "https://backend.example/gamesbox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.selrarix.gboxp&platformId=1&MSISDN=" + params[0] + "&version="+Global.version+"&Action=VCODE&pincode=" + params[1] + "&language=" + AppPreferences.getStringPref("language",OTPAppActivity.this)+ "&isOrganic="+ Utility.isOrganic(OTPAppActivity.this) +"&isPremium="+ Utility.isUserPremium(OTPAppActivity.this) +"&isUnlocked="+ Utility.getPremimSDK(OTPAppActivity.this)+ "&utm_medium="+ Utility.CheckUTMMedium(OTPAppActivity.this)+"&utm_source=Adjust&utm_campaign=External"+"&subPhoneNumber="+Utility.getSubscribePhoneNumber(OTPAppActivity.this)+ "&loginPhoneNumber="+ Utility.getPhoneNumber(OTPAppActivity.this);

            Logcat.e("Verification", "url : " + url);
            // Runs on the background thread; onPostExecute treats a null result as failure and
            // shows the generic alert.
            return jsonParser.getJSONFromUrl(url);

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before anything else, so Login can show its own dialog.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (jsonObject != null) {
                    // This endpoint reports status under capitalized "Error" and "Result", unlike
                    // the lowercase keys Login reads.
                    if (jsonObject.has("Error")) {
                        if (jsonObject.getInt("Error") == 0) {


                            // Saved first so the Login arguments below can read it back through
                            // Utility.getPhoneNumber, together with the stored password and
                            // language.
                            Utility.savePhoneNumber(mContext, phoneNumber);
                            String password = Utility.getPassword(mContext);
                            String phonenumber = Utility.getPhoneNumber(mContext);
                            String language = AppPreferences.getStringPref("language", mContext);

                            // Arguments are in the order number, password, language, type, and
                            // "signup" becomes Login's type.
                            new Login().execute(phonenumber, password, language, "signup");

                        } else {
                            // A non-zero Error shows the server's Result text; a missing Result or
                            // a non-integer Error throws, and the empty catch drops it without
                            // telling the user.
                            Utility.alert(mContext, "", jsonObject.getString("Result"));
                        }

                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
            }

        }


        /**
         * Signs in with the verified number and stored password; on success it stores credentials
         * and the user id, opens LauncherScreenActivity and finishes this activity. Being nested
         * in VerifyOTP, its getString, finish and mContext all resolve to the activity.
         */
        public class Login extends AsyncTask<String, Integer, JSONObject> {

            /**
             * A separate dialog that shadows VerifyOTP's pd.
             */
            ProgressDialog pd;
            String Phonenumber = "";
            String passcode = "";
            String lang = "";
            String type = "";

            @Override
            protected void onPreExecute() {
                try {
                    pd = new ProgressDialog(mContext);
                    pd.setMessage(getString(R.string.please_wait));
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                } catch (Exception e) {
                }
                super.onPreExecute();
            }

            @Override
            protected JSONObject doInBackground(String... params) {
                // Parameters are read by position; passcode is what gets saved as the password on
                // success.
                type = params[3];
                passcode = params[1];
                lang = params[2];
                if (lang == null || lang.equals("")) {
                    lang = "en";
                }
                String url = "https://backend.example/gamesbox/Apis/Login?apisource=0&packageid=com.selrarix.gboxp&platformId=1&type=" + type + "&phonenumber=" + params[0] + "&language=" + params[2] + "&version=" + Global.version+ "&isOrganic="+ Utility.isOrganic(OTPAppActivity.this) +"&isPremium="+ Utility.isUserPremium(OTPAppActivity.this) +"&isUnlocked="+ Utility.getPremimSDK(OTPAppActivity.this)+ "&utm_medium="+ Utility.CheckUTMMedium(OTPAppActivity.this)+"&utm_source=Adjust&utm_campaign=External"+"&subPhoneNumber="+Utility.getSubscribePhoneNumber(OTPAppActivity.this)+ "&loginPhoneNumber="+ Utility.getPhoneNumber(OTPAppActivity.this);

                Phonenumber = params[0];
                JSONParser jsonParser = new JSONParser();
                // the password goes in the request body, so the url that servers and proxies log holds none
                Logcat.e(tag, "url : " + url);
                return jsonParser.getJSONFromUrl(url, "password=" + params[1]);
            }

            @Override
            protected void onPostExecute(JSONObject jObject) {
                super.onPostExecute(jObject);
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                }
                if (jObject != null) {
                    try {
                        // err starts at 1, so a response without "error" counts as failure; in
                        // that case result is replaced by the server-connection message even when
                        // "result" was present.
                        int err = 1;
                        String result = "";
                        if (jObject.has("result")) {
                            result = jObject.getString("result");
                        }
                        if (jObject.has("error")) {
                            err = jObject.getInt("error");
                        } else {
                            result = getString(R.string.error_in_connect_with_server);
                        }
                        // For example, {"error":0,"userId":42} saves the credentials and user id
                        // 42 and then leaves this screen, while {"error":3,"result":"text"} shows
                        // "text" in an alert.
                        if (err == 0) {

                            Utility.savePassword(mContext, passcode);
                            // phoneNumber here resolves to the enclosing VerifyOTP's field, the
                            // verified number, not this task's Phonenumber.
                            Utility.savePhoneNumber(mContext, phoneNumber);
                            AppPreferences.setBooleanPref("isBack", OTPAppActivity.this, true);

                            if (jObject.has("userId")) {
                                int userId = jObject.getInt("userId");
                                Logcat.e(tag, "userId: " + userId);
                                Utility.saveUserId(mContext, userId);
                            }

                            Intent intent = new Intent(getApplicationContext(), LauncherScreenActivity.class);
                            // CLEAR_TOP removes any activities above an existing
                            // LauncherScreenActivity in the task, and finish then removes this
                            // screen as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        } else {
                            Utility.alert(mContext, getString(R.string.error), result);
                        }
                    } catch (Exception e) {
                        // A JSON error while reading the response, such as a non-integer "error",
                        // ends in the server-connection alert.
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.error_in_connect_with_server));
                    }
                } else {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.error_in_connect_with_server));
                }
            }
        }
    }

    /**
     * Asks the backend to send a code to the number in params[0]; on Error 0 it switches to the
     * code-entry layout, otherwise it alerts.
     */
    public class GetOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            String url = "https://backend.example/gamesbox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.selrarix.gboxp&platformId=1&MSISDN=" + params[0] + "&Action=OTP&version=" + Global.version + "&language=" +  AppPreferences.getStringPref("language",OTPAppActivity.this) + "&isOrganic="+ Utility.isOrganic(OTPAppActivity.this) +"&isPremium="+ Utility.isUserPremium(OTPAppActivity.this) +"&isUnlocked="+ Utility.getPremimSDK(OTPAppActivity.this)+ "&utm_medium="+ Utility.CheckUTMMedium(OTPAppActivity.this)+"&utm_source=Adjust&utm_campaign=External" + "&subPhoneNumber="+Utility.getSubscribePhoneNumber(OTPAppActivity.this)+ "&loginPhoneNumber="+ Utility.getPhoneNumber(OTPAppActivity.this);

            Logcat.e("GetOTP", "url : " + url);
            return jsonParser.getJSONFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (jsonObject != null) {
                    if (jsonObject.has("Error")) {
                        if (jsonObject.getInt("Error") == 0) {


                            mLayoutSendVerification.setVisibility(View.GONE);
                            mLayoutVerify.setVisibility(View.VISIBLE);
                            // Names the number currently in the field, which may differ from the
                            // one sent if the user edited the field while the request ran.
                            mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString()  + " .");

                        } else {
                            Utility.alert(mContext, "", jsonObject.getString("Result"));
                        }

                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                // Unlike VerifyOTP, a failure while reading the response here still shows the
                // generic alert.
                Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
            }

        }
    }


    /**
     * Shows a 30-second countdown on mTimeCounter and keeps resend disabled until it ends. Each
     * call starts a separate timer, and a timer from an earlier call keeps updating the same label
     * and button until it runs out.
     */
    private void TimerResend() {

        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                long secondsInMilli = 1000;
                long remainingSeconds = millisUntilFinished / secondsInMilli;
                if (remainingSeconds < 10)
                {
                    mTimeCounter.setText("00:0" + remainingSeconds);
                }
                else
                {
                    mTimeCounter.setText("00:"  + remainingSeconds);
                }
                mButtonReSend.setEnabled(false);
            }

            public void onFinish() {
                mTimeCounter.setText("");
                mButtonReSend.setEnabled(true);
            }
        }.start();
    }

    /**
     * Left empty; it exists because setupHintNumber registers this activity as the client's
     * callbacks, and showHintPhone requests the picker intent without waiting for a connection.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Handles the hint picker's reply; other request codes go straight to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                Credential cred = intent.getParcelableExtra(Credential.EXTRA_KEY);
                if (cred.getId() != null) {

                    String number = cred.getId();
                    // Strips plus signs, spaces and dashes, so a hint of "+12 345-678" becomes
                    // "12345678" in the field.
                    if(number.contains("+")){
                        number = number.replace("+","");
                    }
                    if(number.contains(" ")){
                        number = number.replace(" ","");
                    }
                    if(number.contains("-")){
                        number = number.replace("-","");
                    }
                    mEditTextPhoneNumber.setText(number);

                }else{
                    // When no number is chosen or the picker is cancelled, the keyboard comes up
                    // so the user can type instead.
                    showKeyboard(mEditTextPhoneNumber);
                }
            } else {
                showKeyboard(mEditTextPhoneNumber);
            }
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hides the keyboard from the just-focused field, then launches the phone-number hint picker
     * with a cancel button. The reply returns through onActivityResult under RC_HINT_PHONE, and a
     * failure to launch is ignored, leaving manual entry.
     */
    private void showHintPhone(){
        hideKeyboard(mEditTextPhoneNumber);
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {

        }

    }
    /**
     * Runs the focus and show request POST_DELAY (250 ms) later rather than at once; SHOW_IMPLICIT
     * asks for the keyboard without forcing it.
     */
    public void showKeyboard(final EditText view){

        handler.postDelayed(new Runnable() {
            public void run() {
                view.requestFocus();
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);
    }

    /**
     * Hides the keyboard only when the given field is the view that holds focus.
     */
    public void hideKeyboard(EditText view){
        View v = this.getCurrentFocus();
        if(v.equals(view)) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The home button is disabled in setupActionbar; a home selection, when one arrives, goes back
     * and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
