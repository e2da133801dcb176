package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The game screens against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.TabParentActivity.class, AppTestSupport.NoSdkSandbox.class})
public class GamesJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        // Each test begins already signed in, past the splash screen.
        signInAfterSplash(server, app);
    }

    @Test
    public void gameTabsListTheServersAppsNewestAndMostPlayed() throws Exception {
        GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // the app list (150) and then the banners (103) come in, and the recommend tab opens
        AppTestSupport.await("the recommend tab", () -> main.tabHost.getCurrentTab() == 1);
        // The server's three games are all enabled once the list has loaded.
        assertEquals(3, GameCache.getInstance().getEnabledGames(true).size());
        // the recommend tab: the game banners over the list of sections
        ListView recommend = (ListView) main.tabHost.getCurrentView().findViewById(R.id.listView);
        assertEquals(2, BannerManager.getInstance().getBanners().size());
        // The banners take the one header view of the list.
        assertEquals(1, recommend.getHeaderViewsCount());
        assertTrue(recommend.getAdapter().getCount() > 1);
        // the popular section comes first, the most played game under its header
        TextView top = (TextView) recommend.getAdapter().getView(2, null, recommend).findViewById(R.id.popularity_name);
        assertEquals(GameCache.getInstance().getGame("game1").getLocalizedName(app), top.getText().toString());

        // Tab 3 lists all three games.
        main.tabHost.setCurrentTab(3);
        idle(100);
        ListView newList = (ListView) main.tabHost.getCurrentView().findViewById(R.id.listView);
        assertEquals(3, newList.getAdapter().getCount());

        main.tabHost.setCurrentTab(2);
        idle(100);
        // the popularity tab holds its own tabs: by plays, then by sales
        TabHost sub = (TabHost) main.tabHost.getCurrentView().findViewById(R.id.tabhost);
        // The popularity tab opens its own tab 1, not 0.
        assertEquals(1, sub.getCurrentTab());
        ListView popular = (ListView) sub.getCurrentView().findViewById(R.id.listView);
        assertEquals(3, popular.getAdapter().getCount());
        // the most played first
        TextView first = (TextView) popular.getAdapter().getView(0, null, popular).findViewById(R.id.name);
        assertEquals(GameCache.getInstance().getGame("game1").getLocalizedName(app), first.getText().toString());
    }

    @Test
    public void gameDetailInstallsFromTheMarketAndRunsTheInstalledGame() throws Exception {
        // game2 is loaded into the cache first, the way the app's list loads it, so the detail
        // screen gets a parsed Game.
        Game game = serverGame("game2");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(app, GameDetailActivity.class).putExtra("gameInfo", game)).setup().get();

        // not installed: the install dialog, and OK goes to the market page of the package
        detail.findViewById(R.id.game_start).performClick();
        // The package is not installed yet, so OK on the popup opens the market page named by the
        // game's package.
        AppTestSupport.clickOk(AppTestSupport.popup());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.fanrace"), market.getData());

        // installed: the run dialog, and OK launches the game's launcher activity
        ComponentName launcher = new ComponentName("com.example.fanrace", "com.example.fanrace.Main");
        // Registering an activity with a MAIN and LAUNCHER filter makes the package manager report
        // the package as installed with a launcher, so the same tap now offers to run it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        detail.findViewById(R.id.game_start).performClick();
        AppTestSupport.clickOk(AppTestSupport.popup());
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, run.getAction());
        assertTrue(run.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The started intent names the registered launcher component exactly.
        assertEquals(launcher, run.getComponent());
    }

    @Test
    public void agreeingHandsTheGameAnAccessTokenTheServerIssued() throws Exception {
        // The agree screen is opened the way a game opens it: a VIEW intent on the app's scheme
        // carrying the game's client id and client secret.
        Intent fromGame = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gimme_fan_game://Login?client_id=game1&client_secret=game1-secret"));
        GameAgreeActivity agree = Robolectric.buildActivity(GameAgreeActivity.class, fromGame).setup().get();

        // the visit is logged, then the app's info shows
        AppTestSupport.await("the app info", () -> "Provider 1".equals(agree.corporationView.getText().toString()));
        // The name may carry more text after it, so only the start is compared.
        assertTrue(agree.appNameView.getText().toString().startsWith(
                serverGame("game1").getLocalizedName(app)));

        agree.findViewById(R.id.login).performClick();
        // The screen finishes once it has an answer to hand back to the game.
        AppTestSupport.await("the answer to the game", agree::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        Intent result = shadowOf(agree).getResultIntent();
        // A response code of 1 goes with RESULT_OK here; 0 is only the default read when the extra
        // is missing.
        assertEquals(1, result.getIntExtra("gimme_response_code", 0));
        JsonObject issued;
        synchronized (server.store) {
            // The token list holds the token issued by this login as its entry 0; read under the
            // store's lock like the other store reads.
            JsonElement last = server.store.list("thirdPartyTokens").get(0);
            issued = last.getAsJsonObject();
        }
        assertEquals("game1", issued.get("clientId").getAsString());
        assertEquals(FAN, issued.get("userId").getAsString());
        // Both tokens handed to the game equal the ones the server stored for game1 and FAN.
        assertEquals(issued.get("accessToken").getAsString(), result.getStringExtra("gimme_access_token"));
        assertEquals(issued.get("refreshToken").getAsString(), result.getStringExtra("gimme_refresh_token"));
    }

    /** A game as the app's list (150) hands it out. */
    private Game serverGame(String clientId) throws Exception {
        // Copied so the "{server}" placeholder can be replaced with the server's base URL without
        // changing the store.
        JsonObject game;
        synchronized (server.store) {
            game = server.store.find("games", "clientId", clientId).deepCopy();
        }
        // Loaded as a one-element array through the same parse as the app's list, so the Game
        // matches what the screens get; assertNotNull fails the test if the parse drops it.
        GameCache.getInstance().loadGames(app, new JSONArray("[" + game.toString().replace("{server}", server.baseUrl()) + "]"));
        Game parsed = GameCache.getInstance().getGame(clientId);
        assertNotNull(parsed);
        return parsed;
    }
}
