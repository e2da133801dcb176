/*
 * Builds the shared country list from the profiles CelebrityRepository returns: it counts profiles
 * per country code, sorts the codes by that count, most first, and wraps each in a Country with a
 * localized name. getInstance runs this once on creation; populate can be called again to rebuild.
 */
package com.mivafen.gimme.model;

import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CountryManager {

    private static CountryManager instance = null;
    private ArrayList<Country>    countries  = new ArrayList<>();

    private CountryManager() {
        super();
    }

    public static CountryManager getInstance() {
        if (instance == null) {
            instance = new CountryManager();
            instance.populate();
        }
        return instance;
    }

    /**
     * The name comes from java.util.Locale.getDisplayCountry for a locale built from the app's
     * display language and this code.
     */
    private String getDisplayName (String countryCode) {
        Locale thisLocale = new Locale(AppUtil.getDisplayLanguage2(), countryCode);
        return thisLocale.getDisplayCountry();
    }

    public Country getAt (int index) {
        return countries.get(index);
    }

    public Country getByCode(String countryCode) {
        for (Country country : countries) {
            if (country.getCode().equals(countryCode)) {
                return country;
            }
        }

        return null;
    }

    /**
     * Returns a copy, so callers can reorder or change it without altering the shared list.
     */
    public ArrayList<Country> getCountries() {

        ArrayList<Country> countries = new ArrayList<>();
        countries.addAll(this.countries);
        return countries;
    }

    public void populate() {

        countries.clear();

        Map<String, Integer> countryCounts = new ConcurrentHashMap<>();
        ArrayList<CelebrityProfile> profiles =  CelebrityRepository.getInstance().getProfiles(false);
        for (CelebrityProfile profile : profiles) {
            // The first sighting of a code stores 1, later ones add 1.
            if (countryCounts.get(profile.getCountry2()) == null) {
                countryCounts.put(profile.getCountry2(), 1);
            } else {
                countryCounts.put(profile.getCountry2(), countryCounts.get(profile.getCountry2()) + 1);
            }
        }

        // With no profiles the list still holds one entry, "KR", so getAt(0) has something to
        // return.
        if (profiles.isEmpty()) {
            countryCounts.put("KR", 1);
        }

        // Sort the country codes by profile count, highest first.
        ArrayList<String> countryCodes = new ArrayList<>();
        countryCodes.addAll(countryCounts.keySet());
        // Example: counts KR 3 and JP 5 give JP before KR.
        Collections.sort(countryCodes, new CountComparator(this, countryCounts));

        for (String countryCode : countryCodes) {
            countries.add(new Country(countryCode, getDisplayName(countryCode)));
        }
    }
}
