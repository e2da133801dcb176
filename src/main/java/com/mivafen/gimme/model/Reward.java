/*
 * Describes one reward read from a server JSON object and resolves it to a catalog item through
 * ShopCatalog. giveName selects the item category and giveValue is the item id.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class Reward implements Serializable {
    int id, giveValue;
    String androidTarget, iosTarget, giveName;
    boolean permitted;

    public int getId() {
        return id;
    }

    /**
     * Always returns true. The platform targets are set only when a "target" object exists;
     * otherwise they keep their earlier values, which are null on a fresh instance.
     */
    public boolean load(Context context, JSONObject raw) {
        id = raw.optInt("id");
        giveName = raw.optString("giveName");
        giveValue = raw.optInt("giveValue");
        permitted = "y".equals(raw.optString("permission"));

        JSONObject target = raw.optJSONObject("target");
        if (target != null) {
            androidTarget = target.optString("android");
            iosTarget = target.optString("ios");
        }
        return true;
    }

    public String getAndroidTarget() {
        return androidTarget;
    }

    /**
     * An unknown giveName returns null, and so does an id that is absent from the catalog. For
     * example, giveName "itemshopstamp" with giveValue 12 returns stamp 12 if ShopCatalog has
     * loaded it.
     */
    public ShopItem getShopItem() {
        return giveName.equals("itemshopletterpaper") ? ShopCatalog.getInstance().getLetterPaper(giveValue) :
                giveName.equals("itemshopstamp") ? ShopCatalog.getInstance().getStamp(giveValue) :
                        giveName.equals("itemshopdeco") ? ShopCatalog.getInstance().getDeco(giveValue) :
                                giveName.equals("itemshopemoticon") ? ShopCatalog.getInstance().getEmoticon(giveValue) :
                                        giveName.equals("itemshopset") ? ShopCatalog.getInstance().getSet(giveValue) : null;
    }

    public boolean isPermitted() {
        return permitted;
    }
}
