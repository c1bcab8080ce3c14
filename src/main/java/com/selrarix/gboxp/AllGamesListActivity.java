/*
 * Shows a grid of the games in one category, picked by the CATEGORY_ID intent extra from the
 * static MainActivityLatest.lc_AllGames list. onCreate sets the language and layout, then
 * initGlobals reads the extras, sets up the action bar, wires the upgrade button, finds the
 * category's games and hands them to GamesGridAdapter. If no games are found, it opens
 * MainActivityLatest and finishes instead. On each resume, updateUi shows or hides the premium
 * banner, and invalidateOptionsMenu makes onCreateOptionsMenu show or hide the premium menu item.
 */
package com.selrarix.gboxp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrarix.gboxp.adapters.GamesGridAdapter;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.GamesCategoryNew;

import java.util.ArrayList;

/**
 * Page that lists all the games.
 */

public class AllGamesListActivity extends AppCompatActivity {

    private GamesGridAdapter adapter;
    private static final String tag = "AllGamesListActivity";
    public static final int GOOGLE_BILLING_CODE = 1001;
    private ArrayList<Game> games = null;
    private GridView gridGames;
    private String categoryId = "";
    private String categoryName = "";
    private String categoryLogo = "";
    private ActionBar mActionBar;
    private Menu mMenu;
    private final int B_CODE = 11;
    private Button mButtonUpgrade;
    RelativeLayout relativePremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after whatever locale
        // setLanguage applies.
        Utility.setLanguage(this);
        setContentView(R.layout.activity_all_favorites_game);
        initGlobals();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // adapter stays null when initGlobals found no games and finished, so the guard is needed.
        // Otherwise this rebinds the visible grid items.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateUi();
        // Makes the system rebuild the menu through onCreateOptionsMenu, so the premium item
        // follows the current isUserPremium result each time the screen returns to the front.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mMenu = menu;
        // Index 0 is the first item in R.menu.main, so reordering that menu file changes which
        // item is hidden here.
        if (Utility.isUserPremium(AllGamesListActivity.this))
            mMenu.getItem(0).setVisible(false);
        else
            mMenu.getItem(0).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts MainActivityLatest without calling finish on this activity.
            startActivity(new Intent(this, MainActivityLatest.class));

        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(AllGamesListActivity.this, AppSettingsActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.action_favorites) {
            Intent intent = new Intent(AllGamesListActivity.this, FavoritesGameActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.action_premium) {
            // Same three-way choice as the upgrade button: PremiumAppActivity opens when
            // isDeeplinkUser is false or getInAppPurchase is true. Otherwise, when isOpenPageFlow
            // is true and getSDKEndp is non-empty, the external browser opens. Every other case
            // shows the generic error toast.
            if (!Utility.isDeeplinkUser(AllGamesListActivity.this) || Utility.getInAppPurchase(AllGamesListActivity.this)) {
                Intent intents = new Intent(AllGamesListActivity.this, PremiumAppActivity.class);
                startActivity(intents);
            } else if (Utility.isOpenPageFlow(AllGamesListActivity.this)) {
                if (!Utility.getSDKEndp(AllGamesListActivity.this).equals("")) {
                    Utility.OpenInExternalBrowser(AllGamesListActivity.this);
                } else {
                    Toast.makeText(AllGamesListActivity.this, AllGamesListActivity.this.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AllGamesListActivity.this, AllGamesListActivity.this.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        }

        // Every branch falls through to here, so handled items still reach the superclass.
        return super.onOptionsItemSelected(item);
    }


    private void initGlobals() {
        Intent intent = getIntent();
        // Each extra is optional, and a missing one leaves its field at the empty default.
        if (intent != null && intent.hasExtra("CATEGORY_ID"))
            categoryId = intent.getStringExtra("CATEGORY_ID");
        if (intent != null && intent.hasExtra("CATEGORY_NAME"))
            categoryName = intent.getStringExtra("CATEGORY_NAME");
        if (intent != null && intent.hasExtra("CATEGORY_LOGO"))
            categoryLogo = intent.getStringExtra("CATEGORY_LOGO");

        //category title
        try {
            // getSupportActionBar can return null when the theme has no action bar. The catch
            // swallows that and any other failure, so the screen still loads without the styled
            // title.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + categoryName + "</font>"));
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_back);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable t) {
        }

        gridGames = findViewById(R.id.grid);

        mButtonUpgrade = findViewById(R.id.button_upgrade);

        relativePremium = findViewById(R.id.relative_premium);
        mButtonUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intents;
                if (!Utility.isDeeplinkUser(AllGamesListActivity.this) || Utility.getInAppPurchase(AllGamesListActivity.this)) {
                    intents = new Intent(AllGamesListActivity.this, PremiumAppActivity.class);
                    AllGamesListActivity.this.startActivity(intents);
                } else if (Utility.isOpenPageFlow(AllGamesListActivity.this)) {
                    if (!Utility.getSDKEndp(AllGamesListActivity.this).equals("")) {
                        Utility.OpenInExternalBrowser(AllGamesListActivity.this);
                    } else {
                        Toast.makeText(AllGamesListActivity.this, AllGamesListActivity.this.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AllGamesListActivity.this, AllGamesListActivity.this.getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });

        games = new ArrayList<Game>();
        // the category's games, from the catalogue that the launcher loaded
        if (MainActivityLatest.lc_AllGames != null) {
            for (GamesCategoryNew category : MainActivityLatest.lc_AllGames) {
                // There is no break, so if several categories share the id, the last match wins.
                // getGames_content may hand back null, which the check below covers.
                if (category.getId().equals(categoryId))
                    games = category.getGames_content();
            }
        }

        // For example, a matching category with zero games, or no match at all, sends the user
        // back to MainActivityLatest, and fillGamesList never runs.
        if (games != null && games.size() > 0)
            fillGamesList();
        else {
            startActivity(new Intent(this, MainActivityLatest.class));
            finish();
        }
    }

    private void fillGamesList() {
        // Wraps the same list found in initGlobals rather than a copy.
        adapter = new GamesGridAdapter(games, AllGamesListActivity.this, categoryLogo);
        gridGames.setAdapter(adapter);
    }

    //updating ui according to user. if user is premium user then hide upgrade button
    private void updateUi() {
        try {
            // relativePremium is assigned in initGlobals before any redirect, so it exists here.
            // Any exception from the check is swallowed, leaving the banner unchanged.
            if (Utility.isUserPremium(AllGamesListActivity.this)) {
                relativePremium.setVisibility(View.GONE);
            } else {
                relativePremium.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

    }

}
