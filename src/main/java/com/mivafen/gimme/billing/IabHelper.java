/*
 * Wraps the billing service calls behind a setup flag: startSetup must run before queryInventory,
 * launchPurchaseFlow or consume, and dispose clears the flag again. A purchase flow stores its
 * request code and listener, then feeds the service's answer straight into handleActivityResult.
 * That method clears the listener, turns failures into the negative result codes below, and
 * verifies the signature before it builds a Purchase. Inventory reads run the same signature check
 * on each purchase.
 */
package com.mivafen.gimme.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.mivafen.gimme.error.ErrorInfo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing for one purchase screen: setup, owned purchases, the purchase
 * flow and consuming. Every purchase the store reports is checked against the seller's public key
 * given to the constructor; without a key, or with a bad signature, nothing counts as bought.
 */
public class IabHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_VERIFICATION_FAILED = -1003;
    public static final int RESULT_BAD_RESPONSE = -1002;
    public static final int RESULT_USER_CANCELLED = -1005;

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final Context context;
    private final String publicKey;
    private boolean debugLogging;
    private boolean setupDone;

    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.publicKey = base64PublicKey;
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupFinishedListener listener) {
        // No connection is made here; checkSetupDone tests only this flag, and the listener is
        // always told of success.
        setupDone = true;
        logDebug("Billing setup finished.");
        if (listener != null) {
            listener.onSetupFinished(new ErrorInfo(RESULT_OK, "Setup successful."));
        }
    }

    /** Reads the owned, unconsumed purchases; those whose signature does not check out are left out. */
    public void queryInventory(InventoryQueryListener listener) {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        ErrorInfo result = new ErrorInfo(RESULT_OK, "Inventory refresh successful.");
        // Each entry holds the purchase data JSON at index 0 and its signature at index 1, the
        // order in which verifyPurchase and Purchase take them.
        List<String[]> owned = InAppBillingService.purchases(context.getPackageName());
        for (String[] p : owned) {
            if (!verifyPurchase(p[0], p[1])) {
                // A failed entry is skipped, but the loop goes on. The result keeps the last error
                // met, so one bad entry among good ones still reports an error while the good ones
                // stay in the inventory.
                result = new ErrorInfo(RESULT_VERIFICATION_FAILED, "Signature verification failed.");
                continue;
            }
            try {
                inventory.addPurchase(new Purchase(p[0], p[1]));
            } catch (JSONException e) {
                result = new ErrorInfo(RESULT_BAD_RESPONSE, "Bad purchase data.");
            }
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(result, inventory);
        }
    }

    /**
     * Asks the store to buy productId with the payload; the store's answer comes back as the
     * activity result of requestCode, through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String productId, int requestCode,
            PurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        InAppBillingService.Result answer = InAppBillingService.buy(context.getPackageName(), productId,
                extraData);
        // The service's answer is packed into the same extras that an activity result carries, so
        // both paths share one parser.
        Intent data = new Intent();
        data.putExtra(RESPONSE_CODE, answer.response);
        if (answer.data != null) {
            data.putExtra(INAPP_PURCHASE_DATA, answer.data);
            data.putExtra(INAPP_DATA_SIGNATURE, answer.signature);
        }
        handleActivityResult(requestCode, answer.response == InAppBillingService.RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Returns false when the result is not the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated delivery of the same result returns
        // false instead of reporting twice.
        purchaseListener = null;
        // A missing response code counts as success, while a missing Intent counts as a bad
        // response.
        int response = data == null ? RESULT_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            logDebug("Purchase not made, response " + response);
            // A cancelled activity result wins over the response code. For example, resultCode
            // RESULT_CANCELED with response 0 is reported as RESULT_USER_CANCELLED (-1005), while
            // RESULT_OK with a nonzero response passes that response through.
            listener.onPurchaseFinished(new ErrorInfo(resultCode != Activity.RESULT_OK
                    ? RESULT_USER_CANCELLED : response, "Purchase not made."), null);
            return true;
        }
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
        // Verification runs before parsing, so unsigned or wrongly signed data never becomes a
        // Purchase.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onPurchaseFinished(new ErrorInfo(RESULT_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        try {
            listener.onPurchaseFinished(new ErrorInfo(RESULT_OK, "Success"),
                    new Purchase(purchaseData, signature));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new ErrorInfo(RESULT_BAD_RESPONSE, "Bad purchase data."), null);
        }
        return true;
    }

    public void consume(Purchase purchase, ConsumeFinishedListener listener) {
        checkSetupDone("consume");
        // A null purchase or an empty token is answered with RESULT_BAD_RESPONSE without calling
        // the service. The listener still gets the purchase as it was passed, which may be null.
        int response = purchase == null || TextUtils.isEmpty(purchase.getToken())
                ? RESULT_BAD_RESPONSE
                : InAppBillingService.consume(context.getPackageName(), purchase.getToken());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new ErrorInfo(response,
                    response == RESULT_OK ? "Successful consume." : "Error consuming."));
        }
    }

    public void dispose() {
        // After this, every checked operation throws until startSetup runs again. Any pending
        // purchase listener is dropped, so a late result returns false.
        setupDone = false;
        purchaseListener = null;
    }

    /** True only when the data is signed by the seller key given to this helper. */
    boolean verifyPurchase(String signedData, String signature) {
        // Any empty input fails before the key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
            Log.e("IabHelper", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact string, so the data must reach
            // this point unaltered.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Purchase verification failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d("IabHelper", msg);
        }
    }
}
