/*
 * Keeps the events from the last load in one shared instance, held in a static field and created
 * on the first getInstance call. load turns each element of the payload's "data" array into a
 * ShopItem, getEvent looks one up by its id, and getAll copies them into a new list whose order
 * follows the map, not the payload.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {

    private static EventCache instance;
    private Map<Integer, ShopItem> items = new ConcurrentHashMap<>();

    private EventCache() {
    }

    public static EventCache getInstance() {
        if (instance == null)
            instance = new EventCache();
        return instance;
    }

    public ShopItem getEvent(int id) {
        return items.get(id);
    }

    public void load(Context context, JSONObject data) {
        if (context != null && data != null) {
            // Clearing comes before parsing, so a payload without a "data" array leaves the cache
            // empty; a null context or data leaves it as it was.
            items.clear();
            JSONArray events = data.optJSONArray("data");
            if (events != null) {
                for (int i = 0; i < events.length(); i++) {
                    final ShopItem item = new ShopItem(4);
                    if (item.load(context, events.optJSONObject(i))) {
                        if (item.getDetails().size() != 0) {
                            items.put(item.getId(), item);
                        }
                    }
                }
            }
        }
    }

    public ArrayList<ShopItem> getAll() {
        ArrayList<ShopItem> list = new ArrayList<>();
        for (Map.Entry<Integer, ShopItem> target : items.entrySet())
            list.add(target.getValue());
        return list;
    }

}
