/*
 * Checks the celebrity comparators on four profiles made only of a code, an English name, an order
 * and a createdAt, by reading the codes in sorted order as one string.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mivafen.gimme.model.CelebrityProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a profile through loadFromJson, the same parse the app uses for celebrity JSON, with
     * only these four fields set.
     */
    private CelebrityProfile profile(String code, String name, int order, String createdAt) throws Exception {
        CelebrityProfile profile = new CelebrityProfile();
        profile.loadFromJson(new JSONObject().put("code", code).put("nameEn", name).put("order", order)
                .put("createdAt", createdAt), context);
        return profile;
    }

    /**
     * Sorts a copy so each comparator starts from the same input order, then joins the codes, for
     * example d, b, c, a gives "dbca".
     */
    private String sorted(List<CelebrityProfile> profiles, Comparator comparator) {
        ArrayList<CelebrityProfile> list = new ArrayList<CelebrityProfile>(profiles);
        Collections.sort(list, comparator);
        StringBuilder codes = new StringBuilder();
        for (CelebrityProfile p : list) {
            codes.append(p.getCode());
        }
        return codes.toString();
    }

    @Test
    public void celebrityListsSortByOrderByNewestAndByName() throws Exception {
        List<CelebrityProfile> profiles = new ArrayList<CelebrityProfile>();
        profiles.add(profile("a", "beta", 2, "2026-01-01 00:00:00"));
        profiles.add(profile("b", "Zed", 1, "2026-01-01 00:00:00"));
        profiles.add(profile("c", "alpha", 2, "2026-03-01 00:00:00"));
        profiles.add(profile("d", "Beta", 1, "2026-02-01 00:00:00"));

        // order ascending, newest first within an order
        assertEquals("dbca", sorted(profiles, new StatusComparator()));
        // newest first; equal times keep their places
        assertEquals("cdab", sorted(profiles, new RankComparator()));
        // by name, upper case before lower case
        assertEquals("dbca", sorted(profiles, new NameComparator2()));
        // TitleComparator2 gives the same order as NameComparator2 for these names.
        assertEquals("dbca", sorted(profiles, new TitleComparator2()));
    }
}
