/*
 * Holds one banner parsed from a server JSON object and picks its display text for the device
 * language. load fills every field, and the two localized getters read those fields afterwards.
 * They choose Korean, Japanese, or Simplified or Traditional Chinese text, and fall back to the
 * English field when the chosen one is empty.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.util.AppUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class Banner2 implements Serializable {
    int id, order;
    String name, nameEn, nameJa, nameZhHans, nameZhHant, content, contentEn, contentJa, contentZhHans, contentZhHant;
    String iconImage, androidLinkUrl, packageNameAndroid, enable;
    long startAt, finishAt, createdAt;

    public String getIconImage() {
        return iconImage;
    }

    /**
     * The language code comes from AppUtil, but the Chinese variant depends on the default
     * Locale's country. For code "zh", country "TW" gives nameZhHant and any other country gives
     * nameZhHans. Codes other than "ko", "ja" and "zh" keep nameEn.
     */
    public String getLocalizedName(Context context) {
        String ret = nameEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = name;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = nameJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? nameZhHant : nameZhHans;

        // Covers a missing translation: with code "ja" and an empty nameJa, the result becomes
        // nameEn, which can itself be empty after load.
        if (TextUtils.isEmpty(ret))
            ret = nameEn;
        return ret;
    }

    /**
     * raw must be non-null. Missing keys become "" for strings and 0 for numbers, because
     * optString, optInt and optLong return those defaults, so each call overwrites every field.
     */
    public void load(JSONObject raw) {
        id = raw.optInt("id");
        order = raw.optInt("order");
        enable = raw.optString("enable");
        name = raw.optString("name");
        nameEn = raw.optString("nameEn");
        nameJa = raw.optString("nameJa");
        nameZhHans = raw.optString("nameZhHans");
        nameZhHant = raw.optString("nameZhHant");
        content = raw.optString("content");
        contentEn = raw.optString("contentEn");
        contentJa = raw.optString("contentJa");
        contentZhHans = raw.optString("contentZhHans");
        contentZhHant = raw.optString("contentZhHant");
        iconImage = raw.optString("iconImage");
        androidLinkUrl = raw.optString("androidLinkUrl");
        packageNameAndroid = raw.optString("packageNameAndroid");
        startAt = raw.optLong("startAt");
        finishAt = raw.optLong("finishAt");
        createdAt = raw.optLong("createdAt");
    }

    public String getAndroidLinkUrl() {
        return androidLinkUrl;
    }

    /**
     * Same selection and empty-text fallback as getLocalizedName, applied to the content fields.
     */
    public String getLocalizedContent(Context context) {
        String ret = contentEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = content;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = contentJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? contentZhHant : contentZhHans;

        if (TextUtils.isEmpty(ret))
            ret = contentEn;
        return ret;
    }

    public String getPackageNameAndroid() {
        return packageNameAndroid;
    }
}
