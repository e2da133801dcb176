/*
 * Keeps a process-wide shop catalog in five categories: letter papers, stamps, decos, emoticons
 * and sets. load rebuilds it from one JSON object, parsing each category array into ShopItem
 * objects. Each item is stored under its id for direct lookup, and its array position is recorded
 * so the list getters return items in server order. ShopItem.load itself queries this catalog to
 * drop details that point at absent items, so the category order inside load matters: sets are
 * parsed last and can see every other category already filled.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCatalog {
    private static ShopCatalog instance = null;
    /**
     * Id-to-item lookup maps, one per category, read by the single-item getters such as getStamp,
     * which Reward and ShopItem call.
     */
    private Map<Integer, ShopItem> letterPaperMap = new ConcurrentHashMap<>();
    private Map<Integer, ShopItem> stampMap = new ConcurrentHashMap<>();
    private Map<Integer, ShopItem> decoMap = new ConcurrentHashMap<>();
    private Map<Integer, ShopItem> emoticonMap = new ConcurrentHashMap<>();
    private Map<Integer, ShopItem> setMap = new ConcurrentHashMap<>();
    // position in the server list -> item id, kept sorted by position
    private Map<Integer, Integer> letterPaperIds = new TreeMap();
    private Map<Integer, Integer> stampIds = new TreeMap();
    private Map<Integer, Integer> decoIds = new TreeMap();
    private Map<Integer, Integer> emoticonIds = new TreeMap();
    private Map<Integer, Integer> setIds = new TreeMap();

    private ShopCatalog() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ShopCatalog getInstance() {
        if (instance == null) {
            instance = new ShopCatalog();
        }
        return instance;
    }

    public ShopItem getLetterPaper(int id) {
        return letterPaperMap.get(id);
    }

    public void load(Context context, JSONObject catalog) {
        // A null context or catalog returns before anything is cleared, so the previous catalog
        // stays in place.
        if (context == null || catalog == null)
            return;

        // All maps are emptied before parsing, so a category that is absent from the new JSON ends
        // up empty rather than stale.
        letterPaperMap.clear();;
        stampMap.clear();
        decoMap.clear();
        emoticonMap.clear();
        setMap.clear();
        letterPaperIds.clear();
        stampIds.clear();
        decoIds.clear();
        emoticonIds.clear();
        setIds.clear();

        JSONArray letterPaperArr = catalog.optJSONArray("itemshopLetterPaperData");
        if (letterPaperArr != null) {
            for (int i = 0; i < letterPaperArr.length(); i++) {
                // The constructor argument is the category code that ShopItem keeps: 0 here, then
                // 1, 2, 3 and 5 for stamps, decos, emoticons and sets. ShopItem.getPoint treats
                // code 2 specially.
                ShopItem ret = new ShopItem(0);
                // An item whose load returns false, meaning id 0, is skipped and leaves a gap in
                // the position keys. A repeated id keeps the later item in the map, while both
                // positions point to that id.
                if (ret.load(context, letterPaperArr.optJSONObject(i))) {
                    letterPaperMap.put(ret.getId(), ret);
                    letterPaperIds.put(i, ret.getId());
                }
            }
        }
        JSONArray stampArr = catalog.optJSONArray("itemshopStampData");
        if (stampArr != null) {
            for (int i = 0; i < stampArr.length(); i++) {
                ShopItem ret = new ShopItem(1);
                if (ret.load(context, stampArr.optJSONObject(i))) {
                    stampMap.put(ret.getId(), ret);
                    stampIds.put(i, ret.getId());
                }
            }
        }
        JSONArray decoArr = catalog.optJSONArray("itemshopDecoData");
        if (decoArr != null) {
            for (int i = 0; i < decoArr.length(); i++) {
                ShopItem ret = new ShopItem(2);
                if (ret.load(context, decoArr.optJSONObject(i))) {
                    decoMap.put(ret.getId(), ret);
                    decoIds.put(i, ret.getId());
                }
            }
        }
        JSONArray emoticonArr = catalog.optJSONArray("itemshopEmoticonData");
        if (emoticonArr != null) {
            for (int i = 0; i < emoticonArr.length(); i++) {
                ShopItem ret = new ShopItem(3);
                if (ret.load(context, emoticonArr.optJSONObject(i))) {
                    emoticonMap.put(ret.getId(), ret);
                    emoticonIds.put(i, ret.getId());
                }
            }
        }
        JSONArray setArr = catalog.optJSONArray("itemshopSetData");
        if (setArr != null) {
            for (int i = 0; i < setArr.length(); i++) {
                // A set item checks its set-type details against setMap while the map is still
                // filling, so a detail naming a set that comes later in the same array is dropped.
                ShopItem ret = new ShopItem(5);
                if (ret.load(context, setArr.optJSONObject(i))) {
                    setMap.put(ret.getId(), ret);
                    setIds.put(i, ret.getId());
                }
            }
        }
    }

    public ShopItem getStamp(int id) {
        return stampMap.get(id);
    }

    /**
     * Walks letterPaperIds in ascending position order. Example: items with ids 7, 0 and 3 leave
     * keys {0:7, 2:3}, and the result is [item 7, item 3].
     */
    public ArrayList<ShopItem> getLetterPapers() {
        ArrayList<ShopItem> ret = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = letterPaperIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            ret.add(getLetterPaper(entry.getValue()));
        }
        return ret;
    }

    public ShopItem getDeco(int id) {
        return decoMap.get(id);
    }

    /**
     * Same position-ordered walk as getLetterPapers, over stamps.
     */
    public ArrayList<ShopItem> getStamps() {
        ArrayList<ShopItem> ret = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = stampIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            ret.add(getStamp(entry.getValue()));
        }
        return ret;
    }

    public ShopItem getEmoticon(int id) {
        return emoticonMap.get(id);
    }

    public ArrayList<ShopItem> getDecos() {
        ArrayList<ShopItem> ret = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = decoIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            ret.add(getDeco(entry.getValue()));
        }
        return ret;
    }

    public ShopItem getSet(int id) {
        return setMap.get(id);
    }

    public ArrayList<ShopItem> getSets() {
        ArrayList<ShopItem> ret = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = setIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            ret.add(getSet(entry.getValue()));
        }
        return ret;
    }
}
