/*
 * Keeps one shared map of Reward entries built from a JSON payload and finds an entry by its
 * Android target package. load rebuilds the map from the "applicationInstalldata" array, and
 * findByPackage scans whatever the latest load stored.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInstallManager {

    private static          AppInstallManager       instance = null;
    /**
     * Keyed by reward id as a decimal string, so a later reward with the same id replaces the
     * earlier one.
     */
    private Map<String, Reward>    apps     = new ConcurrentHashMap<String, Reward>();

    private AppInstallManager()
    {
        super();
    }

    public static AppInstallManager getInstance()
    {
        if (instance == null)
        {
            instance = new AppInstallManager();
        }
        return instance;
    }



    /**
     * Returns the first entry, in map iteration order, whose target equals packageName, or null if
     * none matches or nothing is loaded.
     */
    public Reward findByPackage (String packageName){

        Reward result = null;

        Iterator<Map.Entry<String, Reward>> it = apps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Reward> reward = (Map.Entry<String, Reward>) it.next();
            if (reward.getValue().getAndroidTarget().equals(packageName)){
                result = reward.getValue();
                break;
            }

        }

        return result;
    }

    public void load (Context context, JSONObject json){

        if (context == null ||
            json == null)
        {
            return;
        }

        // Cleared before the array is read, so a payload without that array leaves the map empty.
        apps.clear ();

        JSONArray array = json.optJSONArray("applicationInstalldata");
        if (array != null) {

            for (int i = 0; i < array.length(); ++i){

                Reward reward = new Reward();
                if (reward.load(context, array.optJSONObject(i))) {
                    apps.put(String.valueOf(reward.getId()), reward);
                }
            }
        }
    }




}
