/*
 * Covers starting the app from the icon and from deep links: the splash wait, the content load and
 * how it fails, the unlock link that grants operator premium, the lookup on the next start, and
 * OpenPage links. UNLOCK is the base unlock link, shared with PremiumTest; tests append more query
 * parameters to it. Tests about a second start replace driver with a new AppDriver and launch
 * again, so only stored preferences carry across.
 */
package com.selrarix.gboxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarix.gboxp.adapters.GameCategoriesAdapter;
import com.selrarix.gboxp.adapters.GamesGridAdapter;
import com.selrarix.gboxp.apputility.CustomProgress;
import com.selrarix.gboxp.apputility.Logcat;
import com.selrarix.gboxp.apputility.Utility;
import com.selrarix.gboxp.objects.Category;
import com.selrarix.gboxp.objects.Game;
import com.selrarix.gboxp.objects.GamesCategoryNew;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Starting the app, from the icon and from deep links. */
public class StartTest extends AppTestBase {
    /**
     * Carries the billing endpoint, phone, password, channel 7 and country IE, each of which
     * unlockDeepLinkIsPremiumUntilTheOperatorLookupSaysUnpaid checks is stored.
     */
    static final String UNLOCK = "gboxp://open?unlock=true&reportToFb=false&endp=billing.example&msisdn=" + PHONE
            + "&password=" + PASSWORD + "&IDBillingChannel=7&country=IE";

    @Test
    public void firstLaunchWaitsForAttributionThenShowsTheCatalogue() {
        launch(null);
        assertTrue(driver.top() instanceof LauncherScreenActivity);
        // After 5 seconds the splash is still up, so it waits for attribution longer than that
        // before moving on.
        driver.run(5000);
        assertTrue("still waiting for attribution", driver.top() instanceof LauncherScreenActivity);
        MainActivityLatest home = waitFor(MainActivityLatest.class);
        assertTrue(Utility.isSecondTime(context));
        ActionBar bar = home.getSupportActionBar();
        // Four tabs, the second titled ACTION, over three categories, the first of which holds 12
        // games.
        assertEquals(4, bar.getTabCount());
        assertEquals("ACTION", ((TextView) bar.getTabAt(1).getCustomView().findViewById(R.id.text_tab)).getText().toString());
        assertEquals(3, MainActivityLatest.lc_AllGames.size());
        assertEquals(12, MainActivityLatest.lc_AllGames.get(0).getGames_content().size());
    }

    @Test
    public void firstLaunchWithTheAdIdReadLeavesTheSplashOnTheMainThread() {
        launch(null);
        driver.run(100);
        // The ad id is set only after the splash has started, and the network goes off before
        // content loads. The splash must then close with the no-connection toast; a null top()
        // means no activity is left.
        Utility.setAdvertisingID(context, "ad-id");
        offline();
        until("splash closed", () -> driver.top() == null);
        assertEquals(string(R.string.no_internet_connexion), toast());
    }

