/*
 * Keeps shop item records from the last load, keyed by shop item id as a string, in one shared
 * instance created on the first getInstance call.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemCache {

    private static ShopItemCache instance;
    private Map<String, ShopRecord> items = new ConcurrentHashMap<>();

    private ShopItemCache() {
    }

    public static ShopItemCache getInstance() {
        if (instance == null)
            instance = new ShopItemCache();
        return instance;
    }

    public ShopRecord getItem(int id) {
        return items.get(String.valueOf(id));
    }

    public void load(Context context, JSONArray data) {
        Map<String, ShopRecord> map = new ConcurrentHashMap<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    final JSONObject object = data.optJSONObject(i);
                    final ShopRecord item = new ShopRecord();
                    item.setItemId(object.optInt("shopItemId"));
                    // The order is the element's position in the array, not a JSON field, so the
                    // first element gets 0.
                    item.setOrder(i);
                    // A later element with the same id replaces an earlier one: ids 5, 9, 5 leave
                    // key "5" holding order 2.
                    map.put(String.valueOf(item.getItemId()), item);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Only a non-null array replaces the cache; a null array keeps the old records.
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
