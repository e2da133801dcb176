/*
 * Covers buying gold, buying a gift with gold and paying by card, on top of the local test server
 * and the InAppBillingService double. The first test sets that double's paid flag, and tearDown
 * resets it. Each test signs in with the FAN profile and keeps the server-side user record, so
 * gold can be compared on both sides: gold(server, user) for the server and MyProfile for the app.
 * The helper tapPurchaseOfFirstGoods opens PurchasePopupGiftActivity from a gift list, and
 * GoldRulesTest reuses it. The popup's result paths are then followed to a success message or,
 * through KCreditActivity, to a failure message.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;
import com.mivafen.gimme.danal.KCreditActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Gold, gifts and card payment against the stand-in server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoldJobsTest extends AppTestSupport {

    /**
     * The signed-in user's record in the server store; the server-side gold is read from it.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
    }

    @After
    public void tearDown() {
        // The billing double keeps its paid flag in static calls, so it is reset after each test
        // to keep one test's setting out of the next.
        InAppBillingService.reset();
    }

    @Test
    public void goldPurchaseWithoutTheSellerKeyCreditsNoGoldPaidOrNot() throws Exception {
        // a receipt kept from an interrupted purchase waits for the key before it is sent again
        TokenStorage.writeBillingInfo(app, "0", "{}", "", "com.mivafen.gimme.fan.tier1000");
        // The saved receipt is written before the screen is built, so the screen's first load
        // already finds it.
        ShopPopupBuyGoldActivity a = Robolectric.buildActivity(ShopPopupBuyGoldActivity.class).setup().get();
        // the server has no seller key to give: the app says the request failed and sets up no billing
        assertEquals(app.getString(R.string.network_fail_message), AppTestSupport.popupMessage());
        AppTestSupport.popup().dismiss();
        assertNull(a.billingHelper);
        // The saved receipt is kept when billing cannot be set up.
        assertTrue(TokenStorage.hasBillingInfo(app));

        ListView list = (ListView) a.findViewById(R.id.listView);
        // Seven gold tiers are listed even without billing; row 0 is the 1,000 gold tier, shown
        // with a thousands separator.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString(R.string.common_gold, "1,000"),
                ((TextView) row.findViewById(R.id.point)).getText().toString());
        // Both billing outcomes are tried, and in each case no purchase may start and gold stays
        // at the seeded 100.
        for (boolean paid : new boolean[] {false, true}) {
            InAppBillingService.setPaid(paid);
            // The key count is taken before the click, so the wait below can tell that exactly one
            // new payment key was created.
            int keys = server.store.list("paymentKeys").size();
            row.findViewById(R.id.price).performClick();
            // the payment key's progress closes; no purchase starts without the billing set up
            AppTestSupport.await("the payment key", () -> server.store.list("paymentKeys").size() == keys + 1
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.purchaseInProgress);
            assertNull(a.purchase);
            assertNull(AppTestSupport.popup());
            // Gold is checked both on the server and in MyProfile, so neither side may have been
            // credited.
            assertEquals(100, gold(server, user));
            assertEquals(100, MyProfile.getInstance().getGold());
        }
    }

    /** The gift list of the given screen, once loaded, and the intent its purchase button starts. */
    static Intent tapPurchaseOfFirstGoods(Activity a, ListView list) throws Exception {
        // Polls until the adapter has rows, because the gifts arrive from the server
        // asynchronously.
        AppTestSupport.await("the gift list", () -> list.getAdapter().getCount() > 0);
        // the shop's one-time introduction is closed as the user would
        if (AppTestSupport.popup() != null) {
            AppTestSupport.clickOk(AppTestSupport.popup());
        }
        // The row at position 0 is built by the adapter and its purchase button is clicked; the
        // started intent must target PurchasePopupGiftActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.goods_purchase).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PurchasePopupGiftActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void giftShopListsGiftsAndOneIsBoughtWithGold() throws Exception {
        ShopGiftActivity shop = Robolectric.buildActivity(ShopGiftActivity.class).setup().get();
        assertEquals("100", shop.goldText.getText().toString());
        Intent popupIntent = tapPurchaseOfFirstGoods(shop, (ListView) shop.findViewById(R.id.listView));
        // ShopGiftActivity marks its popup with "gift_gold" set to "gold", the gold payment path.
        assertEquals("gold", popupIntent.getStringExtra("gift_gold"));

        PurchasePopupGiftActivity popup = Robolectric.buildActivity(PurchasePopupGiftActivity.class, popupIntent).setup().get();
        assertEquals(popup.goodsInfo.getName(), popup.goodsNameView.getText().toString());
        popup.findViewById(R.id.purchase).performClick();
        // The purchase result arrives asynchronously, so the test waits for its completion popup.
        AppTestSupport.await("the purchase complete popup", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.purchase_popup_gift_purchase_complete_message),
                AppTestSupport.popupMessage());
        // The price is read from the goods itself, so the check holds for any seeded price: both
        // sides must show 100 minus the price.
        long price = (long) popup.goodsInfo.getPrice();
        assertEquals(100 - price, gold(server, user));
        assertEquals(100 - price, MyProfile.getInstance().getGold());
        // The box must now hold one of this gift; its record is found under the goodsId given by
        // goodsInfo.getCount().
        JsonObject box = server.store.find("visiblePurchases", "goodsId", String.valueOf(popup.goodsInfo.getCount()));
        assertEquals(1, box.get("cnt").getAsInt());
    }

    @Test
    public void cardPaymentEndsUnpaidAndThePopupSaysSo() throws Exception {
        ShopGiftDanalActivity shop = Robolectric.buildActivity(ShopGiftDanalActivity.class).setup().get();
        Intent popupIntent = tapPurchaseOfFirstGoods(shop, (ListView) shop.findViewById(R.id.listView));
        // The card shop's popup carries a different "gift_gold" value, and it routes the purchase
        // to KCreditActivity.
        assertEquals("danalLocal", popupIntent.getStringExtra("gift_gold"));
        PurchasePopupGiftActivity popup = Robolectric.buildActivity(PurchasePopupGiftActivity.class, popupIntent).setup().get();
        popup.findViewById(R.id.purchase).performClick();
        // KCreditActivity is started for result, so its outcome returns to the popup.
        Intent payIntent = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(KCreditActivity.class.getName(), payIntent.getComponent().getClassName());

        // the payment page is the stand-in's, not an address the code names
        KCreditActivity pay = Robolectric.buildActivity(KCreditActivity.class, payIntent).setup().get();
        ShadowWebView web = shadowOf(pay.webView);
        String url = web.getLastLoadedUrl();
        // The loaded page must lie under the test server's base URL.
        assertTrue(url, url.startsWith(server.baseUrl() + "/danal/local?"));
        // the page's way out closes the payment without a result
        web.getWebViewClient().shouldOverrideUrlLoading(pay.webView, "fanapp://close");
        assertTrue(pay.isFinishing());
        // The close link finishes the page with RESULT_CANCELED and no data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // The cancelled result is passed to the popup by hand. The popup then shows the failure
        // message, gold stays at 100 and no box record is created.
        shadowOf(popup).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app.getString(R.string.purchase_popup_gift_purchase_fail_message),
                AppTestSupport.popupMessage());
        assertEquals(100, gold(server, user));
        assertNull(server.store.find("visiblePurchases", "goodsId", String.valueOf(popup.goodsInfo.getCount())));
    }
}
