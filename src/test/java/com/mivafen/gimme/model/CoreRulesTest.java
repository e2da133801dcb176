/*
 * Feeds hand-written JSON arrays straight into the GameCache and CodeManager singletons, with no
 * server, and checks their ordering, filtering and index rules.
 */
package com.mivafen.gimme.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gamesSortByPlaysThenProfitsAndDisabledOnesStayOut() throws Exception {
        // Enabled games sort by plays descending, with ties broken by profits descending. So a
        // (3,1) comes before c (3,0), which comes before b (1,9); d is off.
        GameCache.getInstance().loadGames(context, new JSONArray("["
                + "{\"clientId\":\"a\",\"enable\":\"on\",\"popularityPlays\":3,\"popularityProfits\":1},"
                + "{\"clientId\":\"b\",\"enable\":\"on\",\"popularityPlays\":1,\"popularityProfits\":9},"
                + "{\"clientId\":\"c\",\"enable\":\"on\",\"popularityPlays\":3,\"popularityProfits\":0},"
                + "{\"clientId\":\"d\",\"enable\":\"off\",\"popularityPlays\":0,\"popularityProfits\":0}]"));

        StringBuilder order = new StringBuilder();
        for (Game game : GameCache.getInstance().getSortedGames(true)) {
            order.append(game.getClientId());
        }
        assertEquals("acb", order.toString());
        // false keeps the disabled game in, giving all four.
        assertEquals(4, GameCache.getInstance().getSortedGames(false).size());
    }

    @Test
    public void codeListSkipsEmptyAndGimmeCodesAndANullListKeepsTheCodes() throws Exception {
        CodeManager codes = CodeManager.getInstance();
        codes.load(context, new JSONArray("[{\"code\":\"gimme\",\"status\":\"on\"},{\"code\":\"\"},"
                + "{\"code\":\"star2\",\"status\":\"off\"},{\"code\":\"star1\",\"status\":\"on\"}]"));
        // The gimme entry and the empty code are skipped, so star2 takes index "0" and star1 index
        // "1"; lookups take the index as a string.
        assertEquals("star2", codes.getCode("0"));
        assertEquals("star1", codes.getCode("1"));
        assertEquals(2, codes.getCodes().size());
        assertEquals(false, codes.isEnabled("star2"));

        // A null array leaves the loaded codes as they were.
        codes.load(context, null);
        assertEquals(2, codes.getCodes().size());
    }
}
