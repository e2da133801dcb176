/*
 * Holds the current category list as one shared map rebuilt from a JSON array. load parses each
 * element into a Category, picks the display name for the device language, and swaps the new set
 * in only after the whole array is read; getAll hands out the current contents as a list.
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

public class CategoryManager {

    private static CategoryManager categoryManager = null;
    /**
     * Keyed by category id as a decimal string, so duplicate ids keep the last element read.
     */
    private Map<String, Category>   categories = new ConcurrentHashMap<String, Category>();

    private CategoryManager() {
        super();
    }

    /**
     * Static method to get instance of this singleton class
     */
    public static CategoryManager getInstance() {
        if (categoryManager == null) {
            categoryManager = new CategoryManager();
        }
        return categoryManager;
    }

    /**
     * A null array leaves the current categories untouched.
     */
    public void load(Context context, JSONArray categories) {
        if (categories != null) {

            // Built aside so the shared map is only touched once parsing ends.
            Map<String, Category> dataSet = new ConcurrentHashMap<String, Category>();

            final String language = AppUtil.getSupportedLanguageTag(context);

            for (int i = 0; i < categories.length(); i++) {

                try {
                    JSONObject categoryJson = categories.optJSONObject(i);
                    Category category = new Category();

                    category.setId(categoryJson.optInt("id"));
                    category.setOrder(categoryJson.optInt("order"));
                    category.setName(categoryJson.optString("name"));
                    category.setNameEn(categoryJson.optString("nameEn"));
                    category.setNameJa(categoryJson.optString("nameJa"));
                    category.setNameZhHans(categoryJson.optString("nameZhHans"));
                    category.setNameZhHant(categoryJson.optString("nameZhHant"));

                    // The chosen name is stored in the nameKo field: for "ko" it is the base name,
                    // for "ja" and the two Chinese tags the matching field, and for any other tag
                    // the English name.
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

                    category.setCreatedAt(AppUtil.parseDate(categoryJson.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));
                    dataSet.put(String.valueOf(category.getId()), category);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            this.categories.clear();
            this.categories.putAll(dataSet);
        }
    }

    /**
     * Order follows map iteration, not the order field, so callers that need a sorted list must
     * sort it.
     */
    public ArrayList<Category> getAll () {
        ArrayList<Category> categories = new ArrayList<>();

        Iterator it = this.categories.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Category> entry = (Map.Entry<String, Category>)it.next();
            Category category = entry.getValue();
            categories.add (category);
        }

        return categories;
    }
}
