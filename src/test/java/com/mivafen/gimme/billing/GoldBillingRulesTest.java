package com.mivafen.gimme.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.mivafen.gimme.error.ErrorInfo;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A purchase counts only when it is signed with the seller key the helper was given. */
@RunWith(RobolectricTestRunner.class)
public class GoldBillingRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ErrorInfo result;
    private Purchase bought;
    private Inventory owned;

    @After
    public void tearDown() {
        InAppBillingService.reset();
    }

    private void buy(String key) {
        IabHelper helper = new IabHelper(activity, key);
        helper.startSetup(r -> { });
        helper.launchPurchaseFlow(activity, "com.mivafen.gimme.fan.tier1000", 10002,
                (r, p) -> { result = r; bought = p; }, "payload-1");
        helper.queryInventory((r, inv) -> owned = inv);
    }

    @Test
    public void aPaidPurchaseWithoutTheSellerKeyOrUnderAnotherKeyIsNotBought() throws Exception {
        InAppBillingService.setPaid(true);
        buy(null);
        assertTrue(result.isFailure());
        assertNull(bought);
        assertNull(owned.getPurchase("com.mivafen.gimme.fan.tier1000"));

        String otherKey = Base64.getEncoder().encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        buy(otherKey);
        assertEquals(IabHelper.RESULT_VERIFICATION_FAILED, result.getResponse());
        assertNull(bought);

        // under the seller key the same store answer is a purchase carrying its payload
        buy(InAppBillingService.publicKey());
        assertTrue(result.isSuccess());
        assertEquals("payload-1", bought.getDeveloperPayload());
        assertNotNull(owned.getPurchase("com.mivafen.gimme.fan.tier1000"));
    }
}
