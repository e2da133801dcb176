package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My box against the stand-in server: the goods bought and sent, the items owned, a gift from the box for a letter. */
@RunWith(RobolectricTestRunner.class)
public class GoldBoxJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.signInWithProfile(server, app, FAN);
    }

    @Test
    public void myBoxShowsTheGoodsTheUserBought() throws Exception {
        MyBoxGiftActivity box = Robolectric.buildActivity(MyBoxGiftActivity.class).setup().get();
        AppTestSupport.await("the box", () -> box.gridAdapter.getCount() > 0);
        assertEquals("1", box.leftCount.getText().toString());
        assertEquals("0", box.rightCount.getText().toString());
        assertEquals(1, box.purchaseGoods.size());
        assertEquals(2, box.purchaseGoods.get(0).getCount());
    }

    @Test
    public void myItemsListTheLetterPaperAndStampTheUserOwns() throws Exception {
        MyBoxItemActivity items = Robolectric.buildActivity(MyBoxItemActivity.class).setup().get();
        AppTestSupport.await("the items", () -> !items.letterPapers.isEmpty());
        assertEquals(1, items.letterPapers.size());
        assertEquals(1, items.stamps.size());
    }

    @Test
    public void aGiftFromTheBoxIsChosenForALetterToAStar() throws Exception {
        loadCelebrities(server, app);
        // a T-shirt from the shop in the user's box (the bouquet there is no shop goods)
        com.google.gson.JsonObject bought = new com.google.gson.JsonObject();
        bought.addProperty("userId", FAN);
        bought.addProperty("goodsId", 11);
        bought.addProperty("cnt", 1);
        server.store.list("visiblePurchases").add(bought);
        Intent open = new Intent(app, ComposeGiftShopActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ComposeGiftShopActivity shop = Robolectric.buildActivity(ComposeGiftShopActivity.class, open).setup().get();
        AppTestSupport.await("the gifts in the box", () -> shop.purchaseList.size() == 1);
        assertEquals(View.VISIBLE, shop.purchaseLayout.getVisibility());
        GridView box = (GridView) shop.findViewById(R.id.purchase_grid);
        box.performItemClick(null, 0, 0);
        Intent send = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertTrue(send.getBooleanExtra("shop_purchase", false));

        // the send screen gives back the count; the gift goes back to the letter
        ShopGoodsPurchaseActivity count = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, send).setup().get();
        ((android.widget.EditText) count.findViewById(R.id.goods_count)).setText("1");
        count.findViewById(R.id.purchase_credit_card).performClick();
        shadowOf(shop).receiveResult(send, shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());
        assertTrue(shop.isFinishing());
        Intent chosen = shadowOf(shop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(11, chosen.getIntExtra("giftbox_item_id", 0));
        assertEquals(1, chosen.getIntExtra("giftbox_item_count", 0));
    }
}
