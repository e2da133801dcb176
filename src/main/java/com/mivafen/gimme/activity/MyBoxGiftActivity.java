/*
 * Shows the user's gift goods in a grid with two tabs, purchased and sent, and opens a detail or
 * send screen for a tapped item. Loading starts when message 2 is posted to a MyBoxGiftHandler
 * built on this activity, both at creation and after a purchase-complete broadcast. Replies for
 * request 165 arrive in onResponse, which rebuilds the two ShopProduct lists and the two counts
 * and then posts messages 3 and 1. The lists, counts and views are left package-visible for
 * same-package helpers such as the handler and GiftLoadThread, which take this activity in their
 * constructors.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, item-click, server-response and purchase-complete callbacks, so each
 * listener registered in this class is this instance.
 */
public class MyBoxGiftActivity extends CrashReportActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener, PurchaseCompleteListener {
    /**
     * Set to this in onCreate before anything reads it; the auth token, the language tag and the
     * date template are all read through it.
     */
    Context context;

    /**
     * Created in onCreate with this as its ResponseListener, so replies come back through
     * onResponse.
     */
    ServerClient requestClient;
    private GimmeBroadcastReceiver broadcastManager;
    /**
     * Kept so the dismiss helper closes the same dialog; it is null before any dialog is shown and
     * after a successful dismiss.
     */
    private ProgressDialog progressDialog;

    TextView emptyListText;
    private ExpandableHeightGridView gridView;
    GiftGoodsAdapter gridAdapter;

    /**
     * Its selected state records which tab is shown: selected means purchased goods, otherwise
     * sent goods, as onClick and onItemClick test.
     */
    View leftTab;
    private View rightTab;
    private TextView leftTitle;
    TextView leftCount;
    private TextView rightTitle;
    TextView rightCount;

    private TextView headerText;
    private View headerLayout;

    /**
     * Totals reported by the server, kept apart from the list sizes; optInt leaves them 0 when the
     * keys are missing.
     */
    int purchaseGoodsCount, sentGoodsCount;
    /**
     * Replaced as a whole by onResponse only after a full array parses, so a failed parse keeps
     * the previous contents.
     */
    ArrayList<ShopProduct> purchaseGoods = new ArrayList<ShopProduct>();
    ArrayList<ShopProduct> sentGoods = new ArrayList<ShopProduct>();

    /**
     * Receives the numbered messages this class posts (1, 2, 3, 98 and 99); what each does is
     * decided in MyBoxGiftHandler.
     */
    private Handler handler = new MyBoxGiftHandler(this);

