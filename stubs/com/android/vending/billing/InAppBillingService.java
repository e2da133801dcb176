/*
 * Stand-in for the store's in-app billing service (the payment side of in-app purchases, which can't
 * be had here). It answers unpaid: a purchase flow ends without a purchase. Only a test's own call to
 * setPaid(true) makes it hand out purchases, signed with the seller key whose public half
 * publicKey() gives (the key the app's server hands to the app).
 */
package com.android.vending.billing;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** What the store answers to a purchase: a response code and, when paid, the signed purchase data. */
    public static final class Result {
        public final int response;
        public final String data;
        public final String signature;

        Result(int response, String data, String signature) {
            this.response = response;
            this.data = data;
            this.signature = signature;
        }
    }

    private static final KeyPair SELLER_KEY;
    private static boolean paid;
    private static long orders;
    /** purchaseToken -> {data, signature} of owned, unconsumed purchases. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            SELLER_KEY = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private InAppBillingService() {
    }

    /** For tests only: whether the payment of the next purchases goes through. Unpaid by default. */
    public static synchronized void setPaid(boolean p) {
        paid = p;
    }

    /** Back to unpaid with nothing owned. */
    public static synchronized void reset() {
        paid = false;
        owned.clear();
    }

    /** The seller's public key, X.509, base64 (no line breaks). */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(SELLER_KEY.getPublic().getEncoded());
    }

    /** The purchase dialog: unpaid answers USER_CANCELED and nothing else. */
    public static synchronized Result buy(String packageName, String productId, String developerPayload) {
        if (!paid) {
            return new Result(RESULT_USER_CANCELED, null, null);
        }
        String token = UUID.randomUUID().toString();
        String data = "{\"orderId\":\"GPA.0000-" + (++orders) + "-" + token.substring(0, 8) + "\""
                + ",\"packageName\":\"" + packageName + "\",\"productId\":\"" + productId + "\""
                + ",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0"
                + ",\"developerPayload\":\"" + (developerPayload == null ? "" : developerPayload) + "\""
                + ",\"purchaseToken\":\"" + token + "\"}";
        String signature = sign(data);
        owned.put(token, new String[] {data, signature});
        return new Result(RESULT_OK, data, signature);
    }

    /** Owned, unconsumed purchases: each {data, signature}. */
    public static synchronized List<String[]> purchases(String packageName) {
        return new ArrayList<>(owned.values());
    }

    public static synchronized int consume(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(SELLER_KEY.getPrivate());
            s.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
