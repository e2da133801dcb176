/*
 * Stand-in for the store's in-app billing service (the payment side of in-app purchases, which can't
 * be had here). It answers unpaid: a purchase flow ends without a purchase. Only a test's own call to
 * setPaid(true) makes it hand out purchases; it holds no seller key, so they carry no signature.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** What the store answers to a purchase: a response code and, when paid, the purchase data. */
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

    private static boolean paid;
    private static long orders;
    /** purchaseToken -> {data, signature} of owned, unconsumed purchases. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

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
        owned.put(token, new String[] {data, null});
        return new Result(RESULT_OK, data, null);
    }

    /** Owned, unconsumed purchases: each {data, signature}. */
    public static synchronized List<String[]> purchases(String packageName) {
        return new ArrayList<>(owned.values());
    }

    public static synchronized int consume(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
