/*
 * Runs a screen where a signed-in user changes their password, and offers a dialog that asks the
 * server to recover a forgotten one. Two text watchers share the matching flag and swap check
 * icons as the new and confirm fields are typed. The change button validates every field in a
 * fixed order, then starts the UpdatePassword task with phone number, old password, new password
 * and language. The forgot-password dialog normalizes a typed phone number and starts
 * forgetPasswordAPI. Both tasks build a request URL on a background thread and turn the JSON reply
 * into a toast or an alert on the UI thread.
 */
package com.selrarix.gboxp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Global;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public class UpdatePasswordActivity extends AppCompatActivity {

    private EditText mEditTextNewPassword, mEditTextConfirmPassword, mEditTextOldPassword;
    private String tag = "UpdatePasswordActivity";
    /**
     * Shared by both text watchers: true only while the confirm field shows the active check icon
     * after a match was found.
     */
    private boolean matching = false;
    private Button mButtonChangePassword;
    /**
     * Set in onCreate; the dialogs, toasts and both tasks use it, so it must be assigned before
     * any listener can fire.
     */
    private Context mContext;
    private TextView mTextViewForgotPassword;
    String mLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets is already in place when the layout is
        // inflated.
        Utility.setLanguage(this);
        setContentView(R.layout.activity_update_password);
        mContext = UpdatePasswordActivity.this;
        setupActionbar();
        initGlobals();
    }

    private void initGlobals() {

        mButtonChangePassword = findViewById(R.id.button_update_password);
        mEditTextNewPassword = findViewById(R.id.edittext_new_password);
        mEditTextOldPassword = findViewById(R.id.edittext_old_password);
        mEditTextConfirmPassword = findViewById(R.id.edittext_confirm_password_signup);
        mTextViewForgotPassword = findViewById(R.id.textview_forgot_password);


        // Reacts only after an edit to the new-password field, updating its own icon and possibly
        // the confirm field's icon.
        mEditTextNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Three trimmed characters is the threshold: "ab" shows the inactive icon, "abc"
                // the active one.
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {
                    mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);

                    // An edit made while matching is true clears the confirm mark and the flag
                    // without comparing again; the next edit to this field compares again and can
                    // set it back.
                    if (matching) {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        matching = false;
                    } else {
                        if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            matching = true;
                        }


                    }
                } else {
                    // Below the threshold both icons go back to inactive, so a short new password
                    // can never show as matched.
                    mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    matching = false;

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        // Re-evaluates the match from scratch on every edit of the confirm field, unlike the
        // watcher above.
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Resetting first means the icon ends up active only if both checks below pass on
                // this edit.
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                matching = false;
                // Both fields need at least three trimmed characters; a confirm value of "ab"
                // never matches even when the new password is also "ab".
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {
                    if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        matching = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        // Checks run in a fixed order and stop at the first failure: connectivity, old password
        // present, new password present, new password longer than two trimmed characters, confirm
        // present, old differs from new, new equals confirm.
        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isOnline(mContext)) {
                    if (mEditTextOldPassword.getText().toString().trim().length() > 0) {
                        if (mEditTextNewPassword.getText().toString().trim().length() > 0) {
                            if (mEditTextNewPassword.getText().toString().trim().length() > 2) {
                                if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                                    // The length checks above trim, but these comparisons use the
                                    // raw text, so "abc " and "abc" count as different here.
                                    if (!mEditTextOldPassword.getText().toString().equals(mEditTextNewPassword.getText().toString())) {
                                        if (mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
                                            String language = AppPreferences.getStringPref("language", mContext);
                                            String phonenumber = Utility.getPhoneNumber(UpdatePasswordActivity.this);
                                            // The order phone, old, new, language must match the
                                            // params indexes read in
                                            // UpdatePassword.doInBackground; the passwords are
                                            // passed untrimmed.
                                            new UpdatePassword().execute(phonenumber, mEditTextOldPassword.getText().toString(),mEditTextNewPassword.getText().toString(), language);

                                        } else {
                                            Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();

                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.old_password_different, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // An empty field gets its own hint as the error text instead
                                    // of a toast.
                                    mEditTextConfirmPassword.setError(mEditTextConfirmPassword.getHint().toString());
                                }

                            } else {
                                Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            mEditTextNewPassword.setError(mEditTextNewPassword.getHint().toString());
                        }
                    }else {
                        mEditTextOldPassword.setError(mEditTextOldPassword.getHint().toString());
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.api_didnot_respond_due_to_nointernet), Toast.LENGTH_LONG).show();

                }

            }
        });


        // Builds a new recovery dialog on every tap; the dialog view owns the phone field and both
        // buttons.
        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = getLayoutInflater();
                final View v = li.inflate(R.layout.layout_recover_password, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePasswordActivity.this);
                builder.setTitle(getString(R.string.forgot_password));
                builder.setView(v);
                // Not cancelable, so the dialog closes only through the cancel button or a
                // successful submit.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                final EditText mEditTextPhone = v.findViewById(R.id.edittext_phonenumber);
                Button mButtonCancel = v.findViewById(R.id.button_cancel);
                Button mButtonOk = v.findViewById(R.id.button_ok);
                mButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                mButtonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String language = AppPreferences.getStringPref("language", mContext);
                        // Both length checks use the untrimmed text, so the count includes spaces
                        // and symbols; six characters is the minimum.
                        if (mEditTextPhone.getText().toString().length() > 0) {
                            if (mEditTextPhone.getText().toString().length() > 5) {
                                // Normalization strips plus signs, spaces and hyphens: "+1
                                // 555-0100" becomes "15550100" before it is sent.
                                String phoneNumber = mEditTextPhone.getText().toString().trim();
                                if (phoneNumber.contains("+")) {
                                    phoneNumber = phoneNumber.replace("+", "");
                                }
                                if (phoneNumber.contains(" ")) {
                                    phoneNumber = phoneNumber.replace(" ", "");
                                }
                                if (phoneNumber.contains("-")) {
                                    phoneNumber = phoneNumber.replace("-", "");
                                }

                                // The dialog is closed before the task starts, so the task's
                                // progress dialog is the only one on screen.
                                dialog.dismiss();
                                new forgetPasswordAPI().execute(phoneNumber, language);

                            } else {
                                mEditTextPhone.setError(getString(R.string.phone_number_invalid));
                            }
                        } else {
                            mEditTextPhone.setError(mEditTextPhone.getHint().toString());
                        }
                    }
                });

                dialog.show();

            }
        });
    }

    /**
     * Percent-encodes a value for use in a query or form field; for example "a b&c" becomes
     * "a+b%26c", so the ampersand cannot split the field.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required by the Java platform, so this checked exception is
            // rethrown as unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Needs a theme that supplies a support action bar; getSupportActionBar returns null otherwise
     * and the next line would throw.
     */
    public void setupActionbar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.change_password));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        /*
         * Handle presses on the action bar items
         */

        switch (item.getItemId()) {

            // Only the home arrow is handled here, returning true to mark it consumed; every other
            // item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the password change: onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread.
     */
    public class UpdatePassword extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String lang="";

        @Override
        protected void onPreExecute() {

            // A non-cancelable progress dialog blocks the screen so the button cannot start a
            // second request while one is running.
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(tag, "Change Password onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            Logcat.e(tag, "Login doInBackground");
            // Params are phone number, old password, new password and language, in that order; a
            // null or empty language falls back to "en".
            lang=params[3];

            if(lang==null || lang.equals("")){
                lang="en";
            }
            // Only the two passwords are encoded, because only they end up in the form string
            // built below.
            String oldPassword = encodeQueryValue(params[1]);
            String newPassword = encodeQueryValue(params[2]);
            String url = "https://api.example/gamesbox/Apis/UpdatePassword?apisource=0&packageid=com.selrarix.gboxp&platformId=1&phonenumber=" + params[0] + "&language=" + lang +"&version=" + Global.version + "&isPremium="+ Utility.isUserPremium(UpdatePasswordActivity.this)+"&isOrganic="+ Utility.isOrganic(UpdatePasswordActivity.this)+"&isUnlocked="+Utility.getPremimSDK(UpdatePasswordActivity.this)+"&utm_medium="+Utility.CheckUTMMedium(UpdatePasswordActivity.this)+"&utm_source=Adjust&utm_campaign=External&subPhoneNumber="+Utility.getSubscribePhoneNumber(UpdatePasswordActivity.this)+"&loginPhoneNumber="+Utility.getPhoneNumber(UpdatePasswordActivity.this);
            // The passwords go in the request body, so the URL that servers and proxies log holds none
            String form = "oldpassword=" + oldPassword + "&newpassword=" + newPassword;

            Logcat.e(tag, "Login url: " + url);
            JSONParser parser = new JSONParser();
            Logcat.e(tag, "url : " + url);
            // Whatever the parser returns, including null, is passed straight to onPostExecute.
            return parser.getJSONFromUrl(url, form);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "Login result: " + result);

            // The progress dialog is dismissed before any alert, so the two are never shown
            // together.
            if (pd != null)
                if (pd.isShowing())
                    pd.dismiss();
            if (result != null) {
                try {
                    if (result.has("error")) {
                        if (!result.isNull("error")) {

                            // getInt throws if "error" is not numeric, which lands in the catch
                            // below with the generic error message.
                            int error = result.getInt("error");


                            // On error 1 the server's own "result" text is shown; getString throws
                            // if that key is absent.
                            if(error == 1) {
                                Utility.alert(mContext, getString(R.string.error), result.getString("result"));
                            }
                            // Only error 0 counts as success: a toast, then the activity finishes
                            // and returns to the previous screen. Other error values show nothing.
                            if (error == 0) {

                                Toast.makeText(UpdatePasswordActivity.this, R.string.password_success, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                        }


                    } else {
                        // A reply without an "error" key, or with it set to null, gets the same
                        // message as a reply that never arrived.
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                    }
                    Logcat.e(tag, "PastExecute :" + result.toString());
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }


            super.onPostExecute(result);
        }

    }

    /**
     * Asks the server to recover a password for a normalized phone number; the activity stays open
     * afterwards.
     */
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
            Logcat.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            Logcat.e(tag, "Login doInBackground");
            // A fresh random UUID per request, so two submits of the same number carry different
            // TransactionID values.
            String transactionId = UUID.randomUUID().toString();
            // Unlike UpdatePassword, the language is read from preferences here with no "en"
            // fallback, and the parser is called with the URL only.
            String url = "https://api.example/gamesbox/Apis/ForgetPassword?apisource=0&packageid=com.selrarix.gboxp&platformId=1&phonenumber=" + params[0] + "&TransactionID=" + transactionId + "&isPremium="+ Utility.isUserPremium(UpdatePasswordActivity.this)+"&version="+Global.version+"&language="+ AppPreferences.getStringPref("language",UpdatePasswordActivity.this)+"&isOrganic="+ Utility.isOrganic(UpdatePasswordActivity.this) +"&isUnlocked="+Utility.getPremimSDK(UpdatePasswordActivity.this)+"&utm_medium="+Utility.CheckUTMMedium(UpdatePasswordActivity.this)+"&utm_source=Adjust&utm_campaign=External&subPhoneNumber="+Utility.getSubscribePhoneNumber(UpdatePasswordActivity.this)+"&loginPhoneNumber="+Utility.getPhoneNumber(UpdatePasswordActivity.this);

            Logcat.e(tag, "Login url: " + url);
            JSONParser parser = new JSONParser();
            Logcat.e(tag, "url : " + url);
            return parser.getJSONFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "Login result: " + result);

            if (pd != null)
                if (pd.isShowing())
                    pd.dismiss();
            if (result != null) {
                try {
                    // Any reply holding both keys shows the server's "result" text under the
                    // recovery title, whatever the error value is.
                    if (result != null && result.has("error") && result.has("result")) {
                        Utility.alert(mContext, getString(R.string.forgetpassword_title),result.getString("result"));
                    } else {
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
                    }
                } catch (Exception e) {
                    // A failure while reading the reply is reported with the no-connection
                    // message, the same as a null result below.
                    Utility.alert(mContext, getString(R.string.forgetpassword_title), getString(R.string.no_internet_cnx_found));
                }
            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.no_internet_cnx_found));
            }


            super.onPostExecute(result);
        }

    }
}
