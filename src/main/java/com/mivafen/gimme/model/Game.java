/*
 * Holds one game entry as received from the server and returns its text in the device language.
 * parseJson fills the fields from a JSON object and maps the keys without a suffix (name,
 * description, detailDescription, message) to the Korean fields. It must run before isRecommended
 * or isCelebrityPlayer, because those read strings that parseJson sets. The four getLocalized
 * methods share one rule: pick the Korean, Japanese or Chinese variant by language code, pick
 * traditional Chinese only for the country TW, and fall back to the English text when the chosen
 * one is empty. The other getters return stored values, and getScreenShots returns a copy.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game implements Serializable {

    String clientId;
    String providerId;
    String providerName;
    String nameKo;
    String nameEn;
    String nameJa;
    String nameZhHant;
    String nameZhHans;
    String descriptionKo;
    String descriptionEn;
    String descriptionJa;
    String descriptionZhHant;
    String descriptionZhHans;
    String detailDescriptionKo;
    String detailDescriptionEn;
    String detailDescriptionJa;
    String detailDescriptionZhHant;
    String detailDescriptionZhHans;
    String messageKo;
    String messageEn;
    String messageJa;
    String messageZhHant;
    String messageZhHans;
    /**
     * Both lists are created once and kept for the life of the object; parseJson refills them in
     * place rather than replacing them.
     */
    ArrayList<String> celebrityCodes = new ArrayList<String>();
    ArrayList<String> screenShots = new ArrayList<String>();
    String iconImage;
    String bannerImage;
    String packageNameAndroid;
    String notes;
    int price;
    int appId;
    int playerCount;
    /**
     * Raw flag strings from the server; the matching is... methods count only the exact value "y"
     * as true.
     */
    String recommended;
    String randomCelebrity;
    String celebrityPlayer;
    String celebrityPlayerName;
    long celebrityLastPlayTime;
    int popularityPlays;
    int popularityProfits;
    long createdAt;
    boolean enabled;

    public String getClientId() {
        return clientId;
    }

    /**
     * Starts from English. A language code of ko, ja or zh swaps in that variant, and zh also
     * splits on the default locale's country: TW gives traditional, any other country gives
     * simplified. Example: language zh, country TW, nameZhHant empty, so the check below returns
     * nameEn. Any other language code keeps nameEn.
     */
    public String getLocalizedName(Context context) {
        String name = nameEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            name = nameKo;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            name = nameJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                name = nameZhHant;
            } else {
                name = nameZhHans;
            }
        }
        // Empty covers both null (a field never set) and the empty string; the English value
        // returned as fallback can itself be null or empty.
        if (TextUtils.isEmpty(name)) {
            return nameEn;
        }
        return name;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    /**
     * Scalar fields are overwritten on every call; optString, optInt and optLong give a default
     * rather than throwing when a key is absent, so a missing key replaces the old value instead
     * of keeping it.
     */
    public void parseJson(JSONObject json) {
        appId = json.optInt("id");
        clientId = json.optString("clientId");
        providerId = json.optString("providerId");
        providerName = json.optString("providerName");
        // Keys without a suffix carry the Korean text; description, detailDescription and message
        // below follow the same pattern.
        nameKo = json.optString("name");
        nameEn = json.optString("nameEn");
        nameJa = json.optString("nameJa");
        nameZhHant = json.optString("nameZhHant");
        nameZhHans = json.optString("nameZhHans");
        descriptionKo = json.optString("description");
        descriptionEn = json.optString("descriptionEn");
        descriptionJa = json.optString("descriptionJa");
        descriptionZhHant = json.optString("descriptionZhHant");
        descriptionZhHans = json.optString("descriptionZhHans");
        detailDescriptionKo = json.optString("detailDescription");
        detailDescriptionEn = json.optString("detailDescriptionEn");
        detailDescriptionJa = json.optString("detailDescriptionJa");
        detailDescriptionZhHant = json.optString("detailDescriptionZhHant");
        detailDescriptionZhHans = json.optString("detailDescriptionZhHans");
        randomCelebrity = json.optString("randomCelebrity");
        messageKo = json.optString("message");
        messageEn = json.optString("messageEn");
        messageJa = json.optString("messageJa");
        messageZhHant = json.optString("messageZhHant");
        messageZhHans = json.optString("messageZhHans");
        iconImage = json.optString("iconImage");
        bannerImage = json.optString("bannerImage");
        packageNameAndroid = json.optString("packageNameAndroid");
        notes = json.optString("notes");
        // Each list changes only when its key holds an array. A missing key keeps the previous
        // entries, while an empty array clears them. The new list is built first, and the clear
        // and refill run after the loop.
        JSONArray celebrityCodesArray = json.optJSONArray("celebrityCode");
        if (celebrityCodesArray != null) {
            ArrayList<String> newCelebrities = new ArrayList<String>();
            for (int i = 0; i < celebrityCodesArray.length(); ++i) {
                newCelebrities.add(celebrityCodesArray.optString(i));
            }
            celebrityCodes.clear();
            celebrityCodes.addAll(newCelebrities);
        }
        JSONArray screenShotsArray = json.optJSONArray("screenShots");
        if (screenShotsArray != null) {
            ArrayList<String> newScreenShots = new ArrayList<String>();
            for (int i = 0; i < screenShotsArray.length(); ++i) {
                newScreenShots.add(screenShotsArray.optString(i));
            }
            screenShots.clear();
            screenShots.addAll(newScreenShots);
        }
        price = json.optInt("price");
        playerCount = json.optInt("playerCnt");
        recommended = json.optString("isRecommand");
        celebrityPlayer = json.optString("isCelebrityPlayer");
        celebrityPlayerName = json.optString("whoCelebrityPlayer");
        celebrityLastPlayTime = json.optLong("celebrityLastPlayTime");
        popularityPlays = json.optInt("popularityPlays");
        popularityProfits = json.optInt("popularityProfits");
        createdAt = json.optLong("createdAt");
        // Only the exact string "on" enables the game; "ON", "y" or a missing key all give false.
        enabled = "on".equals(json.optString("enable"));
    }

    public String getProviderName() {
        return this.providerName;
    }

    /**
     * Same language selection and English fallback as getLocalizedName, applied to the short
     * description.
     */
    public String getLocalizedDescription(Context context) {
        String description = descriptionEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            description = descriptionKo;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            description = descriptionJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                description = descriptionZhHant;
            } else {
                description = descriptionZhHans;
            }
        }
        if (TextUtils.isEmpty(description)) {
            return descriptionEn;
        }
        return description;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getRandomCelebrity() {
        return randomCelebrity;
    }

    /**
     * Same selection and fallback rule, applied to the detail description.
     */
    public String getLocalizedDetailDescription(Context context) {
        String detailDescription = detailDescriptionEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            detailDescription = detailDescriptionKo;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            detailDescription = detailDescriptionJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                detailDescription = detailDescriptionZhHant;
            } else {
                detailDescription = detailDescriptionZhHans;
            }
        }
        if (TextUtils.isEmpty(detailDescription)) {
            return detailDescriptionEn;
        }
        return detailDescription;
    }

    public String getIconImage() {
        return iconImage;
    }

    /**
     * Same selection and fallback rule, applied to the message text.
     */
    public String getLocalizedMessage(Context context) {
        String message = messageEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            message = messageKo;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            message = messageJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                message = messageZhHant;
            } else {
                message = messageZhHans;
            }
        }
        if (TextUtils.isEmpty(message)) {
            return messageEn;
        }
        return message;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getPackageNameAndroid() {
        return packageNameAndroid;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Returns a new list on each call, so callers may add or remove entries without changing this
     * game; the strings in it are shared.
     */
    public ArrayList<String> getScreenShots() {
        ArrayList<String> shots = new ArrayList<String>();
        for (String shot : screenShots) {
            shots.add(shot);
        }
        return shots;
    }

    public int getPrice() {
        return price;
    }

    /**
     * True only for exactly "y"; parseJson must have run first, since the field starts out null.
     */
    public boolean isRecommended() {
        return recommended.equals("y");
    }

    /**
     * Same "y" rule and parseJson precondition as isRecommended.
     */
    public boolean isCelebrityPlayer() {
        return celebrityPlayer.equals("y");
    }

    public String getCelebrityPlayerName() {
        return celebrityPlayerName;
    }

    public long getCelebrityLastPlayTime() {
        return celebrityLastPlayTime;
    }

    public int getPopularityPlays() {
        return popularityPlays;
    }

    public int getPopularityProfits() {
        return popularityProfits;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The window is 1000 * 60 * 60 * 24 * 10 = 864,000,000 ms, which is ten days, so createdAt
     * must be in epoch milliseconds. A game created exactly 864,000,000 ms ago still counts
     * because the test is >=. A createdAt of 0 from a missing key is never recent.
     */
    public boolean isRecent() {
        return this.getCreatedAt() >= System.currentTimeMillis() - (1000L * 60L * 60L * 24L * 10L);
    }
}
