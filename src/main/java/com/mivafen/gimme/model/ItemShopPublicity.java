/*
 * Reads one item-shop promotion entry of a Message2 from JSON, turning its type string into a
 * small number and copying the id of each item kind; the message that carried it is kept in a
 * final field.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemShopPublicity implements Serializable {
    final Message2 message;
    int type;
    int letterId;
    int stampId;
    int decoId;
    int emoticonId;
    int setId;

    public ItemShopPublicity(Message2 message, JSONObject json) {
        this.message = message;
        String typeString = json.optString("type");
        // Type codes: itemshopletter 0, itemshopstamp 1, itemshopdeco 2, itemshopemoticon 3;
        // anything else, including a missing type, becomes 5.
        if(typeString.equals("itemshopletter"))
            type = 0;
        else if(typeString.equals("itemshopstamp"))
            type = 1;
        else if(typeString.equals("itemshopdeco"))
            type = 2;
        else if(typeString.equals("itemshopemoticon"))
            type = 3;
        else
            type = 5;

        // optInt gives 0 for any id key that is absent or not numeric.
        letterId = json.optInt("itemshopletterId");
        stampId = json.optInt("itemshopstampId");
        decoId = json.optInt("itemshopdecoId");
        emoticonId = json.optInt("itemshopemoticonId");
        setId = json.optInt("itemshopsetId");
    }

    public int getType() {
        return type;
    }

    public int getLetterId() {
        return letterId;
    }

    public int getStampId() {
        return stampId;
    }

    public int getDecoId() {
        return decoId;
    }

    public int getSetId() {
        return setId;
    }
}
