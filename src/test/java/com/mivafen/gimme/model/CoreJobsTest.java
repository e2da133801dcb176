package com.mivafen.gimme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mivafen.gimme.activity.AppTestSupport;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The celebrity list and the favourite codes, loaded from the stand-in server's answers. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends AppTestSupport {

    @Test
    public void celebritiesAndFavouriteCodesLoadFromTheServer() throws Exception {
        // a second star from Korea makes Korea the country with the most stars
        JsonObject star4 = server.store.find("celebrities", "code", "star1").deepCopy();
        star4.addProperty("id", 4);
        star4.addProperty("code", "star4");
        server.store.list("celebrities").add(star4);
        String token = server.store.issueToken(server.store.find("users", "userId", "fan@example.com"));

        // Command 104 is the celebrity list request (cmd get_celebrity_list, as the network test
        // shows); its answer's celebrity array feeds the repository.
        JSONObject list = AppTestSupport.request(app, 104, token);
        CelebrityRepository.getInstance().loadProfiles(app, list.optJSONArray("celebrity"));
        // Four profiles: the stored ones plus star4.
        assertEquals(4, CelebrityRepository.getInstance().getProfiles(false).size());
        assertEquals("Duri", CelebrityRepository.getInstance().getProfile("star2").getLocalizedName());
        // populate() counts stars from the loaded profiles, so it must follow loadProfiles; KR
        // comes first with star1 and star4.
        CountryManager.getInstance().populate();
        assertEquals("KR", CountryManager.getInstance().getAt(0).getCode());
        assertEquals(3, CountryManager.getInstance().getCountries().size());

        JSONObject favourites = AppTestSupport.request(app, 106, token);
        CodeManager.getInstance().load(app, favourites.optJSONArray("data"));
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
