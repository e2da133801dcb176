package com.mivafen.gimme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.stub.server.StandInServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The celebrity list and the favourite codes, loaded from the stand-in server's answers. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String answer;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("gimme.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gimme.server");
    }

    private JSONObject send(int command, String token) throws Exception {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = token;
        params.add(p);
        new ServerClient(context, (code, result, body) -> answer = (String) body).request(command, params);
        return new JSONObject(answer);
    }

    @Test
    public void celebritiesAndFavouriteCodesLoadFromTheServer() throws Exception {
        // a second star from Korea makes Korea the country with the most stars
        JsonObject star4 = server.store.find("celebrities", "code", "star1").deepCopy();
        star4.addProperty("id", 4);
        star4.addProperty("code", "star4");
        server.store.list("celebrities").add(star4);
        String token = server.store.issueToken(server.store.find("users", "userId", "fan@example.com"));

        JSONObject list = send(104, token);
        CelebrityRepository.getInstance().loadProfiles(context, list.optJSONArray("celebrity"));
        assertEquals(4, CelebrityRepository.getInstance().getProfiles(false).size());
        assertEquals("Duri", CelebrityRepository.getInstance().getProfile("star2").getLocalizedName());
        CountryManager.getInstance().populate();
        assertEquals("KR", CountryManager.getInstance().getAt(0).getCode());
        assertEquals(3, CountryManager.getInstance().getCountries().size());

        JSONObject favourites = send(106, token);
        CodeManager.getInstance().load(context, favourites.optJSONArray("data"));
        assertTrue(CodeManager.getInstance().containsCode("star1"));
        assertFalse(CodeManager.getInstance().containsCode("star3"));
        assertTrue(CodeManager.getInstance().isEnabled("star2"));
        assertTrue(CodeManager.getInstance().isOther("star1"));
        assertFalse(CodeManager.getInstance().isOther("star2"));
        ArrayList<CelebrityProfile> shops = CodeManager.getInstance().getShops();
        assertEquals(2, shops.size());
        assertEquals("star1", shops.get(0).getCode());
        assertEquals("star2", shops.get(1).getCode());
    }
}
