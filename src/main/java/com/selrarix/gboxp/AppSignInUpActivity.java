/*
 * Runs a phone-number login and sign-up screen. It checks input on the device, then calls remote
 * JSON endpoints through background AsyncTasks. Sign-up goes through CheckUser, which stores the
 * password and opens OTPAppActivity; sign-in goes through Login, which saves credentials once the
 * user confirms a dialog. After that, Login either reopens LauncherScreenActivity or fetches the
 * game catalog with ContentApi and opens MainActivityLatest. A credentials hint picker can fill an
 * empty phone field, and its result comes back through onActivityResult under RC_HINT_PHONE. The
 * shared "isBack" preference decides whether the user may leave the screen: initGlobals and Login
 * write it, and setupActionbar, onBackPressed and onOptionsItemSelected read it.
 */
package com.selrarix.gboxp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.selrarix.gboxp.objects.Category;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.GamesCategoryNew;
import com.selrarix.gboxp.objects.Global;
import com.selrarix.gboxp.objects.TinyDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection callbacks because the API client registers this activity as both its
 * connection and its failure listener; all three handlers are empty.
 */
public class AppSignInUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String tag = "AppSignInUpActivity";

    /**
     * Request code that tags the hint picker launch in showHintPhone, so that onActivityResult can
     * pick that result out from any others.
     */
    private static final int RC_HINT_PHONE = 11;
    /**
     * Progress dialog shared with ContentApi: its constructor creates it, onPreExecute shows it
     * and onPostExecute removes it, so a second ContentApi replaces the first one's dialog.
     */
    private Dialog dialog;

    /**
     * Built lazily by showHintNumber and kept for the life of the activity; enableAutoManage ties
     * its connect and disconnect to this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by Login.doInBackground on the worker thread from params[3], and read later in the
     * success dialog's click handler to choose where to go after login.
     */
    String type = "";
    private RelativeLayout mLayoutLoginHeader, mLayoutSignUpHeader;
    private RelativeLayout mLayoutLoginBG, mLayoutSignUpBG, mLayoutLogin, mLayoutSignUpMain;
    private Button mButtonSignIn;
    private TextView mTextViewForgotPassword;
    private EditText mEditTextPhoneLogin, mEditTextPasswordLogin;

    private Button mButtonSignUp;
    private EditText mEditTextPhoneNumber, mEditTextPassword, mEditTextConfirmPassword;
    private Context mContext;
    ProgressDialog pdialog;
    /**
     * Set to true whenever the intent carries a "checkLogin" key, whatever its value.
     */
    private boolean checkLogin = false;
    /**
     * When the intent sets this, the sign-up header is hidden, so the user cannot switch to the
     * sign-up tab.
     */
    private boolean disableSignup = false;

    /**
     * Records whether the confirm field currently shows the active check icon; both password
     * watchers read and flip it.
     */
    private boolean matching = false;
    /**
     * Both this and handler are assigned only in showHintNumber, so showKeyboard and hideKeyboard
     * depend on showHintNumber having run first.
     */
    private InputMethodManager manager;
    private Handler handler;
    /**
     * Delay in milliseconds before showKeyboard asks for the soft keyboard.
     */
    static final int POST_DELAY = 250;

    String phoneNumberForAlreadyPremium;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initGlobals must run before setupActionbar, because initGlobals may copy the
        // "isAlreadyUser" extra into "isBack", which setupActionbar then reads to show or hide the
        // up arrow.
        super.onCreate(savedInstanceState);
        Utility.setLanguage(this);
        setContentView(R.layout.activity_app_signin_up);

        mContext = this;
        initGlobals();
        setupActionbar();
    }

    /**
     * Builds the credentials client only if none exists yet, and always recreates the handler and
     * the input manager that the keyboard helpers use.
     */
    public void showHintNumber() {
        // The null check keeps a single client, since the library rejects a second auto-managed
        // client registered on the same activity.
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Created on the main thread, so runnables that showKeyboard posts run there and may touch
        // views.
        handler = new Handler();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


    }


    /**
     * Binds the views and installs the listeners, then picks the first tab from the intent,
     * applies the flags passed in and fills in any stored phone number.
     */
    public void initGlobals() {
        mLayoutLoginHeader = findViewById(R.id.layout_login_header);
        mLayoutSignUpHeader = findViewById(R.id.layout_signup_header);

        mLayoutLoginBG = findViewById(R.id.layout_login_bg);
        mLayoutSignUpBG = findViewById(R.id.layout_signup_bg);

        mLayoutLogin = findViewById(R.id.layout_login);
        mLayoutSignUpMain = findViewById(R.id.layout_signup_main);

        mButtonSignIn = findViewById(R.id.button_signin);
        mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);
        mEditTextPhoneLogin = findViewById(R.id.edittext_phonenumber_signin);
        mEditTextPasswordLogin = findViewById(R.id.edittext_password);

        mButtonSignUp = findViewById(R.id.button_signup);
        mEditTextPhoneNumber = findViewById(R.id.edittext_phonenumber);
        mEditTextPassword = findViewById(R.id.edittext_password_signup);
        mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);

        // The two header taps switch tabs; each setup method also prepares its tab's phone field.
        mLayoutLoginHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViewSetup();
            }
        });

        mLayoutSignUpHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpViewSetup();
            }
        });

        // Tapping a phone field goes through setupFocusView, which opens the hint picker again
        // when the field is still empty.
        mEditTextPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFocusView(mEditTextPhoneLogin);
            }
        });

        mEditTextPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFocusView(mEditTextPhoneNumber);
            }
        });

        // Shows the password field as valid once its trimmed text has at least 3 characters,
        // matching the sign-up rule that the length be above 2.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTextPassword.getText().toString().trim().length() >= 3) {
                    mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                    // While a match is shown, any edit to the password clears it without comparing
                    // again. For example, with "abc" in both fields, typing "abcd" greys the
                    // confirm icon; deleting back to "abc" finds matching false, compares, and
                    // lights it again.
                    if (matching) {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        matching = false;
                    } else if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        matching = true;
                    }
                } else {
                    mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);

                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    matching = false;
                }
            }
        });
        // Always resets the confirm icon first, then lights it only when both trimmed texts have
        // at least 3 characters and are equal, so the icon reflects the current pair.
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                matching = false;
                if (mEditTextPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {
                    if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        matching = true;
                    }
                }
            }
        });
        // Checks run in order: online, phone not empty, phone longer than 5, password not empty,
        // confirm not empty, password longer than 2, exact equality. The first failure shows its
        // message and nothing is sent.
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(mContext)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneNumber.getText().toString().trim().length() > 5) {
                            if (mEditTextPassword.getText().toString().trim().length() > 0) {
                                if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                    if (mEditTextPassword.getText().toString().trim().length() > 2) {
                                        if (mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {

                                            // Removes plus signs, spaces and hyphens, so "+44
                                            // 20-7946" becomes "44207946" before it is sent.
                                            String _phoneString = mEditTextPhoneNumber.getText().toString().trim();
                                            if (_phoneString.contains("+")) {
                                                _phoneString = _phoneString.replace("+", "");
                                            }
                                            if (_phoneString.contains(" ")) {
                                                _phoneString = _phoneString.replace(" ", "");
                                            }
                                            if (_phoneString.contains("-")) {
                                                _phoneString = _phoneString.replace("-", "");
                                            }
                                            // The password is trimmed, so leading and trailing
                                            // spaces never reach the server.
                                            String _passwordString = mEditTextPassword.getText().toString().trim();
                                            // CheckUser builds its own request URL in
                                            // doInBackground from the phone and password passed
                                            // here.
                                            new CheckUser().execute(_phoneString, _passwordString, "signup", "https://cdn.content-host.example/gamesbox/Apis/checkuser?apisource=0&packageid=com.selrarix.gboxp&platformId=1&");
                                        } else {
                                            Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    mEditTextConfirmPassword.setError(mEditTextConfirmPassword.getHint().toString());
                                }
                            } else {
                                mEditTextPassword.setError(mEditTextPassword.getHint().toString());
                            }
                        } else {
                            mEditTextPhoneNumber.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneNumber.setError(mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Sign-in uses the same phone rule of more than 5 trimmed characters and a password longer
        // than 2, with no confirm field.
        mButtonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(AppSignInUpActivity.this)) {
                    if (mEditTextPhoneLogin.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneLogin.getText().toString().trim().length() > 5) {
                            if (mEditTextPasswordLogin.getText().toString().trim().length() > 0) {
                                if (mEditTextPasswordLogin.getText().toString().trim().length() > 2) {
                                    String _phoneString = mEditTextPhoneLogin.getText().toString().trim();
                                    String _passwordString = mEditTextPasswordLogin.getText().toString().trim();
                                    // The saved language goes in as params[2]; Login falls back to
                                    // "en" when it is null or empty.
                                    String lang = AppPreferences.getStringPref("language", mContext);
                                    if (_phoneString.contains("+")) {
                                        _phoneString = _phoneString.replace("+", "");
                                    }
                                    if (_phoneString.contains(" ")) {
                                        _phoneString = _phoneString.replace(" ", "");
                                    }
                                    if (_phoneString.contains("-")) {
                                        _phoneString = _phoneString.replace("-", "");
                                    }
                                    // "signin" becomes the shared type field, which after a
                                    // successful login routes the user back to
                                    // LauncherScreenActivity.
                                    new Login().execute(_phoneString, _passwordString, lang, "signin");
                                } else {
                                    Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mEditTextPasswordLogin.setError(mEditTextPasswordLogin.getHint().toString());
                            }
                        } else {
                            mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneLogin.setError(mEditTextPhoneLogin.getHint().toString());
                    }
                } else {
                    Toast.makeText(AppSignInUpActivity.this, getResources().getString(R.string.no_network_connection_detected), Toast.LENGTH_LONG).show();
                }

            }
        });

        // A stored phone number takes priority over whatever is typed in the login field.
        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check phonenumber in phonenumberUtility
                String _phoneString = Utility.getPhoneNumber(AppSignInUpActivity.this);
                Logcat.e("AppSignInUpActivity", "phonenumberUtility:" + _phoneString);

                if (_phoneString != null && !_phoneString.isEmpty()) { //use the one that stored in the phonenumberUtility
                    new forgetPasswordAPI().execute(_phoneString);
                } else { //check the one that have been entered by the user

                    Logcat.e("AppSignInUpActivity", "edit:" + mEditTextPhoneLogin.getText());

                    // The emptiness check trims the text, but the length check and the value sent
                    // use the raw text, whose spaces are then removed along with the other
                    // separators.
                    if (mEditTextPhoneLogin.getText().toString().trim().length() > 0) {
                        if (mEditTextPhoneLogin.getText().toString().length() > 5) {
                            String _phoneString1 = mEditTextPhoneLogin.getText().toString();
                            if (_phoneString1.contains("+")) {
                                _phoneString1 = _phoneString1.replace("+", "");
                            }
                            if (_phoneString1.contains(" ")) {
                                _phoneString1 = _phoneString1.replace(" ", "");
                            }
                            if (_phoneString1.contains("-")) {
                                _phoneString1 = _phoneString1.replace("-", "");
                            }

                            new forgetPasswordAPI().execute(_phoneString1);
                        } else {
                            mEditTextPhoneLogin.setError(getString(R.string.phone_number_invalid));
                        }
                    } else {
                        mEditTextPhoneLogin.setError(mEditTextPhoneLogin.getHint().toString());
                        // An empty field gets both the inline error and an explanatory alert.
                        Utility.alert(mContext, getString(R.string.forgetpassword_title), getString(R.string.no_phonenumber));
                    }

                }
            }

        });

        // tab_type is read as a string: "1" opens sign-up and any other number opens login. A
        // non-numeric or absent string makes parseInt throw, so the catch also falls back to
        // login.
        if (getIntent().hasExtra("tab_type")) {
            try {
                if (Integer.parseInt(getIntent().getStringExtra("tab_type")) == 1) { // SignUpScreen
                    signUpViewSetup();
                } else {
                    loginViewSetup();
                    // The hidden sign-up field is prepared too, and it runs last, so it takes
                    // focus and may open the hint picker when it is empty.
                    setSignUpPhoneNumberView();
                }

            } catch (Exception e) {
                loginViewSetup();
                setSignUpPhoneNumberView();
            }
        } else {
            signUpViewSetup();
        }

        // Copies the caller's flag into "isBack" before setupActionbar reads it in onCreate.
        if (getIntent().hasExtra("isAlreadyUser")) {
            Logcat.e("AppSignInUpActivity", "isAlreadyUser :" + getIntent().getExtras().getBoolean("isAlreadyUser"));
            AppPreferences.setBooleanPref("isBack", this, getIntent().getExtras().getBoolean("isAlreadyUser"));
        }

        // Only the presence of the key matters here, not its value.
        if (getIntent().hasExtra("checkLogin")) {
            checkLogin = true;

        }

        if (getIntent().hasExtra("disableSignUp")) {
            Logcat.e("AppSignInUpActivity", "disableSignUp");
            disableSignup = getIntent().getExtras().getBoolean("disableSignUp");

        }

        Logcat.e("AppSignInUpActivity", "disableSignup: " + disableSignup);
        if (disableSignup) {
            mLayoutSignUpHeader.setVisibility(View.GONE);
        }

        // A stored number fills both phone fields; an empty one triggers building the client so
        // the hint picker can be used. If getPhoneNumber returns null, equals throws and the empty
        // catch skips both branches.
        try {
            if (Utility.getPhoneNumber(this).equals("")) {
                showHintNumber();
            } else {
                Logcat.e("AppSignInUpActivity", "phoneNumber :" + Utility.getPhoneNumber(this));
                mEditTextPhoneLogin.setText(Utility.getPhoneNumber(this));
                mEditTextPhoneNumber.setText(Utility.getPhoneNumber(this));
            }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Marks the login tab with the accent background, shows its layout and hides sign-up, then
     * readies the login phone field.
     */
    public void loginViewSetup() {
        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutLogin.setVisibility(View.VISIBLE);
        mLayoutSignUpMain.setVisibility(View.GONE);
        setSignInPhoneNumberLoginView();
    }

    /**
     * Mirror of loginViewSetup for the sign-up tab.
     */
    public void signUpViewSetup() {
        mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mLayoutLogin.setVisibility(View.GONE);
        mLayoutSignUpMain.setVisibility(View.VISIBLE);
        setSignUpPhoneNumberView();
    }


    /**
     * Focuses the field and opens the hint picker only when the field is empty, so a field that
     * already holds a number skips the picker.
     */
    public void setupFocusView(EditText et) {
        et.setEnabled(true);
        et.requestFocus();
        if (TextUtils.isEmpty(et.getText().toString())) {
            showHintPhone();
        }
    }


    /**
     * Asks the credentials API for a picker that offers phone-number identities and has a cancel
     * button; the choice comes back through onActivityResult.
     */
    private void showHintPhone() {
        // the client is built on first use, as the screen may ask for a hint before onCreate ends
        if (mGoogleApiClient == null)
            showHintNumber();
        // Hides the keyboard only when the sign-up phone field holds focus, since hideKeyboard
        // acts only on the focused view.
        hideKeyboard(mEditTextPhoneNumber);
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        try {
            // Any failure to launch the picker is swallowed, leaving the user to type the number
            // by hand.
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE,
                    null, 0, 0, 0);
        } catch (Exception e) {
        }

    }

    /**
     * Posts a request for focus and the soft keyboard with a 250 ms delay on the handler set up by
     * showHintNumber.
     */
    public void showKeyboard(final EditText editText) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);
    }

    /**
     * Does nothing unless the given field is the focused view; with nothing focused, equals gets
     * null and returns false, so the token is never read from a null view.
     */
    public void hideKeyboard(EditText editText) {
        View view = getCurrentFocus();
        if (editText.equals(view)) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the sign-up phone field focusable in touch mode, so that requestFocus in
     * setupFocusView can take effect; any exception is swallowed.
     */
    public void setSignUpPhoneNumberView() {
        try {
            mEditTextPhoneNumber.setFocusable(true);
            mEditTextPhoneNumber.setFocusableInTouchMode(true);
            mEditTextPhoneNumber.setClickable(true);
            setupFocusView(mEditTextPhoneNumber);
        } catch (Exception e) {

        }
    }

    /**
     * Same preparation for the login phone field.
     */
    public void setSignInPhoneNumberLoginView() {
        try {
            mEditTextPhoneLogin.setFocusable(true);
            mEditTextPhoneLogin.setFocusableInTouchMode(true);
            mEditTextPhoneLogin.setClickable(true);
            setupFocusView(mEditTextPhoneLogin);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The up arrow is shown only when "isBack" is true, the same flag that lets back and home
     * leave the screen.
     */
    public void setupActionbar() {
        Logcat.e("AppSignInUpActivity", "setupActionbar");
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.app_name));
        if (!AppPreferences.getBooleanPref("isBack", this)) {
            Logcat.e("AppSignInUpActivity", "setupActionbar false");

            actionbar.setHomeButtonEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
        } else {
            Logcat.e("AppSignInUpActivity", "setupActionbar true");

            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * No connection events are acted on; the picker intent is requested whatever the connection
     * state.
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
     * For the hint picker result, a chosen number is cleaned and put in the phone field of the
     * visible tab. A cancel, or a credential with no id, opens the keyboard on that field instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logcat.e("AppSignInUpActivity", "onActivityResult");
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential.getId() != null) {
                    String strRegNumber = credential.getId();
                    if (strRegNumber.contains("+")) {
                        strRegNumber = strRegNumber.replace("+", "");
                    }
                    if (strRegNumber.contains(" ")) {
                        strRegNumber = strRegNumber.replace(" ", "");
                    }
                    if (strRegNumber.contains("-")) {
                        strRegNumber = strRegNumber.replace("-", "");
                    }

                    // The visibility of the sign-up layout decides which tab's phone field
                    // receives the number.
                    if (mLayoutSignUpMain.getVisibility() == View.VISIBLE)
                        mEditTextPhoneNumber.setText(strRegNumber);
                    else if (mEditTextPhoneLogin != null) {
                        mEditTextPhoneLogin.setText(strRegNumber);
                    }
                } else {
                    if (mLayoutSignUpMain.getVisibility() == View.VISIBLE)
                        showKeyboard(mEditTextPhoneNumber);
                    else if (mEditTextPhoneLogin != null) {
                        showKeyboard(mEditTextPhoneLogin);
                    }
                }

            } else {
                if (mLayoutSignUpMain.getVisibility() == View.VISIBLE)
                    showKeyboard(mEditTextPhoneNumber);
                else if (mEditTextPhoneLogin != null) {
                    showKeyboard(mEditTextPhoneLogin);
                }

            }
        }


        // super is called for every request code, so results meant for anything else still reach
        // the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // When leaving is allowed, onBackPressed already finishes, and finish runs once more.
            // The method returns true either way, so a home tap is used up even when leaving is
            // blocked.
            case android.R.id.home: {
                if (AppPreferences.getBooleanPref("isBack", this)) {
                    onBackPressed();
                    finish();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so back does nothing unless "isBack" is true.
     */
    @Override
    public void onBackPressed() {
        if (AppPreferences.getBooleanPref("isBack", this)) {
            finish();
        }
    }

    /**
     * Sign-up check that takes params[0] as the phone and params[1] as the password. A capitalised
     * "Error" equal to 0 stores the password and opens OTPAppActivity with viewType "1", tab_type
     * 0 and the phone. Any other value shows the server's "Result" text.
     */
    public class CheckUser extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the worker
         * visible to onPostExecute.
         */
        String email_PhoneNb = "", passcode = "", lang = "";
        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            // The dialog cannot be cancelled by back or by touch, so the screen stays blocked
            // until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
            Logcat.e("AppSignInUpActivity", "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Logcat.e("AppSignInUpActivity", "Check User doInBackground");
            email_PhoneNb = params[0];
            passcode = params[1];
            lang = AppPreferences.getStringPref("language", AppSignInUpActivity.this);
            // Encoding keeps reserved characters from splitting the form body, so "a&b=c" is sent
            // as "a%26b%3Dc".
            String encodedPassword = encodeQueryValue(params[1]);
            String URL = "https://cdn.content-host.example/gamesbox/Apis/checkuser?apisource=0&packageid=com.selrarix.gboxp&platformId=1&username="+encodeQueryValue(params[0]) + "&language="+lang+"&version="+Global.version+"&isOrganic="+Utility.isOrganic(AppSignInUpActivity.this) +
                    "&isPremium="+Utility.isUserPremium(AppSignInUpActivity.this)+"&isUnlocked="+Utility.getPremimSDK(AppSignInUpActivity.this)+"&utm_medium="+
                    Utility.CheckUTMMedium(AppSignInUpActivity.this)+"&utm_source=Adjust&utm_campaign=External";
            // The password goes in the request body, so the URL that servers and proxies log holds none
            String form = "password=" + encodedPassword;
            Logcat.e("AppSignInUpActivity", "Login url: " + URL);

            JSONParser _json = new JSONParser();
            Logcat.e("AppSignInUpActivity", "url : " + URL);
            // The two-argument call hands the form body to JSONParser along with the URL.
            return _json.getJSONFromUrl(URL, form);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e("AppSignInUpActivity", "Login result: " + result);
            // The dialog is dismissed before the result is handled, so every branch below leaves
            // the screen usable again.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (result != null) {
                try {
                    // This endpoint uses "Error" and "Result" with capitals; a missing key makes
                    // getInt throw, and the catch shows the wrong-credentials message.
                    if (result.getInt("Error") == 0) {
                        // The password is saved before the OTP screen runs, so it stays stored
                        // even if that step is never completed.
                        Utility.savePassword(AppSignInUpActivity.this, passcode);

                        Intent OTPActivity_intent = new Intent(AppSignInUpActivity.this, OTPAppActivity.class);
                        OTPActivity_intent.putExtra("viewType", "1");
                        OTPActivity_intent.putExtra("tab_type", 0);
                        OTPActivity_intent.putExtra("phonenumber", email_PhoneNb);
                        startActivity(OTPActivity_intent);
                    } else {
                        Utility.alert(mContext, getString(R.string.alert), result.getString("Result"));
                        Logcat.e("AppSignInUpActivity", "Login error message:  " + result.getString("Result"));
                    }
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }

            super.onPostExecute(result);
        }

    }


    /**
     * Login request with params phone, password, language and type. A lowercase "error" of 0 opens
     * a confirmation dialog, and all saving happens only when its button is tapped; a non-zero
     * error shows the server's "result" text.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {
        String phoneNumb = "", passcode = "", lang = "";
        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
            Logcat.e("AppSignInUpActivity", "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Logcat.e("AppSignInUpActivity", "Login doInBackground");
            // Writes the activity's shared type field, which the success dialog reads later on the
            // main thread.
            type = params[3];
            passcode = params[1];
            lang = params[2];
            // An unset language is sent as "en".
            if (lang == null || lang.equals("")) {
                lang = "en";
            }
            String encodedPassword = encodeQueryValue(params[1]);
            // Type, phone and language are URL-encoded; the stored subscription and login phone
            // numbers are added as they are.
            String URL = "https://cdn.content-host.example/gamesbox/Apis/Login?apisource=0&packageid=com.selrarix.gboxp&platformId=1&type="+encodeQueryValue(type) + "&phonenumber="+encodeQueryValue(params[0]) + "&language="+encodeQueryValue(lang)+"&version="+Global.version+"&isOrganic="+Utility.isOrganic(AppSignInUpActivity.this) +
                    "&isPremium="+Utility.isUserPremium(AppSignInUpActivity.this)+"&isUnlocked="+Utility.getPremimSDK(AppSignInUpActivity.this)+"&utm_medium="+
                    Utility.CheckUTMMedium(AppSignInUpActivity.this)+"&utm_source=Adjust&utm_campaign=External&subPhoneNumber="+
                    Utility.getSubscribePhoneNumber(AppSignInUpActivity.this)+"&loginPhoneNumber="+Utility.getPhoneNumber(AppSignInUpActivity.this);
            // The password goes in the request body, so the URL that servers and proxies log holds none
            String form = "password=" + encodedPassword;
            Logcat.e("AppSignInUpActivity", "Login url: " + URL);
            // Kept so that the success handler can store the number that was actually used to log
            // in.
            phoneNumb = params[0];

            JSONParser _json = new JSONParser();
            Logcat.e("AppSignInUpActivity", "url : " + URL);
            return _json.getJSONFromUrl(URL, form);
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            Logcat.e("AppSignInUpActivity", "Login result: " + result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (result != null) {
                try {
                    // A response with no "error" key is treated as a failure and gets the generic
                    // message.
                    if (result != null && result.has("error")) {
                        if (result.getInt("error") == 0) {

                            // The builder is cancelable by default, so closing this dialog without
                            // tapping the button skips every save below.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AppSignInUpActivity.this);
                            builder.setMessage(getString(R.string.successfull_login));
                            builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.savePassword(mContext, passcode);
                                    Utility.savePhoneNumber(mContext, phoneNumb);

                                    // After a successful login, "isBack" lets the user leave the
                                    // screen again, and the signed-out flag is cleared.
                                    AppPreferences.setBooleanPref("isBack", AppSignInUpActivity.this, true);
                                    AppPreferences.setBooleanPref("sign_out", AppSignInUpActivity.this, false);


                                    // userId is optional; a value that is present but not an int
                                    // is logged and stored as 0.
                                    if (result.has("userId")) {
                                        int _userId = 0;
                                        try {
                                            _userId = result.getInt("userId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Logcat.e("AppSignInUpActivity", "user Id: " + _userId);
                                        Utility.saveUserId(mContext, _userId);
                                    }

                                    // Sign-in goes back to LauncherScreenActivity with CLEAR_TOP
                                    // and isNeedToCallLookup false, then closes this screen; any
                                    // other type loads the catalog first.
                                    if (type.equalsIgnoreCase("signin")) {

                                        Intent intent = new Intent(getApplicationContext(), LauncherScreenActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("isNeedToCallLookup", false);
                                        startActivity(intent);
                                        AppSignInUpActivity.this.finish();

                                    } else{
                                        callContentAPI();
                                    }

                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();

                        } else {
                            // After a failed login, a stored phone number or stored password is
                            // enough to set "isBack" to false, which blocks back and home.
                            if (Utility.getPhoneNumber(AppSignInUpActivity.this) != null
                                    && !Utility.getPhoneNumber(AppSignInUpActivity.this).equals("")) {
                                AppPreferences.setBooleanPref("isBack", AppSignInUpActivity.this, false);
                            }

                            if (Utility.getPassword(AppSignInUpActivity.this) != null
                                    && !Utility.getPassword(AppSignInUpActivity.this).equals(""))
                                AppPreferences.setBooleanPref("isBack", AppSignInUpActivity.this, false);

                            Utility.alert(mContext, getString(R.string.error), result.getString("result"));
                            Logcat.e("AppSignInUpActivity", "Login error message:  " + result.getString("result"));


                        }
                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }

            super.onPostExecute(result);
        }

    }

    //ForgetPassword Api
    public class forgetPasswordAPI extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
            Logcat.e("AppSignInUpActivity", "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            Logcat.e("AppSignInUpActivity", "Login doInBackground");

            // A new random id is sent with each request, so a retry never reuses an earlier
            // TransactionID.
            String TransactionID = UUID.randomUUID().toString();

            String _url = "https://cdn.content-host.example/gamesbox/Apis/ForgetPassword?apisource=0&packageid=com.selrarix.gboxp&platformId=1&" +
                    "phonenumber=" + encodeQueryValue(params[0]) + "&TransactionID=" + TransactionID + "&isPremium=" + Utility.isUserPremium(AppSignInUpActivity.this) +
                    "&version=" + Global.version + "&language=" + AppPreferences.getStringPref("language", AppSignInUpActivity.this)+"&isOrganic="+Utility.isOrganic(AppSignInUpActivity.this)
                    +"&isUnlocked="+Utility.getPremimSDK(AppSignInUpActivity.this)+"&utm_medium="+Utility.CheckUTMMedium(AppSignInUpActivity.this)
                    +"&utm_source=Adjust&utm_campaign=External&subPhoneNumber="+Utility.getSubscribePhoneNumber(AppSignInUpActivity.this)+"&loginPhoneNumber="+Utility.getPhoneNumber(AppSignInUpActivity.this);

            Logcat.e("AppSignInUpActivity", "Login url: " + _url);

            JSONParser _json = new JSONParser();
            Logcat.e("AppSignInUpActivity", "url : " + _url);
            // This is the one-argument call, so no form body is sent.
            return _json.getJSONFromUrl(_url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e("AppSignInUpActivity", "Login result: " + result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (result != null) {
                try {

                    if (result != null && result.has("error") && result.has("result")) {
                        Utility.alert(mContext, getString(R.string.forgetpassword_title),
                                result.getString("result"));
                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }

                } catch (Exception e) {
                    // A JSON exception here is reported to the user as a missing internet
                    // connection.
                    Utility.alert(mContext, getString(R.string.forgetpassword_title), getString(R.string.no_internet_cnx_found));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.no_internet_cnx_found));
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Percent-encodes a query value as UTF-8 form data, so "a b+c" becomes "a+b%2Bc". A null value
     * comes back as null, which turns into the text "null" when concatenated. Every Java platform
     * must support UTF-8, so the raw-value fallback is there only to satisfy the checked
     * exception.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * A non-cancelable alert with a single OK button that closes it; the title is left out when
     * empty.
     */
    public void alertDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
       if (title.length() != 0) builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Loads the game catalog. It takes the first entry of "Content", walks its "HTML5" categories,
     * parses each category's games and gathers favourites with duplicate ids removed. It publishes
     * results through static fields and the "ALLFAV" key in TinyDB, and returns null when there is
     * no "Content" key or on any exception.
     */
    public class ContentApi extends AsyncTask<String, Void, ArrayList<GamesCategoryNew>> {

        /**
         * The dialog is created when the task is constructed on the calling thread, before
         * onPreExecute shows it.
         */
        public ContentApi() {
            dialog = Utility.createDialog(AppSignInUpActivity.this);
        }

        @Override
        protected void onPreExecute() {
            try {
                if (dialog != null)
                    dialog.show();

            } catch (Exception e) {

            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<GamesCategoryNew> doInBackground(String... params) {
            JSONParser parser = new JSONParser();
            try {
                TinyDB tinydb = new TinyDB(AppSignInUpActivity.this);

                ArrayList<String> allFavIDs = new ArrayList<String>();
                ArrayList<GamesCategoryNew> gamesCatArray = new ArrayList<GamesCategoryNew>();

                String URL = params[0];

                ArrayList<Game> allFavgamesArray = new ArrayList<Game>(); // pick Favs here

                // A null response makes the has call throw; the catch logs it and the task returns
                // null.
                JSONObject jsonObject = parser.getJSONFromUrl(URL);// call api

                // With "Content" present but no "HTML5", an empty list is returned, and
                // onPostExecute treats that the same as a failure.
                if (jsonObject.has("Content")) {

                    JSONObject json = jsonObject.getJSONArray("Content").getJSONObject(0);
                    if (json.has("HTML5")) {
                        JSONArray jsonGameCat = json.getJSONArray("HTML5");
                        for (int i = 0; i < jsonGameCat.length(); i++) {

                            JSONObject cat = jsonGameCat.getJSONObject(i);

                            Category category = Category.getCategory(cat);
                            if (cat.has("Content") && !cat.isNull("Content")) {

                                // get Game  Category Json from  gamesCatJsonArray Content
                                JSONArray jsonCat = cat.getJSONArray("Content");
                                // The static list is replaced for each category, and that same
                                // list object is handed to that category's GamesCategoryNew below.
                                LauncherScreenActivity.gamesArray = Game.getGames(jsonCat, category.getName(), category.getId() + ""); // Pass json game in json array  to games array object

                                for (int j = 0; j < LauncherScreenActivity.gamesArray.size(); j++) {

                                    Game game = LauncherScreenActivity.gamesArray.get(j);

                                    // Only the exact string "True" marks a favourite; "true" or a
                                    // missing value does not.
                                    if (game.getIsFavorite() != null && game.getIsFavorite().equals("True")) {
                                        // A game listed in several categories is kept once, at its
                                        // first occurrence, both in the id list and in the
                                        // favourites list.
                                        if (!allFavIDs.contains(game.getId())) {
                                            allFavIDs.add(game.getId());
                                            allFavgamesArray.add(game);
                                        }
                                    }


                                }
                            }

                            // add into new GamesCategory Object   lst<GamesCategory>
                            String id = "";
                            String title = "";
                            String icon = "";
                            // A missing ID, Name or Icon leaves that value as an empty string.
                            if (cat.has("ID"))
                                id = cat.getString("ID");
                            if (cat.has("Name"))
                                title = cat.getString("Name");
                            if (cat.has("Icon"))
                                icon = cat.getString("Icon");
                            GamesCategoryNew myCat = new GamesCategoryNew(id, title, icon, LauncherScreenActivity.gamesArray);
                            gamesCatArray.add(myCat);
                        }

                        // The favourites list and its ids are published only when an "HTML5" array
                        // was parsed.
                        FavoritesGameActivity.games = allFavgamesArray;

                        tinydb.putListString("ALLFAV", allFavIDs);
                        Logcat.e("AppSignInUpActivity", "GamesArray loaded ");
                    }
                    return gamesCatArray;
                }
                return null;

            } catch (Exception e) {
                Logcat.e("AppSignInUpActivity", "ContentApi Error doInBackground: " + e.toString());

            }
            return null;

        }


        @Override
        protected void onPostExecute(ArrayList<GamesCategoryNew> result) {

            try {
                // A non-empty catalog is handed to MainActivityLatest through a static field
                // before that activity opens, and this screen then closes. An empty or null result
                // shows an error dialog that finishes the screen.
                if (result != null && result.size() > 0) {
                    MainActivityLatest.lc_AllGames = result;
                    Utility.removeDialog(dialog);
                    Intent homeAct = new Intent(AppSignInUpActivity.this, MainActivityLatest.class);
                    startActivity(homeAct);
                    AppSignInUpActivity.this.finish();
                } else {
                    Utility.removeDialog(dialog);
                    Logcat.e("AppSignInUpActivity", "ContentApi Error ");
                    showErrorMessageDialog(getResources().getString(R.string.api_not_responding));
                }

            } catch (Exception e) {
                // After an exception here the dialog is removed but no message is shown, and the
                // user stays on this screen.
                Utility.removeDialog(dialog);

                Logcat.e("AppSignInUpActivity", "ContentApi Error : " + e.toString());


            }

            super.onPostExecute(result);
        }
    }


    /**
     * Clears the stored favourite and rating lists before the fetch, so an older list does not
     * outlive the new login; ContentApi writes "ALLFAV" again only when the catalog parses. When
     * offline, it shows a toast and closes the screen.
     */
    private void callContentAPI() {
        if (Utility.isOnline(AppSignInUpActivity.this)) {

            TinyDB tiny = new TinyDB(AppSignInUpActivity.this);
            tiny.remove("ALLFAV");

            tiny.remove("ALLRAT");

            String _pNumber = Utility.getPhoneNumber(this);

            String country = Utility.getCountry(this);
            // With no stored country it falls back to the locale's country, for example "US" for
            // en_US.
            if (country == null || country.isEmpty()) {
                country = getResources().getConfiguration().locale.getCountry();
            }
            String URL = "https://cdn.content-host.example/gamesbox/Apis/getContent?apisource=0&packageid=com.selrarix.gboxp&platformId=1" +
                    "&isPremium=" + Utility.isUserPremium(this) + "&isOrganic=" + Utility.isOrganic(this) + "&phonenumber=" + _pNumber + "&country=" + country +
                    "&version="+Global.version+"&language="+AppPreferences.getStringPref("language",this)+"&isUnlocked="+Utility.getPremimSDK(this)+"&utm_medium="+
                    Utility.CheckUTMMedium(this)+"&utm_source=Adjust&utm_campaign=External&subPhoneNumber="+
                    Utility.getSubscribePhoneNumber(this)+"&loginPhoneNumber="+Utility.getPhoneNumber(this);

            Logcat.e("AppSignInUpActivity", "url: " + URL);
            new ContentApi().execute(URL);
        } else {

            Toast.makeText(AppSignInUpActivity.this, R.string.no_internet_connexion, Toast.LENGTH_LONG).show();
            finish();
        }

    }


    /**
     * A non-cancelable message whose only button closes this activity.
     */
    private void showErrorMessageDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppSignInUpActivity.this, R.style.MyAlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSignInUpActivity.this.finish();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();

        alert.show();
    }
}
