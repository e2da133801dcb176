/*
 * Keeps profiles in memory in a concurrent map keyed by code, behind a single instance created on
 * the first getInstance call. loadProfiles parses a JSON array into a new map and copies it over
 * the stored profiles only when at least one entry parsed. addProfile inserts or replaces a single
 * profile, and the remaining methods read the map to list, search or look up profiles.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebrityRepository {

    private static CelebrityRepository instance;
    private Map<String, CelebrityProfile> profiles = new ConcurrentHashMap<String, CelebrityProfile>();

    public static CelebrityRepository getInstance() {
        if (instance == null) {
            instance = new CelebrityRepository();
        }
        return instance;
    }

    private CelebrityRepository() { }

    /**
     * With the flag false, profiles are filtered by isStatus alone, so the "gimme" exclusion in
     * isVisibleStatus does not apply here. The result follows map iteration order and is not
     * sorted.
     */
    public ArrayList<CelebrityProfile> getProfiles(boolean includesNonVisibleStatus) {
        ArrayList<CelebrityProfile> profiles = new ArrayList<CelebrityProfile>();
        for (Map.Entry<String, CelebrityProfile> entry : this.profiles.entrySet()) {
            if (includesNonVisibleStatus) {
                profiles.add(entry.getValue());
            } else if (entry.getValue().isStatus()) {
                profiles.add(entry.getValue());
            }
        }
        return profiles;
    }

    /**
     * Entries that fail loadFromJson are skipped, and a repeated code keeps the later entry. A
     * null payload, or one where nothing parsed, leaves the stored profiles unchanged instead of
     * emptying them.
     */
    public void loadProfiles(Context context, JSONArray payload) {
        ConcurrentHashMap<String, CelebrityProfile> map = new ConcurrentHashMap<String, CelebrityProfile>();

        if (payload != null) {
            for (int i = 0; i < payload.length(); i++) {
                JSONObject json = payload.optJSONObject(i);
                CelebrityProfile profile = new CelebrityProfile();
                if (profile.loadFromJson(json, context)) {
                    map.put(profile.code, profile);
                }
            }

            if (!map.isEmpty()) {
                profiles.clear();
                profiles.putAll(map);
            }
        }
    }
    public void addProfile(CelebrityProfile profile) {
        if (profile != null) {
            profiles.put(profile.getCode(), profile);
        }
    }

    /**
     * Stops at the first profile whose name or team variant equals the query ignoring case;
     * substring matches do not count.
     */
    public boolean hasMatchingProfile(String query) {
        boolean result = false;
        for (Map.Entry<String, CelebrityProfile> entry : profiles.entrySet()) {
            if (entry.getValue().matchesName(query) || entry.getValue().matchesTeam(query)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when no profile has this code.
     */
    public CelebrityProfile getProfile(String code) { return profiles.get(code); }
}
