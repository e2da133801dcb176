/*
 * Carries a notice's title and contents in several languages. load fills them from a JSON object,
 * and getTitle and getContents read them back for the device language. English replaces any chosen
 * text that is empty.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.util.AppUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class Notice implements Serializable{
    String title, titleEn, titleJa, titleZhHans, titleZhHant, contents, contentsEn, contentsJa, contentsZhHans, contentsZhHant;

    /**
     * Code "ko" picks title and "ja" picks titleJa. Code "zh" picks titleZhHant when the default
     * Locale country is "TW" and titleZhHans otherwise. Any other code keeps titleEn.
     */
    public String getTitle(Context context) {
        String ret = titleEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = title;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = titleJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? titleZhHant : titleZhHans;

        if (TextUtils.isEmpty(ret))
            ret = titleEn;
        return ret;
    }

    public void load(JSONObject raw) {
        // A null object returns early and keeps whatever was loaded before, while missing keys
        // become empty strings.
        if (raw == null)
            return;
        title = raw.optString("title");
        titleEn = raw.optString("titleEn");
        titleJa = raw.optString("titleJa");
        titleZhHans = raw.optString("titleZhHans");
        titleZhHant = raw.optString("titleZhHant");
        contents = raw.optString("contents");
        contentsEn = raw.optString("contentsEn");
        contentsJa = raw.optString("contentsJa");
        contentsZhHans = raw.optString("contentsZhHans");
        contentsZhHant = raw.optString("contentsZhHant");
    }

    /**
     * Mirrors getTitle over the contents fields, including the English fallback.
     */
    public String getContents(Context context) {
        String ret = contentsEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = contents;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = contentsJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? contentsZhHant : contentsZhHans;

        if (TextUtils.isEmpty(ret))
            ret = contentsEn;
        return ret;
    }
}
