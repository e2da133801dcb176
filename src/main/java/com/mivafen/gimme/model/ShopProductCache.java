/*
 * Keeps the priced products from the last load, keyed by product id as a string, in one shared
 * instance made on the first getInstance call. load fills each ShopProduct through setters much as
 * ShopProduct.parse does, but without brand names, type, enable or cnt, and picks localName and
 * localDescription by the app language. getItem, getAll and getByBrand read the resulting map.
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

public class ShopProductCache {

    private static ShopProductCache instance;
    private Map<String, ShopProduct> items = new ConcurrentHashMap<>();

    private ShopProductCache() {
    }

    public static ShopProductCache getInstance() {
        if (instance == null)
            instance = new ShopProductCache();
        return instance;
    }

    /**
     * getItem(12) looks up "12"; it returns null for an unknown id or for a product dropped for
     * lacking a price.
     */
    public ShopProduct getItem(int id) {
        return items.get(String.valueOf(id));
    }

    /**
     * Rebuilds the cache from the whole array, so products missing from a new array disappear; a
     * null array leaves it unchanged.
     */
    public void load(Context context, JSONArray data) {
        Map<String, ShopProduct> map = new ConcurrentHashMap<>();
        if (data != null) {
            // Read once, so every product in one load gets the same language.
            final String lang = AppUtil.getSupportedLanguageTag(context);
            for (int i = 0; i < data.length(); i++) {
                try {
                    // optJSONObject returns null for a non-object element, so the next line throws
                    // NullPointerException and the catch turns that element into a skipped entry.
                    final JSONObject object = data.optJSONObject(i);
                    final ShopProduct item = new ShopProduct();
                    item.setId(object.optInt("id"));
                    item.setBrandId(object.optInt("shopBrandId"));
                    item.setOrder(object.optInt("order"));
                    item.setCountry(object.optString("country"));
                    item.setName(object.optString("name"));
                    item.setNameEn(object.optString("nameEn"));
                    item.setNameJa(object.optString("nameJa"));
                    item.setNameZhHans(object.optString("nameZhHans"));
                    item.setNameZhHant(object.optString("nameZhHant"));
                    if ("ko".equals(lang)) {
                        item.setLocalName(item.getName());
                    } else if ("ja".equals(lang)) {
                        item.setLocalName(item.getNameJa());
                    } else if ("zh-CN".equals(lang)) {
                        item.setLocalName(item.getNameZhHans());
                    } else if ("zh-TW".equals(lang)) {
                        item.setLocalName(item.getNameZhHant());
                    } else {
                        item.setLocalName(item.getNameEn());
                    }
                    item.setImage(object.optString("image"));
                    // A missing images array is null here, so that product is skipped by the catch
                    // as well.
                    final JSONArray imagesJson = object.optJSONArray("images");
                    final ArrayList<String> imageList = new ArrayList<>();
                    for (int j = 0; j < imagesJson.length(); j++) {
                        imageList.add(imagesJson.optString(j));
                    }
                    item.setImages(imageList);
                    item.setPriceLocal(object.optDouble("priceDanalLocal", 0));
                    item.setPriceExt(object.optDouble("priceDanalExt", 0));
                    item.setPriceChina(object.optDouble("priceDanalChina", 0));
                    item.setPriceGold(object.optDouble("priceGold", 0));
                    item.setPriceChinaGold(object.optDouble("priceChinaGold", 0));
                    item.setPoint(object.optInt("point", 0));
                    item.setDescription(object.optString("description"));
                    item.setDescriptionEn(object.optString("descriptionEn"));
                    item.setDescriptionJa(object.optString("descriptionJa"));
                    item.setDescriptionZhHans(object.optString("descriptionZhHans"));
                    item.setDescriptionZhHant(object.optString("descriptionZhHant"));
                    if ("ko".equals(lang)) {
                        item.setLocalDescription(item.getDescription());
                    } else if ("ja".equals(lang)) {
                        item.setLocalDescription(item.getDescriptionJa());
                    } else if ("zh-CN".equals(lang)) {
                        item.setLocalDescription(item.getDescriptionZhHans());
                    } else if ("zh-TW".equals(lang)) {
                        item.setLocalDescription(item.getDescriptionZhHant());
                    } else {
                        item.setLocalDescription(item.getDescriptionEn());
                    }
                    // A null context fails here with NullPointerException, and the product is
                    // skipped.
                    item.setCreatedAt(AppUtil.parseDate(object.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
                    // Only products with a usable price are kept
                    if (item.getLocalPrice(context) > 0 || item.getPriceGold() > 0) {
                        // Keyed by the id field read above; a later product with the same id
                        // replaces an earlier one.
                        map.put(String.valueOf(item.id), item);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The cache is cleared only after the new map is complete, so a parse failure never
            // leaves a half-built entry in it.
            items.clear();
            items.putAll(map);
        }
    }

    /**
     * Returns a new list on each call; its order follows the ConcurrentHashMap, not the array or
     * the order field.
     */
    public ArrayList<ShopProduct> getAll() {
        ArrayList<ShopProduct> list = new ArrayList<>();
        for (Map.Entry<String, ShopProduct> target : items.entrySet())
            list.add(target.getValue());
        return list;
    }

    /**
     * Scans every product on each call and returns an empty list when none has that brand id.
     */
    public ArrayList<ShopProduct> getByBrand(int brandId) {
        ArrayList<ShopProduct> list = new ArrayList<>();
        for (Map.Entry<String, ShopProduct> target : items.entrySet())
            if (target.getValue().getBrandId() == brandId)
                list.add(target.getValue());
        return list;
    }

}
