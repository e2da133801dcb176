package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivafen.gimme.custom.PurchaseChoiceDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CountryManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopProductCache;
import com.mivafen.stub.server.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The goods shop against the stand-in server, each job as the user does it. The shop's tabs are
 * activities in a TabHost: the framework's own TabHost and tab specs run them (Robolectric's shadows
 * start no tab activity), the tab activities have the shop as their parent as the framework sets it,
 * and an app's activity is never an SDK sandbox one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.TabParentActivity.class, AppTestSupport.NoSdkSandbox.class})
public class ShopJobsTest extends AppTestSupport {

    // The signed-in user's record as signIn returns it; the gold checks read it after purchases,
    // so they expect the server to update this same object.
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // boxCount and the box record in the send test match on this same address, so the two must
        // stay equal.
        user = AppTestSupport.signIn(server, app, "fan@example.com");
        // The store's Gson list is turned into an org.json array through its text form; later
        // getProfile("star1") and getProfile("star2") calls depend on this load.
        CelebrityRepository.getInstance().loadProfiles(app, new JSONArray(server.store.list("celebrities").toString()));
        AppTestSupport.loadProfile(server, user);
    }

    /** The shop as the More tab opens it, the user's country (KR) picked in its title's country list. */
    static ShopActivity openShop() throws InterruptedException {
        // setup() runs the shop through create, start and resume; the tab activities are started
        // by the framework TabHost that the @Config shadows let run.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopRecommendActivity recommend = tab(shop, "SHOP_RECOMMEND");
        AppTestSupport.await("the shop main list", () -> recommend.loaded);
        // The index of KR in the country list is found by looking up KR and then its position; the
        // shop's selectedCountry is compared against that same index.
        int kr = CountryManager.getInstance().getCountries().indexOf(CountryManager.getInstance().getByCode("KR"));
        // A fresh row view for KR is built with a null convertView and its button clicked; this is
        // the same path a tap in the title's country list takes.
        if (shop.selectedCountry != kr) {
            ListView countries = shop.findViewById(R.id.shop_country_listview);
            shop.countryAdapter.getView(kr, null, countries).findViewById(R.id.fixed_btn).performClick();
            // The wait also requires goods 11, a KR goods, in the cache; the loaded flag alone may
            // still be true from the first load, and the wait would then pass before the KR shop
            // arrives.
            AppTestSupport.await("the KR shop", () -> recommend.loaded && ShopProductCache.getInstance().getItem(11) != null);
        }
        return shop;
    }

    @SuppressWarnings("unchecked")
    static <T> T tab(ShopActivity shop, String tag) {
        // The shop keeps its LocalActivityManager in a private field, so it is read by reflection;
        // getActivity returns null for a tab that has not been started.
        LocalActivityManager tabs = ReflectionHelpers.getField(shop, "activityManager");
        // The cast is unchecked: a wrong expected type fails with a ClassCastException where the
        // caller assigns the result, not here.
        return (T) tabs.getActivity(tag);
    }

    private String nameOf(int goodsId) {
        // Reads the localized name from the shared cache; the call fails if the goods is not
        // cached, which openShop's wait rules out for goods 11.
        return ShopProductCache.getInstance().getItem(goodsId).getLocalName();
    }

    @Test
    public void shopMainShowsBannersThemesBestAndNewGoodsAndBrands() throws Exception {
        ShopActivity shop = openShop();
        ShopRecommendActivity recommend = tab(shop, "SHOP_RECOMMEND");

        assertEquals(View.VISIBLE, recommend.bannerView.getVisibility());
        // One dot is shown per banner, so two dots mean two banners.
        assertEquals(2, ((LinearLayout) recommend.bannerView.findViewById(R.id.dot_layout)).getChildCount());
        assertEquals(View.VISIBLE, recommend.scheduleBannerView.getVisibility());
        // the shop of the user's country (KR): the two themes, the three KR goods as best and new
        assertEquals(2, shop.countries.size());
        assertEquals(2, ((LinearLayout) recommend.findViewById(R.id.theme_item_layout)).getChildCount());
        LinearLayout best = recommend.findViewById(R.id.best_item_layout);
        assertEquals(3, best.getChildCount());
        assertEquals(nameOf(11), ((TextView) best.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(nameOf(13), ((TextView) best.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(3, ((LinearLayout) recommend.findViewById(R.id.new_item_layout)).getChildCount());
        assertEquals(2, recommend.brands.size());
        assertEquals(4, recommend.brandAdapter.getCount());

        // a best goods opens its detail
        best.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // the next activity started after the previous check.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked goods travels to the detail screen as a Serializable extra under this key.
        assertEquals(11, ((ShopProduct) detail.getSerializableExtra("purchase_gift_goods_info")).getId());
    }

    @Test
    public void oneTapOnATabOpensIt() throws Exception {
        ShopActivity shop = openShop();
        TabHost host = shop.findViewById(R.id.tabhost);
        View brand = host.getTabWidget().getChildTabViewAt(3);
        // A down and an up at the same point 10 ms apart make a single tap inside the tab view.
        long t = SystemClock.uptimeMillis();
        brand.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        brand.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the main looper lets the click the tap posted be handled before the current tab
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SHOP_BRAND", host.getCurrentTabTag());
    }

    @Test
    public void brandsTabListsTheBrandsAndABrandShowsItsGoods() throws Exception {
        ShopActivity shop = openShop();
        // Index 3 is the brand tab, the same tab the tap test finds under the SHOP_BRAND tag.
        shop.setCurrentTab(3);
        ShopBrandActivity brands = tab(shop, "SHOP_BRAND");
        // two shop categories, one brand each
        assertEquals(2, brands.brandAdapter.getCount());
        assertEquals(1, brands.themesByBrand.get(0).size());
        // the refund page at the foot of the tab loads from the server the app is pointed at
        brands.findViewById(R.id.bottom_refund).performClick();
        Intent refund = shadowOf(app).getNextStartedActivity();
        // The intent the refund button started is launched for real, so the URL its web view
        // loaded can be read back.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, refund).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/refund?lang="));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // a recommended brand opens the brand page
        ShopRecommendActivity recommend = tab(shop, "SHOP_RECOMMEND");
        // The click handler is called directly with null parent and view; only position 0 is used,
        // which selects the first recommended brand.
        recommend.onItemClick(null, null, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopBrandDetailActivity.class.getName(), open.getComponent().getClassName());
        ShopBrandDetailActivity page = Robolectric.buildActivity(ShopBrandDetailActivity.class, open).setup().get();
        // The page title shows the brand's Korean name, the same brand as position 0 of the
        // recommend tab's list.
        assertEquals(recommend.brands.get(0).getNameKo(), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(2, page.goods.size());
        assertEquals(11, page.goods.get(0).getId());
        assertEquals(12, page.goods.get(1).getId());
        assertEquals(2, page.themeAdapter.getCount());
    }

    @Test
    public void recommendationsOpenTheNewGoodsList() throws Exception {
        openShop();
        // Built without extras: the new goods list comes from the cache that openShop filled for
        // the KR shop.
        ShopRecommendDetailActivity more = Robolectric.buildActivity(ShopRecommendDetailActivity.class).setup().get();
        // goodsList is private, so it is read by reflection.
        ArrayList<ShopProduct> goods = ReflectionHelpers.getField(more, "goodsList");
        assertEquals(3, goods.size());
        assertEquals(11, goods.get(0).getId());
        // Position 2 is the third new goods, 13, since the list runs 11, 12, 13.
        more.onItemClick(null, null, 2, 2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(13, ((ShopProduct) detail.getSerializableExtra("purchase_gift_goods_info")).getId());
    }

    @Test
    public void aThemeChosenOnTheRecommendTabShowsItsGoods() throws Exception {
        ShopActivity shop = openShop();
        ShopRecommendActivity recommend = tab(shop, "SHOP_RECOMMEND");
        LinearLayout themes = recommend.findViewById(R.id.theme_item_layout);
        // Child 1 is the second theme; its background view carries the click.
        themes.getChildAt(1).findViewById(R.id.bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShopThemeActivity theme = tab(shop, "SHOP_THEME");
        assertEquals(1, shop.pendingTab);
        // theme 2 holds goods 13 (KR) and 14 (JP): the KR shop shows 13
        assertEquals(1, theme.goods.size());
        assertEquals(13, theme.goods.get(0).getId());
        assertTrue(((LinearLayout) theme.findViewById(R.id.theme_item_layout)).getChildAt(1).findViewById(R.id.bg).isSelected());
    }

    @Test
    public void theThemeTabOfAShopWithoutThemesOpensEmpty() throws Exception {
        // The theme list is emptied in the store before the shop opens, so the shop loads no
        // themes at all.
        server.store.list("shopThemes").asList().clear();
        ShopActivity shop = openShop();
        // Index 2 is the theme tab.
        shop.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();

        ShopThemeActivity theme = tab(shop, "SHOP_THEME");
        assertEquals(0, theme.goods.size());
        assertEquals(View.GONE, theme.findViewById(R.id.theme_item_layout).getVisibility());
    }

    @Test
    public void starShopOffersTheStarsOfTheGoodsCountryAndItsHelpGuideCloses() throws Exception {
        Intent open = new Intent(app, ShopStarActivity.class)
                .putExtra("purchase_gift_goods_info", boxGoods(12, 0));
        ShopStarActivity star = Robolectric.buildActivity(ShopStarActivity.class, open).setup().get();
        AppTestSupport.await("the star list", () -> star.starAdapter != null);
        // star1 is the only KR star
        assertEquals(1, star.cursorMap.size());
        assertEquals(1, star.cursorMap.values().iterator().next().getCount());

        // no star chosen yet: a popup
        star.findViewById(R.id.select).performClick();
        assertEquals(app.getString(R.string.shop_star_select_no_star), AppTestSupport.popupMessage());

        pickStar(star, "star1");
        star.findViewById(R.id.select).performClick();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodsPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("star1", ((CelebrityProfile) purchase.getSerializableExtra("celebrity_info")).getCode());

        ShopStarDetailHelpGuideActivity guide = Robolectric.buildActivity(ShopStarDetailHelpGuideActivity.class).setup().get();
        assertEquals(3, guide.pager.getAdapter().getCount());
        // Jumps straight to the last of the three pages, without scrolling, before the start
        // button is tapped.
        guide.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.start).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void searchFindsGoodsInThePriceRangeAndByWord() throws Exception {
        ShopActivity shop = openShop();
        // Index 4 is the search tab.
        shop.setCurrentTab(4);
        ShopSearchActivity search = tab(shop, "SHOP_SEARCH");
        shadowOf(Looper.getMainLooper()).idle();
        // the whole range: every goods of the shop (the KR shop: 11, 12, 13)
        assertEquals(3, search.searchedGoods.size());

        // 3,000 to 10,000 won: the mug (8,000)
        com.mivafen.gimme.rangebar.RangeBar bar = search.findViewById(R.id.rangebar);
        // The list is read straight after each thumb move with no looper run, so the filter has to
        // rerun synchronously on setThumbIndices.
        bar.setThumbIndices(1, 3);
        assertEquals(1, search.searchedGoods.size());
        assertEquals(12, search.searchedGoods.get(0).getId());
        // 10,000 won and up, cheapest first: the T-shirt (15,000), the perfume (52,000)
        bar.setThumbIndices(3, 5);
        assertEquals(2, search.searchedGoods.size());
        assertEquals(11, search.searchedGoods.get(0).getId());
        assertEquals(13, search.searchedGoods.get(1).getId());

        // the whole range again, and a word
        bar.setThumbIndices(0, 5);
        // The raw name of goods 13 is typed, not its localized name.
        search.searchWord.setText(ShopProductCache.getInstance().getItem(13).getName());
        assertEquals(View.INVISIBLE, search.searchHint.getVisibility());
        // Action 0 is ACTION_DOWN: only a down event reaches the search button, and that alone
        // starts the search.
        search.findViewById(R.id.search_exec).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        // Advances the main looper's clock by 400 ms, so work the search posted with a delay
        // within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(1, search.searchedGoods.size());
        assertEquals(13, search.searchedGoods.get(0).getId());
        // The result line is the search result string formatted with the count as text, here "1".
        assertEquals(app.getString(R.string.shop_search_result, "1"), search.searchResult.getText().toString());
    }

    @Test
    public void goodsDetailPagesThroughItsImages() throws Exception {
        openShop();
        Intent open = new Intent(app, ShopGoodsDetailActivity.class)
                .putExtra("purchase_gift_goods_info", ShopProductCache.getInstance().getItem(13));
        ShopGoodsDetailActivity detail = Robolectric.buildActivity(ShopGoodsDetailActivity.class, open).setup().get();
        assertEquals(nameOf(13), ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());
        LinearLayout dots = detail.findViewById(R.id.dot_layout);
        // Goods 13 has three images, and the detail shows one dot per image.
        assertEquals(3, dots.getChildCount());
        // toPageIndex maps the pager position to an image index; the first position shown maps to
        // image 0.
        assertEquals(0, detail.toPageIndex(detail.pager.getCurrentItem()));

        detail.findViewById(R.id.arrow_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.toPageIndex(detail.pager.getCurrentItem()));
        // back twice from the first image wraps to the last
        detail.findViewById(R.id.arrow_left).performClick();
        detail.findViewById(R.id.arrow_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, detail.toPageIndex(detail.pager.getCurrentItem()));

        // buying from the detail offers the two ways of the choice dialog
        detail.findViewById(R.id.purchase).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseChoiceDialog);
        // The "later" choice of the dialog leads to the purchase screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodsPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
    }

    @Test
    public void buyingGoodsWithGoldTakesTheGoldAndPutsThemInTheBox() throws Exception {
        Intent open = new Intent(app, ShopGoodsPurchaseActivity.class)
                .putExtra("purchase_gift_goods_info", boxGoods(12, 0));
        ShopGoodsPurchaseActivity buy = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, open).setup().get();
        // The count starts at 1; the two taps below raise it to 3 before the total is checked.
        buy.goodsCountField.setText("1");
        buy.increaseButton.performClick();
        buy.increaseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", buy.goodsCountField.getText().toString());
        // The shown total must equal formatTotal for a count of 3.
        assertEquals(buy.goods.formatTotal(buy, 3), buy.goodsTotalPriceView.getText().toString());

        buy.findViewById(R.id.purchase_gold).performClick();
        // Confirms the gold purchase popup; the purchase only starts after this OK.
        AppTestSupport.clickOk(AppTestSupport.popup());
        // Waits for both the result popup and the new gold; 3 mugs at 15 gold each take 45, so the
        // user's 100 gold becomes 55.
        AppTestSupport.await("the purchase", () -> AppTestSupport.popup() != null
                && MyProfile.getInstance().getGold() == 55);
        // 3 x 15 gold taken; the box holds 3 mugs
        assertEquals(55, user.get("gold").getAsInt());
        assertEquals(3, boxCount(12));
        assertEquals(app.getString(R.string.shop_goods_purchase_purchase), AppTestSupport.popupMessage());
    }

    @Test
    public void goodsInTheBoxAreSentToTheChosenStar() throws Exception {
        // two mugs in the user's box, opened as MyBoxGiftActivity opens them: the detail in send mode
        JsonObject box = new JsonObject();
        // The box record uses the signed-in address and goods 12 with a count of 2, which is what
        // boxCount matches on.
        box.addProperty("userId", "fan@example.com");
        box.addProperty("goodsId", 12);
        box.addProperty("cnt", 2);
        server.store.list("visiblePurchases").add(box);
        // Built with count 2 to mirror the store record, so the detail shows 2 in have_count.
        ShopProduct mugs = boxGoods(12, 2);
        Intent open = new Intent(app, ShopGoodsDetailActivity.class)
                .putExtra("purchase_gift_goods_info", mugs).putExtra("shop_purchase", true);
        ShopGoodsDetailActivity detail = Robolectric.buildActivity(ShopGoodsDetailActivity.class, open).setup().get();
        assertEquals("2", ((TextView) detail.findViewById(R.id.have_count)).getText().toString());
        detail.findViewById(R.id.purchase).performClick();
        Intent toStar = shadowOf(app).getNextStartedActivity();
        assertTrue(toStar.getBooleanExtra("shop_purchase", false));

        ShopStarActivity star = Robolectric.buildActivity(ShopStarActivity.class, toStar).setup().get();
        pickStar(star, "star1");
        star.findViewById(R.id.select).performClick();
        Intent toSend = shadowOf(app).getNextStartedActivity();
        ShopGoodsPurchaseActivity send = Robolectric.buildActivity(ShopGoodsPurchaseActivity.class, toSend).setup().get();
        // In send mode the price block is hidden, since goods from the box are not paid for again.
        assertEquals(View.GONE, send.findViewById(R.id.price_layout).getVisibility());
        send.goodsCountField.setText("1");
        shadowOf(Looper.getMainLooper()).idle();
        // In send mode this button starts the compose screen with the chosen star and the goods
        // instead of a payment.
        send.findViewById(R.id.purchase_credit_card).performClick();

        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("star1", ((CelebrityProfile) compose.getSerializableExtra("celebrity_info")).getCode());
        ShopProduct gift = (ShopProduct) compose.getSerializableExtra("purchase_gift_goods_info");
        assertEquals(12, gift.getId());
        assertEquals(1, gift.getCount());
        // The send screen closes itself once it has handed the gift to the compose screen.
        assertTrue(send.isFinishing());

        // the letter goes with the mug: one mug leaves the box
        ComposeMessageActivity letter = Robolectric.buildActivity(ComposeMessageActivity.class, compose).setup().get();
        // Runs the main looper so the compose screen's posted loading finishes before send is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        letter.findViewById(R.id.send).performClick();
        // The box record goes from 2 mugs to 1 once the server takes the letter with its gift.
        AppTestSupport.await("the letter with the gift", () -> boxCount(12) == 1);
    }

    @Test
    public void theComposersStarShopListsWhatTheStarSellsAndShowsItsGuideOnce() throws Exception {
        CelebrityProfile hana = CelebrityRepository.getInstance().getProfile("star1");
        Intent open = new Intent(app, ComposeCelebrityShopActivity.class).putExtra("celebrity_info", hana);
        ComposeCelebrityShopActivity shop = Robolectric.buildActivity(ComposeCelebrityShopActivity.class, open).setup().get();
        // Waits until the list is loaded, which is why it is not empty.
        AppTestSupport.await("the star's goods", () -> !shop.listItems.isEmpty());
        // star1 sells one letter paper (L3): its section and the item
        assertEquals(2, shop.listItems.size());
        assertEquals(3, ((ShopItem) shop.listItems.get(1).getData()).getId());
        // The gold view shows the user's current gold as plain text.
        assertEquals(String.valueOf(user.get("gold").getAsInt()), shop.goldView.getText().toString());
        // The first visit starts the help guide on its own.
        assertEquals(ShopStarDetailHelpGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the guide only on the first visit
        Robolectric.buildActivity(ComposeCelebrityShopActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Either nothing was started or something other than the guide was.
        assertTrue(next == null || !ShopStarDetailHelpGuideActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aSentGoodsIsBoughtAgainForAStar() throws Exception {
        Intent open = new Intent(app, ShopGoodsSendActivity.class)
                .putExtra("purchase_gift_goods_info", boxGoods(12, 1))
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ShopGoodsSendActivity sent = Robolectric.buildActivity(ShopGoodsSendActivity.class, open).setup().get();
        assertEquals(CelebrityRepository.getInstance().getProfile("star1").getLocalizedName(),
                ((TextView) sent.findViewById(R.id.to_name)).getText().toString());
        sent.findViewById(R.id.purchase).performClick();
        // The "direct" choice of the dialog leads to the star list for the same goods.
        ShadowDialog.getLatestDialog().findViewById(R.id.direct).performClick();
        Intent star = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopStarActivity.class.getName(), star.getComponent().getClassName());
        assertEquals(12, ((ShopProduct) star.getSerializableExtra("purchase_gift_goods_info")).getId());
    }

    /** Taps the star's cell in the star list. */
    private static void pickStar(ShopStarActivity star, String code) throws InterruptedException {
        // The adapter exists only after the star list has loaded, so the cells are built after
        // this wait.
        AppTestSupport.await("the star list", () -> star.starAdapter != null);
        for (int i = 0; i < star.starAdapter.getCount(); i++) {
            // Builds a fresh cell for each position and looks in it for the view tagged with the
            // star code; the loop stops at the first match.
            View cell = star.starAdapter.getView(i, null, star.starListView).findViewWithTag(code);
            if (cell != null) {
                cell.performClick();
                break;
            }
        }
        // If no cell carried the code, nothing was clicked and this check fails.
        assertEquals(code, star.selectedStarName);
    }

    /** Goods of the user's box as the box screen reads them (ShopProduct.parse, with their count). */
    private ShopProduct boxGoods(int goodsId, int count) throws Exception {
        // Passes this test's server and app context to the shared builder.
        return boxGoods(server, app, goodsId, count);
    }

    static ShopProduct boxGoods(StandInServer server, Context app, int goodsId, int count) throws Exception {
        JSONObject json = new JSONObject(server.store.find("visibleGoods", "id", String.valueOf(goodsId)).toString()
                .replace("{server}", server.baseUrl()));
        // The count is written under cnt, the key the parser reads as the box count.
        json.put("cnt", count);
        ShopProduct goods = new ShopProduct();
        // parse fills the goods from the JSON, using the context it is given.
        goods.parse(json, app);
        return goods;
    }

    private int boxCount(int goodsId) {
        // Scans the store's purchase list and returns the count of the first record for this user
        // and goods, or 0 if no record matches.
        for (JsonElement e : server.store.list("visiblePurchases")) {
            JsonObject p = e.getAsJsonObject();
            if ("fan@example.com".equals(p.get("userId").getAsString()) && p.get("goodsId").getAsInt() == goodsId) {
                return p.get("cnt").getAsInt();
            }
        }
        return 0;
    }
}
