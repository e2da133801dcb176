/*
 * Covers rules the shop's tabs rest on. A theme_index extra chooses the tab the shop opens on. No
 * progress dialog is left showing once the recommend tab has loaded. The tabs unregister their
 * catalog-reload receivers when the shop is destroyed. DecoSelectActivity refuses a decoration the
 * server no longer holds for the user, and its no-decoration cell clears the profile's decoration.
 * Tabs are fetched through ItemShopTabJobsTest.tabActivity, so setUp allows tab activities just as
 * that test does.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the item shop's tab jobs rest on: the tab a caller asks for, its progress closing, what a decoration change may not do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.NoSdkSandbox.class})
public class ItemShopTabRulesTest extends AppTestSupport {

    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = AppTestSupport.signInWithProfile(server, app, FAN);
        AppTestSupport.allowTabActivities();
    }

    @Test
    public void shopOpensOnTheTabTheCallerAsksForAndClosesItsProgress() throws Exception {
        // theme_index 4 opens the deco tab, as the instanceof check confirms. Without the extra
        // the shop waits for tab 1.
        Intent intent = new Intent(app, ItemShopActivity.class).putExtra("theme_index", 4);
        ActivityController<ItemShopActivity> opened = Robolectric.buildActivity(ItemShopActivity.class, intent).setup();
        ItemShopActivity shop = opened.get();
        AppTestSupport.await("the deco tab", () -> shop.tabHost.getCurrentTab() == 4);
        assertTrue(ItemShopTabJobsTest.tabActivity(shop, 4) instanceof ItemShopDecoActivity);
        shop.tabHost.setCurrentTab(1);
        ItemShopRecommendActivity recommend = (ItemShopRecommendActivity) ItemShopTabJobsTest.tabActivity(shop, 1);
        AppTestSupport.await("the characters", () -> !recommend.popularItemsets.isEmpty()
                && ((android.widget.LinearLayout) recommend.findViewById(R.id.popularity_character_layout)).getChildCount() > 0);
        // Every dialog shown so far is checked. A ProgressDialog may have appeared, but it must no
        // longer be showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        // the closed shop's tabs no longer listen for catalog reloads
        opened.pause().stop().destroy();
        // getReceiversForIntent lists the receivers still registered on the app for the reload
        // action. An empty list means each tab unregistered when the shop was destroyed.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST)).isEmpty());
    }

    @Test
    public void decorationNotOwnedIsRefusedAndNoDecorationTakesItOff() throws Exception {
        synchronized (server.store) {
            ItemShopJobsTest.held(server, "deco", 2);
            // With userDecoId set to 2, the decoration is the current one before the screen opens.
            user.addProperty("userDecoId", 2);
        }
        DecoSelectActivity select = Robolectric.buildActivity(DecoSelectActivity.class).setup().get();
        AppTestSupport.await("the owned decorations", () -> select.decoList.size() == 1);
        GridView grid = (GridView) select.findViewById(R.id.theme_grid);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.deco_layout).performClick();
        // the decoration is no longer the user's by the time it is applied
        synchronized (server.store) {
            // Removing the last userItems entry drops the deco that held added, so the selection
            // now names an item the user no longer owns.
            server.store.list("userItems").remove(server.store.list("userItems").size() - 1);
        }
        select.findViewById(R.id.select).performClick();
        assertEquals(app.getString(R.string.purchase_popup_lack_of_duplication_message), AppTestSupport.popupMessage());
        AppTestSupport.popup().dismiss();

        // Grid position 1 is the no-decoration cell, clicked through no_deco_layout rather than
        // deco_layout.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.no_deco_layout).performClick();
        select.findViewById(R.id.select).performClick();
        assertEquals(app.getString(R.string.complete_frame_info), AppTestSupport.popupMessage());
        // Taking the decoration off sets its id to 0 and its image to an empty string on the
        // server record.
        assertEquals(0, user.get("userDecoId").getAsInt());
        assertEquals("", user.get("userDecoImage").getAsString());
    }
}
