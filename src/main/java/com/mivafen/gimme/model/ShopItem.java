/*
 * Models one shop entry of any category, filled by load from a server JSON object. load copies
 * text, price and flag values and parses two dates. It optionally builds a ShopBundle and a list
 * of ShopDetail entries filtered against ShopCatalog, and computes a local cache file path for
 * each image URL. Its boolean result tells ShopCatalog whether to keep the item. The other methods
 * read those values, pick localized text for the device language, test keyword matches and derive
 * the point price and recency.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItem implements Serializable {
    /**
     * category is fixed by the constructor and never read from JSON, while point holds the raw
     * server value that getPoint may hide.
     */
    int id, point, gold, sellCount, category, level;
    long createdAt, purchaseAt;
    String code, name, nameEn, nameJa, nameZhHans, nameZhHant, comment, commentEn, commentJa, commentZhHans, commentZhHant, providerName, thumbnailImage, thumbnailPath, topImage, topPath, middleImage, middlePath, bottomImage, bottomPath, fontColor, timeline;
    String type, purchaseWay;
    boolean recommended, permitted, newImageType;
    /**
     * Starts empty and is only appended to by load, so loading the same instance twice adds its
     * details again.
     */
    ArrayList<ShopDetail> details = new ArrayList<>();
    ShopBundle bundle;

    public ShopItem(int category) {
        this.category = category;
    }

    /**
     * Returns the internal list itself, so any change a caller makes is seen by this item.
     */
    public ArrayList<ShopDetail> getDetails() {
        return details;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Same rule as the other localized getters. "ko" gives name and "ja" gives nameJa. "zh" gives
     * Traditional text only for the "TW" default country and Simplified text otherwise. nameEn
     * serves all other codes and replaces any empty pick.
     */
    public String getLocalizedName(Context context) {
        String ret = nameEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = name;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = nameJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? nameZhHant : nameZhHans;

        if (TextUtils.isEmpty(ret))
            ret = nameEn;
        return ret;
    }

    public void setPermitted(boolean permitted) {
        this.permitted = permitted;
    }

    public boolean load(Context context, JSONObject raw) {
        id = raw.optInt("id");
        code = raw.optString("code");
        name = raw.optString("name");
        nameEn = raw.optString("nameEn");
        nameJa = raw.optString("nameJa");
        nameZhHans = raw.optString("nameZhHans");
        nameZhHant = raw.optString("nameZhHant");
        comment = raw.optString("comment");
        commentEn = raw.optString("commentEn");
        commentJa = raw.optString("commentJa");
        commentZhHans = raw.optString("commentZhHans");
        commentZhHant = raw.optString("commentZhHant");
        providerName = raw.optString("providerName");

        // Falls back to the "image" key when "thumbnail" is absent or empty, so either key can
        // feed thumbnailPath below.
        thumbnailImage = raw.optString("thumbnail");
        if (TextUtils.isEmpty(thumbnailImage))
            thumbnailImage = raw.optString("image");

        timeline = raw.optString("timeline");
        topImage = raw.optString("top");
        middleImage = raw.optString("middle");
        bottomImage = raw.optString("bottom");
        fontColor = raw.optString("fontColor");
        purchaseWay = raw.optString("purchaseWay");
        type = raw.optString("type");
        // These flags are true only for the exact string "y". newImageType works the other way: it
        // is true unless imageType is exactly "old", so a missing key counts as the new type.
        permitted = "y".equals(raw.optString("permission"));
        recommended = "y".equals(raw.optString("isRecommand"));
        newImageType = !"old".equals(raw.optString("imageType"));
        point = raw.optInt("point");
        gold = raw.optInt("gold");
        sellCount = raw.optInt("sellCnt");
        level = raw.optInt("level");
        // Both dates are parsed with the server date pattern from resources, so context must be
        // non-null.
        createdAt = AppUtil.parseDate(raw.optString("createdAt"), context.getResources().getString(R.string.server_date_template));
        purchaseAt = AppUtil.parseDate(raw.optString("purchaseAt"), context.getResources().getString(R.string.server_date_template));
        JSONObject bundleObj = raw.optJSONObject("itemshop");
        // Without an "itemshop" object, bundle keeps its earlier value, which is null on a fresh
        // item.
        if (bundleObj != null) {
            bundle = new ShopBundle(this, bundleObj.optInt("letterpaperId"), bundleObj.optInt("stampId"), bundleObj.optInt("decoId"), bundleObj.optInt("emoticonId"));
        }

        JSONArray detailData = raw.optJSONArray("detailData");
        if (detailData != null) {
            for (int j = 0; j < detailData.length(); j++) {
                JSONObject rawDetail = detailData.optJSONObject(j);
                // Each detail keeps a reference back to this item along with its type, target id
                // and order. Types other than the four checked below, such as "emoticon", pass the
                // filter without a lookup.
                ShopDetail detail = new ShopDetail(this, rawDetail.optString("itemshopType"), rawDetail.optInt("itemshopId"), rawDetail.optInt("order"));
                // skip details that point to an item missing from the catalog
                if ((!detail.getType().equals("letterpaper") || ShopCatalog.getInstance().getLetterPaper(detail.getItemId()) != null)
                        && (!detail.getType().equals("stamp") || ShopCatalog.getInstance().getStamp(detail.getItemId()) != null)
                        && (!detail.getType().equals("deco") || ShopCatalog.getInstance().getDeco(detail.getItemId()) != null)
                        && (!detail.getType().equals("set") || ShopCatalog.getInstance().getSet(detail.getItemId()) != null))
                    this.details.add(detail);
            }
        }

        // Each local path joins the external cache directory with the file name taken from the
        // image URL. An empty URL leaves its path unset.
        if (!TextUtils.isEmpty(thumbnailImage))
            thumbnailPath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(thumbnailImage)).getAbsolutePath();
        if (!TextUtils.isEmpty(topImage))
            topPath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(topImage)).getAbsolutePath();
        if (!TextUtils.isEmpty(middleImage))
            middlePath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(middleImage)).getAbsolutePath();
        if (!TextUtils.isEmpty(bottomImage))
            bottomPath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(bottomImage)).getAbsolutePath();

        // Returns true only for a non-zero id, which ShopCatalog.load uses to drop entries that
        // have no id.
        if (id != 0)
            return true;
        else
            return false;
    }

    public boolean matchesKeyword(String keyword) {
        // A null keyword never matches and an empty one always does. Otherwise the test is a
        // lower-cased substring search over the five name fields, so "cat" matches a nameEn of
        // "Black Cat". load must have run first so the name fields are non-null.
        return keyword != null && (keyword.isEmpty() || name.toLowerCase().contains(keyword.toLowerCase()) || nameEn.toLowerCase().contains(keyword.toLowerCase()) || nameJa.toLowerCase().contains(keyword.toLowerCase()) || nameZhHans.toLowerCase().contains(keyword.toLowerCase()) || nameZhHant.toLowerCase().contains(keyword.toLowerCase()));
    }

    public int getId() {
        return id;
    }

    /**
     * Mirrors getLocalizedName over the comment fields, with commentEn as the fallback.
     */
    public String getLocalizedComment(Context context) {
        String ret = commentEn;
        if ("ko".equals(AppUtil.getLanguageCode(context)))
            ret = comment;
        else if ("ja".equals(AppUtil.getLanguageCode(context)))
            ret = commentJa;
        else if ("zh".equals(AppUtil.getLanguageCode(context)))
            ret = "TW".equals(Locale.getDefault().getCountry()) ? commentZhHant : commentZhHans;

        if (TextUtils.isEmpty(ret))
            ret = commentEn;
        return ret;
    }

    public String getName() {
        return name;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTopImage() {
        return topImage;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public String getBottomImage() {
        return bottomImage;
    }

    public String getTopPath() {
        return topPath;
    }

    public String getMiddlePath() {
        return middlePath;
    }

    public String getBottomPath() {
        return bottomPath;
    }

    public String getFontColor() {
        return fontColor;
    }

    public boolean isPermitted() {
        return permitted;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isCelebrity() {
        return "celebrity".equals(type);
    }

    public boolean isDefaultType() {
        return "default".equals(type);
    }

    public boolean isNewImageType() {
        return newImageType;
    }

    /**
     * Example: a deco item loaded with point 150 reports 0, while a stamp with the same value
     * reports 150.
     */
    public int getPoint() {
        // category 2 holds deco items
        return category == 2 ? 0 : point;
    }

    public int getGold() {
        return gold;
    }

    public int getSellCount() {
        return sellCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getPurchaseAt() {
        return purchaseAt;
    }

    public boolean isRecent() {
        // The window is 14 × 86400 × 1000 = 1,209,600,000 ms, which still fits in an int. A
        // createdAt in the future also counts as recent.
        return System.currentTimeMillis() - getCreatedAt() < 14 * 86400 * 1000;
    }

    public boolean isRewardPurchase() {
        // TextUtils.equals accepts null, so an item that was never loaded reports false.
        return TextUtils.equals(purchaseWay, "reward");
    }

    public ShopBundle getBundle() {
        return bundle;
    }
}
