/*
 * Keeps the loaded list of codes, each with an enabled flag and an "other" flag, and answers
 * lookups against it. load keys kept entries by position "0", "1" and so on, so getShops and
 * filterShops can walk indexes in load order and resolve each code to a CelebrityProfile through
 * CelebrityRepository; containsCode, isEnabled and isOther scan the same map.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeManager {

    private static          CodeManager       instance = null;
    /**
     * Keys are consecutive decimal indexes starting at "0", which the index walks in getShops and
     * filterShops depend on.
     */
    private Map<String, CodeEntry>    codes     = new ConcurrentHashMap<String, CodeEntry>();

    private CodeManager()
    {
        super();
    }

    public static CodeManager getInstance()
    {
        if (instance == null)
        {
            instance = new CodeManager();
        }
        return instance;
    }

    /**
     * Builds its result from the loaded codes: for each index from 0 to the count minus one it
     * looks up the code and keeps the profile CelebrityRepository returns for it, skipping codes
     * with no profile, so the list follows load order.
     */
    public ArrayList<CelebrityProfile> filterShops (ArrayList<CelebrityProfile> shops) {

        ArrayList<CelebrityProfile> filteredShops = new ArrayList<>();

        ArrayList<CodeEntry> codes = getCodes();
        {
            if (codes != null) {

                // Remove shops not listed in the json file.
                for (int i = 0; i < codes.size(); i++) {

                    CelebrityProfile shop = CelebrityRepository.getInstance().getProfile(getCode(String.valueOf(i)));

                    if (shop != null) {
                        filteredShops.add(CelebrityRepository.getInstance().getProfile (getCode(String.valueOf(i))));
                    }
                }
            }
        }

        return filteredShops;
    }

    /**
     * A null array leaves the current codes untouched; otherwise they are fully replaced.
     */
    public void load(Context context, JSONArray shops) {

        Map<String, CodeEntry> dataSet = new ConcurrentHashMap<String, CodeEntry>();

        if (shops != null) {

            // Advances only for kept entries, so keys stay contiguous: elements with codes "A", ""
            // and "B" are stored as "0" to A and "1" to B.
            int index = 0;

            for (int i = 0; i < shops.length(); i++) {
                try {
                    JSONObject json = shops.optJSONObject(i);

                    String code = json.optString("code");
                    // Both flags are true only for the exact string "on"; a missing key gives an
                    // empty string and so false.
                    boolean enabled = "on".equals(json.optString("status"));
                    boolean other = "on".equals(json.optString("other"));

                    // Empty codes and any code containing "gimme" are dropped.
                    if (!TextUtils.isEmpty(code) &&
                        !code.contains("gimme"))
                    {
                        dataSet.put(String.valueOf(index), new CodeEntry(enabled, other, code));
                        index++;
                    }

                } catch (NullPointerException e) {
                    // A null element throws NullPointerException at json.optString and is skipped.
                    e.printStackTrace();
                }
            }
            this.codes.clear();
            this.codes.putAll(dataSet);
        }
    }

    public boolean containsCode (String code) {
        boolean result = false;

        Iterator it1 = this.codes.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry<String, CodeEntry> entry = (Map.Entry<String, CodeEntry>)it1.next();
            if (entry.getValue().getCode().equals(code)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * name must be an existing key such as "0"; for an absent key codes.get returns null and the
     * call throws NullPointerException.
     */
    public String getCode(String name) {
        return codes.get(name).getCode();
    }

    public ArrayList<CodeEntry> getCodes() {

        ArrayList<CodeEntry> codes = new ArrayList<>();

        Iterator it = this.codes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CodeEntry> entry = (Map.Entry<String, CodeEntry>)it.next();
            CodeEntry codeEntry = entry.getValue();
            codes.add (codeEntry);
        }

        return codes;
    }

    /**
     * Same walk as filterShops: one profile per loaded code that CelebrityRepository knows, in
     * index order.
     */
    public ArrayList<CelebrityProfile> getShops() {

        ArrayList<CelebrityProfile> shops = new ArrayList<>();


        ArrayList<CodeEntry> codes = getCodes();
        {
            if (codes != null) {

                // Remove shops not listed in the json file.
                for (int i = 0; i < codes.size(); i++) {

                    CelebrityProfile shop = CelebrityRepository.getInstance().getProfile(getCode(String.valueOf(i)));

                    if (shop != null) {
                        shops.add(CelebrityRepository.getInstance().getProfile (getCode(String.valueOf(i))));
                    }
                }
            }
        }

        return shops;

    }

    /**
     * True when any entry has this exact code and its enabled flag set; an unknown code gives
     * false.
     */
    public boolean isEnabled(String code) {
        boolean enabled = false;

        Iterator it1 = this.codes.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry<String, CodeEntry> entry = (Map.Entry<String, CodeEntry>)it1.next();
            if (entry.getValue().getCode().equals(code) &&
                    entry.getValue().enabled) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }

    public void clear (){
        this.codes.clear();
    }

    /**
     * True when any entry has this exact code and its other flag set.
     */
    public boolean isOther (String code) {

        boolean result = false;

        Iterator it1 = codes.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry<String, CodeEntry> entry = (Map.Entry<String, CodeEntry>)it1.next();
            if (entry.getValue().getCode().equals(code) &&
                    entry.getValue().other) {
                result = true;
                break;
            }
        }

        return result;
    }
}
