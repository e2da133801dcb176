/*
 * Holds the current shop categories in one shared map rebuilt from a JSON array. load parses each
 * element into a ShopCategory, chooses the display name for the device language and swaps the
 * whole set in once the array is read; getById looks one up by id and getByShopCategory collects
 * those under a given shopCategoryId.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCategoryManager {

    private static ShopCategoryManager categoryManager = null;
    /**
     * Keyed by id as a decimal string, so a later element with a duplicate id replaces the earlier
     * one.
     */
    private Map<String, ShopCategory>   categories = new ConcurrentHashMap<String, ShopCategory>();

    private ShopCategoryManager() {
        super();
    }

    /**
     * Static method to get instance of this singleton class
     */
    public static ShopCategoryManager getInstance() {
        if (categoryManager == null) {
            categoryManager = new ShopCategoryManager();
        }
        return categoryManager;
    }

    /**
     * Returns null for an id that is not loaded.
     */
    public ShopCategory getById (int id) {

        ShopCategory category = categories.get(String.valueOf(id));
        return category;
    }

    /**
     * A null array leaves the existing categories as they are.
     */
    public void load(Context context, JSONArray categories) {

        // Filled first so the shared map changes only after parsing finishes.
        Map<String, ShopCategory> dataSet = new ConcurrentHashMap<String, ShopCategory>();

        if (categories != null) {

            final String language = AppUtil.getSupportedLanguageTag(context);

            for (int i = 0; i < categories.length(); i++) {

                try {
                    JSONObject categoryJson = categories.optJSONObject(i);
                    ShopCategory category = new ShopCategory();

                    // optInt gives 0 for a missing or non-numeric value, so such elements all
                    // share key "0" and the last one wins.
                    category.setId(categoryJson.optInt("id"));
                    category.setShopCategoryId(categoryJson.optInt("shopCategoryId"));
                    category.setOrder(categoryJson.optInt("order"));
                    category.setName(categoryJson.optString("name"));
                    category.setNameEn(categoryJson.optString("nameEn"));
                    category.setNameJa(categoryJson.optString("nameJa"));
                    category.setNameZhHans(categoryJson.optString("nameZhHans"));
                    category.setNameZhHant(categoryJson.optString("nameZhHant"));
                    // The name for the current language ends up in nameKo: base name for "ko",
                    // matching field for "ja", "zh-CN" and "zh-TW", English otherwise.
                    if ("ko".equals(language)) {
                        category.setNameKo(category.getName());
                    } else if ("ja".equals(language)) {
                        category.setNameKo(category.getNameJa());
                    } else if ("zh-CN".equals(language)) {
                        category.setNameKo(category.getNameZhHans());
                    } else if ("zh-TW".equals(language)) {
                        category.setNameKo(category.getNameZhHant());
                    } else {
                        category.setNameKo(category.getNameEn());
                    }

                    category.setImage(categoryJson.optString("image"));

                    category.setCreatedAt(AppUtil.parseDate(categoryJson.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));

                    dataSet.put(String.valueOf(category.getId()), category);
                } catch (NullPointerException e) {
                    // A null element makes the first optInt throw, and only that element is
                    // skipped.
                    e.printStackTrace();
                }
            }
            this.categories.clear();
            this.categories.putAll(dataSet);
        }
    }

    /**
     * Linear scan; the list follows map iteration order, not the order field, and is empty when
     * nothing matches.
     */
    public ArrayList<ShopCategory> getByShopCategory (int shopCategoryId) {

        ArrayList<ShopCategory> shopCategories = new ArrayList<>();

        Iterator it = this.categories.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ShopCategory> entry = (Map.Entry<String, ShopCategory>)it.next();
            if (entry.getValue().getShopCategoryId() == shopCategoryId) {
                ShopCategory category = entry.getValue();
                shopCategories.add (category);
            }
        }

        return shopCategories;
    }
}