    /**
     * Binds the two tabs, the hidden header and the grid, starting on the purchase tab with both
     * counts showing 0 until a response arrives.
     */
    private void initViews() {
        leftTab = findViewById(R.id.left);
        leftTitle = (TextView) findViewById(R.id.left_title);
        leftCount = (TextView) findViewById(R.id.left_count);
        leftTitle.setText(R.string.my_box_gift_purchase);
        leftCount.setText("0");
        leftTab.setOnClickListener(this);
        // This initial selection is the state that onClick and onItemClick read later.
        leftTab.setSelected(true);

        rightTab = findViewById(R.id.right);
        rightTitle = (TextView) findViewById(R.id.right_title);
        rightCount = (TextView) findViewById(R.id.right_count);
        rightTitle.setText(R.string.my_box_gift_send);
        rightCount.setText("0");
        rightTab.setOnClickListener(this);
        rightTab.setSelected(false);

        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setVisibility(View.GONE);

        headerText = (TextView) findViewById(R.id.header);
        headerText.setText(R.string.my_box_gift_purchase);

        emptyListText = (TextView) findViewById(R.id.empty_list);
        gridView = (ExpandableHeightGridView) findViewById(R.id.grid);
        gridView.setExpanded(true);
        gridAdapter = new GiftGoodsAdapter(this, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Each call starts its own GiftLoadThread with the given type; calls are not merged or queued.
     */
    void requestGoods(int type) {
        GiftLoadThread requestThread = new GiftLoadThread(this, type);
        requestThread.start();
    }

    /**
     * Opens an indeterminate, non-cancelable dialog only when none is showing, so repeated calls
     * leave a single dialog; any exception from showing it is printed and swallowed.
     */
    void showProgressDialog(final Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(context, null,
                        context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reference is cleared only after dismiss succeeds, so if dismiss throws, the field stays
     * set.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new list holding the single authToken parameter read from stored credentials, so
     * callers may append to it.
     */
    final ArrayList<RequestParam> createAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Request code 1 is the code onItemClick passes to startActivityForResult, so returning from
     * the detail or send screen posts message 2, the same message onCreate posts; other codes do
     * nothing.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                handler.sendEmptyMessage(2);
                break;
        }
    }


    @Override
    public void onResponse(int from, int resCode, Object result) {
        // Replies tagged with any other request id are ignored.
        if (from == 165) {
            // Message 98 is posted before the result is examined, whatever resCode is.
            handler.sendEmptyMessage(98);

            switch (resCode) {
                case 1:
                    try {
                        // The result is cast to String; a body that is not JSON throws
                        // JSONException, which is caught below and leaves the lists and counts
                        // unchanged.
                        JSONObject jobj = new JSONObject((String) result);
                        // Any code other than SUCCESS skips parsing, so the lists keep their
                        // previous items; messages 3 and 1 are still posted afterwards.
                        if ("SUCCESS".equals(jobj.optString("code"))) {
                            purchaseGoodsCount = jobj.optInt("shopPurchaseGoodsCnt");
                            sentGoodsCount = jobj.optInt("shopSentGoodsCnt");

                            // A missing array leaves purchaseGoods as it was, while an empty array
                            // clears it.
                            JSONArray array = jobj.optJSONArray("shopPurchaseGoodsData");
                            if (array != null) {
                                // The language tag is read once per array and chooses which
                                // translation becomes the local name and description.
                                String language = AppUtil.getSupportedLanguageTag(context);
                                ArrayList<ShopProduct> temp = new ArrayList<ShopProduct>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    ShopProduct item = new ShopProduct();
                                    item.setId(obj.optInt("id"));
                                    item.setBrandId(obj.optInt("shopBrandId"));
                                    item.setOrder(obj.optInt("order"));
                                    item.setCountry(obj.optString("country"));
                                    item.setName(obj.optString("name"));
                                    item.setNameEn(obj.optString("nameEn"));
                                    item.setNameJa(obj.optString("nameJa"));
                                    item.setNameZhHans(obj.optString("nameZhHans"));
                                    item.setNameZhHant(obj.optString("nameZhHant"));
                                    // ko takes the base name field, and ja, zh-CN and zh-TW take
                                    // their own fields; any other tag falls back to English, so a
                                    // tag such as fr gives nameEn.
                                    if ("ko".equals(language)) {
                                        item.setLocalName(item.getName());
                                    } else if ("ja".equals(language)) {
                                        item.setLocalName(item.getNameJa());
                                    } else if ("zh-CN".equals(language)) {
                                        item.setLocalName(item.getNameZhHans());
                                    } else if ("zh-TW".equals(language)) {
                                        item.setLocalName(item.getNameZhHant());
                                    } else {
                                        item.setLocalName(item.getNameEn());
                                    }
                                    item.setImage(obj.optString("image"));

                                    // When images is absent, optJSONArray returns null and
                                    // images.length() throws NullPointerException; the catch below
                                    // then drops temp, and this list and any later one stay
                                    // unchanged.
                                    JSONArray images = obj.optJSONArray("images");
                                    ArrayList<String> templI = new ArrayList<String>();
                                    for (int j = 0; j < images.length(); j++) {
                                        templI.add(images.optString(j));
                                    }
                                    item.setImages(templI);

                                    // Each price defaults to 0.0 when its key is missing or not
                                    // numeric.
                                    item.setPriceLocal(obj.optDouble("priceDanalLocal", 0.0));
                                    item.setPriceExt(obj.optDouble("priceDanalExt", 0.0));
                                    item.setPriceChina(obj.optDouble("priceDanalChina", 0.0));
                                    item.setPriceGold(obj.optDouble("priceGold", 0.0));
                                    item.setPriceChinaGold(obj
                                            .optDouble("priceChinaGold", 0.0));
                                    item.setPoint(obj.optInt("point", 0));
                                    item.setDescription(obj.optString("description"));
                                    item.setDescriptionEn(obj
                                            .optString("descriptionEn"));
                                    item.setDescriptionJa(obj
                                            .optString("descriptionJa"));
                                    item.setDescriptionZhHans(obj
                                            .optString("descriptionZhHans"));
                                    item.setDescriptionZhHant(obj
                                            .optString("descriptionZhHant"));
                                    if ("ko".equals(language)) {
                                        item.setLocalDescription(item.getDescription());
                                    } else if ("ja".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionJa());
                                    } else if ("zh-CN".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionZhHans());
                                    } else if ("zh-TW".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionZhHant());
                                    } else {
                                        item.setLocalDescription(item.getDescriptionEn());
                                    }
                                    // Purchased items take their date from createdAt, parsed with
                                    // the server date template string.
                                    item.setCreatedAt(AppUtil.parseDate(
                                            obj.optString("createdAt"), context
                                                    .getResources().getString(
                                                            R.string.server_date_template)));
                                    item.setType(obj.optString("type"));
                                    item.setEnable(obj.optString("enable"));
                                    item.setCount(obj.optInt("cnt"));

                                    temp.add(item);
                                }
                                // The list is swapped only after every element has parsed, so a
                                // failure partway through keeps the old list.
                                purchaseGoods.clear();
                                purchaseGoods.addAll(temp);
                            }

                            // Parsed like purchases with three differences: the celebrity code
                            // goes into memo, the date comes from updatedAt, and the list is
                            // sorted. If this array fails after the purchase array succeeded,
                            // purchaseGoods is updated and sentGoods is not.
                            JSONArray array2 = jobj.optJSONArray("shopSentGoodsData");
                            if (array2 != null) {
                                String language = AppUtil.getSupportedLanguageTag(context);
                                ArrayList<ShopProduct> temp = new ArrayList<ShopProduct>();
                                for (int i = 0; i < array2.length(); i++) {
                                    JSONObject obj = array2.optJSONObject(i);
                                    ShopProduct item = new ShopProduct();
                                    item.setId(obj.optInt("id"));
                                    // memo carries the celebrity code that onItemClick uses to
                                    // look up a profile for the send screen.
                                    item.setMemo(obj.optString("celebrityCode"));
                                    item.setBrandId(obj.optInt("shopBrandId"));
                                    item.setOrder(obj.optInt("order"));
                                    item.setCountry(obj.optString("country"));
                                    item.setName(obj.optString("name"));
                                    item.setNameEn(obj.optString("nameEn"));
                                    item.setNameJa(obj.optString("nameJa"));
                                    item.setNameZhHans(obj.optString("nameZhHans"));
                                    item.setNameZhHant(obj.optString("nameZhHant"));
                                    if ("ko".equals(language)) {
                                        item.setLocalName(item.getName());
                                    } else if ("ja".equals(language)) {
                                        item.setLocalName(item.getNameJa());
                                    } else if ("zh-CN".equals(language)) {
                                        item.setLocalName(item.getNameZhHans());
                                    } else if ("zh-TW".equals(language)) {
                                        item.setLocalName(item.getNameZhHant());
                                    } else {
                                        item.setLocalName(item.getNameEn());
                                    }
                                    item.setImage(obj.optString("image"));

                                    JSONArray images = obj.optJSONArray("images");
                                    ArrayList<String> templI = new ArrayList<String>();
                                    for (int j = 0; j < images.length(); j++) {
                                        templI.add(images.optString(j));
                                    }
                                    item.setImages(templI);

                                    item.setPriceLocal(obj.optDouble("priceDanalLocal", 0.0));
                                    item.setPriceExt(obj.optDouble("priceDanalExt", 0.0));
                                    item.setPriceChina(obj.optDouble("priceDanalChina", 0.0));
                                    item.setPriceGold(obj.optDouble("priceGold", 0.0));
                                    item.setPriceChinaGold(obj
                                            .optDouble("priceChinaGold", 0.0));
                                    item.setPoint(obj.optInt("point", 0));
                                    item.setDescription(obj.optString("description"));
                                    item.setDescriptionEn(obj
                                            .optString("descriptionEn"));
                                    item.setDescriptionJa(obj
                                            .optString("descriptionJa"));
                                    item.setDescriptionZhHans(obj
                                            .optString("descriptionZhHans"));
                                    item.setDescriptionZhHant(obj
                                            .optString("descriptionZhHant"));
                                    if ("ko".equals(language)) {
                                        item.setLocalDescription(item.getDescription());
                                    } else if ("ja".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionJa());
                                    } else if ("zh-CN".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionZhHans());
                                    } else if ("zh-TW".equals(language)) {
                                        item.setLocalDescription(item.getDescriptionZhHant());
                                    } else {
                                        item.setLocalDescription(item.getDescriptionEn());
                                    }
                                    // Sent items take their date from updatedAt rather than
                                    // createdAt.
                                    item.setCreatedAt(AppUtil.parseDate(
                                            obj.optString("updatedAt"), context
                                                    .getResources().getString(
                                                            R.string.server_date_template)));
                                    item.setType(obj.optString("type"));
                                    item.setEnable(obj.optString("enable"));
                                    item.setCount(obj.optInt("cnt"));

                                    temp.add(item);
                                }
                                sentGoods.clear();
                                // Sorted with GoodsRankComparator before being published;
                                // purchased goods keep the order the server sent.
                                Collections.sort(temp, new GoodsRankComparator());
                                sentGoods.addAll(temp);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    // resCode 2 adds message 99 to the 98 already posted and the 3 and 1 that
                    // follow.
                    handler.sendEmptyMessage(99);
                    break;

                case 11:
                    // Codes 11 and 21 both mark the stored token unusable, differing only in the
                    // reason string, and both broadcast ACTION_INVALID_AUTH_TOKEN.
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                    sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                    break;
                case 21:
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                    sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                    break;
            }

            // Posted for every resCode of request 165, after the lists are updated; 3 is also the
            // message the tab clicks post.
            handler.sendEmptyMessage(3);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPurchaseComplete(String productId, String orderSeq) {
        // Any purchase-complete broadcast posts message 2, as onCreate does; productId and
        // orderSeq are not used.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the parent activity this one is embedded in.
        getParent().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing; switching tabs flips both
        // selected states, sets the header title and posts message 3.
        if (v == leftTab) {
            if (!leftTab.isSelected()) {
                leftTab.setSelected(true);
                rightTab.setSelected(false);

                headerText.setText(R.string.my_box_gift_purchase);
                handler.sendEmptyMessage(3);
            }
        } else if (v == rightTab) {
            if (!rightTab.isSelected()) {
                leftTab.setSelected(false);
                rightTab.setSelected(true);

                headerText.setText(R.string.my_box_gift_send);
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the ServerClient and the receiver are built, since both take it.
        context = this;
        setContentView(R.layout.my_box_gift_activity);

        requestClient = new ServerClient(context, this);

        // Initialize the broadcast receivers
        broadcastManager = new GimmeBroadcastReceiver(context);
        broadcastManager.setPurchaseCompleteListener(this);
        // Listens for ACTION_PURCHASE_COMPLETE, which leads to onPurchaseComplete; the
        // registration is undone in onDestroy.
        broadcastManager.registerReceiver(broadcastManager,
                GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

        // Views are bound before message 2 is posted.
        initViews();

        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        broadcastManager.unregisterReceiver(broadcastManager);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<ShopProduct> list;
        // The left tab's selected state decides which list the grid position indexes.
        if (leftTab.isSelected()) {
            list = purchaseGoods;
        } else {
            list = sentGoods;
        }

        // Ignores positions past the end of the chosen list; with 3 items, position 3 fails the
        // check 3 <= 2.
        if (position <= list.size() - 1) {
            ShopProduct item = list.get(position);
            // Purchased items open the detail screen with shop_purchase set to true.
            if (leftTab.isSelected()) {
                Intent intent = new Intent(context, ShopGoodsDetailActivity.class);
                intent.putExtra("purchase_gift_goods_info", item);
                intent.putExtra("shop_purchase", true);
                // Started through the parent with request code 1, the code handleActivityResult
                // reacts to.
                getParent().startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(context, ShopGoodsSendActivity.class);
                // Sent items carry their celebrity code in memo, and the profile for that code is
                // attached for the send screen.
                if (item.getMemo() != null) {
                    // 선물하기할 연애인 정보 읽기
                    intent.putExtra("celebrity_info",
                            CelebrityRepository.getInstance().getProfile(item.getMemo()));
                }
                intent.putExtra("purchase_gift_goods_info", item);
                getParent().startActivityForResult(intent, 1);
            }
        }
    }

}
