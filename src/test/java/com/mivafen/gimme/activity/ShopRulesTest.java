/*
 * Checks shop rules under Robolectric against the server that AppTestSupport provides: a purchase
 * the user's gold can't cover, the limits of the count field when buying and when sending from the
 * box, the order each comparator gives, and the price bounds that the search screen's range bar
 * sets. Each test signs in first. The gold and range tests then read or change the returned
 * profile. The sort test builds model objects by hand and touches no screen.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Category;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopRecord;
import com.mivafen.gimme.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the shop's jobs rest on: the gold check, the count limits, the orders, the price range. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends AppTestSupport {

    /**
     * The signed-in user's profile as JSON. The gold test reads its "gold", and the range test
     * changes its "country" before loading it again.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, "fan@example.com");
    }

    /**
     * Builds the product through ShopJobsTest's helper. The count is what the box holds: 0 opens a
     * plain purchase, and 2 lets the send case clamp to 2.
     */
    private ShopProduct goods(int goodsId, int count) throws Exception {
        return ShopJobsTest.boxGoods(server, app, goodsId, count);
    }

    @Test
    public void goldShortOfThePriceTakesNothingAndOffersTheGoldShop() throws Exception {
        // two perfumes at 100 gold, the user holds 100
        Intent open = new Intent(app, ShopGoodsPurchaseActivity.class).putExtra("purchase_gift_goods_info", goods(13, 0));
        // setup() runs the activity through create, start and resume, so its views and count field
        // exist before the test touches them.
        ShopGoodsPurchaseActivity buy = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, open).setup().get();
        buy.goodsCountField.setText("2");
        // The first popup is the purchase question, and its OK sends the request. The lack-of-gold
        // popup comes later, so the test awaits it by its message text instead of checking at
        // once.
        buy.findViewById(R.id.purchase_gold).performClick();
        AppTestSupport.clickOk(AppTestSupport.popup());
        AppTestSupport.await("the lack of gold", () -> AppTestSupport.popup() != null
                && app.getString(R.string.common_popup_lack_of_gold_message).equals(
                        ((TextView) AppTestSupport.popup().findViewById(R.id.message)).getText().toString()));
        // Two at 100 each is 200 against 100 held, so the balance must stay 100 and no purchase of
        // goods 13 may be stored.
        assertEquals(100, user.get("gold").getAsInt());
        for (JsonElement e : server.store.list("visiblePurchases")) {
            assertFalse(e.getAsJsonObject().get("goodsId").getAsInt() == 13);
        }

        AppTestSupport.clickOk(AppTestSupport.popup());
        // The OK on the lack-of-gold popup is what starts the gold shop. getNextStartedActivity
        // takes that intent off the app's list of started activities.
        assertEquals(ShopPopupBuyGoldActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCountStaysWithinTheLimitOfTheScreen() throws Exception {
        // buying: at most 99
        Intent open = new Intent(app, ShopGoodsPurchaseActivity.class).putExtra("purchase_gift_goods_info", goods(12, 0));
        ShopGoodsPurchaseActivity buy = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, open).setup().get();
        // 150 is past the buying limit. Idling the main looper lets queued work run before the
        // field is read back as 99.
        buy.goodsCountField.setText("150");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99", buy.goodsCountField.getText().toString());
        // At the top limit, only decrease stays enabled.
        assertFalse(buy.increaseButton.isEnabled());
        assertTrue(buy.decreaseButton.isEnabled());

        // sending: at most what the box holds; 0 and below come back to 1 when the field is left
        open = new Intent(app, ShopGoodsPurchaseActivity.class).putExtra("purchase_gift_goods_info", goods(12, 2))
                .putExtra("shop_purchase", true);
        ShopGoodsPurchaseActivity send = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, open).setup().get();
        send.goodsCountField.setText("5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", send.goodsCountField.getText().toString());
        send.goodsCountField.setText("0");
        // Calls the focus listener directly with false, as leaving the field would. The correction
        // of 0 to 1 is checked only after that call.
        send.onFocusChange(send.goodsCountField, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", send.goodsCountField.getText().toString());
        // At 1, decrease is off and increase is on, the mirror of the 99 case.
        assertFalse(send.decreaseButton.isEnabled());
        assertTrue(send.increaseButton.isEnabled());
    }

    @Test
    public void listsComeInTheirOrders() {
        // search results: by price (local for KR, external otherwise), the newer first on a tie
        ShopProduct a = product(1, 5000, 9, 100);
        ShopProduct b = product(2, 3000, 3, 100);
        ShopProduct c = product(3, 3000, 3, 200);
        List<ShopProduct> goods = new ArrayList<>(Arrays.asList(a, b, c));
        ShopGoodsSortComparator byPrice = new ShopGoodsSortComparator();
        // With primarySort on, goods sort by local price. b and c tie at 3000, so c's createdAt
        // 200 puts it before b's 100, and a at 5000 comes last: c, b, a.
        Collections.sort(goods, byPrice);
        assertEquals(Arrays.asList(c, b, a), goods);
        ShopProduct d = product(4, 9000, 1, 100);
        goods.add(d);
        // With primarySort off, the external price decides. d's 1 is the lowest, so d leads, and
        // a's 9 is the highest, so a ends at index 3.
        byPrice.primarySort = false;
        Collections.sort(goods, byPrice);
        assertEquals(d, goods.get(0));
        assertEquals(a, goods.get(3));

        // best and new goods: the newer first on the same order; the new goods page: the older first
        ShopRecord older = record(1, 100);
        ShopRecord newer = record(1, 200);
        ShopRecord last = record(2, 50);
        List<ShopRecord> records = new ArrayList<>(Arrays.asList(last, older, newer));
        // ShopEntryComparator sorts by order, lowest first. On a tie the larger createdAt goes
        // first, so newer (200) comes before older (100), then last with order 2.
        Collections.sort(records, new ShopEntryComparator());
        assertEquals(Arrays.asList(newer, older, last), records);
        // ShopEntryOrderComparator breaks the same tie the other way, with older before newer.
        Collections.sort(records, new ShopEntryOrderComparator());
        assertEquals(Arrays.asList(older, newer, last), records);

        // brands by order, the newer first on a tie
        Category first = category(1, 100);
        Category second = category(2, 300);
        Category secondNewer = category(2, 400);
        List<Category> brands = new ArrayList<>(Arrays.asList(second, secondNewer, first));
        // Order 1 comes first. The two with order 2 go by createdAt, largest first: 400 before
        // 300.
        Collections.sort(brands, new ShopBrandComparator());
        assertEquals(Arrays.asList(first, secondNewer, second), brands);
    }

    @Test
    public void thePriceRangeFollowsTheUsersCountry() throws Exception {
        ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
        // Moving the thumbs drives the screen's listener, which writes minPrice and maxPrice. The
        // test reads those fields by reflection.
        RangeBar bar = search.findViewById(R.id.rangebar);
        // KR, both thumbs on one step: halfway to its neighbours
        bar.setThumbIndices(2, 2);
        // Before the country changes, index 2 for both thumbs yields 4000 to 7500.
        assertEquals(4000d, (double) ReflectionHelpers.getField(search, "minPrice"), 0);
        assertEquals(7500d, (double) ReflectionHelpers.getField(search, "maxPrice"), 0);
        // the last step has no upper bound
        bar.setThumbIndices(5, 5);
        assertEquals(100000d, (double) ReflectionHelpers.getField(search, "minPrice"), 0);
        // At index 5 the maximum is only checked to be above 1e8, not matched to an exact value.
        assertTrue((double) ReflectionHelpers.getField(search, "maxPrice") > 1e8);

        // elsewhere the dollar steps
        user.addProperty("country", "US");
        // loadProfile stores the changed profile, and the same bar switches to the dollar steps
        // without the screen being rebuilt: thumbs 1 and 3 give 3 to 10.
        AppTestSupport.loadProfile(server, user);
        bar.setThumbIndices(1, 3);
        assertEquals(3d, (double) ReflectionHelpers.getField(search, "minPrice"), 0);
        assertEquals(10d, (double) ReflectionHelpers.getField(search, "maxPrice"), 0);
    }

    /**
     * Sets only the id, both prices and createdAt, the fields these cases vary. Every other field
     * keeps its default.
     */
    private static ShopProduct product(int id, double local, double ext, long createdAt) {
        ShopProduct p = new ShopProduct();
        p.setId(id);
        p.setPriceLocal(local);
        p.setPriceExt(ext);
        p.setCreatedAt(createdAt);
        return p;
    }

    /**
     * Sets only order and createdAt, which is all the two entry comparators are given here.
     */
    private static ShopRecord record(int order, long createdAt) {
        ShopRecord r = new ShopRecord();
        r.setOrder(order);
        r.setCreatedAt(createdAt);
        return r;
    }

    /**
     * Like record, but for the brand comparator.
     */
    private static Category category(int order, long createdAt) {
        Category c = new Category();
        c.setOrder(order);
        c.setCreatedAt(createdAt);
        return c;
    }
}
