/*
 * Shows the shop's recommendation screen inside its parent ShopActivity, with two banner pagers,
 * theme tiles, best and new product rows and a brand grid. onCreate wires the views and posts
 * message 4 to the handler, and requestRefresh posts the same message later. A server response
 * with request id 164 reaches onResponse, which parses the JSON into the banner lists, the
 * parent's theme list and several shared caches, then rebuilds the product and brand lists from
 * those caches. onResponse touches no view directly; it posts numbered messages to the handler
 * instead. The static instance lets other code read the loaded flag and ask for a reload.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CategoryManager;
import com.mivafen.gimme.model.ItemRecord;
import com.mivafen.gimme.model.LocalizedItem;
import com.mivafen.gimme.model.ShopBrandCache;
import com.mivafen.gimme.model.ShopCategory;
import com.mivafen.gimme.model.ShopCategoryManager;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopProductCache;
import com.mivafen.gimme.model.ShopRecord;
import com.mivafen.gimme.model.ShopThemeCache;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopRecommendActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {

    /**
     * Last created instance, set in onCreate and cleared in onDestroy, so the static isLoaded and
     * requestRefresh can reach the live screen; both do nothing useful while it is null.
     */
    private static ShopRecommendActivity instance = null;

    private ProgressDialog progressDialog;
    Context context;
    ServerClient apiClient;

    View scheduleBannerView;
    SmartViewPager scheduleBannerPager;
    ShopRecommendPagerAdapter scheduleBannerAdapter;

    View bannerView;
    SmartViewPager bannerPager;
    private LinearLayout bannerDotLayout;
    ShopRecommendBannerAdapter bannerAdapter;

    private View bestView;
    private View newRecommendView;
    View brandView;

    HorizontalScrollView themeScrollView;
    private LinearLayout themeLayout;

    private LinearLayout bestItemLayout;
    private LinearLayout newItemLayout;

    private ImageView newMoreButton;

    private ExpandableHeightGridView brandGrid;
    ShopRecommendBrandAdapter brandAdapter;

    private TextView bottomEmailButton;
    private TextView bottomRefundButton;
    private TextView bottomCompanyButton;

    ArrayList<ItemRecord> textBanners = new ArrayList<ItemRecord>();
    ArrayList<ItemRecord> imageBanners = new ArrayList<ItemRecord>();
    private ArrayList<ShopProduct> bestItems = new ArrayList<ShopProduct>();
    private ArrayList<ShopProduct> newItems = new ArrayList<ShopProduct>();
    ArrayList<ShopCategory> brands = new ArrayList<ShopCategory>();

    private ImageLoader imageLoader;

    /**
     * Set to true after any response with request id 164 has been handled, whether it succeeded,
     * failed or threw while parsing.
     */
    boolean loaded = false;
    /**
     * Set by requestRefresh and cleared by onResponse after a successful parse, which then
     * broadcasts ACTION_RELOADED_SHOP_LIST so the requester learns the reload finished.
     */
    private boolean refreshPending = false;

    /**
     * Receives the numbered messages this class posts (1, 3, 4, 5, 6, 8, 98, 99); onDestroy clears
     * all of them.
     */
    Handler handler = new ShopRecommendHandler(this);

    View.OnClickListener bannerClickListener = new ShopRecommendThemeClickListener(this);

    /**
     * Page listener for the schedule pager; the main banner pager uses this activity itself as its
     * listener instead.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ShopRecommendPageChangeListener(this);

    /**
     * A second call while a dialog is already showing leaves that dialog in place rather than
     * stacking another. Any exception from ProgressDialog.show is printed and swallowed, so the
     * screen simply has no dialog.
     */
    void showProgress(Context context) {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            // Progress dialog is being showed already
        } else {
            try {
                progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isLoaded() {
        if (instance != null) {
            return instance.loaded;
        } else {
            return false;
        }
    }

    /**
     * Marks the reload so onResponse will broadcast when it completes, then posts message 4, the
     * same message onCreate posts on startup.
     */
    public static void requestRefresh() {
        if (instance != null) {
            instance.refreshPending = true;
            instance.handler.sendEmptyMessage(4);
        }
    }

    // Pager positions start at 100; map them back onto the banner list
    final int getImageBannerIndex(int index) {
        // With no banners, any pager position maps to 0.
        if (imageBanners.size() == 0) {
            return 0;
        } else {
            // Java's % keeps the sign of the left operand, so positions below 100 give a negative
            // remainder that is shifted back into range. With 3 banners, position 104 gives 4 % 3
            // = 1, and position 98 gives -2 % 3 = -2, then -2 + 3 = 1.
            index = (index - 100) % imageBanners.size();
            if (index < 0) {
                index += imageBanners.size();
            }
            return index;
        }
    }

    private void initViews() {
        scheduleBannerView = findViewById(R.id.banner_schedule);
        // Both banner areas start hidden; nothing in this class makes them visible again.
        scheduleBannerView.setVisibility(View.GONE);

        bannerView = findViewById(R.id.banner);
        bannerView.setVisibility(View.GONE);

        themeScrollView = (HorizontalScrollView) findViewById(R.id.theme_item_scroll);
        themeLayout = (LinearLayout) findViewById(R.id.theme_item_layout);

        bestView = findViewById(R.id.best);
        newRecommendView = findViewById(R.id.new_recommend);
        newMoreButton = (ImageView) findViewById(R.id.new_more);
        newMoreButton.setOnClickListener(this);

        brandView = findViewById(R.id.brand);
        bestItemLayout = (LinearLayout) findViewById(R.id.best_item_layout);
        newItemLayout = (LinearLayout) findViewById(R.id.new_item_layout);

        brandGrid = (ExpandableHeightGridView) findViewById(R.id.brand_grid);
        brandGrid.setExpanded(true);
        // imageLoader must already be set here, which is why onCreate fetches it before calling
        // initViews.
        brandAdapter = new ShopRecommendBrandAdapter(this, imageLoader);
        brandGrid.setAdapter(brandAdapter);
        brandGrid.setOnItemClickListener(this);

        bottomEmailButton = (TextView) findViewById(R.id.bottom_email);
        bottomEmailButton.setOnClickListener(this);
        bottomRefundButton = (TextView) findViewById(R.id.bottom_refund);
        bottomRefundButton.setOnClickListener(this);
        bottomCompanyButton = (TextView) findViewById(R.id.bottom_company);
        bottomCompanyButton.setOnClickListener(this);
    }

    /**
     * Maps a text banner pager position to a textBanners index the same way getImageBannerIndex
     * does for images. With 2 text banners, position 101 gives 1 and position 99 gives -1 + 2 = 1.
     */
    final int getTextBannerIndex(int index) {
        if (textBanners.size() == 0) {
            return 0;
        } else {
            index = (index - 100) % textBanners.size();
            if (index < 0) {
                index += textBanners.size();
            }
            return index;
        }
    }

    /**
     * Starting at position 100 lets the pager be swiped back 100 pages before reaching 0; the
     * index helpers subtract that same 100. This activity is the page listener, so page changes
     * update the dots and drive the message 6 timer.
     */
    final void initBannerPager() {
        bannerPager = (SmartViewPager) bannerView.findViewById(R.id.pager);
        bannerAdapter = new ShopRecommendBannerAdapter(this, context);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setScrollDurationFactor(2.0);
        bannerPager.setCurrentItem(100, false);
        bannerPager.setOnPageChangeListener(this);
        // bannerDotLayout stays null until this runs, which is why updateDots checks for null.
        bannerDotLayout = (LinearLayout) bannerView.findViewById(R.id.dot_layout);
    }

    /**
     * Adds one dot per image banner, with the dot for the current page marked on. Dots are built
     * only while the layout is empty, so later calls keep the existing dots even if the banner
     * count has changed.
     */
    final void createDots() {
        int width = getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_dot_width);
        int margin = getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_dot_margin_right);
        if (bannerDotLayout.getChildCount() > 0) {
            // Dots have been created already
        } else {
            // Create dots for the first time
            LinearLayout.LayoutParams params;
            ImageView dot;
            // Each dot gets its own LayoutParams of width by width pixels with a right margin,
            // giving square dots spaced along the row.
            for (int i = 0; i < imageBanners.size(); i++) {
                dot = new ImageView(context);
                params = new LinearLayout.LayoutParams(width, width);
                params.rightMargin = margin;
                if (i == getImageBannerIndex(bannerPager.getCurrentItem())) {
                    dot.setBackgroundResource(R.drawable.s_banner_on);
                } else {
                    dot.setBackgroundResource(R.drawable.s_banner_off);
                }
                bannerDotLayout.addView(dot, params);
            }
        }
    }

    /**
     * Starts a ShopRecommendLoadThread for the given country.
     */
    final void fetchShopData(int country) {
        Thread t = new ShopRecommendLoadThread(this, country);
        t.start();
    }

    /**
     * Marks the dot whose index matches the pager's current position after the offset of 100 is
     * removed, and marks all others off. For example, with 3 dots and the pager at 105, dot 2 is
     * on.
     */
    private void updateDots() {
        ImageView dot;
        if (bannerDotLayout != null) {
            for (int i = 0; i < bannerDotLayout.getChildCount(); i++) {
                dot = (ImageView) bannerDotLayout.getChildAt(i);
                if (i == getImageBannerIndex(bannerPager.getCurrentItem())) {
                    dot.setBackgroundResource(R.drawable.s_banner_on);
                } else {
                    dot.setBackgroundResource(R.drawable.s_banner_off);
                }
            }
        }
    }

    /**
     * Built the same way as the main banner pager, starting at position 100, but its page events
     * go to pageChangeListener rather than this activity.
     */
    final void initSchedulePager() {
        scheduleBannerPager = (SmartViewPager) scheduleBannerView.findViewById(R.id.pager);
        scheduleBannerAdapter = new ShopRecommendPagerAdapter(this, context);
        scheduleBannerPager.setAdapter(scheduleBannerAdapter);
        scheduleBannerPager.setScrollDurationFactor(2.0);
        scheduleBannerPager.setCurrentItem(100, false);
        scheduleBannerPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds one tile per entry in the parent ShopActivity's countries list, which onResponse
     * fills from shopThemaData. The tile image URL comes from getNameLocalized and the label from
     * getNameKo, since onResponse stores the theme image there and the name picked for the app
     * language in those fields.
     */
    final void populateThemes() {
        if (((ShopActivity) getParent()).countries.size() == 0) {
            themeLayout.setVisibility(View.GONE);
        } else {
            themeLayout.setVisibility(View.VISIBLE);
            // Old tiles are removed first so repeated calls do not duplicate them.
            themeLayout.removeAllViews();
            for (int i = 0; i < ((ShopActivity) getParent()).countries.size(); i++) {
                LocalizedItem country = ((ShopActivity) getParent()).countries.get(i);
                View view = getLayoutInflater().inflate(R.layout.shop_recommend_theme_inflate, null);
                View bg = view.findViewById(R.id.bg);
                NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
                image.setImageUrl(country.getNameLocalized(), imageLoader);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(country.getNameKo());
                // The tile's list index is stored as its tag for ShopRecommendTabClickListener,
                // which is given this activity.
                bg.setTag(i);
                bg.setOnClickListener(new ShopRecommendTabClickListener(this));
                themeLayout.addView(view);
            }
        }
    }

    /**
     * Entries in bestItems can be null, since each is looked up by id in ShopProductCache; only
     * non-null ones are counted and shown. The section is hidden unless at least 3 products
     * remain. For example, 4 entries with 2 nulls hides it.
     */
    final void populateBestItems() {
        int itemCount = 0;
        for (int i = 0; i < bestItems.size(); i++) {
            if (bestItems.get(i) != null) {
                itemCount++;
            }
        }
        if (itemCount < 3) {
            bestView.setVisibility(View.GONE);
        } else {
            bestView.setVisibility(View.VISIBLE);
            bestItemLayout.removeAllViews();
            for (int i = 0; i < bestItems.size(); i++) {
                ShopProduct item = bestItems.get(i);
                if (item != null) {
                    View view = getLayoutInflater().inflate(R.layout.shop_recommend_goods_inflate, null);
                    NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
                    image.setImageUrl(item.getImage(), imageLoader);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    name.setText(item.getLocalName());
                    TextView price = (TextView) view.findViewById(R.id.price);
                    // Passes a quantity of 1 to formatTotal, so the row shows the price of a
                    // single unit.
                    price.setText(item.formatTotal(this, 1));
                    // The product is stored as the view's tag so the click listener receives it
                    // along with the view.
                    view.setTag(item);
                    view.setOnClickListener(new ShopRecommendGoodsClickListener(this));
                    bestItemLayout.addView(view);
                }
            }
        }
    }

    /**
     * Shows at most 10 non-null products, and the more button appears only when there are over 10.
     * For example, 12 non-null entries show the first 10 and the button, while exactly 10 show all
     * of them and hide it.
     */
    final void populateNewItems() {
        int itemCount = 0;
        for (int i = 0; i < newItems.size(); i++) {
            if (newItems.get(i) != null) {
                itemCount++;
            }
        }
        if (itemCount == 0) {
            newRecommendView.setVisibility(View.GONE);
        } else {
            newRecommendView.setVisibility(View.VISIBLE);
            if (itemCount > 10) {
                newMoreButton.setVisibility(View.VISIBLE);
            } else {
                newMoreButton.setVisibility(View.GONE);
            }
            newItemLayout.removeAllViews();
            int counter = 0;
            for (int i = 0; i < newItems.size(); i++) {
                // counter counts only products that were added, so null entries do not use up any
                // of the 10 slots; the loop keeps going once the limit is hit but adds nothing
                // more.
                if (counter < 10) {
                    ShopProduct item = newItems.get(i);
                    if (item != null) {
                        View view = getLayoutInflater().inflate(R.layout.shop_recommend_goods_inflate, null);
                        NetworkImageView image = (NetworkImageView) view.findViewById(R.id.image);
                        image.setImageUrl(item.getImage(), imageLoader);
                        TextView name = (TextView) view.findViewById(R.id.name);
                        name.setText(item.getLocalName());
                        TextView price = (TextView) view.findViewById(R.id.price);
                        price.setText(item.formatTotal(this, 1));
                        view.setTag(item);
                        view.setOnClickListener(new ShopRecommendBannerClickListener(this));
                        newItemLayout.addView(view);
                        counter++;
                    }
                }
            }
        }
    }

    /**
     * The field is cleared only after a successful dismiss; if dismiss throws, the exception is
     * printed and the old reference stays.
     */
    final void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request parameters: the stored auth token plus the country currently selected in
     * the parent ShopActivity.
     */
    final ArrayList<RequestParam> buildRequestParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);
        param = new RequestParam();
        param.name = "country";
        param.value = ((ShopActivity) getParent()).getSelectedCountryName();
        params.add(param);
        return params;
    }

    @Override
    public void onPageSelected(int position) {
        // Only the main banner pager reports here, so only its dots are refreshed.
        updateDots();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onResponse(int requestId, int resultCode, Object object) {
        // Responses with any other request id are ignored and leave loaded unchanged.
        if (requestId == 164) {
            // Message 98 is posted before the result code is checked, so it goes out for success
            // and failure alike.
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    // A JSONException or NullPointerException anywhere below stops parsing at that
                    // point. Lists already cleared stay partly filled, and later steps such as
                    // message 1 and 3 and the reload broadcast are skipped.
                    JSONObject obj = new JSONObject((String) object);
                    String code = obj.optString("code");
                    // Any other code value leaves every list and cache as it was.
                    if ("SUCCESS".equals(code)) {
                        // Holds the language tag that picks which localized name fills the display
                        // fields of text banners and themes below.
                        String tag = AppUtil.getSupportedLanguageTag(context);

                        imageBanners.clear();
                        JSONArray array = obj.optJSONArray("shopMainBannerData");
                        if (array != null) {
                            int index = 0;
                            JSONObject jobj;
                            ItemRecord record;
                            while ((array != null) && (index < array.length())) {
                                // optJSONObject returns null for an element that is not an object;
                                // the next call then throws NullPointerException, which the outer
                                // catch handles.
                                jobj = array.optJSONObject(index);
                                record = new ItemRecord();
                                record.setId(jobj.optInt("id"));
                                record.setCount(jobj.optInt("order"));
                                record.setImage(jobj.optString("image"));
                                record.setDescriptionEn(jobj.optString("imageEn"));
                                // The text used to decide whether the banner is kept is stored in
                                // descriptionJa: the image field when the locale string is exactly
                                // ko_KR, otherwise imageEn.
                                record.setDescriptionJa(getResources().getConfiguration().locale.toString().equals("ko_KR") ? record.getImage() : record.getDescriptionEn());
                                // The banner link is stored in the descriptionZhHans field.
                                record.setDescriptionZhHans(jobj.optString("link"));
                                record.setTimestamp(AppUtil.parseDate(jobj.optString("createdAt"), getResources().getString(R.string.server_date_template)));
                                // Banners whose chosen image is empty are dropped.
                                if (!TextUtils.isEmpty(record.getDescriptionJa())) {
                                    imageBanners.add(record);
                                }
                                index++;
                            }
                            if (!imageBanners.isEmpty()) {
                                // ShopRecommendComparator sets the display order of image banners.
                                Collections.sort(imageBanners, new ShopRecommendComparator());
                            }
                        }
                        handler.sendEmptyMessage(5);

                        textBanners.clear();
                        array = obj.optJSONArray("shopTextBannerData");
                        if (array != null) {
                            int index = 0;
                            JSONObject jobj;
                            ItemRecord record;
                            while ((array != null) && (index < array.length())) {
                                jobj = array.optJSONObject(index);
                                record = new ItemRecord();
                                record.setId(jobj.optInt("id"));
                                record.setCount(jobj.optInt("order"));
                                record.setName(jobj.optString("name"));
                                record.setNameEn(jobj.optString("nameEn"));
                                record.setNameJa(jobj.optString("nameJa"));
                                record.setNameZhHans(jobj.optString("nameZhHans"));
                                record.setNameZhHant(jobj.optString("nameZhHant"));
                                // The image field receives the name for the app language. ko uses
                                // name, ja uses nameJa, zh-CN uses nameZhHans, zh-TW uses
                                // nameZhHant, and any other tag uses nameEn.
                                if ("ko".equals(tag)) {
                                    record.setImage(record.getName());
                                } else if ("ja".equals(tag)) {
                                    record.setImage(record.getNameJa());
                                } else if ("zh-CN".equals(tag)) {
                                    record.setImage(record.getNameZhHans());
                                } else if ("zh-TW".equals(tag)) {
                                    record.setImage(record.getNameZhHant());
                                } else {
                                    record.setImage(record.getNameEn());
                                }
                                record.setDescriptionZhHans(jobj.optString("link"));
                                record.setTimestamp(AppUtil.parseDate(jobj.optString("createdAt"), getResources().getString(R.string.server_date_template)));
                                // Whether a text banner is kept depends on the base name field,
                                // not on the localized name just chosen, so a banner with a name
                                // is kept even if its localized name is empty.
                                if (!TextUtils.isEmpty(record.getName())) {
                                    textBanners.add(record);
                                }
                                index++;
                            }
                            if (!textBanners.isEmpty()) {
                                Collections.sort(textBanners, new ShopRecommendComparator());
                            }
                        }
                        handler.sendEmptyMessage(8);

                        ((ShopActivity) getParent()).pendingTab = 0;
                        ((ShopActivity) getParent()).lastSelectedTab = 0;
                        ((ShopActivity) getParent()).countries.clear();
                        // The parent's tab state is reset to 0 and its country list emptied before
                        // themes are parsed, so the tab selection starts over with the new list.
                        array = obj.optJSONArray("shopThemaData");
                        if (array != null) {
                            int index = 0;
                            JSONObject jobj;
                            LocalizedItem item;
                            while ((array != null) && (index < array.length())) {
                                jobj = array.optJSONObject(index);
                                item = new LocalizedItem();
                                item.setId(jobj.optInt("id"));
                                item.setOrder(jobj.optInt("order"));
                                item.setName(jobj.optString("name"));
                                item.setNameEn(jobj.optString("nameEn"));
                                item.setNameJa(jobj.optString("nameJa"));
                                item.setNameZhHans(jobj.optString("nameZhHans"));
                                item.setNameZhHant(jobj.optString("nameZhHant"));
                                if ("ko".equals(tag)) {
                                    // nameKo receives the name for the app language, using the
                                    // same tag mapping as text banners; populateThemes shows it as
                                    // the tile label.
                                    item.setNameKo(item.getName());
                                } else if ("ja".equals(tag)) {
                                    item.setNameKo(item.getNameJa());
                                } else if ("zh-CN".equals(tag)) {
                                    item.setNameKo(item.getNameZhHans());
                                } else if ("zh-TW".equals(tag)) {
                                    item.setNameKo(item.getNameZhHant());
                                } else {
                                    item.setNameKo(item.getNameEn());
                                }
                                // The theme image URL is stored in nameLocalized, which
                                // populateThemes passes to NetworkImageView.
                                item.setNameLocalized(jobj.optString("image"));
                                item.setCreatedAt(AppUtil.parseDate(jobj.optString("createdAt"), getResources().getString(R.string.server_date_template)));
                                ((ShopActivity) getParent()).countries.add(item);
                                index++;
                                // Sorting after every insertion keeps the list ordered by
                                // ShopRankComparator at each step; the end result matches one sort
                                // after the loop.
                                Collections.sort(((ShopActivity) getParent()).countries, new ShopRankComparator());
                            }
                        }

                        // Each section of the response goes to its own shared cache. The arrays
                        // come from optJSONArray, so a missing key passes null to load.
                        array = obj.optJSONArray("shopThemaItemData");
                        ShopThemeCache.getInstance().load(context, array);

                        array = obj.optJSONArray("shopRecommendItemData");
                        ShopOrderCache.getInstance().load(context, array);

                        array = obj.optJSONArray("shopRecommendBrandData");
                        ShopBrandCache.getInstance().load(context, array);

                        array = obj.optJSONArray("shopBestItemData");
                        ShopItemCache.getInstance().load(context, array);

                        array = obj.optJSONArray("shopCategoryData");
                        CategoryManager.getInstance().load(context, array);

                        array = obj.optJSONArray("shopBrandData");
                        ShopCategoryManager.getInstance().load(context, array);

                        array = obj.optJSONArray("shopItemData");
                        // ShopProductCache and ShopCategoryManager are loaded before the lookups
                        // below, which read from them to turn cached entries into products and
                        // brands.
                        ShopProductCache.getInstance().load(context, array);

                        // Entries are ordered by ShopEntryComparator and mapped by item id to
                        // products; ids with no product give null slots, which the populate
                        // methods skip.
                        ArrayList<ShopRecord> list = ShopItemCache.getInstance().getAll();
                        Collections.sort(list, new ShopEntryComparator());
                        bestItems.clear();
                        for (int i = 0; i < list.size(); i++) {
                            bestItems.add(ShopProductCache.getInstance().getItem(list.get(i).getItemId()));
                        }

                        list = ShopOrderCache.getInstance().getAll();
                        Collections.sort(list, new ShopEntryComparator());
                        newItems.clear();
                        for (int i = 0; i < list.size(); i++) {
                            newItems.add(ShopProductCache.getInstance().getItem(list.get(i).getItemId()));
                        }

                        list = ShopBrandCache.getInstance().getAll();
                        Collections.sort(list, new ShopEntryComparator());
                        brands.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Brands are resolved by brand id through ShopCategoryManager, so
                            // brands keeps the same order as the sorted ShopBrandCache entries.
                            brands.add(ShopCategoryManager.getInstance().getById(list.get(i).getBrandId()));
                        }

                        // Messages 1 and 3 are posted only after bestItems, newItems and brands
                        // are rebuilt.
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(3);

                        if (refreshPending) {
                            refreshPending = false;
                            sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_RELOADED_SHOP_LIST));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 11) {
                // Result codes 11 and 21 both mark the token invalid, each with its own reason
                // string, and broadcast ACTION_INVALID_AUTH_TOKEN; no banner or cache data
                // changes.
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else {
                // Any other result code posts message 99.
                handler.sendEmptyMessage(99);
            }
            loaded = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While the user drags or the pager settles, the pending message 6 is cancelled. Once the
        // pager is idle, it is posted again with a 4000 ms delay, so the timer restarts after each
        // manual swipe.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            handler.removeMessages(6);
        } else {
            handler.sendEmptyMessageDelayed(6, 4000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
    }

    @Override
    public void onClick(View v) {
        if (v == bottomEmailButton) {
            startActivity(new Intent(context, EmailHelpActivity.class));
            overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
        } else if (v == bottomRefundButton) {
            // The base URL comes from the gimme.server system property when it is set; otherwise a
            // debuggable build and a release build use different hosts. The refund path and a
            // language parameter for the app language are then appended.
            String url = System.getProperty("gimme.server", AppUtil.isDebuggable(context) ? "http://203.0.113.10:6001" : "https://shop.example:6001") + getResources().getString(R.string.refund_url);
            url += getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(context));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (v == bottomCompanyButton) {
            // Built the same way as the refund URL, but with the company path.
            String url = System.getProperty("gimme.server", AppUtil.isDebuggable(context) ? "http://203.0.113.10:6001" : "https://shop.example:6001") + getResources().getString(R.string.company_url);
            url += getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(context));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (v == newMoreButton) {
            // The more button is visible only when there are over 10 new products, so this opens
            // the full list in ShopRecommendDetailActivity.
            startActivity(new Intent(context, ShopRecommendDetailActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set before anything else so isLoaded and requestRefresh can reach
        // this screen right away.
        instance = this;
        context = this;
        setContentView(R.layout.activity_shop_recommend);
        AppUtil.addActivity(this);

        // This activity is the response listener, so every server reply from apiClient reaches
        // onResponse.
        apiClient = new ServerClient(context, this);

        // The image loader must be set before initViews, which hands it to the brand adapter.
        imageLoader = ImageLoaderHolder.getImageLoader();
        initViews();

        // Posts message 4, the same message requestRefresh sends.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message, including the delayed message 6, so none
        // arrives after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // The static is cleared only if it still points here, so a newer instance created in the
        // meantime is left registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions within the brands list open ShopBrandDetailActivity with that brand. Positions
        // past the end switch the parent to tab 3 only when position + 1 is a multiple of 4. For
        // example, with 5 brands, position 7 switches the tab and position 5 does nothing.
        if (position <= brands.size() - 1) {
            Intent intent = new Intent(context, ShopBrandDetailActivity.class);
            intent.putExtra("shop_brand_info", brands.get(position));
            startActivity(intent);
        } else if (((position + 1) % 4) == 0) {
            ((ShopActivity) getParent()).setCurrentTab(3);
        }
    }
}
