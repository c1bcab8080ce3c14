/*
 * Shows up to fifty games in a grid, taken from one of four lists stored in TinyDB and chosen by
 * the intent's "page" extra. onCreate first checks a one-shot close flag, then sets the language,
 * inflates the layout, reads the title and calls initGlobals, which sets up the action bar, the
 * upgrade button and the grid adapter. onResume and onCreateOptionsMenu both use
 * Utility.isUserPremium to hide or show the premium banner and the first menu item. The upgrade
 * button, the premium menu item and the upgrade dialog repeat the same upgrade branching.
 */
package com.selrarix.gboxp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrarix.gboxp.adapters.SeeAllGamesAdapter;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.TinyDB;

import java.util.ArrayList;

public class SeeAllGamesActivity extends AppCompatActivity
{
    private static final String tag = "SeeAllGamesActivity";
    /**
     * Stays null until initGlobals loads it, and the adapter is attached only when it ends up
     * non-empty.
     */
    private ArrayList<Game> games = null;
    private SeeAllGamesAdapter adapter;
    private GridView grid;
    /**
     * Stays null when the intent has no "Title" extra, so the string concatenation in initGlobals
     * would put the text "null" in the action bar.
     */
    private String title;

    // action bar
    private ActionBar actionBar;

    /**
     * Upsell banner that onResume hides for premium users and shows for everyone else.
     */
    private RelativeLayout relativePremium;
    private Button mButtonUpgrade;

