/*
 * Exercises the user's box screens against the local test server after signing in with the FAN
 * profile. MyBoxActivity hosts its pages as tab activities, so the class config installs
 * AppTestSupport's tab shadows, and the first test reaches the gift page through the
 * LocalActivityManager. The tests wait with AppTestSupport.await until server data reaches the
 * screens' lists, then change the store or deliver activity results by hand to see the screens
 * react. The last test follows a gift chosen in ComposeGiftShopActivity through
 * ShopGoodsPurchaseActivity and back to the shop's result.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** My box against the stand-in server: the goods bought and sent, the items owned, a gift from the box for a letter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.TabParentActivity.class, AppTestSupport.NoSdkSandbox.class})
public class GoldBoxJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.signInWithProfile(server, app, FAN);
    }

    @Test
    public void myBoxShowsTheGoodsTheUserBoughtAndLoadsThemAgainOnReturn() throws Exception {
        // This is called before MyBoxActivity is built, so its tab host can start its pages under
        // the shadows configured above.
        AppTestSupport.allowTabActivities();
        MyBoxActivity myBox = Robolectric.buildActivity(MyBoxActivity.class).setup().get();
        // activityManager is a private field, so it is read by reflection; the gift page is looked
        // up by its tab id "MY_BOX_GIFT".
        LocalActivityManager tabs = ReflectionHelpers.getField(myBox, "activityManager");
        MyBoxGiftActivity box = (MyBoxGiftActivity) tabs.getActivity("MY_BOX_GIFT");
        AppTestSupport.await("the box", () -> box.gridAdapter.getCount() > 0);
        // The seed data gives one purchased goods entry with a count of 2, and the two counters
        // show 1 and 0.
        assertEquals("1", box.leftCount.getText().toString());
        assertEquals("0", box.rightCount.getText().toString());
        assertEquals(1, box.purchaseGoods.size());
        assertEquals(2, box.purchaseGoods.get(0).getCount());

        // the gift detail opened from the box comes back to the box, which shows what is left
        box.onItemClick(null, null, 0, 0);
        // Clicking the first cell starts ShopGoodsDetailActivity for result from the host
        // activity, so the intent is read from myBox and not from the tab page.
        Intent detail = shadowOf(myBox).getNextStartedActivityForResult().intent;
        assertEquals(ShopGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        synchronized (server.store) {
            // The stored count is lowered to 1 before the result is delivered, so the box can only
            // show 1 if it asks the server again after RESULT_OK.
            server.store.find("visiblePurchases", "goodsId", "1").addProperty("cnt", 1);
        }
        shadowOf(myBox).receiveResult(detail, Activity.RESULT_OK, null);
        AppTestSupport.await("the box loaded again", () -> box.purchaseGoods.get(0).getCount() == 1);
    }

    @Test
    public void myItemsListTheLetterPaperAndStampTheUserOwns() throws Exception {
        MyBoxItemActivity items = Robolectric.buildActivity(MyBoxItemActivity.class).setup().get();
        // The test waits on the letter papers; the seed data gives one letter paper and one stamp.
        AppTestSupport.await("the items", () -> !items.letterPapers.isEmpty());
        assertEquals(1, items.letterPapers.size());
        assertEquals(1, items.stamps.size());
    }

    @Test
    public void aGiftFromTheBoxIsChosenForALetterToAStar() throws Exception {
        // Celebrity profiles must be loaded so that getProfile("star1") can supply the star the
        // gift shop is opened for.
        loadCelebrities(server, app);
        Intent open = new Intent(app, ComposeGiftShopActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ComposeGiftShopActivity shop = Robolectric.buildActivity(ComposeGiftShopActivity.class, open).setup().get();
        AppTestSupport.await("the gifts in the box", () -> shop.purchaseList.size() == 1);
        // With one purchase in the box, the purchase layout is shown.
        assertEquals(View.VISIBLE, shop.purchaseLayout.getVisibility());
        GridView box = (GridView) shop.findViewById(R.id.purchase_grid);
        box.performItemClick(null, 0, 0);
        Intent send = shadowOf(shop).getNextStartedActivityForResult().intent;
        // The send screen is opened with the "shop_purchase" flag set to true.
        assertTrue(send.getBooleanExtra("shop_purchase", false));

        // the send screen gives back the count; the gift goes back to the letter
        ShopGoodsPurchaseActivity count = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, send).setup().get();
        ((android.widget.EditText) count.findViewById(R.id.goods_count)).setText("1");
        // In this flow the card button hands back the entered count. The result code and intent
        // are passed to the shop by hand, because the two activities were built separately.
        count.findViewById(R.id.purchase_credit_card).performClick();
        shadowOf(shop).receiveResult(send, shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());
        assertTrue(shop.isFinishing());
        Intent chosen = shadowOf(shop).getResultIntent();
        // The shop finishes with RESULT_OK, item id 1 and count 1; the 0 defaults would show a
        // missing extra.
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(1, chosen.getIntExtra("giftbox_item_id", 0));
        assertEquals(1, chosen.getIntExtra("giftbox_item_count", 0));
    }
}
