/*
 * Follows a letter paper bought with gold from the item shop's detail screen to the letter-writing
 * screen, on the local test server. Static helpers send authenticated commands, load the shop
 * catalog, list item names, add held items to the store and count a user's items of one kind. The
 * test loads the catalog and lets the detail screen fetch the paper's art through
 * HttpDownloadService. It then buys the paper through PurchaseItemActivity and its confirm popup.
 * Finally it checks the gold, the ownership record, the catalog's permitted flag and
 * ComposeMessageActivity's paper menu.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.HttpDownloadService;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.stub.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The item shop's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ItemShopJobsTest extends AppTestSupport {

    /**
     * The server-side user record, read for gold.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
    }

    /** Sends a command the way the shop's load threads do, with the auth token, and hands back the reply. */
    static JSONObject request(Application app, int command) throws Exception {
        // Passes the stored auth token to AppTestSupport.request, so the reply is for the
        // signed-in user.
        return AppTestSupport.request(app, command, TokenStorage.readAuthToken(app));
    }

    /** The catalog as the shop loads it (170). */
    static void loadCatalog(Application app) throws Exception {
        // Fills the ShopCatalog singleton from command 170's reply; getLetterPaper and isPermitted
        // are read from it later.
        ShopCatalog.getInstance().load(app, request(app, 170));
    }

    static List<String> names(List<ListItem> items) {
        // Maps each list item to its shop item's name and keeps null where an item has no data, so
        // positions line up with the input.
        List<String> names = new ArrayList<String>();
        for (ListItem item : items) {
            names.add(item.getData() == null ? null : ((ShopItem) item.getData()).getName());
        }
        return names;
    }

    /** An item the seed user has held since before the test, as the store keeps it. */
    static void held(StandInServer server, String kind, int itemId) {
        // Builds a record shaped like the store's userItems entries: FAN as the user id, the kind,
        // the item id and a purchase time.
        JsonObject had = new JsonObject();
        had.addProperty("userId", FAN);
        had.addProperty("kind", kind);
        had.addProperty("itemId", itemId);
        had.addProperty("purchaseAt", "2026-02-01 10:00:00");
        server.store.list("userItems").add(had);
    }

    static int owned(StandInServer server, String kind, int itemId) {
        // Counts every userItems entry of FAN that matches both kind and id, so duplicates each
        // add one; the store is locked while it is scanned.
        int n = 0;
        synchronized (server.store) {
            for (JsonElement e : server.store.list("userItems")) {
                JsonObject o = e.getAsJsonObject();
                if (FAN.equals(o.get("userId").getAsString()) && kind.equals(o.get("kind").getAsString())
                        && o.get("itemId").getAsInt() == itemId) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void itemBoughtWithGoldShowsAsOwnedAndInTheComposeLists() throws Exception {
        loadCatalog(app);
        // Paper 4 is taken from the catalog just loaded.
        ShopItem paper = ShopCatalog.getInstance().getLetterPaper(4);
        Intent intent = new Intent(app, ItemShopDetailActivity.class).putExtra("item_info", paper);
        ItemShopDetailActivity detail = Robolectric.buildActivity(ItemShopDetailActivity.class, intent).setup().get();
        // the paper's art comes through the download service the screen starts, and shows
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        Robolectric.buildService(HttpDownloadService.class, download).create().startCommand(0, 1);
        // Content must be present at all three art paths, top, middle and bottom, before the
        // background is checked.
        AppTestSupport.await("the letter art", () -> FileUtils.hasContentAtPath(paper.getTopPath())
                && FileUtils.hasContentAtPath(paper.getMiddlePath()) && FileUtils.hasContentAtPath(paper.getBottomPath()));
        assertTrue(detail.findViewById(R.id.letter_bg_top).getBackground() != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.price_layout).getVisibility());
        // The user has 100 gold before the purchase.
        assertEquals("100", detail.goldText.getText().toString());

        detail.findViewById(R.id.price_layout).performClick();
        Intent purchaseIntent = shadowOf(detail).getNextStartedActivity();
        // PurchaseItemActivity is built for its confirm popup, and clicking OK there sends the
        // purchase.
        Robolectric.buildActivity(PurchaseItemActivity.class, purchaseIntent).setup();
        AppTestSupport.await("the confirm popup", () -> AppTestSupport.popup() != null);
        AppTestSupport.clickOk(AppTestSupport.popup());

        AppTestSupport.await("the item owned", () -> detail.findViewById(R.id.purchase_done).getVisibility() == View.VISIBLE);
        // The paper costs 4 gold, taking 100 down to 96 on the server, and leaves exactly one
        // userItems record of kind "letter" with id 4.
        assertEquals(96, gold(server, user));
        assertEquals(1, owned(server, "letter", 4));
        assertEquals(View.GONE, detail.findViewById(R.id.price_layout).getVisibility());
        assertEquals(app.getString(R.string.purchase_popup_item_purchase_complete_message), AppTestSupport.popupMessage());
        AppTestSupport.clickOk(AppTestSupport.popup());
        assertEquals("96", detail.goldText.getText().toString());
        // The catalog entry itself is now marked permitted.
        assertTrue(ShopCatalog.getInstance().getLetterPaper(4).isPermitted());

        // a letter to a star now offers the paper as the user's
        CelebrityRepository.getInstance().loadProfiles(app, request(app, 104).optJSONArray("celebrity"));
        Intent open = new Intent(app, ComposeMessageActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup().get();
        AppTestSupport.await("the papers", () -> !compose.letterMenuState.items.isEmpty());
        // Every paper in the menu is scanned, since the order is not checked; a match needs id 4
        // and the permitted flag.
        boolean offered = false;
        for (MessageEntry entry : compose.letterMenuState.items) {
            offered |= entry.message != null && entry.message.getId() == 4 && entry.message.isPermitted();
        }
        assertTrue(offered);
    }
}
