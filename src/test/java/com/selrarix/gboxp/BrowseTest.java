/*
 * Drives the catalogue screens through the shared test driver: the home rows and tabs, the see-all
 * grid, the details screen, playing a game and the routes into the premium screen. The game helper
 * searches the static MainActivityLatest.lc_AllGames, so tests call it only after startHome has
 * loaded the home screen. The open helper passes a Game under the CONTENT_OBJ extra, the key the
 * details screen reads back, and returns the screen once waitFor sees it on top. playCount asks
 * the content endpoint directly, so a test can compare a game's server-side count before and after
 * playing it.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.Global;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Home, see all, details, play and the upgrade routes. */
public class BrowseTest extends AppTestBase {

    /**
     * Starts the details screen with the game as a serializable extra and blocks until it is the
     * top activity, so callers can read its views at once.
     */
    private GameDetailedActivity open(Game game) {
        driver.start(new Intent(context, GameDetailedActivity.class).putExtra("CONTENT_OBJ", game));
        return waitFor(GameDetailedActivity.class);
    }

    /**
     * Looks only in the first category of lc_AllGames (index 0). A title from another category, or
     * a list not loaded yet, throws an AssertionError naming the title instead of returning a null
     * that would fail later and less clearly.
     */
    private Game game(String title) {
        for (Game game : MainActivityLatest.lc_AllGames.get(0).getGames_content()) {
            if (game.getTitle().equals(title)) {
                return game;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Fetches content with an empty phonenumber parameter and walks Content[0].HTML5[0].Content,
     * so it sees only the first category's games. An id not found there throws an AssertionError
     * carrying the id.
     */
    private int playCount(String id) throws Exception {
        JSONArray categories = new JSONParser().getJSONFromUrl(Global.CONTENT_PATH + "phonenumber=")
                .getJSONArray("Content").getJSONObject(0).getJSONArray("HTML5");
        JSONArray games = categories.getJSONObject(0).getJSONArray("Content");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("ID").equals(id)) {
                return games.getJSONObject(i).getInt("PlayCount");
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void homeRowsFollowTheTabsAndBackTwiceQuits() {
        MainActivityLatest home = startHome();
        GridView topRated = home.findViewById(R.id.grid);
        // Each home row is capped at ten games, while the see-all screen for the same row shows
        // 36.
        assertEquals(10, topRated.getAdapter().getCount());
        assertEquals("5.0", ((Game) topRated.getAdapter().getItem(0)).getAvrate());
        GridView topPlayed = home.findViewById(R.id.grid_tp);
        assertEquals(10, topPlayed.getAdapter().getCount());
        // Only the first and tenth entries are compared, so this checks that the row runs from
        // most to least played at its ends, not every adjacent pair.
        assertTrue(((Game) topPlayed.getAdapter().getItem(0)).getPlayCount() >= ((Game) topPlayed.getAdapter().getItem(9)).getPlayCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_see_all_tr).getVisibility());

        ActionBar bar = home.getSupportActionBar();
        // Selecting tab 2 fills grid_all with that tab's category, checked below as Puzzle Games
        // on every one of its ten items.
        bar.selectTab(bar.getTabAt(2));
        driver.run(0);
        GridView all = home.findViewById(R.id.grid_all);
        assertEquals(10, all.getAdapter().getCount());
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            assertEquals("Puzzle Games", ((Game) all.getAdapter().getItem(i)).getCategory());
        }
        GridView newest = home.findViewById(R.id.grid_new);
        assertEquals("24", ((Game) newest.getAdapter().getItem(0)).getId());

        // The first back press only shows the back-again toast and keeps the activity; only the
        // second one finishes it.
        home.onBackPressed();
        assertEquals(string(R.string.back_again_to_quite), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void seeAllListsTheRowAndOpensAGame() {
        startHome();
        click(R.id.text_see_all_tp);
        SeeAllGamesActivity seeAll = waitFor(SeeAllGamesActivity.class);
        assertEquals(string(R.string.topPlayedTitle), seeAll.getSupportActionBar().getTitle().toString());
        GridView grid = seeAll.findViewById(R.id.grid);
        // The see-all grid holds 36 games against the home row's ten, and shows the premium banner
        // to a user without premium.
        assertEquals(36, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, seeAll.findViewById(R.id.relative_premium).getVisibility());
        Game first = (Game) grid.getAdapter().getItem(0);
        // getView builds a fresh cell for position 0, and clicking it must open details for that
        // same game, matched by title.
        grid.getAdapter().getView(0, null, grid).performClick();
        GameDetailedActivity details = waitFor(GameDetailedActivity.class);
        assertEquals(first.getTitle(), ((TextView) details.findViewById(R.id.text_title)).getText().toString());

        // Finishing details returns to the see-all screen, whose upgrade button then leads to the
        // premium screen.
        details.finish();
        waitFor(SeeAllGamesActivity.class);
        click(R.id.button_upgrade);
        waitFor(PremiumAppActivity.class);
    }

    @Test
    public void detailsShowTheGame() {
        startHome();
        Game game = game("Laser Maze");
        GameDetailedActivity details = open(game);
        assertEquals("Laser Maze", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Action & Arcade", ((TextView) details.findViewById(R.id.text_category)).getText().toString());
        assertEquals(game.getDescription(), ((TextView) details.findViewById(R.id.text_description)).getText().toString());
        // The rating appears both as text out of 5 and on the RatingBar; the float check allows
        // 0.01 of drift.
        assertEquals("Rate: 4.5/5", ((TextView) details.findViewById(R.id.text_rate)).getText().toString());
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        // A game not yet in favourites shows the add_to_favorites drawable; PremiumTest checks the
        // switch to in_favorites.
        assertEquals(R.drawable.add_to_favorites,
                shadowOf(details.findViewById(R.id.image_favourite).getBackground()).getCreatedFromResId());
        assertEquals("gameicon", details.findViewById(R.id.image_game_logo).getTransitionName());
    }

    @Test
    public void unratedGameShowsAnEmptyBarAndPlays() throws Exception {
        startHome();
        // Built through Game.getGames with no AvRate, so the game's average is null. The rating
        // bar must then read 0 instead of failing, and Play must still open the game screen.
        GameDetailedActivity details = open(Game.getGames(new JSONArray().put(new JSONObject().put("ID", "99")
                .put("Title", "New Game").put("Content", "https://cdn.example/gamesbox/games/99/").put("ThumbnailLarge", "")
                .put("IsPremium", "False")), "Action & Arcade", "1").get(0));
        assertEquals(0f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        click(R.id.button_play);
        waitFor(PlayXpGameActivity.class);
    }

    @Test
    public void freeGamePlaysAndIsCounted() throws Exception {
        startHome();
        Game game = game("Star Runner");
        // Read before playing, so the later check can expect exactly one more.
        int before = playCount(game.getId());
        open(game);
        click(R.id.button_play);
        PlayXpGameActivity play = waitFor(PlayXpGameActivity.class);
        // The game screen's content view holds the WebView as its first child, and that WebView
        // must load the game's Content URL unchanged.
        WebView web = (WebView) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(game.getContent(), shadowOf(web).getLastLoadedUrl());
        // The count may arrive after the play screen opens, so the check is retried until it reads
        // before + 1. Any exception from the fetch counts as not yet rather than as a failure.
        until("play counted", () -> {
            try {
                return playCount(game.getId()) == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void premiumGameAsksToUpgradeAndOfflineSaysSo() {
        startHome();
        // Robot Rumble is premium, so Play shows the upgrade dialog, and its positive button opens
        // the premium screen.
        open(game("Robot Rumble"));
        click(R.id.button_play);
        assertTrue(dialog().contains(string(R.string.upgrade_message_play)));
        clickDialog(POSITIVE);
        waitFor(PremiumAppActivity.class);

        // A free game played while offline only shows the no-connection toast and leaves the
        // details screen on top.
        open(game("Star Runner"));
        offline();
        click(R.id.button_play);
        assertEquals(string(R.string.no_internet_connexion), toast());
        assertTrue(driver.top() instanceof GameDetailedActivity);
    }

    @Test
    public void premiumScreenSaysNoPurchaseWhenBillingIsUnpaid() {
        MainActivityLatest home = startHome();
        // A user without premium sees the premium menu item.
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.action_premium).isVisible());
        menu(R.id.action_premium);
        PremiumAppActivity premium = waitFor(PremiumAppActivity.class);
        // Without PaidBilling bound, subscribing does not complete: the status text says so and no
        // subscription flag is stored.
        click(R.id.button_subscribe);
        assertEquals(string(R.string.purchase_not_completed),
                ((TextView) premium.findViewById(R.id.text_premium_status)).getText().toString());
        assertFalse(Utility.isGoogleWalletSubscribed(context));
    }

    @Test
    public void paidPurchaseSubscribesAndCloses() {
        startHome();
        // Binding PaidBilling makes subscribe send a purchase request tagged with
        // GOOGLE_BILLING_CODE.
        standin.AppDriver.bindBilling(new PaidBilling());
        menu(R.id.action_premium);
        PremiumAppActivity premium = waitFor(PremiumAppActivity.class);
        click(R.id.button_subscribe);
        assertEquals(AllGamesListActivity.GOOGLE_BILLING_CODE, shadowOf(premium).getLastIntentSenderRequest().requestCode);
        // The result is fed back by hand with RESPONSE_CODE 0, which the screen takes as a
        // completed purchase: it stores the subscription and finishes.
        premium.onActivityResult(AllGamesListActivity.GOOGLE_BILLING_CODE, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertTrue(Utility.isGoogleWalletSubscribed(context));
        assertTrue(premium.isFinishing());
    }

    @Test
    public void deepLinkUserWithoutAPortalIsToldSomethingWentWrong() {
        // OpenPage=BScreenExternal without sdkendp leaves the app no portal to open. The premium
        // menu then only shows the something-went-wrong toast, and home stays on top.
        launch("gboxp://open?OpenPage=BScreenExternal");
        MainActivityLatest home = waitFor(MainActivityLatest.class);
        menu(R.id.action_premium);
        assertEquals(string(R.string.something_went_wrong_please_try_later), toast());
        assertTrue(driver.top() == home);
    }
}
