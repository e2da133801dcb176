/*
 * Keeps the shop brand records from the last load in one shared instance, created on the first
 * getInstance call. load reads each array element into a ShopRecord keyed by its brand id as a
 * string, and getItem and getAll read that map.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBrandCache {

    private static ShopBrandCache instance;
    private Map<String, ShopRecord> items = new ConcurrentHashMap<>();

    private ShopBrandCache() {
    }

    public static ShopBrandCache getInstance() {
        if (instance == null)
            instance = new ShopBrandCache();
        return instance;
    }

    /**
     * The int becomes the string key, so getItem(7) looks up "7"; the result is null if no such
     * brand was loaded.
     */
    public ShopRecord getItem(int id) {
        return items.get(String.valueOf(id));
    }

    public void load(Context context, JSONArray data) {
        if (data != null) {
            Map<String, ShopRecord> map = new ConcurrentHashMap<>();
            for (int i = 0; i < data.length(); i++) {
                try {
                    final JSONObject object = data.optJSONObject(i);
                    final ShopRecord item = new ShopRecord();
                    item.setBrandId(object.optInt("shopBrandId"));
                    item.setOrder(object.optInt("order"));
                    // A non-object element (null from optJSONObject) or a null context throws
                    // NullPointerException here or above, and only that element is skipped.
                    item.setCreatedAt(AppUtil.parseDate(object.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
                    map.put(String.valueOf(item.getBrandId()), item);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The new map is built in full before the cache is touched, and a null array leaves
            // the old entries in place.
            items.clear();
            items.putAll(map);
        }
    }

    public ArrayList<ShopRecord> getAll() {
        ArrayList<ShopRecord> list = new ArrayList<>();
        for (Map.Entry<String, ShopRecord> target : items.entrySet())
            list.add(target.getValue());
        return list;
    }

}
