package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.danal.KCreditActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Gold, gifts, card payment and the item purchase popup against the stand-in server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoldJobsTest extends AppTestSupport {

    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
    }

    @After
    public void tearDown() {
        InAppBillingService.reset();
    }

    /** Opens the gold list and taps the price of the first tier (1,000 gold). */
    static ShopPopupBuyGoldActivity buyFirstTier() throws Exception {
        ShopPopupBuyGoldActivity a = Robolectric.buildActivity(ShopPopupBuyGoldActivity.class).setup().get();
        // the seller key comes from the server before any purchase can start
        AppTestSupport.await("the billing setup", () -> a.billingHelper != null);
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString(R.string.common_gold, "1,000"),
                ((TextView) row.findViewById(R.id.point)).getText().toString());
        row.findViewById(R.id.price).performClick();
        return a;
    }

    @Test
    public void goldPurchaseThroughTheStoreEndsUnpaidAndAddsNoGold() throws Exception {
        ShopPopupBuyGoldActivity a = buyFirstTier();
        // the payment key's progress closes, then the store's purchase flow runs
        idle(0);
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        AppTestSupport.await("the payment key", () -> !progress.isShowing());
        idle(300);
        assertEquals(1, server.store.list("paymentKeys").size());
        assertFalse(a.purchaseInProgress);
        assertNull(a.purchase);
        assertEquals(100, gold(server, user));
        assertEquals(0, server.store.list("goldPurchases").size());
        assertNull(AppTestSupport.popup());
    }

    @Test
    public void paidGoldPurchaseSendsTheReceiptAndShowsTheGold() throws Exception {
        InAppBillingService.setPaid(true);
        buyFirstTier();
        AppTestSupport.await("the receipt credited", () -> server.store.list("goldPurchases").size() == 1);
        String message = AppTestSupport.popupMessage();
        assertTrue(message, message.contains("1,000"));
        assertEquals(1100, gold(server, user));
        assertEquals(1100, MyProfile.getInstance().getGold());
        // the purchase was consumed: nothing is left owned at the store
        assertTrue(InAppBillingService.purchases(app.getPackageName()).isEmpty());
    }

    /** The gift list of the given screen, once loaded, and the intent its purchase button starts. */
    static Intent tapPurchaseOfFirstGoods(Activity a, ListView list) throws Exception {
        AppTestSupport.await("the gift list", () -> list.getAdapter().getCount() > 0);
        // the shop's one-time introduction is closed as the user would
        if (AppTestSupport.popup() != null) {
            AppTestSupport.clickOk(AppTestSupport.popup());
        }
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
        assertEquals("gold", popupIntent.getStringExtra("gift_gold"));

        PurchasePopupGiftActivity popup = Robolectric.buildActivity(PurchasePopupGiftActivity.class, popupIntent).setup().get();
        assertEquals(popup.goodsInfo.getName(), popup.goodsNameView.getText().toString());
        popup.findViewById(R.id.purchase).performClick();
        AppTestSupport.await("the purchase complete popup", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.purchase_popup_gift_purchase_complete_message),
                AppTestSupport.popupMessage());
        long price = (long) popup.goodsInfo.getPrice();
        assertEquals(100 - price, gold(server, user));
        assertEquals(100 - price, MyProfile.getInstance().getGold());
        JsonObject box = server.store.find("visiblePurchases", "goodsId", String.valueOf(popup.goodsInfo.getCount()));
        assertEquals(1, box.get("cnt").getAsInt());
    }

    @Test
    public void cardPaymentEndsUnpaidAndThePopupSaysSo() throws Exception {
        ShopGiftDanalActivity shop = Robolectric.buildActivity(ShopGiftDanalActivity.class).setup().get();
        Intent popupIntent = tapPurchaseOfFirstGoods(shop, (ListView) shop.findViewById(R.id.listView));
        assertEquals("danalLocal", popupIntent.getStringExtra("gift_gold"));
        PurchasePopupGiftActivity popup = Robolectric.buildActivity(PurchasePopupGiftActivity.class, popupIntent).setup().get();
        popup.findViewById(R.id.purchase).performClick();
        Intent payIntent = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(KCreditActivity.class.getName(), payIntent.getComponent().getClassName());

        // the payment page is the stand-in's, not an address the code names
        KCreditActivity pay = Robolectric.buildActivity(KCreditActivity.class, payIntent).setup().get();
        ShadowWebView web = shadowOf(pay.webView);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/danal/local?"));
        // the page answers unpaid; the way out it gives closes the payment without a result
        JsonObject page = get(url);
        assertEquals("n", page.get("paid").getAsString());
        web.getWebViewClient().shouldOverrideUrlLoading(pay.webView, page.get("next").getAsString());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        shadowOf(popup).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app.getString(R.string.purchase_popup_gift_purchase_fail_message),
                AppTestSupport.popupMessage());
        assertEquals(100, gold(server, user));
        assertNull(server.store.find("visiblePurchases", "goodsId", String.valueOf(popup.goodsInfo.getCount())));
    }

    @Test
    public void aStampBoughtInThePurchasePopupTakesItsGoldAndIsOwned() throws Exception {
        ShopItem stamp = new ShopItem(1);
        stamp.load(app, new JSONObject(server.store.find("stamps", "id", "4").toString()));
        Robolectric.buildActivity(PurchaseItemActivity.class,
                new Intent(app, PurchaseItemActivity.class).putExtra("item_info", stamp)).setup();
        CustomPopupDialog confirm = AppTestSupport.popup();
        assertEquals(app.getString(R.string.t_dialog_confirm_item_purchase),
                ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        AppTestSupport.clickOk(confirm);
        String complete = app.getString(R.string.purchase_popup_item_purchase_complete_message);
        AppTestSupport.await("the purchase complete popup", () -> AppTestSupport.popup() != null
                && complete.equals(((TextView) AppTestSupport.popup().findViewById(R.id.message)).getText().toString()));
        assertEquals(98, gold(server, user));
        assertEquals(98, MyProfile.getInstance().getGold());
        assertNotNull(server.store.find("userItems", "itemId", "4"));
        // the item list reloaded from the server shows the stamp as the user's
        assertTrue(com.mivafen.gimme.model.ShopCatalog.getInstance().getStamp(4).isPermitted());
    }

    static JsonObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
