/*
 * Keeps, per integer id, the last time it was seen, so callers can ask needsUpdate whether a newer
 * update exists. The map lives in one lazily created shared instance; load replaces it from the
 * string AppUtil keeps as community update info, and save writes it back in the same form.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReadTimeStore {
    private static ReadTimeStore instance;
    private HashMap<Integer, Long> times;

    private ReadTimeStore() {
        times = new HashMap<Integer, Long>();
    }

    public static ReadTimeStore getInstance() {
        if(instance == null) {
            instance = new ReadTimeStore();
        }
        return instance;
    }

    public void putTime(int id, long time) {
        times.put(id, time);
    }

    /**
     * Clears first, so ids absent from the stored string are dropped. Tokens without exactly one
     * comma, such as the single empty token an empty string gives, are skipped; a non-numeric part
     * throws NumberFormatException.
     */
    public void load(Context context) {
        times.clear();

        // stored as "id,time#id,time#..."
        String value = AppUtil.getCommunityUpdateInfo(context);
        String[] tokens = value.split("#");
        for(String token: tokens) {
            String[] pair = token.split(",");
            if(pair.length == 2) {
                int key = Integer.parseInt(pair[0]);
                long time = Long.parseLong(pair[1]);
                times.put(key, time);
            }
        }
    }

    public void save(Context context) {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<Integer, Long>> iter = times.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<Integer, Long> entry = iter.next();
            // Id 7 with time 1500 is written as "7,1500#"; the trailing "#" leaves no empty token
            // because split drops trailing empty strings.
            builder.append(String.valueOf(entry.getKey()) + "," + String.valueOf(entry.getValue()));
            builder.append("#");
        }
        AppUtil.setCommunityUpdateInfo(context, builder.toString());
    }

    public boolean needsUpdate(int id, long newestUpdate) {
        // An id never recorded needs an update; a recorded one only if its time is strictly older,
        // e.g. stored 1500 with newest 1600 gives true, with 1500 false.
        return !times.containsKey(id) || times.get(id).longValue() < newestUpdate;
    }
}
