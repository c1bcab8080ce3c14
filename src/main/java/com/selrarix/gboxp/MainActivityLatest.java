/*
 * Shows a game catalog's home screen as action-bar tabs. Tab 0 holds every game from all
 * categories, with duplicates by package id dropped, and each further tab holds one category from
 * the static lc_AllGames list. On each tab selection the chosen games are sorted three ways,
 * stored through TinyDB, read back and cut to Global.KEY_MAXITEMS. They are then shown in four
 * single-row grids (top rated, new, all, top played), whose See all links open
 * SeeAllGamesActivity. onResume may send the user to sign-in or start the Login task, which saves
 * the credentials and the returned user id. lc_AllGames must be filled before onCreate, since
 * building the home list and the tabs reads it.
 */
package com.selrarix.gboxp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrarix.gboxp.adapters.SeeAllGamesAdapter;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.GamesCategoryNew;
import com.selrarix.gboxp.objects.Global;
import com.selrarix.gboxp.objects.TinyDB;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TabListener so the tab callbacks below can rebuild the four grids from the games of
 * the selected tab.
 */
public class MainActivityLatest extends AppCompatActivity implements ActionBar.TabListener, Serializable {

    private static final String tag = "MainActivityLatest";
    /**
     * Set to the application context in onCreate and used by Glide and the See all intents; being
     * static, it outlives any one instance.
     */
    private static Context context;
    private Menu mMenu;
    private LinearLayout linearTR, linearNew, linearAll, linearTP;
    private TextView txtSeeAllTR, txtSeeAllNew, txtSeeAllAll, txtAllGames, txttr, txtNew, txtSeeAllTP, txtTP;
    private SeeAllGamesAdapter adapterTR, adapterNew, adapterAll, adapterTP;
    private ScrollView mScrollView;
    private ActionBar mActionBar;
    /**
     * Lists behind the four rows of the tab now shown; they are replaced on every tab selection
     * and are null until the first one.
     */
    private ArrayList<Game> gamesTR = null, gamesNew = null, gamesAll = null, gamesTP = null;
    private GridView gridTR, gridNew, gridAll, gridTP;
    /**
     * Back presses counted since the last exit; see onBackPressed.
     */
    private int count = 0;
    /**
     * Categories with their games, read by fill_homearray, the tab builder and the tab callbacks.
     * It is never assigned in this class and must be non-null before onCreate.
     */
    public static ArrayList<GamesCategoryNew> lc_AllGames;
    /**
     * Games of all categories with duplicates by package id removed; this backs tab 0.
     */
    private ArrayList<Game> lc_gameshome = null;
    /**
     * False while a Login task started by onResume is running; the settings and favorites menu
     * actions do nothing until its onPostExecute sets this back to true.
     */
    boolean isApiCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect before the layout is inflated.
        Utility.setLanguage(this);
        setContentView(R.layout.activity_main_latest);

