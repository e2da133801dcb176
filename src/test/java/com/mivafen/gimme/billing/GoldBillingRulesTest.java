/*
 * A Robolectric test of IabHelper with the static billing service set to paid: with a null seller
 * key, the purchase flow reports RESULT_VERIFICATION_FAILED, gives no Purchase, and the inventory
 * lists no purchase for the product.
 */
package com.mivafen.gimme.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.mivafen.gimme.error.ErrorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A purchase counts only when it is signed with the seller key the helper was given; without one, none does. */
@RunWith(RobolectricTestRunner.class)
public class GoldBillingRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ErrorInfo result;
    private Purchase bought;
    private Inventory owned;

    @After
    public void tearDown() {
        // Clears the service's static state, such as the paid flag, so it cannot carry into the
        // next test.
        InAppBillingService.reset();
    }

    /**
     * Runs setup, one purchase with request code 10002 and payload "payload-1", and an inventory
     * query, in that order. The test reads the callback fields as soon as this returns, so it
     * relies on the callbacks having run by then.
     */
    private void buy(String key) {
        IabHelper helper = new IabHelper(activity, key);
        helper.startSetup(r -> { });
        helper.launchPurchaseFlow(activity, "com.mivafen.gimme.fan.tier1000", 10002,
                (r, p) -> { result = r; bought = p; }, "payload-1");
        helper.queryInventory((r, inv) -> owned = inv);
    }

    @Test
    public void aPaidPurchaseWithoutTheSellerKeyIsNotBought() throws Exception {
        InAppBillingService.setPaid(true);
        buy(null);
        assertEquals(IabHelper.RESULT_VERIFICATION_FAILED, result.getResponse());
        assertNull(bought);
        assertNull(owned.getPurchase("com.mivafen.gimme.fan.tier1000"));
    }
}
