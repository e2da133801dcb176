/*
 * Keeps shop item records from the last load with their order and creation time, keyed by shop
 * item id as a string, in one shared instance made on the first getInstance call; getItem and
 * getAll read the map that load fills.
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

public class ShopOrderCache {

    private static ShopOrderCache instance;
    private Map<String, ShopRecord> items = new ConcurrentHashMap<>();

    private ShopOrderCache() {
    }

    public static ShopOrderCache getInstance() {
        if (instance == null)
            instance = new ShopOrderCache();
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
                    // Unlike ShopItemCache, the order comes from the JSON order key, and createdAt
                    // is parsed with the server date template string.
                    item.setItemId(object.optInt("shopItemId"));
                    item.setOrder(object.optInt("order"));
                    item.setCreatedAt(AppUtil.parseDate(object.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
                    // A non-object element or a null context throws NullPointerException and the
                    // catch skips that element; among duplicate ids the last one wins.
                    map.put(String.valueOf(item.getItemId()), item);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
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
