/*
 * Keeps the theme-to-item links from the last load in one shared instance made on the first
 * getInstance call. load stores one ShopRecord per array element with its theme id, item id, order
 * and creation time, and getByTheme returns the records of one theme.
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

public class ShopThemeCache {

    private static ShopThemeCache instance;
    private Map<String, ShopRecord> items = new ConcurrentHashMap<>();

    private ShopThemeCache() {
    }

    public static ShopThemeCache getInstance() {
        if (instance == null)
            instance = new ShopThemeCache();
        return instance;
    }

    /**
     * Scans every record on each call and returns a new list, which is empty when no record has
     * that theme; the list order follows the map, not the order field.
     */
    public ArrayList<ShopRecord> getByTheme(int themeId) {
        ArrayList<ShopRecord> list = new ArrayList<>();
        for (Map.Entry<String, ShopRecord> target : items.entrySet())
            if (target.getValue().getThemeId() == themeId)
                list.add(target.getValue());
        return list;
    }

    public void load(Context context, JSONArray data) {
        Map<String, ShopRecord> map = new ConcurrentHashMap<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    final JSONObject object = data.optJSONObject(i);
                    final ShopRecord item = new ShopRecord();
                    item.setThemeId(object.optInt("shopThemaId"));
                    item.setItemId(object.optInt("shopItemId"));
                    item.setOrder(object.optInt("order"));
                    item.setCreatedAt(AppUtil.parseDate(object.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
                    // Keyed by position, since an item may appear in several themes
                    map.put(String.valueOf(i), item);
                } catch (NullPointerException e) {
                    // An element that is not an object, or a null context, is skipped, and its
                    // position key is simply absent.
                    e.printStackTrace();
                }
            }
            items.clear();
            items.putAll(map);
        }
    }

}
