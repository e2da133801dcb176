/*
 * Checks the edge rules behind gold and gift purchases on the local test server, after a FAN
 * sign-in. giftPopup builds a shop screen, taps its first gift through
 * GoldJobsTest.tapPurchaseOfFirstGoods and builds the PurchasePopupGiftActivity that the tap
 * starts. Two tests force a case from that popup: too little gold, or a payment cancelled on the
 * card page. They then read the popup's title and message. The category test works on the shop's
 * list itself and picks an entry in the filter dialog.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.danal.KCreditActivity;
import com.mivafen.gimme.fan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the gold and gift jobs rest on: short gold, a cancelled card page, the gift categories. */
@RunWith(RobolectricTestRunner.class)
public class GoldRulesTest extends AppTestSupport {

    /**
     * The server-side user record, changed directly to set the user's gold.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
    }

    /**
     * Accepts any shop activity with a gift listView; the shop chosen decides whether the popup
     * pays with gold or by card.
     */
    private PurchasePopupGiftActivity giftPopup(Class<? extends android.app.Activity> shopClass) throws Exception {
        android.app.Activity shop = Robolectric.buildActivity(shopClass).setup().get();
        Intent popupIntent = GoldJobsTest.tapPurchaseOfFirstGoods(shop, (ListView) shop.findViewById(R.id.listView));
        return Robolectric.buildActivity(PurchasePopupGiftActivity.class, popupIntent).setup().get();
    }

    @Test
    public void aGiftCostingMoreGoldThanTheUserHasAsksToChargeAndOpensTheGoldList() throws Exception {
        // The store is locked while the record changes, and the gold is set to 1 before any screen
        // is built, so the shop and popup load with it.
        synchronized (server.store) {
            user.addProperty("gold", 1);
        }
        PurchasePopupGiftActivity popup = giftPopup(ShopGiftActivity.class);
        popup.findViewById(R.id.purchase).performClick();
        AppTestSupport.await("the lack of gold popup", () -> AppTestSupport.popup() != null);
        CustomPopupDialog lack = AppTestSupport.popup();
        assertEquals(app.getString(R.string.t_dialog_lack_of_gold),
                ((android.widget.TextView) lack.findViewById(R.id.title)).getText().toString());
        // The refused purchase leaves the single gold untouched on the server.
        assertEquals(1, AppTestSupport.gold(server, user));
        // Confirming the shortage dialog starts ShopPopupBuyGoldActivity from the popup.
        AppTestSupport.clickOk(lack);
        assertEquals(ShopPopupBuyGoldActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardPaymentCancelledOnItsPageShowsThePagesMessage() throws Exception {
        PurchasePopupGiftActivity popup = giftPopup(ShopGiftDanalActivity.class);
        popup.findViewById(R.id.purchase).performClick();
        Intent payIntent = shadowOf(popup).getNextStartedActivityForResult().intent;
        KCreditActivity pay = Robolectric.buildActivity(KCreditActivity.class, payIntent).setup().get();
        // back on the page asks to cancel; confirming ends the payment with the page's message
        pay.showDialog(0);
        // The latest dialog is cast to AlertDialog so its positive button can be reached.
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the main looper's pending work before finishing is checked.
        AppTestSupport.idle(0);
        assertTrue(pay.isFinishing());
        shadowOf(popup).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The popup shows the page's cancel message under the purchase-failure title.
        assertEquals(app.getString(R.string.danal_cancel), AppTestSupport.popupMessage());
        assertEquals(app.getString(R.string.t_purchase_fail),
                ((android.widget.TextView) AppTestSupport.popup().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theGiftListKeepsOnlyTheCategoryChosenFromTheServersCategories() throws Exception {
        ShopGiftActivity shop = Robolectric.buildActivity(ShopGiftActivity.class).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.listView);
        // The seed list has four gifts, and the filter is opened only after all of them have
        // arrived.
        AppTestSupport.await("the gift list", () -> list.getAdapter().getCount() == 4);
        shop.findViewById(R.id.filter).performClick();
        android.app.AlertDialog filter = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // "all" first, then the server's categories in their order
        assertEquals(3, filter.getListView().getAdapter().getCount());
        // Item 2 is the second server category, since "all" sits at 0; it keeps two of the four
        // gifts.
        shadowOf(filter).clickOnItem(2);
        AppTestSupport.idle(0);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each kept gift's getLink() value, and afterwards the filter label, read "Beauty".
            assertEquals("Beauty", shop.filteredItems.get(i).getLink());
        }
        assertEquals("Beauty", ((android.widget.TextView) shop.findViewById(R.id.filter_text)).getText().toString());
    }
}
