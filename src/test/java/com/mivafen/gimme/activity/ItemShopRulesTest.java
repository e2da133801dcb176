/*
 * Checks item shop rules on their own. The list comparators sort ListItem rows either by creation
 * time or by sales count. The purchase screen refuses an item that costs more than the user's
 * gold, and asks before buying a package that contains an item the user already holds. Before each
 * test, setUp signs in a fan profile on the test server. The item helper builds a row from a
 * minimal JSON record, and sorted sorts a copy, so the shared fixture list keeps its order across
 * all eight comparator checks. The purchase test uses ItemShopJobsTest helpers to load the catalog
 * and to count what the server records as owned.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the item shop's jobs rest on: list orders, and what a purchase may not do. */
@RunWith(RobolectricTestRunner.class)
public class ItemShopRulesTest extends AppTestSupport {

    /**
     * The server's record for the signed-in fan. The purchase test edits its gold on the server
     * side.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
    }

    /**
     * Every row gets id 1, so the comparators can only tell rows apart by createdAt and sellCnt.
     * The name is carried along only so names() can report the resulting order.
     */
    private ListItem item(String name, String createdAt, int sellCount) throws Exception {
        ShopItem item = new ShopItem(1);
        item.load(app, new JSONObject().put("id", 1).put("name", name).put("createdAt", createdAt).put("sellCnt", sellCount));
        return new ListItem(0, item);
    }

    /**
     * A copy is needed because List.of gives an immutable list that Collections.sort would reject,
     * and because one fixture list is reused for eight comparators.
     */
    private List<String> sorted(List<ListItem> items, Comparator<Object> order) {
        List<ListItem> copy = new ArrayList<ListItem>(items);
        Collections.sort(copy, order);
        return ItemShopJobsTest.names(copy);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsSortNewestFirstOrBestSellingFirst() throws Exception {
        // The values are chosen so the two orders differ: by time they run new, mid, old; by sales
        // they run mid (9), old (5), new (1).
        List<ListItem> items = List.of(item("old", "2026-01-01 00:00:00", 5), item("new", "2026-03-01 00:00:00", 1),
                item("mid", "2026-02-01 00:00:00", 9));
        List<String> newest = List.of("new", "mid", "old");
        List<String> selling = List.of("mid", "old", "new");
        assertEquals(newest, sorted(items, new ItemShopDecoOrderComparator()));
        assertEquals(newest, sorted(items, new ItemShopLetterOrderComparator()));
        assertEquals(newest, sorted(items, new ItemRatingComparator()));
        assertEquals(newest, sorted(items, new ItemValueComparator()));
        assertEquals(selling, sorted(items, new ItemShopDecoRankComparator()));
        assertEquals(selling, sorted(items, new ItemShopLetterRankComparator()));
        assertEquals(selling, sorted(items, new ItemSalesComparator()));
        assertEquals(selling, sorted(items, new ItemAmountComparator()));
        // equal keys compare equal, so a sort keeps their order
        assertEquals(0, new ItemAmountComparator().compare(items.get(0), item("same", "2026-04-01 00:00:00", 5)));
    }

    @Test
    public void itemDearerThanTheGoldIsNotBoughtAndAPackageWithAnOwnedPartAsksFirst() throws Exception {
        ItemShopJobsTest.loadCatalog(app);
        // The gold change is made while holding server.store's monitor, as are the other edits to
        // server records in these tests.
        synchronized (server.store) {
            // Four gold is below the price of deco 3, so setting up the purchase screen ends on
            // the lack-of-gold popup and the owned count stays 0.
            user.addProperty("gold", 4);
        }
        // The edited record is loaded again so the purchase screen sees four gold, not the gold
        // the user signed in with.
        AppTestSupport.loadProfile(server, user);
        ShopItem deco = ShopCatalog.getInstance().getDeco(3);
        Robolectric.buildActivity(PurchaseItemActivity.class, new Intent(app, PurchaseItemActivity.class).putExtra("item_info", deco)).setup();
        assertEquals(app.getString(R.string.common_popup_lack_of_gold_message), AppTestSupport.popupMessage());
        assertEquals(0, ItemShopJobsTest.owned(server, "deco", 3));
        AppTestSupport.popup().dismiss();

        // package 1 holds letter paper 3, stamp 3 and deco 2; the user has had stamp 3
        synchronized (server.store) {
            user.addProperty("gold", 100);
            // held records stamp 3 as already owned, so package 1 now contains a part the user
            // has.
            ItemShopJobsTest.held(server, "stamp", 3);
        }
        AppTestSupport.loadProfile(server, user);
        ItemShopJobsTest.loadCatalog(app);
        ShopItem set = ShopCatalog.getInstance().getSet(1);
        Robolectric.buildActivity(PurchaseItemActivity.class, new Intent(app, PurchaseItemActivity.class).putExtra("item_info", set)).setup();
        // The first popup is the already-owned question. Confirming it leads to the usual price
        // confirmation.
        assertEquals(app.getString(R.string.include_already_purchased_item), AppTestSupport.popupMessage());
        AppTestSupport.clickOk(AppTestSupport.popup());
        // then the price and the gold, as for any purchase
        AppTestSupport.clickOk(AppTestSupport.popup());
        AppTestSupport.await("the purchase", () -> ItemShopJobsTest.owned(server, "set", 1) == 1);
        // Starting from 100 gold, 94 left means the package charged 6. Stamp 3 still counts as 1,
        // so the part the user already held is not added a second time.
        assertEquals(94, AppTestSupport.gold(server, user));
        assertEquals(1, ItemShopJobsTest.owned(server, "letter", 3));
        assertEquals(1, ItemShopJobsTest.owned(server, "stamp", 3));
        assertEquals(1, ItemShopJobsTest.owned(server, "deco", 2));
    }
}