        // Stores the application context in the static field that the click listeners and Glide
        // use.
        context = getApplicationContext();
        initGlobals();
    }

    @Override
    public void onBackPressed() {
        Utility.setLanguage(this);
        // The first press only warns and counts, and the second one exits. count is never reset by
        // time or by other actions, so two presses any distance apart exit. Example: press one
        // shows the toast and makes count 1; press two sends the task back and finishes.
        if (count == 1) {
            count = 0;
            moveTaskToBack(true);
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.back_again_to_quite), Toast.LENGTH_SHORT).show();
            count++;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds the row views and labels, logs stored account values, builds the tabs and wires the
     * See all links. Everything after the log lines runs in a try that swallows any Throwable, so
     * a failure there, such as lc_AllGames being null, leaves the screen without tabs or links
     * instead of stopping the app.
     */
    private void initGlobals() {
        linearTR = findViewById(R.id.linear_grid_tr);
        linearNew = findViewById(R.id.linear_grid_new);
        linearAll = findViewById(R.id.linear_grid_all);
        linearTP = findViewById(R.id.linear_grid_tp);

        txtSeeAllTR = findViewById(R.id.text_see_all_tr);
        txtSeeAllTR.setText(R.string.seeAllTxt);
        mScrollView = findViewById(R.id.scrollview);

        txtSeeAllAll = findViewById(R.id.text_see_all_all);
        txtSeeAllAll.setText(R.string.seeAllTxt);
        txtAllGames = findViewById(R.id.text_all);
        txtAllGames.setText(R.string.AllGames);

        txttr = findViewById(R.id.text_tr);
        txttr.setText(R.string.topRatedTitle);

        txtSeeAllNew = findViewById(R.id.text_see_all_new);
        txtSeeAllNew.setText(R.string.seeAllTxt);
        txtNew = findViewById(R.id.text_new);
        txtNew.setText(R.string.newTitle);

        txtSeeAllTP = findViewById(R.id.text_see_all_tp);
        txtSeeAllTP.setText(R.string.seeAllTxt);
        txtTP = findViewById(R.id.text_tp);
        txtTP.setText(R.string.topPlayedTitle);

        // Read only for the log lines below; onResume reads these values again itself.
        String premiumSDK = String.valueOf(Utility.getPremimSDK(this));
        String phoneNum = Utility.getPhoneNumber(this);
        String pass = Utility.getPassword(this);
        String userId = String.valueOf(Utility.getUserId(this));

        Logcat.e("Check", premiumSDK);
        Logcat.e("Phone", phoneNum);
        // the password itself is never written to the log
        Logcat.e("Pass", pass == null || pass.isEmpty() ? pass : "****");
        Logcat.e("UserId", userId);
        try {
            // Must come before the first addTab. Adding the first tab selects it, which calls
            // onTabSelected with position 0, and that reads lc_gameshome.
            fill_homearray();
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            mActionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.app_name) + "</font>"));
            mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            // Tab 0 is the home tab with a fixed title and icon. Category tabs follow, so category
            // i sits at tab position i + 1, which the tab callbacks undo with getPosition() - 1.
            ActionBar.Tab tab = mActionBar.newTab();
            tab.setTabListener(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.app_tabs_layout, null);
            TextView mTitleTextView = mCustomView.findViewById(R.id.text_tab);
            mTitleTextView.setText(getString(R.string.textTabTitle1));
            ImageView mImageView = mCustomView.findViewById(R.id.image_tab);
            mImageView.setImageResource(R.drawable.ic_home_active);
            tab.setCustomView(mCustomView);
            mActionBar.addTab(tab);

            for (int i = 0; i < lc_AllGames.size(); i++) {
                ActionBar.Tab tab1 = mActionBar.newTab();
                tab1.setTabListener(this);

                LayoutInflater mInflater1 = LayoutInflater.from(this);
                String tabTitle;

                // tab title is the first word of the category name, cut at '&'
                if (lc_AllGames.get(i).getName().contains(" ")) {
                    // Example: "Action & Adventure" splits at the space to "Action" and shows as
                    // ACTION. "Puzzle&Logic" has no space, so it is cut at '&' to "Puzzle" and
                    // shows as PUZZLE.
                    tabTitle = lc_AllGames.get(i).getName().split(" ")[0];
                } else {
                    tabTitle = lc_AllGames.get(i).getName();
                }
                if (tabTitle.contains("&")) {
                    tabTitle = tabTitle.split("&")[0];
                }

                View mCustomView1 = mInflater1.inflate(R.layout.app_tabs_layout, null);
                TextView mTitleTextView1 = mCustomView1.findViewById(R.id.text_tab);
                mTitleTextView1.setText(tabTitle.toUpperCase());
                ImageView mImageView1 = mCustomView1.findViewById(R.id.image_tab);

                String iconSrc = lc_AllGames.get(i).getThumbnail();

                // An empty thumbnail skips loading and leaves the layout's own image; otherwise
                // Glide loads the icon scaled to 20 by 20 pixels.
                if (!iconSrc.isEmpty()) {
                    Glide.with(context)
                            .load(iconSrc)
                            .apply(new RequestOptions().override(20, 20))
                            .into(mImageView1);
                }
                tab1.setCustomView(mCustomView1);
                mActionBar.addTab(tab1);
            }

            // The four See all links differ only in title and page extra: 1 is top rated, 2 is
            // new, 3 is top played and 4 is all games.
            txtSeeAllTR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.topRatedTitle);
                    Intent mySeeAll = new Intent(context, SeeAllGamesActivity.class);
                    mySeeAll.putExtra("Title", title);
                    mySeeAll.putExtra("page", 1);
                    startActivity(mySeeAll);
                }
            });
            txtSeeAllNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.newTitle);
                    Intent mySeeAll = new Intent(context, SeeAllGamesActivity.class);
                    mySeeAll.putExtra("Title", title);
                    mySeeAll.putExtra("page", 2);
                    startActivity(mySeeAll);
                }
            });

            txtSeeAllTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.topPlayedTitle);
                    Intent mySeeAll = new Intent(context, SeeAllGamesActivity.class);
                    mySeeAll.putExtra("Title", title);
                    mySeeAll.putExtra("page", 3);
                    startActivity(mySeeAll);
                }
            });
            txtSeeAllAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getString(R.string.AllGames);
                    Intent mySeeAll = new Intent(context, SeeAllGamesActivity.class);
                    mySeeAll.putExtra("Title", title);
                    mySeeAll.putExtra("page", 4);
                    startActivity(mySeeAll);
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Rebuilds lc_gameshome from lc_AllGames, keeping the first game seen for each package id in
     * category order. Example: categories [A, B] and [B, C] give [A, B, C], with B taken from the
     * first category.
     */
    public void fill_homearray() {
        ArrayList<String> list = new ArrayList<String>();
        lc_gameshome = new ArrayList<Game>();

        // collect every game once, keyed by package id
        for (int i = 0; i < lc_AllGames.size(); i++) {
            ArrayList<Game> categoryGames = lc_AllGames.get(i).getGames_content();
            for (int j = 0; j < categoryGames.size(); j++) {
                if (!list.contains(categoryGames.get(j).getpackageid())) {
                    list.add(categoryGames.get(j).getpackageid());
                    lc_gameshome.add(categoryGames.get(j));
                }
            }
        }
    }

    /**
     * Returns a new list with the first count games, or all of them if the list is shorter; the
     * input list is left unchanged. Example: count 10 on a list of 4 returns those 4, and on a
     * list of 25 returns items 0 to 9.
     */
    public ArrayList<Game> getfirstTen(ArrayList<Game> games, int count) {

        ArrayList<Game> ten = new ArrayList<Game>();
        for (int i = 0; i < count; i++) {
            if (i < games.size()) {
                ten.add(games.get(i));
            }
        }
        return ten;
    }

    @Override
    protected void onResume() {
        // Rechecks the account state each time the screen comes back. invalidateOptionsMenu makes
        // onCreateOptionsMenu run again, so the premium-dependent menu item follows any change.
        super.onResume();
        Logcat.e(tag,"onResume :"+Utility.isUserPremium(this));
        invalidateOptionsMenu();
        // A Google Wallet subscriber with no user id who has not signed out is sent to the sign-in
        // screen with tab_type 1 and sign-up enabled.
        if(Utility.isGoogleWalletSubscribed(this) && Utility.getUserId(this)==0 && !AppPreferences.getBooleanPref("sign_out",this)){
            Intent intent = new Intent(MainActivityLatest.this, AppSignInUpActivity.class);
            intent.putExtra("isFree",true);
            intent.putExtra("isAlreadyUser",false);
            intent.putExtra("tab_type","1");
            intent.putExtra("disableSignUp",false);
            startActivity(intent);
        }else if (Utility.getPremimSDK(this)
                && (Utility.getPhoneNumber(this) != null && !Utility.getPhoneNumber(this).isEmpty())
                && (Utility.getPassword(this) != null && !Utility.getPassword(this).isEmpty())
                && Utility.getUserId(this) == 0) {
            // Reached when the premium SDK flag is set and a phone number and password are stored
            // but no user id exists; a Login then runs with them. isApiCall turns false first, so
            // the menu actions wait for its result.
            if (!Utility.getPhoneNumber(this).equalsIgnoreCase("") && !Utility.getPassword(this).equalsIgnoreCase("")) {
                isApiCall = false;

                // The arguments are phone, password, language and a type string, read by index in
                // doInBackground.
                new Login().execute(new String[]{Utility.getPhoneNumber(this),
                        Utility.getPassword(this), AppPreferences.getStringPref("language", this), "signup"});
            }
        }
    }

    public static void updateUi() {

    }

    /**
     * URL-encodes one query value as UTF-8. A null becomes the text "null", the same text string
     * concatenation would give. The catch only matters if UTF-8 were unsupported, which the Java
     * platform rules out. Example: "+1 555" becomes "%2B1+555".
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void fillGamesList() {
        // Each call puts a new adapter on gridTR, replacing the one from the last tab.
        adapterTR = new SeeAllGamesAdapter(gamesTR, this, 0);
        gridTR.setAdapter(adapterTR);
        if (gamesTR == null || gamesTP.size() <= 3) {
            txtSeeAllTR.setVisibility(View.GONE);
        } else {
            txtSeeAllTR.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the new-games row. The See all link shows only for more than three games, so 3 games
     * hide it and 4 show it.
     */
    private void fillGamesListNew() {
        adapterNew = new SeeAllGamesAdapter(gamesNew, this, 0);
        gridNew.setAdapter(adapterNew);
        if (gamesNew == null || gamesNew.size() <= 3) {
            txtSeeAllNew.setVisibility(View.GONE);
        } else {
            txtSeeAllNew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works the same way as the new-games row, for the all-games row and its link.
     */
    private void fillGamesListAll() {
        adapterAll = new SeeAllGamesAdapter(gamesAll, this, 0);
        gridAll.setAdapter(adapterAll);
        if (gamesAll == null || gamesAll.size() <= 3) {
            txtSeeAllAll.setVisibility(View.GONE);
        } else {
            txtSeeAllAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works the same way as the new-games row, for the top-played row and its link.
     */
    private void fillGamesListTP() {
        adapterTP = new SeeAllGamesAdapter(gamesTP, this, 0);
        gridTP.setAdapter(adapterTP);
        if (gamesTP == null || gamesTP.size() <= 3) {
            txtSeeAllTP.setVisibility(View.GONE);
        } else {
            txtSeeAllTP.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        mMenu = menu;
        Logcat.e(tag,"onCreateOptionsMenu :"+Utility.isUserPremium(this));
        // Hides the first item of R.menu.main for premium users and shows it for others;
        // onResume's invalidateOptionsMenu reruns this.
        if(Utility.isUserPremium(this)) {
            mMenu.getItem(0).setVisible(false);
        } else {
            mMenu.getItem(0).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Settings and favorites do nothing while isApiCall is false. For favorites, a premium, active
     * user with a user id opens the favorites list. Without an id, a user who signed out gets
     * sign-in with sign-up disabled, and any other user gets sign-up marked as an existing user.
     * An inactive premium user gets the recharge alert, and a non-premium user gets the upgrade
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            if (isApiCall) {
                Intent settings = new Intent(MainActivityLatest.this, AppSettingsActivity.class);
                settings.putExtra("isComeFromMainActivity", true);
                startActivity(settings);
            }
        } else if (id == R.id.action_favorites) {
            if (isApiCall) {
                Utility.setLanguage(this);
                if(Utility.isUserPremium(this)) {
                    if(Utility.isActiveUser) {
                        if (Utility.getUserId(this) > 0) {
                            Intent intent  = new Intent(MainActivityLatest.this, FavoritesGameActivity.class);
                            startActivity(intent);
                        } else {
                            Logcat.e(tag,"sign_out "+AppPreferences.getBooleanPref("sign_out",this));
                            if(AppPreferences.getBooleanPref("sign_out",this)) {
                                Logcat.e(tag,"sign_out "+AppPreferences.getBooleanPref("sign_out",this));
                                Intent intent = new Intent(MainActivityLatest.this, AppSignInUpActivity.class);
                                intent.putExtra("tab_type","0");
                                intent.putExtra("disableSignUp",true);
                                startActivity(intent);
                            }else {
                                Intent myupgrade = new Intent(MainActivityLatest.this, AppSignInUpActivity.class);
                                myupgrade.putExtra("tab_type","1");
                                myupgrade.putExtra("disableSignUp",false);
                                myupgrade.putExtra("isAlreadyUser",true);
                                startActivity(myupgrade);
                            }
                       }
                    } else {
                        Utility.alertRecharge(this);
                    }
                } else {
                    String string = getString(R.string.upgrade_message_view_favorite);
                    openUpgradeDialog(string);
                }
            }
        } else if (id == R.id.action_premium) {
            // A deeplink user without an in-app purchase is sent to the external browser, but only
            // in the open-page flow with a non-empty SDK endpoint; every other case in this branch
            // shows the error toast. All other users open PremiumAppActivity.
            if (Utility.isDeeplinkUser(this) && !Utility.getInAppPurchase(this)) {
                if (Utility.isOpenPageFlow(this)) {
                    if (!Utility.getSDKEndp(this).equals("")) {
                        Utility.OpenInExternalBrowser(this);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent premium = new Intent(MainActivityLatest.this, PremiumAppActivity.class);
                startActivity(premium);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the upgrade prompt with the given message. Its OK button makes the same choice as the
     * premium menu action between the external browser, the error toast and PremiumAppActivity,
     * and Cancel only dismisses.
     */
    private void openUpgradeDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivityLatest.this, R.style.MyAlertDialogStyle);
        alertDialog.setMessage(message)
                .setTitle(R.string.upgrade_title)
                .setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Utility.isDeeplinkUser(MainActivityLatest.this) && !Utility.getInAppPurchase(MainActivityLatest.this)) {
                            if (Utility.isOpenPageFlow(MainActivityLatest.this)) {
                                if (!Utility.getSDKEndp(MainActivityLatest.this).equals("")) {
                                    Utility.OpenInExternalBrowser(MainActivityLatest.this);
                                } else {
                                    Toast.makeText(MainActivityLatest.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainActivityLatest.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent myupgrade = new Intent(MainActivityLatest.this, PremiumAppActivity.class);
                            startActivity(myupgrade);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Sends the stored phone and password as a signup request off the main thread, then saves the
     * account from the reply back on the main thread.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it, so the
         * values saved are the ones that were sent.
         */
        String phoneNumb = "", passcode = "", lang = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logcat.e("MainActivityLatest", "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... arg) {
            Logcat.e("MainActivityLatest", "Login doInBackground");
            // arg[0] is the phone, arg[1] the password and arg[2] the language; a null or empty
            // language falls back to "en".
            passcode = arg[1];
            lang = arg[2];
            if (lang == null || lang.equals("")) {
                lang = "en";
            }
            String encodedPassword = encodeParam(arg[1]);
            // Each phone, language and password value goes through encodeParam, so characters such
            // as '+' or '&' in it cannot break the query; the other values are appended as they
            // are.
            String url = "https://api.example/gamesbox/Apis/Login?" +
                    "apisource=0" + "&packageid=com.selrarix.gboxp" +
                    "&platformId=1" + "&type=signup" +
                    "&phonenumber=" + encodeParam(arg[0]) +
                    "&language=" + encodeParam(lang) +
                    "&version=" + Global.version +
                    "&isOrganic=" + Utility.isOrganic(MainActivityLatest.this) +
                    "&isPremium=" + Utility.isUserPremium(MainActivityLatest.this) +
                    "&isUnlocked=" + Utility.getPremimSDK(MainActivityLatest.this) +
                    "&utm_medium=" + Utility.CheckUTMMedium(MainActivityLatest.this) +
                    "&utm_source=Adjust&utm_campaign=External&subPhoneNumber=" + encodeParam(Utility.getSubscribePhoneNumber(MainActivityLatest.this)) +
                    "&loginPhoneNumber=" + encodeParam(Utility.getPhoneNumber(MainActivityLatest.this));
            // the password goes in the request body, so the url that servers and proxies log holds none
            String form = "password=" + encodedPassword;
            Logcat.e("MainActivityLatest", "Login url: " + url);
            phoneNumb = arg[0];
            JSONParser userfunction = new JSONParser();
            Logcat.e("MainActivityLatest", "url : " + url);
            // Returns the parsed reply, which onPostExecute treats as possibly null.
            return userfunction.getJSONFromUrl(url, form);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e("MainActivityLatest", "Login result: " + result);
            // Cleared before any check, so the menu actions work again whatever the reply,
            // including null or a parse failure.
            isApiCall = true;
            if (result != null) {
                if (result != null) {
                    try {
                        // A reply without an error key changes nothing, and any JSON exception
                        // below is caught and ignored.
                        if (result.has("error")) {
                            // An error of 0 means success: the sent phone and password are saved,
                            // isBack is set, sign_out is cleared and the returned userId is
                            // stored.
                            if (result.getInt("error") == 0) {
                                int userId = 0;
                                Utility.savePassword(MainActivityLatest.this, passcode);
                                Utility.savePhoneNumber(MainActivityLatest.this, phoneNumb);
                                AppPreferences.setBooleanPref("isBack", MainActivityLatest.this, true);
                                AppPreferences.setBooleanPref("sign_out",MainActivityLatest.this,false);
                                if (result.has("userId")) {

                                    try {
                                        // A userId that is not an int leaves userId at 0, which is
                                        // still saved and skips the account dialog.
                                        userId = result.getInt("userId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Logcat.e("MainActivityLatest", "user Id: " + userId);
                                    Utility.saveUserId(MainActivityLatest.this, userId);

                                    // Only a non-zero id shows the account dialog with the new
                                    // credentials.
                                    if (userId != 0)
                                        alertForChangePassword();
                                }
                            } else {
                                // On a non-zero error, isBack is cleared when a phone number or a
                                // password is stored; the server's result text is only logged.
                                if (Utility.getPhoneNumber(MainActivityLatest.this) != null && !Utility.getPhoneNumber(MainActivityLatest.this).equals("")) {
                                    AppPreferences.setBooleanPref("isBack", MainActivityLatest.this, false);

                                }
                                if (Utility.getPassword(MainActivityLatest.this) != null && !Utility.getPassword(MainActivityLatest.this).equals("")) {
                                    AppPreferences.setBooleanPref("isBack", MainActivityLatest.this, false);
                                }
                                Logcat.e("MainActivityLatest", "Login error message:  " + result.getString("result"));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Scrolls back to the top and refills all four rows. Position 0 uses lc_gameshome, and any
     * position p uses category p - 1 of lc_AllGames.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mScrollView.scrollTo(0, 0);

        if (tab.getPosition() == 0) {
            Logcat.e("Main", "onTabSelected ==0");
            // The grids are looked up here, so they are set when this first runs during the first
            // addTab in initGlobals.
            gridTR = findViewById(R.id.grid);
            gridNew = findViewById(R.id.grid_new);
            gridAll = findViewById(R.id.grid_all);
            gridTP = findViewById(R.id.grid_tp);

            TinyDB tinyDB = new TinyDB(this);
            // Each sort reorders the passed list itself and returns it, so gamesTR, gamesNew,
            // gamesAll and gamesTP all point at lc_gameshome until they are reassigned. Each put
            // is made right after its sort, while the list holds that order; gamesAll is put while
            // the list holds the order sortbyNdesc left.
            gamesTR = sortbyTRdesc(lc_gameshome);
            tinyDB.putListObject("toprate", gamesTR);
            gamesNew = sortbyNdesc(lc_gameshome);
            tinyDB.putListObject("topnew", gamesNew);
            gamesAll = lc_gameshome;
            tinyDB.putListObject("allgame", gamesAll);
            gamesTP = sortbyTPdesc(lc_gameshome);
            tinyDB.putListObject("topplayed", gamesTP);

            // Each row is read back from TinyDB under its key and cut to Global.KEY_MAXITEMS games
            // when longer.
            if (tinyDB.getListObject("toprate", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTR = getfirstTen(tinyDB.getListObject("toprate", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTR = tinyDB.getListObject("toprate", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topnew", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesNew = getfirstTen(tinyDB.getListObject("topnew", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesNew = tinyDB.getListObject("topnew", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("allgame", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesAll = getfirstTen(tinyDB.getListObject("allgame", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesAll = tinyDB.getListObject("allgame", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topplayed", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTP = getfirstTen(tinyDB.getListObject("topplayed", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTP = tinyDB.getListObject("topplayed", MainActivityLatest.class);
            }

            // One column per game puts each row on a single line.
            gridTR.setNumColumns(gamesTR.size());
            gridNew.setNumColumns(gamesNew.size());
            gridAll.setNumColumns(gamesAll.size());
            gridTP.setNumColumns(gamesTP.size());

            // Each column gets a third of the screen width, and each row's container is as wide as
            // all its columns. Example: a 1080 px screen gives 360 px columns, and 7 games give a
            // 2520 px container.
            int gridWidth = getResources().getDisplayMetrics().widthPixels / 3;

            linearTR.getLayoutParams().width = gamesTR.size() * gridWidth;
            linearNew.getLayoutParams().width = gamesNew.size() * gridWidth;
            linearAll.getLayoutParams().width = gamesAll.size() * gridWidth;
            linearTP.getLayoutParams().width = gamesTP.size() * gridWidth;

            gridTR.setColumnWidth(gridWidth);
            gridNew.setColumnWidth(gridWidth);
            gridAll.setColumnWidth(gridWidth);
            gridTP.setColumnWidth(gridWidth);
            // Rows with no games are not refilled, so their grids keep the previous tab's adapter
            // while their containers get width 0.
            if (gamesTR != null && gamesTR.size() > 0)
                fillGamesList();

            if (gamesNew != null && gamesNew.size() > 0)
                fillGamesListNew();

            if (gamesAll != null && gamesAll.size() > 0)
                fillGamesListAll();

            if (gamesTP != null && gamesTP.size() > 0)
                fillGamesListTP();
        } else {
            Logcat.e("Main", "onTabSelected else");
            int colWidth = getResources().getDisplayMetrics().widthPixels / 3;
            gridTR.setColumnWidth(colWidth);
            gridNew.setColumnWidth(colWidth);
            gridAll.setColumnWidth(colWidth);
            gridTP.setColumnWidth(colWidth);
            // Tab position p maps to category p - 1, since tab 0 is the home tab.
            ArrayList<Game> list = lc_AllGames.get(tab.getPosition() - 1).getGames_content();
            gridTR = findViewById(R.id.grid);
            gridNew = findViewById(R.id.grid_new);
            gridAll = findViewById(R.id.grid_all);
            gridTP = findViewById(R.id.grid_tp);
            TinyDB tinyDB = new TinyDB(this);
            // Uses the same in-place sorts and puts as the home branch, on the category's own
            // list.
            gamesTR = sortbyTRdesc(list);
            tinyDB.putListObject("toprate", gamesTR);
            gamesNew = sortbyNdesc(list);
            tinyDB.putListObject("topnew", gamesNew);
            gamesAll = list;
            tinyDB.putListObject("allgame", gamesAll);
            gamesTP = sortbyTPdesc(list);
            tinyDB.putListObject("topplayed", gamesTP);

            if (tinyDB.getListObject("toprate", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTR = getfirstTen(tinyDB.getListObject("toprate", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTR = tinyDB.getListObject("toprate", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topnew", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesNew = getfirstTen(tinyDB.getListObject("topnew", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesNew = tinyDB.getListObject("topnew", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("allgame", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesAll = getfirstTen(tinyDB.getListObject("allgame", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesAll = tinyDB.getListObject("allgame", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topplayed", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTP = getfirstTen(tinyDB.getListObject("topplayed", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTP = tinyDB.getListObject("topplayed", MainActivityLatest.class);
            }

            linearTR.getLayoutParams().width = gamesTR.size() * colWidth;
            linearNew.getLayoutParams().width = gamesNew.size() * colWidth;
            linearAll.getLayoutParams().width = gamesAll.size() * colWidth;
            linearTP.getLayoutParams().width = gamesTP.size() * colWidth;

            gridTR.setNumColumns(gamesTR.size());
            gridNew.setNumColumns(gamesNew.size());
            gridAll.setNumColumns(gamesAll.size());
            gridTP.setNumColumns(gamesTP.size());

            if (gamesTR != null && gamesTR.size() > 0) fillGamesList();
            if (gamesNew != null && gamesNew.size() > 0) fillGamesListNew();
            if (gamesAll != null && gamesAll.size() > 0) fillGamesListAll();
            if (gamesTP != null && gamesTP.size() > 0) fillGamesListTP();
        }
    }

    /**
     * Nothing to undo here; the next onTabSelected rebuilds every row.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Selecting the current tab again rebuilds its rows the same way onTabSelected does, without
     * scrolling back to the top.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (tab.getPosition() == 0) {
            gridTR = findViewById(R.id.grid);
            gridNew = findViewById(R.id.grid_new);
            gridAll = findViewById(R.id.grid_all);

            int colWidth = getResources().getDisplayMetrics().widthPixels / 3;
            gridTR.setColumnWidth(colWidth);
            gridNew.setColumnWidth(colWidth);
            gridAll.setColumnWidth(colWidth);
            gridTP.setColumnWidth(colWidth);

            //all tab lists
            TinyDB tinyDB = new TinyDB(this);
            // Re-sorts lc_gameshome in place, as in onTabSelected, so each put happens while the
            // list holds that order.
            gamesTR = sortbyTRdesc(lc_gameshome);
            tinyDB.putListObject("toprate", gamesTR);
            gamesNew = sortbyNdesc(lc_gameshome);
            tinyDB.putListObject("topnew", gamesNew);
            gamesAll = lc_gameshome;
            tinyDB.putListObject("allgame", gamesAll);
            gamesTP = sortbyTPdesc(lc_gameshome);
            tinyDB.putListObject("topplayed", gamesTP);

            if (tinyDB.getListObject("toprate", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTR = getfirstTen(tinyDB.getListObject("toprate", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTR = tinyDB.getListObject("toprate", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topnew", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesNew = getfirstTen(tinyDB.getListObject("topnew", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesNew = tinyDB.getListObject("topnew", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("allgame", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesAll = getfirstTen(tinyDB.getListObject("allgame", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesAll = tinyDB.getListObject("allgame", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topplayed", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTP = getfirstTen(tinyDB.getListObject("topplayed", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTP = tinyDB.getListObject("topplayed", MainActivityLatest.class);
            }

            gridTR.setNumColumns(gamesTR.size());
            gridNew.setNumColumns(gamesNew.size());
            gridAll.setNumColumns(gamesAll.size());

            linearTR.getLayoutParams().width = gamesTR.size() * colWidth;
            linearNew.getLayoutParams().width = gamesNew.size() * colWidth;
            linearAll.getLayoutParams().width = gamesAll.size() * colWidth;
            linearTP.getLayoutParams().width = gamesTP.size() * colWidth;

            if (gamesTR != null && gamesTR.size() > 0) fillGamesList();

            if (gamesNew != null && gamesNew.size() > 0) fillGamesListNew();

            if (gamesAll != null && gamesAll.size() > 0) fillGamesListAll();

            if (gamesTP != null && gamesTP.size() > 0) fillGamesListTP();

        } else {
            int colWidth = getResources().getDisplayMetrics().widthPixels / 3;
            gridTR.setColumnWidth(colWidth);
            gridNew.setColumnWidth(colWidth);
            gridAll.setColumnWidth(colWidth);
            gridTP.setColumnWidth(colWidth);
            // Tab position p maps to category p - 1.
            ArrayList<Game> list = lc_AllGames.get(tab.getPosition() - 1).getGames_content();
            gridTR = findViewById(R.id.grid);
            gridNew = findViewById(R.id.grid_new);
            gridAll = findViewById(R.id.grid_all);
            gridTP = findViewById(R.id.grid_tp);

            TinyDB tinyDB = new TinyDB(this);
            gamesTR = sortbyTRdesc(list);
            tinyDB.putListObject("toprate", gamesTR);
            gamesNew = sortbyNdesc(list);
            tinyDB.putListObject("topnew", gamesNew);
            gamesAll = list;
            tinyDB.putListObject("allgame", gamesAll);
            gamesTP = sortbyTPdesc(list);
            tinyDB.putListObject("topplayed", gamesTP);
            if (tinyDB.getListObject("toprate", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTR = getfirstTen(tinyDB.getListObject("toprate", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTR = tinyDB.getListObject("toprate", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topnew", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesNew = getfirstTen(tinyDB.getListObject("topnew", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesNew = tinyDB.getListObject("topnew", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("allgame", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesAll = getfirstTen(tinyDB.getListObject("allgame", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesAll = tinyDB.getListObject("allgame", MainActivityLatest.class);
            }
            if (tinyDB.getListObject("topplayed", MainActivityLatest.class).size() > Global.KEY_MAXITEMS) {
                gamesTP = getfirstTen(tinyDB.getListObject("topplayed", MainActivityLatest.class), Global.KEY_MAXITEMS);
            } else {
                gamesTP = tinyDB.getListObject("topplayed", MainActivityLatest.class);
            }

            linearTR.getLayoutParams().width = gamesTR.size() * colWidth;
            linearNew.getLayoutParams().width = gamesNew.size() * colWidth;
            linearAll.getLayoutParams().width = gamesAll.size() * colWidth;
            linearTP.getLayoutParams().width = gamesTP.size() * colWidth;

            gridTR.setNumColumns(gamesTR.size());
            gridNew.setNumColumns(gamesNew.size());
            gridAll.setNumColumns(gamesAll.size());
            gridTP.setNumColumns(gamesTP.size());

            if (gamesTR != null && gamesTR.size() > 0) fillGamesList();

            if (gamesNew != null && gamesNew.size() > 0) fillGamesListNew();

            if (gamesAll != null && gamesAll.size() > 0) fillGamesListAll();

            if (gamesTP != null && gamesTP.size() > 0) fillGamesListTP();
        }
    }

    //sort function to sort by TR for all games
    public ArrayList<Game> sortbyTRdesc(ArrayList<Game> p) {
        // Sorts p in place by rating and returns p itself. A null or empty p yields a new empty
        // list, so callers can always call size() on the result.
        ArrayList<Game> sorted = new ArrayList<>();
        if (p != null && p.size() > 0) {
            Collections.sort(p, new sortbyTRdescclass());
        } else {
            p = sorted;
        }
        Logcat.e(tag, String.valueOf(p));
        return p;
    }

    //sort function to sort by TP for all games
    public ArrayList<Game> sortbyTPdesc(ArrayList<Game> p) {
        // Sorts p in place by play count, most played first, and returns it; a null or empty p
        // gives a new empty list.
        ArrayList<Game> sorted = new ArrayList<>();
        if (p != null && p.size() > 0) {
            Logcat.e("before sorting by Top played", String.valueOf(p));
            Collections.sort(p, new sortbyTPdescclass());
        } else {
            p = sorted;
        }
        Logcat.e("after sorting by Top played", String.valueOf(p));
        return p;
    }

    //sort function to sort by N for all games
    public ArrayList<Game> sortbyNdesc(ArrayList<Game> p) {
        // Sorts p in place by numeric id, largest first. If logging the list throws, an empty list
        // is returned. If the sort throws, for example on an id that is not a number, p is
        // returned as the failed sort left it.
        ArrayList<Game> sorted = new ArrayList<>();
        if (p != null && p.size() > 0) {
            try {
                Logcat.e("before sorting by New", String.valueOf(p));
            } catch (Exception e) {
                Logcat.e(tag, String.valueOf(e));
                return sorted;
            }
            try {
                Collections.sort(p, new SortByNCaseclass());
            } catch (Exception e) {
                Logcat.e(tag, String.valueOf(e));
                return p;
            }
        } else {
            p = sorted;
        }
        try {
            Logcat.e("after sorting by New", String.valueOf(p));
        } catch (Exception e) {
            Logcat.e(tag, String.valueOf(e));
        }
        return p;
    }

    /**
     * Compares average ratings as text, ignoring case, with the arguments swapped to give a
     * descending order; both ratings must be non-null. Example: "3.5" and "4.0" put "4.0" first.
     */
    public class sortbyTRdescclass implements Comparator<Game> {
        @Override
        public int compare(Game obj1, Game obj2) {
            String rate1 = obj1.getAvrate();
            String rate2 = obj2.getAvrate();
            return (rate2.compareToIgnoreCase(rate1));
        }
    }

    /**
     * Orders by play count, highest first. Example: for counts 120 and 45 it returns 45 - 120 =
     * -75, so the game with 120 comes first.
     */
    public class sortbyTPdescclass implements Comparator<Game> {
        @Override
        public int compare(Game obj1, Game obj2) {
            int playCount1 = obj1.getPlayCount();
            int playCount2 = obj2.getPlayCount();
            return (playCount2 - playCount1);
        }
    }

    /**
     * Builds an HTML message, with <br> breaks, holding the stored phone number and password, and
     * shows it in a dialog that cannot be cancelled. Change password opens UpdatePasswordActivity,
     * and Done just closes the dialog.
     */
    private void alertForChangePassword() {
        String message = getString(R.string.account_created_successfuly) + "<br>" + getString(R.string.username) + Utility.getPhoneNumber(MainActivityLatest.this) + "<br>" + getString(R.string.u_password) + Utility.getPassword(MainActivityLatest.this) + "<br>" + getString(R.string.reset_password_from_setting);
        android.app.AlertDialog.Builder alertDialog1 = new android.app.AlertDialog.Builder(MainActivityLatest.this);
        alertDialog1.setTitle(getString(R.string.app_name));
        alertDialog1.setMessage(Html.fromHtml(message));
        alertDialog1.setCancelable(false);
        alertDialog1.setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Intent mychangePassword = new Intent(MainActivityLatest.this, UpdatePasswordActivity.class);
                startActivity(mychangePassword);
            }
        });
        alertDialog1.setNegativeButton(getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog1.create().show();
    }

    /**
     * Orders by id parsed as an int, largest first; an id that is not a number throws
     * NumberFormatException, which sortbyNdesc catches. Example: ids "12" and "30" return 30 - 12
     * = 18, so id 30 comes first.
     */
    public class SortByNCaseclass implements Comparator<Game> {

        @Override
        public int compare(Game obj1, Game obj2) {
            int id1 = Integer.parseInt(obj1.getId());
            int id2 = Integer.parseInt(obj2.getId());
            return (id2 - id1);
        }
    }
}
