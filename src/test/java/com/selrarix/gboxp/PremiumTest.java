/*
 * Covers what premium unlocks: favourites, ratings, the favourites screen, the operator account
 * pages and account creation for new subscribers. premiumHome signs in, binds PaidBilling, starts
 * home and asserts isUserPremium, so each test built on it begins as a paid, signed-in user.
 * details, favouriteIcon, touchRatingBar and rate all act on driver.top(), so the details screen
 * must be the top activity when they run. Several tests replace driver with a new AppDriver and
 * start again, to see what the server kept across a fresh content load.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RatingBar;

import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.AppPreferences;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.TinyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * What premium users do. Premium comes from the purchase check, made to
 * answer paid by the test's own billing and operator stand-ins.
 */
public class PremiumTest extends AppTestBase {

    /** A Play subscriber signed in with a server account, on the home screen. */
    private MainActivityLatest premiumHome() throws Exception {
        signedIn(PHONE, PASSWORD);
        standin.AppDriver.bindBilling(new PaidBilling());
        MainActivityLatest home = startHome();
        assertTrue(Utility.isUserPremium(context));
        return home;
    }

    /**
     * Searches category 1 of lc_AllGames, not category 0 as BrowseTest does, so the titles used
     * here must belong to that category; an unknown title throws an AssertionError.
     */
    private GameDetailedActivity details(String title) {
        for (Game game : MainActivityLatest.lc_AllGames.get(1).getGames_content()) {
            if (game.getTitle().equals(title)) {
                driver.start(new Intent(context, GameDetailedActivity.class).putExtra("CONTENT_OBJ", game));
                return waitFor(GameDetailedActivity.class);
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Returns the resource id the favourite button's background was created from, which tells
     * add_to_favorites apart from in_favorites.
     */
    private int favouriteIcon() {
        return shadowOf(driver.top().findViewById(R.id.image_favourite).getBackground()).getCreatedFromResId();
    }

    private void touchRatingBar() {
        // An ACTION_UP at (10, 10) on the details rating bar opens the rating dialog, and run(0)
        // lets it appear before rate looks it up.
        driver.top().findViewById(R.id.ratingBar1).dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        driver.run(0);
    }

    /**
     * Sets the dialog's own ratingBar1, not the one on the details screen, then presses OK. A
     * rating of 0 is refused with a toast and keeps the dialog open, as rateAGame checks.
     */
    private void rate(float stars) {
        touchRatingBar();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar1)).setRating(stars);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        driver.run(0);
    }

    @Test
    public void favouriteAndUnfavouriteAGame() throws Exception {
        premiumHome();
        details("Gem Swap");
        // The id comes from the intent the details screen was started with, so it matches
        // whichever game details found.
        String id = ((Game) driver.top().getIntent().getSerializableExtra("CONTENT_OBJ")).getId();
        click(R.id.image_favourite);
        // The toast is awaited before the icon, the ALLFAV list and the static
        // FavoritesGameActivity.games are checked.
        until("added", () -> string(R.string.successfully_added).equals(toast()));
        assertEquals(R.drawable.in_favorites, favouriteIcon());
        assertTrue(new TinyDB(context).getListString("ALLFAV").contains(id));
        assertEquals(id, FavoritesGameActivity.games.get(0).getId());

        // the server keeps it: the next content load marks the game and fills the favourites
        driver.top().finish();
        // A new driver and home start drop all screen state, so the favourite marking seen next
        // can only come from the new content load.
        driver = new standin.AppDriver();
        startHome();
        GameDetailedActivity again = details("Gem Swap");
        assertEquals(R.drawable.in_favorites, favouriteIcon());
        assertEquals(1, FavoritesGameActivity.games.size());
        // Removing reverses all three: icon, static list and ALLFAV. The same details screen stays
        // on top.
        click(R.id.image_favourite);
        until("removed", () -> string(R.string.successfully_removed).equals(toast()));
        assertEquals(R.drawable.add_to_favorites, favouriteIcon());
        assertTrue(FavoritesGameActivity.games.isEmpty());
        assertFalse(new TinyDB(context).getListString("ALLFAV").contains(id));
        assertTrue(again == driver.top());
    }

    @Test
    public void favouriteNeedsPremiumAnActiveSubscriptionAndAnAccount() throws Exception {
        startHome();
        details("Gem Swap");
        click(R.id.image_favourite);
        // Without premium, the favourite button only offers an upgrade.
        assertTrue(dialog().contains(string(R.string.upgrade_message_favorite)));

        // With premium from the operator but isActiveUser false, the lookup-failure message comes
        // instead of any account step.
        Utility.savePremiumSDK(context, true);
        Utility.isActiveUser = false;
        click(R.id.image_favourite);
        assertTrue(dialog().contains(string(R.string.lookup_fail_msg_new)));

        // An active premium user without an account is sent to sign-in with tab_type 1 and
        // isAlreadyUser true.
        Utility.isActiveUser = true;
        click(R.id.image_favourite);
        AppSignInUpActivity signIn = waitFor(AppSignInUpActivity.class);
        assertEquals("1", signIn.getIntent().getStringExtra("tab_type"));
        assertTrue(signIn.getIntent().getBooleanExtra("isAlreadyUser", false));
    }

    @Test
    public void rateAGame() throws Exception {
        premiumHome();
        details("Word Hunt");
        String id = ((Game) driver.top().getIntent().getSerializableExtra("CONTENT_OBJ")).getId();
        // A zero rating is refused: a toast asks for a rating and the dialog stays open until it
        // is cancelled.
        rate(0);
        assertEquals(string(R.string.please_enter_rating), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();

        rate(4);
        until("rated", () -> string(R.string.rating_submitted).equals(toast()));
        // ALLRAT stores each rating as id:value, here the game id with 4.0.
        assertEquals("[" + id + ":4.0]", new TinyDB(context).getListString("ALLRAT").toString());

        // the same rating again sends nothing
        rate(4);
        // After 300 ms the dialog is closed and ALLRAT still has one entry, so an equal repeat is
        // not stored twice.
        driver.run(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, new TinyDB(context).getListString("ALLRAT").size());

        // the server counts it: own rating and a new average on the next load
        driver = new standin.AppDriver();
        startHome();
        Game rated = null;
        for (Game game : MainActivityLatest.lc_AllGames.get(1).getGames_content()) {
            // Keeps the last game whose id matches; if none does, rated stays null and the asserts
            // below throw.
            rated = game.getId().equals(id) ? game : rated;
        }
        assertEquals("4.0", rated.getOwnrate());
        // Both the own rating and the average come back as 4.0.
        assertEquals("4.0", rated.getAvrate());
    }

    @Test
    public void favouritesScreenListsTheFavouritesForPremiumUsersOnly() throws Exception {
        startHome();
        menu(R.id.action_favorites);
        // A non-premium user opening favourites gets the view-favourites upgrade dialog.
        assertTrue(dialog().contains(string(R.string.upgrade_message_view_favorite)));

        // The upgrade screen left on top is finished before premiumHome starts a second home.
        driver.top().finish();
        premiumHome();
        details("Pipe Link");
        click(R.id.image_favourite);
        until("added", () -> string(R.string.successfully_added).equals(toast()));
        driver.top().finish();
        waitFor(MainActivityLatest.class);
        // Once the user is premium, the premium menu item is hidden.
        assertFalse(shadowOf(driver.top()).getOptionsMenu().findItem(R.id.action_premium).isVisible());
        menu(R.id.action_favorites);
        FavoritesGameActivity favourites = waitFor(FavoritesGameActivity.class);
        GridView grid = favourites.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        // The premium banner is GONE here for a premium user, while the see-all screen shows it to
        // others.
        assertEquals(View.GONE, favourites.findViewById(R.id.relative_premium).getVisibility());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("Pipe Link", ((Game) waitFor(GameDetailedActivity.class).getIntent()
                .getSerializableExtra("CONTENT_OBJ")).getTitle());
    }

    @Test
    public void operatorAccountPagesShowInADialog() throws Exception {
        // Language nl is stored before the unlock link, so the later account-page request must
        // carry langCode=nl.
        AppPreferences.setStringPref("language", context, "nl");
        launch(StartTest.UNLOCK);
        waitFor(MainActivityLatest.class);
        // These answers are set before the second start, so that start's lookup sees them; the
        // settings then show the unsubscribe row.
        operatorAnswers(0, true, true);
        driver = new standin.AppDriver();
        launch(null);
        waitFor(MainActivityLatest.class);
        menu(R.id.action_settings);
        AppSettingsActivity settings = waitFor(AppSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_how_to_unSub).getVisibility());
        click(R.id.layout_my_account_details);
        // The account page loads over the network, so the test waits until the latest dialog holds
        // its WebView.
        until("account page", () -> ShadowDialog.getLatestDialog().findViewById(R.id.show_webview_details) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.show_webview_details);
        // The page is loaded into the WebView as data, not by URL, so getLastLoadData holds its
        // HTML.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("My account</h3><p>The number " + PHONE));
        assertTrue(server.requests().stream().anyMatch(url -> url.startsWith("/API/InAppWAP/MAD/") && url.contains("&langCode=nl&")));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();

        click(R.id.layout_how_to_unSub);
        // isShowing is checked as well because the account dialog, just closed with OK, also has
        // the WebView and could still be the latest dialog.
        until("unsubscribe page", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.show_webview_details) != null);
        page = ShadowDialog.getLatestDialog().findViewById(R.id.show_webview_details);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("How to unsubscribe"));
    }

    @Test
    public void newSubscribersAreAskedToSignUp() throws Exception {
        // With paid billing and the first launch marked done, a launch with no link lands on
        // sign-up, with MainActivityLatest at the bottom of the stack.
        standin.AppDriver.bindBilling(new PaidBilling());
        Utility.setSecondTime(context, true);
        launch(null);
        AppSignInUpActivity signUp = waitFor(AppSignInUpActivity.class);
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_signup_main).getVisibility());
        assertTrue(Utility.isGoogleWalletSubscribed(context));
        assertTrue(driver.stack.get(0).get() instanceof MainActivityLatest);
    }

    @Test
    public void operatorSubscribersGetAnAccountMadeForThem() throws Exception {
        launch(StartTest.UNLOCK);
        waitFor(MainActivityLatest.class);
        // The unlock link leads to an account being made; the test waits for a user id above 0,
        // then for the app-name dialog reporting it along with the phone number.
        until("account made", () -> Utility.getUserId(context) > 0);
        waitForDialog(string(R.string.app_name));
        assertTrue(String.join(" ", dialog()).contains(string(R.string.account_created_successfuly)));
        assertTrue(String.join(" ", dialog()).contains(PHONE));
        // Accepting that dialog goes on to the password update screen.
        clickDialog(POSITIVE);
        waitFor(UpdatePasswordActivity.class);
    }
}
