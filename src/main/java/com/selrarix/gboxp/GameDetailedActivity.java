/*
 * Shows one game's details and lets the user play it, mark or unmark it as a favorite, and rate
 * it. The game arrives as a serializable Game under the "CONTENT_OBJ" intent extra, and
 * initGlobals, run once from onCreate, copies its fields into string fields, restores favorite and
 * own-rating state from the TinyDB lists "ALLFAV" and "ALLRAT", fills the views and installs the
 * listeners. Before sending a request, the play and favorite listeners check in turn for a
 * connection, premium status, an active user and a positive user id. The rating listener checks
 * the same things except the connection, which the rating dialog checks when OK is pressed. Three
 * AsyncTasks call the remote API, and two of them, on success, update isfavorite or myrating, the
 * static FavoritesGameActivity.games list and the TinyDB lists.
 */
package com.selrarix.gboxp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.Global;
import com.selrarix.gboxp.objects.TinyDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class GameDetailedActivity extends AppCompatActivity implements Serializable {
    public static final String tag = "GameDetailedActivity";
    private ImageView imageBack, imageThumbnail, imageCategoryLogo;
    private Button buttonPlay;
    private TextView textDescription, textTitle, textCategory, textRate;
    /**
     * Defaults are "" so the null-guarded copies in initGlobals leave usable strings. myrating
     * starts at "0" so Float.parseFloat in openRateDialog succeeds when no rating is known. rating
     * holds the dialog's value as String.valueOf(float), for example "4.0".
     */
    private String id = "", url = "", thumbnail = "", description = "", title = "", category = "", categoryId = "", avrate = "", myrating = "0", rating = "";
    private String thumbnailLarge = "", phoneNumber = "", categoryLogo = "";
    public Button buttonCancel, buttonOk;
    public RatingBar ratingBar, ratingBarDialog;
    private Dialog ratingDialog, dialog;
    private ActionBar mActionBar;
    /**
     * Static, so one value is shared by every instance of the activity. It is set only when the
     * current game returns a non-null value, and the play listener reads it to decide whether a
     * non-premium user may still play.
     */
    public static String isPremium = "";
    private Game object_game;
    private String input;
    /**
     * isfavorite holds "True", "false" or "". gamesFavarray holds game ids, and gamesratarray
     * holds "id:rate" strings; both mirror the TinyDB lists.
     */
    private String md5Hash, transactionId, isfavorite = "", packageid = "";
    private ArrayList<String> gamesFavarray, gamesratarray;
    private ImageView imageFavorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLanguage(this);
        setContentView(R.layout.activity_game_detailed);
        initGlobals();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the framework to rebuild the options menu on every resume, not only on first
        // creation.
        invalidateOptionsMenu();
    }

    /**
     * Every step runs inside one try. An exception at any point, such as a missing CONTENT_OBJ
     * extra leaving object_game null or a set avrate that is not a number, silently skips all later
     * steps, including the click listeners.
     */
    private void initGlobals() {
        try {
            imageBack = findViewById(R.id.image_back);
            imageFavorites = findViewById(R.id.image_favourite);
            imageThumbnail = findViewById(R.id.image_game_logo);
            textDescription = findViewById(R.id.text_description);
            textTitle = findViewById(R.id.text_title);
            textCategory = findViewById(R.id.text_category);
            imageCategoryLogo = findViewById(R.id.image_category);
            buttonPlay = findViewById(R.id.button_play);
            ratingBar = findViewById(R.id.ratingBar1);
            textRate = findViewById(R.id.text_rate);
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            // The app name is wrapped in an HTML font tag so the action bar shows it in white.
            mActionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.app_name) + "</font>"));

            // phoneNumber starts as "", so this lookup runs on every creation; the value is later
            // passed to openRateDialog.
            if (phoneNumber == null || phoneNumber.isEmpty()) {
                phoneNumber = Utility.getPhoneNumber(this);
            }

            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            if (getIntent() != null && getIntent().getSerializableExtra("CONTENT_OBJ") != null) {
                // The cast expects a Game; any other Serializable under this key throws
                // ClassCastException here.
                object_game = (Game) getIntent().getSerializableExtra("CONTENT_OBJ");
            }

            if (object_game.getId() != null) {
                id = object_game.getId();
            }

            if (object_game.getContent() != null) {
                url = object_game.getContent();
            }

            if (object_game.getThumbnailLarge() != null) {
                thumbnail = object_game.getThumbnailLarge();
            }

            if (object_game.getTitle() != null) {
                title = object_game.getTitle();
            }

            if (object_game.getDescription() != null) {
                description = object_game.getDescription();
            }

            if (object_game.getAvrate() != null) {
                avrate = object_game.getAvrate();
            }

            if (object_game.getCategory() != null) {
                category = object_game.getCategory();
            }

            if (object_game.getCategoryId() != null) {
                categoryId = object_game.getCategoryId();
            }

            if (object_game.getThumbnailLarge() != null) {
                // thumbnailLarge is the copy that the Glide call below loads.
                thumbnailLarge = object_game.getThumbnailLarge();
            }

            if (object_game.getIsPremium() != null) {
                isPremium = object_game.getIsPremium();
            }

            if (object_game.getIsFavorite() != null) {
                isfavorite = object_game.getIsFavorite();
            }

            if (object_game.getOwnrate() != null) {
                // This is the server's own rating for the game; a matching local "ALLRAT" entry
                // read further down replaces it.
                myrating = object_game.getOwnrate();
            }

            if (object_game.getpackageid() != null) {
                packageid = object_game.getpackageid();
            }

            final TinyDB db = new TinyDB(this);

            // The "add" icon is the default, and the branches below switch it to the in-favorites
            // icon only when a match is found.
            imageFavorites.setBackgroundResource(R.drawable.add_to_favorites);

            // Ids of games this device has successfully added as favorites; it is used below when
            // the game itself does not claim to be a favorite.
            gamesFavarray = db.getListString("ALLFAV");

            // A game marked "True" is checked against FavoritesGameActivity.games. Each element
            // sets isfavorite, and a match ends the loop by setting i to the size. For list [A, B]
            // and id B: A gives "false", then B gives "True" and the loop stops. For id C, the
            // result is "false".
            if (!isfavorite.equals("") && isfavorite.equals("True")) {
                final ArrayList<Game> fav_games = new ArrayList<Game>();
                ArrayList<Game> games = FavoritesGameActivity.games;
                for (int i = 0; i < games.size(); i++) {
                    Game game = games.get(i);
                    if (game.getId().equals(id)) {
                        isfavorite = "True";
                        imageFavorites.setBackgroundResource(R.drawable.in_favorites);
                        i = games.size();
                    } else {
                        isfavorite = "false";
                    }
                }
            } else {
                // Any value other than exactly "True" (case-sensitive) lands here, so locally
                // stored membership alone decides the icon.
                if (gamesFavarray.contains(id)) {
                    isfavorite = "True";
                    imageFavorites.setBackgroundResource(R.drawable.in_favorites);
                } else {
                    imageFavorites.setBackgroundResource(R.drawable.add_to_favorites);
                }
            }

            // Stored ratings are kept as "itemid:rate" entries
            gamesratarray = db.getListString("ALLRAT");
            // The loop does not stop at a match, so the last entry for an id wins. For ["12:3.0",
            // "12:4.5"] and id "12", myrating ends as "4.5". The split also accepts spaces around
            // the colon; an entry without a colon throws at get(1).
            for (int i = 0; i < gamesratarray.size(); i++) {
                String item = gamesratarray.get(i);
                ArrayList<String> rating = new ArrayList<String>(Arrays.asList(item.split("\\s*:\\s*")));
                String itemid = rating.get(0);
                String rate = rating.get(1);
                if (itemid.equals(id)) {
                    myrating = rate;
                }
            }

            textTitle.setText(title);
            textCategory.setText(category);
            textDescription.setText(description);
            // avrate keeps its default "" for a game with no average yet, and the bar stays empty.
            // Any other value must parse as a float, or setup ends before the images and listeners.
            if (!avrate.isEmpty())
                ratingBar.setRating(Float.parseFloat(avrate));
            // Shows the raw average string, for example "Rate: 3.5/5", or "Rate: /5" when avrate
            // is empty.
            textRate.setText("Rate: " + avrate + "/5");

            if (!thumbnailLarge.isEmpty()) {
                // The image is center-cropped and sized to 230 by 150 pixels, and stays
                // transparent while loading or if loading fails.
                Glide.with(GameDetailedActivity.this).load(thumbnailLarge)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent)
                                .override(230, 150))
                        .into(imageThumbnail);
            }

            if (categoryLogo != null) {
                if (categoryLogo != null && !categoryLogo.isEmpty()) {
                    Glide.with(GameDetailedActivity.this).load(categoryLogo)
                            .apply(new RequestOptions()
                                    .error(R.color.white)
                                    .override(60, 60))
                            .into(imageCategoryLogo);
                }
            }

            // The favorite state is not flipped here. The request is sent first, and the icon,
            // lists and storage change only in AddUserActivityAPI.onPostExecute after the server
            // reports success.
            imageFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utility.isOnline(GameDetailedActivity.this)) {
                        if (Utility.isUserPremium(GameDetailedActivity.this)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(GameDetailedActivity.this) > 0) {
                                    // type 4 removes from favorites, type 3 adds
                                    if (!isfavorite.equals("")) {
                                        if (isfavorite.equals("True")) {
                                            new AddUserActivityAPI().execute(new String[]{id, String.valueOf(Global.UNV_TYPE), packageid});
                                        } else {
                                            new AddUserActivityAPI().execute(new String[]{id, String.valueOf(Global.FAV_TYPE), packageid});
                                        }
                                    } else {
                                        new AddUserActivityAPI().execute(new String[]{id, String.valueOf(Global.FAV_TYPE), packageid});
                                    }
                                } else {
                                    // A user with the "sign_out" preference set goes to tab "0"
                                    // with sign-up disabled; anyone else goes to tab "1" with
                                    // sign-up allowed and marked as an existing user. The play and
                                    // rating listeners repeat this same routing.
                                    if (AppPreferences.getBooleanPref("sign_out", GameDetailedActivity.this)) {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "0");
                                        mIntent.putExtra("disableSignUp", true);
                                        startActivity(mIntent);
                                    } else {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "1");
                                        mIntent.putExtra("disableSignUp", false);
                                        mIntent.putExtra("isAlreadyUser", true);
                                        startActivity(mIntent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(GameDetailedActivity.this);
                            }
                        } else {
                            openUpgradeDialog(getString(R.string.upgrade_message_favorite));
                        }
                    } else {
                        Toast.makeText(GameDetailedActivity.this, R.string.no_internet_connexion, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Opening the game does not wait for the activity-logging request: PlayUserActivityAPI
            // runs in the background while PlayXpGameActivity starts at once with the game's
            // content as "CONTENT_URL".
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Utility.isOnline(GameDetailedActivity.this)) {
                        if (Utility.isUserPremium(GameDetailedActivity.this)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(GameDetailedActivity.this) > 0) {
                                    new PlayUserActivityAPI().execute(new String[]{id, String.valueOf(Global.PLAYED_TYPE), packageid});
                                    Intent openGameScreen = new Intent(GameDetailedActivity.this, PlayXpGameActivity.class);
                                    openGameScreen.putExtra("CONTENT_URL", url);
                                    startActivity(openGameScreen);
                                } else {
                                    if (AppPreferences.getBooleanPref("sign_out", GameDetailedActivity.this)) {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "0");
                                        mIntent.putExtra("disableSignUp", true);
                                        startActivity(mIntent);
                                    } else {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "1");
                                        mIntent.putExtra("disableSignUp", false);
                                        mIntent.putExtra("isAlreadyUser", true);
                                        startActivity(mIntent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(GameDetailedActivity.this);
                            }
                        } else {
                            // Non-premium users can still play a game whose isPremium is not
                            // "True" (case-insensitive). Only premium games lead to the upgrade
                            // dialog.
                            if (isPremium.equalsIgnoreCase("True")) {
                                openUpgradeDialog(getString(R.string.upgrade_message_play));
                            } else {
                                new PlayUserActivityAPI().execute(new String[]{id, String.valueOf(Global.PLAYED_TYPE), packageid});
                                Intent openGameScreen = new Intent(GameDetailedActivity.this, PlayXpGameActivity.class);
                                openGameScreen.putExtra("CONTENT_URL", url);
                                startActivity(openGameScreen);
                            }
                        }
                    } else {
                        Toast.makeText(GameDetailedActivity.this, R.string.no_internet_connexion, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Acts only on ACTION_UP, and returns true for every event, so the RatingBar never
            // handles the touch itself. Its stars therefore never change from touch and only show
            // the average; rating happens in the dialog.
            ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (Utility.isUserPremium(GameDetailedActivity.this)) {
                            if (Utility.isActiveUser) {
                                if (Utility.getUserId(GameDetailedActivity.this) > 0) {
                                    // avrate is passed so the dialog title shows the average,
                                    // while the dialog's stars start at the user's own rating.
                                    openRateDialog(avrate, phoneNumber);
                                } else {
                                    if (AppPreferences.getBooleanPref("sign_out", GameDetailedActivity.this)) {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "0");
                                        mIntent.putExtra("disableSignUp", true);
                                        startActivity(mIntent);
                                    } else {
                                        Intent mIntent = new Intent(GameDetailedActivity.this, AppSignInUpActivity.class);
                                        mIntent.putExtra("tab_type", "1");
                                        mIntent.putExtra("disableSignUp", false);
                                        mIntent.putExtra("isAlreadyUser", true);
                                        startActivity(mIntent);
                                    }
                                }
                            } else {
                                Utility.alertRecharge(GameDetailedActivity.this);
                            }
                        } else {
                            openUpgradeDialog(getString(R.string.upgrade_message_rate));
                        }
                    }

                    return true;
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void showRechargePhone() {
        // A non-cancelable alert: it can be closed only with its OK button, whose null listener
        // simply dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        builder.setCancelable(false);
        builder.setMessage(getString(R.string.subscription_ended) + ". " + getString(R.string.recharge_phone_functionality));

        builder.setNegativeButton(getString(R.string.ok), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each call builds a new Dialog and replaces ratingDialog, buttonOk, buttonCancel and
     * ratingBarDialog. myrating must parse as a float; its default "0" does, and so does any value
     * stored as "id:rate" by ExecuteRating.
     */
    private void openRateDialog(String currentRating, String phoneNumber) {
        ratingDialog = new Dialog(GameDetailedActivity.this);
        ratingDialog.setContentView(R.layout.fav_rating_dialog);
        ratingDialog.setTitle("Current rating: " + currentRating + "/5");

        buttonCancel = ratingDialog.findViewById(R.id.buttonCancel);
        buttonOk = ratingDialog.findViewById(R.id.buttonOk);
        ratingBarDialog = ratingDialog.findViewById(R.id.ratingBar1);
        ratingBarDialog.setRating(Float.parseFloat(myrating));
        ratingDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings are compared as strings. If the server gave myrating as "4" and the user
                // picks four stars, rating is "4.0", so the two differ and the request is sent.
                rating = String.valueOf(ratingBarDialog.getRating());
                // Zero stars shows a toast and leaves the dialog open for another try.
                if (ratingBarDialog.getRating() == 0) {
                    Toast.makeText(GameDetailedActivity.this, R.string.please_enter_rating, Toast.LENGTH_LONG).show();
                } else {
                    if (Utility.isOnline(GameDetailedActivity.this)) {
                        Logcat.e(tag, "myrating :" + myrating);
                        Logcat.e(tag, "rating :" + rating);
                        // An unchanged rating closes the dialog without a request. Being offline
                        // shows a toast and keeps the dialog open.
                        if (!myrating.equals(rating)) {
                            // The number is read again from Utility here rather than taken from
                            // the method's argument.
                            String phoneNumber = Utility.getPhoneNumber(GameDetailedActivity.this);
                            new ExecuteRating().execute(new String[]{id, packageid, rating, phoneNumber});
                            ratingDialog.dismiss();
                        } else {
                            ratingDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(GameDetailedActivity.this, getString(R.string.no_internet_connexion), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
    }

    /**
     * Sends an add-to or remove-from favorites request. params are {id, type, packageid}. The
     * constructor stores its progress dialog in the activity's shared dialog field, which
     * ExecuteRating also writes, so only one of these tasks should be running at a time or the
     * earlier dialog reference is lost.
     */
    class AddUserActivityAPI extends AsyncTask<String, Void, String> {

        public AddUserActivityAPI() {
            dialog = Utility.createDialog(GameDetailedActivity.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            try {
                String phonenumber = Utility.getPhoneNumber(GameDetailedActivity.this);
                String addUserActivityUrl = "https://cdn.example/gamesbox/Apis/AddUserActivity?apisource=0&packageid=com.selrarix.gboxp" +
                        "&platformId=1&itemid=" + params[0] + "&type=" + params[1]
                        + "&ContentType=HTML5&version=" + Global.version + "&phonenumber=" + phonenumber +
                        "&isPremium=" + Utility.isUserPremium(GameDetailedActivity.this)
                        + "&language=" + AppPreferences.getStringPref("language", GameDetailedActivity.this) + "&isOrganic=" + Utility.isOrganic(GameDetailedActivity.this)
                        + "&isUnlocked=" + Utility.getPremimSDK(GameDetailedActivity.this) + "&utm_medium=" + Utility.CheckUTMMedium(GameDetailedActivity.this) + "&utm_source=Adjust&utm_campaign=External" + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(GameDetailedActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(GameDetailedActivity.this);
                Logcat.e(tag, "addUserActivityUrl: " + addUserActivityUrl);
                return jsonParser.getStringFromUrl(addUserActivityUrl);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                Utility.removeDialog(dialog);
                if (json != null) {
                    JSONObject jsonObj = new JSONObject(json);
                    Logcat.e(tag, String.valueOf(jsonObj));
                    if (jsonObj.has("Error")) {
                        if (jsonObj.getInt("Error") == 0) {
                            Logcat.e(tag, "addUserActivityUrl result : " + json);
                            ArrayList<Game> games = FavoritesGameActivity.games;
                            // The static list is detached and then reassigned after editing, so
                            // other screens see the changed list.
                            FavoritesGameActivity.games = new ArrayList<Game>();

                            if (!isfavorite.equals("")) {
                                if (isfavorite.equals("True")) {
                                    isfavorite = "false";
                                    // Removes the first entry with this id, then ends the loop by
                                    // setting i to the size, so at most one entry goes.
                                    for (int i = 0; i < games.size(); i++) {
                                        Game game = games.get(i);
                                        if (game.getId().equals(id)) {
                                            games.remove(i);
                                            i = games.size();
                                        }
                                    }
                                    FavoritesGameActivity.games = games;
                                    imageFavorites.setBackgroundResource(R.drawable.add_to_favorites);

                                    TinyDB db = new TinyDB(GameDetailedActivity.this);
                                    // The id is removed from the local list if present, and the
                                    // list is saved either way.
                                    if (gamesFavarray.size() > 0 && gamesFavarray.contains(id)) {
                                        gamesFavarray.remove(id);
                                    }
                                    db.putListString("ALLFAV", gamesFavarray);
                                    // The toast is skipped once the activity is finishing.
                                    if (!isFinishing()) {
                                        Toast.makeText(GameDetailedActivity.this, R.string.successfully_removed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    isfavorite = "True";
                                    imageFavorites.setBackgroundResource(R.drawable.in_favorites);
                                    // object_game is appended to the shared list; the id is added
                                    // to "ALLFAV" only if absent, so the stored list holds each id
                                    // once.
                                    games.add(object_game);
                                    FavoritesGameActivity.games = games;

                                    TinyDB db = new TinyDB(GameDetailedActivity.this);
                                    if (!gamesFavarray.contains(id)) {
                                        gamesFavarray.add(id);
                                        db.putListString("ALLFAV", gamesFavarray);
                                    }
                                    if (!isFinishing()) {
                                        Toast.makeText(GameDetailedActivity.this, R.string.successfully_added, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // An empty isfavorite is treated the same as "false": the game is
                                // added.
                                isfavorite = "True";
                                imageFavorites.setBackgroundResource(R.drawable.in_favorites);
                                games.add(object_game);
                                FavoritesGameActivity.games = games;

                                TinyDB db = new TinyDB(GameDetailedActivity.this);
                                if (!gamesFavarray.contains(id)) {
                                    gamesFavarray.add(id);
                                    db.putListString("ALLFAV", gamesFavarray);
                                }
                                if (!isFinishing()) {
                                    Toast.makeText(GameDetailedActivity.this, R.string.successfully_added, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A non-zero "Error", a body without "Error", or a null body all give
                            // the same toast; a body that is not JSON is only logged by the catch.
                            if (!isFinishing()) {
                                Toast.makeText(GameDetailedActivity.this, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            Toast.makeText(GameDetailedActivity.this, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!isFinishing()) {
                        Toast.makeText(GameDetailedActivity.this, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Logcat.e(tag, "addUserActivity Error : " + e.toString());
            }
            super.onPostExecute(json);
        }
    }

    /**
     * Submits a rating. params are {id, packageid, rate, phoneNumber}. rate is kept in a field so
     * onPostExecute can store the submitted value. Like AddUserActivityAPI, its constructor
     * overwrites the shared dialog field.
     */
    class ExecuteRating extends AsyncTask<String, Void, String> {
        String rate = "";

        public ExecuteRating() {
            dialog = Utility.createDialog(GameDetailedActivity.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            try {
                rate = params[2];
                // This local url is the request address and hides the activity's game content url
                // inside this method.
                String url = "https://cdn.example/gamesbox/Apis/RateContent?apisource=0&packageid=com.selrarix.gboxp" +
                        "&platformId=1&itemid=" + params[0]
                        + "&phonenumber=" + params[3] + "&rate=" + params[2] +
                        "&isPremium=" + Utility.isUserPremium(GameDetailedActivity.this) + "&language=" + AppPreferences.getStringPref("language", GameDetailedActivity.this) + "&isOrganic=" + Utility.isOrganic(GameDetailedActivity.this) + "&version=" + Global.version
                        + "&isUnlocked=" + Utility.getPremimSDK(GameDetailedActivity.this) + "&utm_medium=" + Utility.CheckUTMMedium(GameDetailedActivity.this) + "&utm_source=Adjust&utm_campaign=External" + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(GameDetailedActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(GameDetailedActivity.this);
                Logcat.e(tag, "Rating Url : " + url);
                return jsonParser.getStringFromUrl(url);
            } catch (Exception e) {
                Utility.removeDialog(dialog);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                Utility.removeDialog(dialog);
                if (json != null) {
                    // Any response containing "ok", in any case, counts as success. Other
                    // responses close the progress dialog and show nothing.
                    if (json.toLowerCase().contains("ok")) {
                        Logcat.e(tag, "result : " + json);

                        myrating = rate;
                        TinyDB db = new TinyDB(GameDetailedActivity.this);
                        // Appends a new "id:rate" entry, for example "57:4.0", instead of
                        // replacing an old one. initGlobals's last-match-wins loop then picks up
                        // the newest value. The average shown on screen is not updated.
                        String rat = id + ":" + myrating;
                        gamesratarray.add(rat);
                        db.putListString("ALLRAT", gamesratarray);

                        Toast.makeText(GameDetailedActivity.this, R.string.rating_submitted, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GameDetailedActivity.this, R.string.error_in_connect_with_server, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Utility.removeDialog(dialog);
                Logcat.e(tag, "Rating Error : " + e.toString());
            }
            super.onPostExecute(json);
        }
    }

    /**
     * Logs a play with the same AddUserActivity request as the favorite task, but shows no
     * progress dialog and ignores the result.
     */
    class PlayUserActivityAPI extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            try {
                String phonenumber = Utility.getPhoneNumber(GameDetailedActivity.this);
                String addUserActivityUrl = "https://cdn.example/gamesbox/Apis/AddUserActivity?apisource=0&packageid=com.selrarix.gboxp" +
                        "&platformId=1&itemid=" + params[0] + "&type=" + params[1]
                        + "&ContentType=HTML5&version=" + Global.version + "&phonenumber=" + phonenumber +
                        "&isPremium=" + Utility.isUserPremium(GameDetailedActivity.this)
                        + "&language=" + AppPreferences.getStringPref("language", GameDetailedActivity.this) + "&isOrganic=" + Utility.isOrganic(GameDetailedActivity.this)
                        + "&isUnlocked=" + Utility.getPremimSDK(GameDetailedActivity.this) + "&utm_medium=" + Utility.CheckUTMMedium(GameDetailedActivity.this) + "&utm_source=Adjust&utm_campaign=External" + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(GameDetailedActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(GameDetailedActivity.this);
                Logcat.e(tag, "addUserActivityUrl: " + addUserActivityUrl);
                return jsonParser.getStringFromUrl(addUserActivityUrl);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Offers an upgrade. On OK, a non-deeplink user, or a deeplink user for whom getInAppPurchase
     * is true, goes to PremiumAppActivity. Other deeplink users get the external browser only when
     * the open-page flow is on and getSDKEndp is non-empty; otherwise they see an error toast.
     */
    private void openUpgradeDialog(String msg) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        dialog.setMessage(msg).setTitle(R.string.upgrade_title)
                .setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
                    // The dialog and id parameters here hide the builder variable and the
                    // activity's id field inside this callback.
                    public void onClick(DialogInterface dialog, int id) {
                        if (Utility.isDeeplinkUser(GameDetailedActivity.this)) {
                            if (Utility.getInAppPurchase(GameDetailedActivity.this)) {
                                Intent intent = new Intent(GameDetailedActivity.this, PremiumAppActivity.class);
                                startActivity(intent);
                            } else {
                                if (Utility.isOpenPageFlow(GameDetailedActivity.this)) {
                                    if (!Utility.getSDKEndp(GameDetailedActivity.this).equals("")) {
                                        Utility.OpenInExternalBrowser(GameDetailedActivity.this);
                                    } else {
                                        Toast.makeText(GameDetailedActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(GameDetailedActivity.this, getResources().getString(R.string.something_went_wrong_please_try_later),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Intent intent = new Intent(GameDetailedActivity.this, PremiumAppActivity.class);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.show();
    }
}
