/*
 * Checks game-screen rules under Robolectric against the local test server that AppTestSupport
 * provides. Each test starts signed in, with GameCache filled from the server's "games" list. The
 * list tests read the order the popularity and sales screens give those games, and the banner test
 * calls GameRecommendActivity.getRealPosition directly. The agreement tests give GameAgreeActivity
 * a view intent carrying the game's link, then follow it either to the login screen or back to the
 * calling game.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.util.TokenStorage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The rules the game screens rest on: list orders, the banner loop, the agreement's error paths. */
@RunWith(RobolectricTestRunner.class)
public class GamesRulesTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        // signInAfterSplash leaves a signed-in session; agreementWithoutSignInAsksForTheLoginFirst
        // later clears it by writing an empty token.
        signInAfterSplash(server, app);
        // The stored game records contain the literal text "{server}", which is replaced by the
        // running server's base URL before the JSON reaches GameCache.
        GameCache.getInstance().loadGames(app,
                new JSONArray(server.store.list("games").toString().replace("{server}", server.baseUrl())));
    }

    /** Popularity orders by plays, sales by profits, both highest first. */
    @Test
    public void popularityAndSalesOrderTheGamesTheirOwnWay() {
        GameListPopularityActivity popularity = Robolectric.buildActivity(GameListPopularityActivity.class).setup().get();
        // Only the ends of the lists are checked: by plays game1 is first and game3 is at index 2,
        // while by profits game2 leads.
        assertEquals("game1", popularity.gameList.get(0).getClientId());
        assertEquals("game3", popularity.gameList.get(2).getClientId());
        GameListSalesActivity sales = Robolectric.buildActivity(GameListSalesActivity.class).setup().get();
        assertEquals("game2", sales.gameList.get(0).getClientId());
        assertEquals("game3", sales.gameList.get(2).getClientId());
    }

    /** The banner pager starts at 100 and runs both ways round the banners. */
    @Test
    public void bannerPositionsWrapRoundTheBanners() throws Exception {
        BannerManager.getInstance().load(app, new JSONArray(
                "[{\"id\":1,\"url\":\"a\"},{\"id\":2,\"url\":\"b\"},{\"id\":3,\"url\":\"c\"}]"));
        GameRecommendActivity recommend = Robolectric.buildActivity(GameRecommendActivity.class).setup().get();
        // With three banners and 100 as banner 0, as the assertions show, 101 gives 1 and 103
        // wraps back to 0. Going backwards, 99 gives 2, and 95, five steps back from 100, gives 1.
        assertEquals(0, recommend.getRealPosition(100));
        assertEquals(1, recommend.getRealPosition(101));
        assertEquals(0, recommend.getRealPosition(103));
        assertEquals(2, recommend.getRealPosition(99));
        assertEquals(1, recommend.getRealPosition(95));
        // After an empty banner array is loaded, the mapping still answers 0 for any position.
        BannerManager.getInstance().load(app, new JSONArray());
        assertEquals(0, recommend.getRealPosition(101));
    }

    /** Without a sign-in the agreement opens the login with the game's link first. */
    @Test
    public void agreementWithoutSignInAsksForTheLoginFirst() {
        // An empty auth token is what counts as signed out here.
        TokenStorage.writeAuthToken(app, "");
        String link = "gimme_fan_game://Login?client_id=game1&client_secret=game1-secret";
        GameAgreeActivity agree = Robolectric.buildActivity(GameAgreeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The login is started for result with request code 1, and the untouched game link travels
        // in the "gimme_game_login_parameter" extra.
        ShadowActivity.IntentForResult login = shadowOf(agree).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(link, login.intent.getStringExtra("gimme_game_login_parameter"));
        assertEquals(1, login.requestCode);

        // the login cancelled: the agreement closes
        shadowOf(agree).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // A cancelled login, with no result data, is enough to close the agreement.
        assertTrue(agree.isFinishing());
    }

    /** A game the server does not know gets no token: response code 99 goes back to it. */
    @Test
    public void anUnknownGameGetsNoToken() throws Exception {
        GameAgreeActivity agree = Robolectric.buildActivity(GameAgreeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("gimme_fan_game://Login?client_id=game1&client_secret=wrong"))).setup().get();
        // idle(300) lets the screen's startup work settle before the login button is clicked.
        idle(300);
        agree.findViewById(com.mivafen.gimme.fan.R.id.login).performClick();
        // The answer arrives asynchronously, so the test polls isFinishing instead of asserting at
        // once.
        AppTestSupport.await("the answer to the game", agree::isFinishing);
        Intent result = shadowOf(agree).getResultIntent();
        // The wrong client secret gives response code 99 and an empty access token; the default of
        // 0 would only appear if the extra were missing.
        assertEquals(99, result.getIntExtra("gimme_response_code", 0));
        assertEquals("", result.getStringExtra("gimme_access_token"));
        // The store is locked while it is counted, the same way the other tests read it; no
        // third-party token may have been created.
        synchronized (server.store) {
            assertEquals(0, server.store.list("thirdPartyTokens").size());
        }
    }
}
