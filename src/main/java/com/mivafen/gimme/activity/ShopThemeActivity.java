/*
 * Shows the shop goods for one theme, picked from the parent ShopActivity's countries list, with a
 * horizontal strip of theme buttons above a grid of products. onCreate fills goods from the theme,
 * product, order and item caches, then builds the views and the theme strip. The parent's
 * countries list and pendingTab index are the shared state that decides which theme is loaded and
 * highlighted. Grid clicks open a product detail screen, and the footer texts open an email help
 * screen or web pages. A broadcast receiver registered in onCreate and removed in onDestroy passes
 * shop-list reloads on to the handler.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.LocalizedItem;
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
import com.mivafen.gimme.util.ReloadedShopListListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collections;

public class ShopThemeActivity extends CrashReportActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener, ReloadedShopListListener {

    Context context;
    ServerClient requestManager;
    HorizontalScrollView themeScroll;
    private LinearLayout themeItemLayout;
    private ExpandableHeightGridView themeGrid;
    ThemeAdapter2 themeAdapter;
    private TextView emailText;
    private TextView refundText;
    private TextView companyText;
    private ImageLoader imageLoader;
    /**
     * Products for the current theme in display order, rebuilt by loadGoods; its size decides
     * which footer container holds the bottom layer and bounds which grid clicks are handled.
     */
    ArrayList<ShopProduct> goods = new ArrayList<ShopProduct>();
    private LinearLayout scrollBottomLayout = null;
    private LinearLayout displayBottomLayout = null;
    private View bottomLayer = null;
    private ProgressDialog progressDialog;
    private GimmeBroadcastReceiver receiverHelper;
    /**
     * Takes message codes 1 and 3 from onResume and onReloadedShopList; ShopThemeHandler is
     * constructed with this activity.
     */
    Handler handler = new ShopThemeHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.shop_theme_activity);
        // Responses come back through onResponse, which does nothing with them here.
        this.requestManager = new ServerClient(this.context, this);
        this.imageLoader = com.android.volley.a.ImageLoaderHolder.getImageLoader();
        this.receiverHelper = new GimmeBroadcastReceiver(this.context);
        this.receiverHelper.setReloadedShopListListener(this);
        // Registration for reload broadcasts; it is paired with the unregister call in onDestroy,
        // and the listener set just above is what receives them.
        this.receiverHelper.registerReceiver(this.receiverHelper, GimmeBroadcastReceiver.ACTION_RELOADED_SHOP_LIST);
        // loadGoods runs before initViews so that updateBottomLayer, called from initViews, sees
        // the final goods count; populateThemes runs last because it needs themeItemLayout, which
        // initViews assigns.
        loadGoods();
        initViews();
        populateThemes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both messages go out on every resume, including the first one right after onCreate;
        // onReloadedShopList sends the same pair in the opposite order.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.receiverHelper.unregisterReceiver(this.receiverHelper);
    }

    void showProgress(Context context) {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs;
        // the last two arguments make it indeterminate and not cancelable.
        if (this.progressDialog == null || ! this.progressDialog.isShowing()) {
            try {
                this.progressDialog = ProgressDialog.show(
                        context, null, 
                        context.getResources().getString(R.string.please_wait),
                        true, false);
            } catch (Exception e) {
                // Showing can fail when the context's window is no longer valid; the failure is
                // only logged and no dialog is kept.
                e.printStackTrace();
            }
        }
    }

    final void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                // Nulling the field after dismissing lets the next showProgress start from a clean
                // state.
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        // Inflated with no parent so updateBottomLayer can attach it to either footer container.
        this.bottomLayer = getLayoutInflater().inflate(R.layout.include_shop_bottom_layer, null);
        this.themeScroll = (HorizontalScrollView) findViewById(R.id.theme_item_scroll);
        this.themeItemLayout = (LinearLayout) findViewById(R.id.theme_item_layout);
        this.themeGrid = (ExpandableHeightGridView) findViewById(R.id.theme_grid);
        this.themeGrid.setExpanded(true);
        this.themeAdapter = new ThemeAdapter2(this, this.imageLoader);
        this.themeGrid.setAdapter(this.themeAdapter);
        this.themeGrid.setOnItemClickListener(this);
        this.scrollBottomLayout = (LinearLayout) findViewById(R.id.scroll_bottom);
        this.displayBottomLayout = (LinearLayout) findViewById(R.id.display_bottom);
        updateBottomLayer();
        this.emailText = (TextView) findViewById(R.id.bottom_email);
        this.emailText.setOnClickListener(this);
        this.refundText = (TextView) findViewById(R.id.bottom_refund);
        this.refundText.setOnClickListener(this);
        this.companyText = (TextView) findViewById(R.id.bottom_company);
        this.companyText.setOnClickListener(this);
    }

    // Moves the bottom layer into the scrolling area when more than two goods are shown.
    final void updateBottomLayer() {
        if (this.bottomLayer != null && this.scrollBottomLayout != null && this.displayBottomLayout != null) {
            // The layer is detached from both containers first because a View can have only one
            // parent and addView throws if it is still attached; removeView on a container that
            // does not hold it does nothing. With 3 goods the scroll container is shown, with 2 or
            // fewer the fixed one is.
            this.scrollBottomLayout.removeView(this.bottomLayer);
            this.scrollBottomLayout.setVisibility(View.GONE);
            this.displayBottomLayout.removeView(this.bottomLayer);
            this.displayBottomLayout.setVisibility(View.GONE);
            if (this.goods.size() > 2) {
                this.scrollBottomLayout.setVisibility(View.VISIBLE);
                this.scrollBottomLayout.addView(this.bottomLayer);
            } else {
                this.displayBottomLayout.setVisibility(View.VISIBLE);
                this.displayBottomLayout.addView(this.bottomLayer);
            }
        }
    }

    /**
     * Single-entry list holding the auth token as read from TokenStorage at call time.
     */
    final ArrayList<RequestParam> buildAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam p = new RequestParam();
        p.name = "authToken";
        p.value = TokenStorage.readAuthToken(this.context);
        params.add(p);
        return params;
    }

    final void populateThemes() {
        // countries and pendingTab belong to the parent ShopActivity, so this activity relies on
        // being hosted inside it; with no countries the strip is hidden and nothing is built.
        if (((ShopActivity) this.getParent()).countries.size() == 0) {
            this.themeItemLayout.setVisibility(View.GONE);
        } else {
            this.themeItemLayout.setVisibility(View.VISIBLE);
            // Old children are cleared so a second call rebuilds the strip instead of appending;
            // child i matches countries index i, which updateThemeSelection relies on.
            this.themeItemLayout.removeAllViews();
            for (int i=0; i<((ShopActivity) this.getParent()).countries.size(); ++i) {
                LocalizedItem item = ((ShopActivity) this.getParent()).countries.get(i);
                View inflate = getLayoutInflater().inflate(R.layout.shop_recommend_theme_inflate, null);
                View bgView = inflate.findViewById(R.id.bg);
                NetworkImageView nv = (NetworkImageView) inflate.findViewById(R.id.image);
                nv.setImageUrl(item.getNameLocalized(), this.imageLoader);
                TextView tv = (TextView) inflate.findViewById(R.id.text);
                tv.setText(item.getNameKo());
                // Only the item whose index equals the parent's pendingTab is marked selected.
                bgView.setSelected(((ShopActivity) this.getParent()).pendingTab == i ? true : false);
                // Each background is tagged with its countries index; the ThemeClickListener is
                // given only this activity, so the tag is what links a click to its theme.
                bgView.setTag(i);
                bgView.setOnClickListener(new ThemeClickListener(this));
                this.themeItemLayout.addView(inflate);
            }
        }
    }

    /**
     * Requires themeItemLayout to hold one child per country as built by populateThemes; if
     * countries grows without a rebuild, getChildAt returns null for the extra indices.
     */
    final void updateThemeSelection() {
        for (int i=0; i<((ShopActivity) this.getParent()).countries.size(); ++i) {
            View inflate = this.themeItemLayout.getChildAt(i);
            View bgView = inflate.findViewById(R.id.bg);
            bgView.setSelected(((ShopActivity) this.getParent()).pendingTab == i ? true : false);
        }
        // Posting the runnable lets it run after the pending layout pass, once the children have
        // their positions.
        this.themeScroll.post(new ThemeScrollRunnable(this));
    }

    final void loadGoods() {
        // With no countries there is no pendingTab to index, so goods is just emptied.
        if (((ShopActivity) this.getParent()).countries.size() == 0) {
            this.goods.clear();
            return;
        }
        // pendingTab must be a valid index into countries here, otherwise get throws.
        ArrayList<ShopRecord> list = ShopThemeCache.getInstance().getByTheme(
                ((ShopActivity) this.getParent()).countries.get(((ShopActivity) this.getParent()).pendingTab).getId());
        // Records are sorted with ShopEntryOrderComparator before lookup, so goods follows that
        // order; records whose id has no product in ShopProductCache are dropped.
        Collections.sort(list, new ShopEntryOrderComparator());
        this.goods.clear();
        for (int i=0; i<list.size(); ++i) {
            ShopProduct item = ShopProductCache.getInstance().getItem(list.get(i).getItemId());
            if (item != null) {
                // Quantity is used as a status code: reset to 0, then 1 if created within ten
                // days, otherwise 3 if ShopOrderCache has the id; the next step turns anything but
                // 1 into 2 when ShopItemCache has the id. An item 20 days old found in both caches
                // goes 0, 3, 2; one 5 days old found in ShopItemCache stays 1.
                item.setQuantity(0);
                if (AppUtil.isWithinTenDays(item.getCreatedAt())) {
                    item.setQuantity(1);
                } else {
                    if (ShopOrderCache.getInstance().getItem(item.getId()) != null) {
                        item.setQuantity(3);
                    }
                }
                if (item.getQuantity() != 1 && ShopItemCache.getInstance().getItem(item.getId()) != null) {
                    item.setQuantity(2);
                }
                this.goods.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.emailText) {
            startActivity(new Intent(this.context, EmailHelpActivity.class));
            overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
        }
        else if (v == this.refundText) {
            // The base URL comes from the system property gimme.server when it is set, otherwise
            // from a host chosen by whether the app is debuggable; the refund path and a language
            // query built from the supported language code are appended to it.
            String api_base_url = System.getProperty("gimme.server", AppUtil.isDebuggable(this.context) ? "http://203.0.113.10:6001" : "https://api.example:6001");
            String url = api_base_url + this.getResources().getString(R.string.refund_url);
            url += this.getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(this.context));
            Intent intent = new Intent(this.context, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        else if (v == this.companyText) {
            // Built the same way as the refund link, with the company path.
            String api_base_url = System.getProperty("gimme.server", AppUtil.isDebuggable(this.context) ? "http://203.0.113.10:6001" : "https://api.example:6001");
            String url = api_base_url + this.getResources().getString(R.string.company_url);
            url += this.getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(this.context));
            Intent intent = new Intent(this.context, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions past the end of goods are ignored, so the grid and goods must stay in step.
        if (position <= this.goods.size()-1) {
            ShopProduct item = this.goods.get(position);
            Intent intent = new Intent(this.context, ShopGoodsDetailActivity.class);
            // The whole product travels as an extra, which putExtra accepts only for Serializable
            // or Parcelable types.
            intent.putExtra("purchase_gift_goods_info", item);
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(int requestCode, int responseCode, Object data) {
    }

    void startLoading(int delay) {
        // Each call starts a new thread, and the delay is passed to ThemeLoadThread.
        new ThemeLoadThread(this, delay).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-side slide animations mirror the right-side ones used when opening email help.
        overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
    }

    @Override
    public void onReloadedShopList() {
        // The same two messages as onResume, sent 3 first and then 1.
        this.handler.sendEmptyMessage(3);
        this.handler.sendEmptyMessage(1);
    }

}