    /**
     * Kept from onCreateOptionsMenu so the premium check can toggle its first item.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is cleared on both branches, so it acts only once. finish() does not return, so
        // setContentView and initGlobals still run after it.
        if (AppPreferences.getBooleanPref("isNeedToCloseSeeAll", SeeAllGamesActivity.this))
        {
            AppPreferences.setBooleanPref("isNeedToCloseSeeAll", SeeAllGamesActivity.this, false);
            this.finish();
        }
        else
        {
            AppPreferences.setBooleanPref("isNeedToCloseSeeAll", SeeAllGamesActivity.this, false);
        }

        // Called before setContentView, ahead of any view inflation.
        Utility.setLanguage(SeeAllGamesActivity.this);

        setContentView(R.layout.activity_see_all_games);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("Title")) {
            title = intent.getStringExtra("Title");
        }

        // Must follow setContentView, because initGlobals looks up views with findViewById.
        initGlobals();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen and does nothing else.
        SeeAllGamesActivity.this.finish();
    } // function ends

    @Override
    protected void onResume() {

        // Checked on every resume, so a purchase made on another screen updates the banner when
        // the user returns.
        if (Utility.isUserPremium(this)) {
            relativePremium.setVisibility(View.GONE);
        } else {
            relativePremium.setVisibility(View.VISIBLE);
        }

        // Makes the system call onCreateOptionsMenu again, so the premium visibility of menu item
        // 0 is evaluated afresh.
        invalidateOptionsMenu();

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    } // function ends

    /**
     * The whole body sits inside a try that catches Throwable and ignores it. Any failure, such as
     * a null action bar or a null stored list, silently skips every later step, including the
     * button listener and the grid adapter.
     */
    private void initGlobals() {

        try {
            actionBar = getSupportActionBar();
            // The title is wrapped in a font tag so it renders white.
            actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + title + "</font>"));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_back);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            mButtonUpgrade = findViewById(R.id.button_upgrade);
            relativePremium = findViewById(R.id.relative_premium);

            grid = findViewById(R.id.grid);
            TinyDB tinyDB = new TinyDB(this);
            if (this.getIntent() != null) {

                // Mapping: page 1 uses "toprate", 2 uses "topnew" and 3 uses "topplayed". Any
                // other value, including a missing extra that defaults to 0, uses "allgame". For
                // example, page=2 with 120 stored games gives the first 50 entries of "topnew".
                if (getIntent().getIntExtra("page", 0) == 1) {
                    games = getfirstFifty(tinyDB.getListObject("toprate", MainActivityLatest.class), 50);
                } else if (getIntent().getIntExtra("page", 0) == 2) {
                    games = getfirstFifty(tinyDB.getListObject("topnew", MainActivityLatest.class), 50);
                } else if (getIntent().getIntExtra("page", 0) == 3) {
                    games = getfirstFifty(tinyDB.getListObject("topplayed", MainActivityLatest.class), 50);
                } else {
                    games = getfirstFifty(tinyDB.getListObject("allgame", MainActivityLatest.class), 50);

                }
            }

            // Users who are not deeplink users, or deeplink users who have in-app purchase, go to
            // PremiumAppActivity. Deeplink users without it open the external browser only when
            // the page flow is on and the SDK endpoint is non-empty. Otherwise they see an error
            // toast.
            mButtonUpgrade.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (Utility.isDeeplinkUser(SeeAllGamesActivity.this)) {
                                if (!(Utility.getInAppPurchase(SeeAllGamesActivity.this))) {
                                    if (Utility.isOpenPageFlow(SeeAllGamesActivity.this)) {
                                        String sdkendp = Utility.getSDKEndp(SeeAllGamesActivity.this);
                                        // An empty endpoint string counts as not configured and
                                        // leads to the error toast.
                                        if (!sdkendp.equals("")) {
                                            Utility.OpenInExternalBrowser(SeeAllGamesActivity.this);
                                        } else {
                                            Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                                    SeeAllGamesActivity.this.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                                SeeAllGamesActivity.this.startActivity(intent);
                            }
                        }
                    }
            );

            // With an empty or null list, no adapter is set and the grid stays blank.
            if (games != null && games.size() > 0) {
                fillGamesList();
            }

        } catch (Throwable ex) {
        }
    }

    /**
     * Returns a new list holding the first min(size, games.size()) entries in their original
     * order. With 30 games and size 50 it returns 30, and with 80 games it returns 50. A size of
     * zero or less gives an empty list. A null list throws, and initGlobals' catch absorbs that.
     */
    public ArrayList<Game> getfirstFifty(ArrayList<Game> games, int size) {


        ArrayList<Game> arGame = new ArrayList<Game>();

        for (int i = 0; i < size; i++) {
            // Breaks as soon as i reaches the end of the source list, so it never reads past it.
            if (i < games.size()) {
                arGame.add(games.get(i));
            } else {
                break;
            }

        }

        return arGame;
    }

    private void fillGamesList() {
        // Uses the list already cut to at most fifty entries.
        adapter = new SeeAllGamesAdapter(games, this, 1);
        grid.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;

        if (Utility.isUserPremium(this)) {
            // Item 0 is the first entry of R.menu.main and is hidden for premium users. onResume's
            // invalidateOptionsMenu keeps this in sync.
            this.menu.getItem(0).setVisible(false);
        } else {

            this.menu.getItem(0).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity, but the method still goes on to the id checks and the super
        // call below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_settings) {

            Intent intent = new Intent(SeeAllGamesActivity.this, AppSettingsActivity.class);
            // Tells the settings screen it was opened from here.
            intent.putExtra("isRedirectFromSeeAll", true);
            startActivity(intent);
        } else if (id == R.id.action_favorites) {

            // A non-premium user gets the upgrade dialog. A premium user who is not active gets
            // the recharge alert. An active user with an id above 0 opens favorites, and one
            // without opens sign-in.
            if (Utility.isUserPremium(this)) {

                if (Utility.isActiveUser) {

                    if (Utility.getUserId(this) > 0) {

                        Intent intent = new Intent(SeeAllGamesActivity.this, FavoritesGameActivity.class);
                        startActivity(intent);
                    } else {

                        // If the "sign_out" preference is set, sign-in opens on tab "0" with
                        // sign-up disabled. Otherwise it opens on tab "1" with sign-up allowed and
                        // marked as an existing user.
                        if (AppPreferences.getBooleanPref("sign_out", this)) {

                            Intent intent = new Intent(SeeAllGamesActivity.this, AppSignInUpActivity.class);
                            intent.putExtra("tab_type", "0");
                            intent.putExtra("disableSignUp", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SeeAllGamesActivity.this, AppSignInUpActivity.class);
                            intent.putExtra("tab_type", "1");
                            intent.putExtra("disableSignUp", false);
                            intent.putExtra("isAlreadyUser", true);
                            startActivity(intent);
                        }
                    }
                } else {

                    Utility.alertRecharge(this);
                }

            } else {

                openUpgradeDialog(getString(R.string.upgrade_message_view_favorite));
            }

        } else if (id == R.id.action_premium) {

            // Same upgrade branching as the upgrade button in initGlobals.
            if (Utility.isDeeplinkUser(SeeAllGamesActivity.this)) {
                if (!(Utility.getInAppPurchase(SeeAllGamesActivity.this))) {
                    if (Utility.isOpenPageFlow(SeeAllGamesActivity.this)) {
                        String sdkendp = Utility.getSDKEndp(SeeAllGamesActivity.this);
                        if (!sdkendp.equals("")) {
                            Utility.OpenInExternalBrowser(SeeAllGamesActivity.this);
                        } else {
                            Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                    SeeAllGamesActivity.this.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                SeeAllGamesActivity.this.startActivity(intent);
            }

        }

        // Reached for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    } // function end

    /**
     * The positive button runs the same upgrade branching as the button and the premium menu item.
     * The negative button only dismisses the dialog.
     */
    private void openUpgradeDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SeeAllGamesActivity.this, R.style.MyAlertDialogStyle);
        builder.setMessage(message)
                .setTitle(R.string.upgrade_title)
                .setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Utility.isDeeplinkUser(SeeAllGamesActivity.this)) {
                            if (!(Utility.getInAppPurchase(SeeAllGamesActivity.this))) {
                                if (Utility.isOpenPageFlow(SeeAllGamesActivity.this)) {
                                    String sdkendp = Utility.getSDKEndp(SeeAllGamesActivity.this);
                                    if (!sdkendp.equals("")) {
                                        Utility.OpenInExternalBrowser(SeeAllGamesActivity.this);
                                    } else {
                                        Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SeeAllGamesActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                                SeeAllGamesActivity.this.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(SeeAllGamesActivity.this, PremiumAppActivity.class);
                            SeeAllGamesActivity.this.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // The dialog uses R.style.MyAlertDialogStyle and is shown right away. Nothing keeps a
        // reference to it after that.
        AlertDialog alert = builder.create();
        alert.show();
    } // function ends

} // class ends
