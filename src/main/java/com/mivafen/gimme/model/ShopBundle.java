/*
 * Records the catalog ids of a set's letter paper, stamp, deco and emoticon together with the
 * ShopItem that owns them.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

/**
 * The items a character set bundles, by their catalog ids (the "itemshop" object).
 */
public class ShopBundle implements Serializable {

    /**
     * Serialized along with the bundle, so a non-null owner must itself be Serializable.
     */
    ShopItem owner;
    int letterPaperId;
    int stampId;
    int decoId;
    int emoticonId;

    /**
     * Package-private, so only classes in the model package can create a bundle.
     */
    ShopBundle(ShopItem owner, int letterPaperId, int stampId, int decoId, int emoticonId) {
        this.owner = owner;
        this.letterPaperId = letterPaperId;
        this.stampId = stampId;
        this.decoId = decoId;
        this.emoticonId = emoticonId;
    }

    public int getLetterPaperId() {
        return letterPaperId;
    }

    public int getStampId() {
        return stampId;
    }

    public int getDecoId() {
        return decoId;
    }
}