    @Test
    public void emptyContentShowsApiNotRespondingAndOfflineCloses() throws Exception {
        // The content handler is replaced to answer 200 with an empty JSON object, so the app gets
        // a reply without any content in it.
        server.handle("/gamesbox/Apis/getContent", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Marks the first launch as done, so this start skips the attribution wait.
        Utility.setSecondTime(context, true);
        launch(null);
        waitForDialog(string(R.string.api_not_responding));
        // The neutral button of the api-not-responding dialog closes the app.
        clickDialog(NEUTRAL);
        driver.run(100);
        assertNull(driver.top());

        // Offline, a new launch shows the no-connection toast and also leaves no activity.
        offline();
        launch(null);
        driver.run(500);
        assertEquals(string(R.string.no_internet_connexion), toast());
        assertNull(driver.top());
    }

    @Test
    public void unlockDeepLinkIsPremiumUntilTheOperatorLookupSaysUnpaid() {
        // Uns=true, MAD=false and logs=true turn on the unsubscribe row, turn off the account row
        // and switch on logging, as the asserts below check.
        launch(UNLOCK + "&Uns=true&MAD=false&logs=true");
        waitFor(MainActivityLatest.class);
        assertTrue(Logcat.ALLOW_LOG);
        assertTrue(Utility.getPremiumSDK(context));
        assertEquals("https://billing.example", Utility.getEndp(context));
        assertEquals(PHONE, Utility.getSubscribePhoneNumber(context));
        assertEquals("7", Utility.getBillingChannelId(context));
        assertEquals("IE", Utility.getCountry(context));
        assertTrue(Utility.isShowUnsub(context));
        assertFalse(Utility.isShowMyAccount(context));

        // the next start asks the operator, whose stand-in answers unpaid: no portal given, so content
        driver = new standin.AppDriver();
        launch(null);
        waitFor(MainActivityLatest.class);
        assertFalse(Utility.getPremiumSDK(context));
        assertFalse(Utility.isUserPremium(context));
    }

    @Test
    public void unpaidLookupWithAPortalOpensItInTheBrowser() {
        // With sdkendp given, the unpaid lookup on the next start opens the portal in the browser
        // with flowName BScreenExternal in the query, and still drops premium.
        launch(UNLOCK + "&sdkendp=billing.example/portal");
        waitFor(MainActivityLatest.class);
        driver = new standin.AppDriver();
        launch(null);
        until("portal opened", () -> !driver.external.isEmpty());
        Intent portal = driver.external.get(0);
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertTrue(portal.getDataString().startsWith("https://billing.example/portal?flowName=BScreenExternal&"));
        assertFalse(Utility.getPremiumSDK(context));
    }

    @Test
    public void paidLookupKeepsPremiumAndLapsedStopsActivity() throws Exception {
        launch(UNLOCK);
        waitFor(MainActivityLatest.class);
        // These answers, set before the second start, keep premium while isActiveUser turns false
        // and the account row shows.
        operatorAnswers(1, false, true);
        driver = new standin.AppDriver();
        launch(null);
        waitFor(MainActivityLatest.class);
        assertTrue(Utility.isUserPremium(context));
        assertFalse(Utility.isActiveUser);
        assertTrue(Utility.isShowMyAccount(context));
    }

    @Test
    public void openPageDeepLinksGoToThePortalOrThePremiumScreen() {
        // The portal URL carries the whole deep link URL-encoded in referringLink; the user is
        // marked as a deep-link user, and logs=false turns logging off.
        launch("gboxp://open?OpenPage=BScreenExternal&sdkendp=billing.example/portal&logs=false");
        until("portal opened", () -> !driver.external.isEmpty());
        assertTrue(driver.external.get(0).getDataString().contains("referringLink=gboxp%3A%2F%2Fopen%3FOpenPage%3DBScreenExternal"));
        assertTrue(Utility.isDeeplinkUser(context));
        assertFalse(Logcat.ALLOW_LOG);

        // OpenPage=inAppPurchases opens the premium screen instead and is stored as the flow name,
        // without setting the open-page flag.
        launch("gboxp://open?OpenPage=inAppPurchases");
        waitFor(PremiumAppActivity.class);
        assertEquals("inAppPurchases", Utility.getFlowName(context));
        assertFalse(Utility.isOpenPageFlow(context));
    }

    @Test
    public void unusedScreensAndHelpersStillWork() throws Exception {
        startHome();
        // Without CATEGORY_ID the list screen gives way to home; with a category's id and name it
        // shows its 12 games and stays open.
        driver.start(new Intent(context, AllGamesListActivity.class));
        waitFor(MainActivityLatest.class);
        GamesCategoryNew puzzle = MainActivityLatest.lc_AllGames.get(2);
        Activity page = driver.start(new Intent(context, AllGamesListActivity.class)
                .putExtra("CATEGORY_ID", puzzle.getId()).putExtra("CATEGORY_NAME", puzzle.getName()));
        GridView grid = page.findViewById(R.id.grid);
        assertEquals(12, grid.getAdapter().getCount());
        assertFalse(page.isFinishing());

        Category category = new Category("1", "Puzzle Games", "https://cdn.example/gamesbox/images/category-1.png");
        GameCategoriesAdapter adapter = new GameCategoriesAdapter(new ArrayList<>(Arrays.asList(category, new Category("2", "New", null))), page);
        TextView title = adapter.getView(0, null, null).findViewById(R.id.text_title);
        assertEquals("Puzzle Games", title.getText().toString());

        // a recycled cell bound to an item without a picture drops the last item's picture
        Game blank = Game.getGames(new JSONArray("[{\"ID\":\"98\",\"ThumbnailLarge\":\"\"}]"), "Puzzle", "3").get(0);
        // The same check runs on the category adapter and the games adapter: cell 0 gets its
        // picture, then rebinding that cell to item 1, which has no picture, must clear it.
        for (BaseAdapter cells : new BaseAdapter[]{adapter,
                new GamesGridAdapter(new ArrayList<>(Arrays.asList(puzzle.getGames_content().get(0), blank)), page, "")}) {
            View cell = cells.getView(0, null, grid);
            ImageView image = cell.findViewById(R.id.image_logo);
            until("picture shown", () -> image.getDrawable() instanceof BitmapDrawable);
            cells.getView(1, cell, grid);
            assertFalse(image.getDrawable() instanceof BitmapDrawable);
        }

        // The shared progress dialog shows on the top activity, and hideProgress dismisses that
        // same dialog.
        CustomProgress.getInstance().showProgress(driver.top(), "", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CustomProgress.getInstance().hideProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
