/*
 * Parses the receipt JSON once, in the constructor, into order id, product id, payload and token,
 * and keeps the raw receipt and signature for later checks.
 */
package com.mivafen.gimme.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its receipt (the purchase data JSON as signed) and the
 * store's signature over it.
 */
public class Purchase {

    String orderId;
    String productId;
    String developerPayload;
    String token;
    /**
     * Kept unchanged, because the signature covers these exact characters.
     */
    String receipt;
    String signature;

    public Purchase(String receipt, String signature) throws JSONException {
        this.receipt = receipt;
        this.signature = signature;
        JSONObject o = new JSONObject(receipt);
        orderId = o.optString("orderId");
        productId = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // optString yields an empty string for a missing key, so the token is "token" if present,
        // else "purchaseToken", else empty. IabHelper.consume treats an empty token as a bad
        // response.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + receipt;
    }
}
