/*
 * Shows a celebrity's shop: a header with the profile picture and a description with the name
 * highlighted, a gold display with a buy button, and a pull-to-refresh list of letter papers and
 * stamps. onCreate reads the celebrity and a finish-after-purchase flag from the intent, registers
 * a purchase-complete receiver (unregistered in onDestroy), and queues handler messages.
 * startRequest runs a background loader thread. Its 145 reply fills two ShopItem lists, which
 * buildListItems flattens into sectioned rows on the UI thread. Its 128 reply only checks for
 * SUCCESS.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeCelebrityShopActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener,
        PurchaseCompleteListener {

    /**
     * Assigned the newest instance in onCreate; nothing in this class clears it.
     */
    private static ComposeCelebrityShopActivity instance;
    /**
     * UI
     */
    private FrameLayout mainLayout;
    private ImageButton backButton;
    TextView titleView;
    /**
     * UI - bottom layout
     */
    TextView goldView;
    private ImageButton goldBuyButton;
    /**
     * UI - celebrty profile, comment
     */
    private NetworkImageView profileImage;
    private TextView commentView;
    /**
     * listview
     */
    private PullToRefreshListView listView;
    CelebrityShopAdapter adapter; // celebrity shop adapter
    /**
     * Constant for shop item type
     */
    private final int typeLetterPaper = 0; // 편지지
    private final int typeStamp = 1; // 우표
    /**
     * Shop data
     */
    Context context;
    CelebrityProfile celebrityInfo;
    /**
     * Holds the items from the last SUCCESS reply that carried a letterPaperData array.
     */
    private ArrayList<ShopItem> letterPapers = new ArrayList<ShopItem>();
    private ArrayList<ShopItem> stamps = new ArrayList<ShopItem>();
    /**
     * Rebuilt from letterPapers and stamps by buildListItems.
     */
    ArrayList<ListItem> listItems = new ArrayList<ListItem>();
    /**
     * RequestManager
     */
    ServerClient requestManager;
    /**
     * Progressdialog
     */
    private ProgressDialog progressDialog;
    /**
     * Activity start
     */
    boolean finishAfterPurchase = false;
    private GimmeBroadcastReceiver billingHelper;

    @Override
    public void onResponse(int requestCode, int resultCode, Object response) {
        switch (requestCode) {
            case 145:
                // Message 98 is sent first for every 145 reply, including failed ones.
                handler.sendEmptyMessage(98);
                if (resultCode == 1) {
                    try {
                        JSONObject json = new JSONObject((String) response);
                        String statusCode = json.optString("code");
                        JSONArray paper = json.optJSONArray("letterPaperData");
                        JSONArray stamp = json.optJSONArray("stampData");

                        if ("SUCCESS".equals(statusCode)) {
                            // A missing array leaves the previous list untouched, while an empty
                            // one clears it. Entries whose load returns false are dropped: 3
                            // entries with one failure leave 2 items.
                            if (paper != null) {
                                ArrayList<ShopItem> array = new ArrayList<ShopItem>();
                                for (int i = 0; i < paper.length(); i++) {
                                    ShopItem item = new ShopItem(typeLetterPaper);
                                    if (item.load(context, paper.optJSONObject(i))) {
                                        array.add(item);
                                    }
                                }
                                // The items are gathered in a temporary list first, so the stored
                                // list is replaced in one clear and addAll.
                                letterPapers.clear();
                                letterPapers.addAll(array);
                            }
                            if (stamp != null) {
                                ArrayList<ShopItem> array = new ArrayList<ShopItem>();
                                for (int i = 0; i < stamp.length(); i++) {
                                    ShopItem item = new ShopItem(typeStamp);
                                    if (item.load(context, stamp.optJSONObject(i))) {
                                        array.add(item);
                                    }
                                }
                                stamps.clear();
                                stamps.addAll(array);
                            }
                            // Rows are rebuilt only on SUCCESS. Messages 1 and 4 still follow any
                            // other code, but not a parse failure. The rows are the adapter's, so
                            // they change on the UI thread, before message 4 tells the list.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    buildListItems();
                                }
                            });
                        }
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 128:
                // Like 145, message 98 comes first; message 1 follows only on a SUCCESS code.
                handler.sendEmptyMessage(98);
                if (resultCode == 1) {
                    try {
                        JSONObject json = new JSONObject((String) response);
                        String statusCode = json.optString("code");

                        if ("SUCCESS".equals(statusCode)) {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * UI handler
     */
    private Handler handler = new ComposeCelebrityShopHandler(this);
    /**
     * UI events
     */
    private AbsListView.OnScrollListener scrollListener = new CelebrityShopScrollListener(this);

    @Override
    public void onPurchaseComplete(String sku, String purchaseData) {
        if (finishAfterPurchase) {
            finish();
        } else {
        	// Without the flag, message 2 is sent after a purchase and the screen stays open.
        	handler.sendEmptyMessage(2);
        }
    }

    private void initViews() {
        mainLayout = (FrameLayout) findViewById(R.id.layoutMain);

        // header
        titleView = (TextView) findViewById(R.id.title);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // gold
        goldView = (TextView) findViewById(R.id.gold);

        goldBuyButton = (ImageButton) findViewById(R.id.gold_buy);
        goldBuyButton.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        adapter = new CelebrityShopAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        listView.setAdapter(adapter);

        //------------------------------------------------------
        // celebrity profile header
        //------------------------------------------------------
        profileImage = (NetworkImageView) findViewById(R.id.celebrity_profile);
        profileImage.setCropCircle(true);
        profileImage.setDefaultImageResId(R.drawable.img_profile_default);
        // celebrityInfo must be non-null here; onCreate reads it from the intent before calling
        // initViews.
        profileImage.setImageUrl(celebrityInfo.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

        commentView = (TextView) findViewById(R.id.celebrity_comment);
        String name = celebrityInfo.getLocalizedName();
        String description = getResources().getString(R.string.celebrity_shop_description, name);
        // Only the first occurrence of the name is styled. For the description "Shop of Ana" and
        // the name "Ana", index is 8 and length is 3, so both spans cover 8 to 11. If the name is
        // empty or not found (index -1), the text stays plain.
        int index = description.indexOf(name);
        int length = name.length();
        SpannableString spannableString = new SpannableString(description);
        if (!TextUtils.isEmpty(name) && index >= 0 && index + length <= spannableString.length()) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#7bb1d8")), index, index + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        commentView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    void startRequest(int requestCode) {
        new CelebrityShopLoadThread(this, requestCode).start();
    }

    /**
     * Does nothing while a dialog is already showing; exceptions from ProgressDialog.show are
     * printed and swallowed.
     */
    void showProgress(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each non-empty list adds a header row, ListItem(1, type), followed by one ListItem(0,
     * ShopItem) per item. All rows get section 0 and positions that run on across both groups.
     * With 2 papers and 1 stamp, the positions are 0 (header), 1–2 (papers), 3 (header) and 4
     * (stamp). An empty list adds no header.
     */
    private void buildListItems() {
        ArrayList<ListItem> array = new ArrayList<ListItem>();
        int index = 0;

        // 편지지 섹션
        if (!letterPapers.isEmpty()) {
            ListItem item = new ListItem(1, typeLetterPaper);
            item.setSection(0);
            item.setPosition(index);
            array.add(item);
            index++;
            for (ShopItem temp : letterPapers) {
                item = new ListItem(0, temp);
                item.setSection(0);
                item.setPosition(index);
                array.add(item);
                index++;
            }
        }

        // 우표 섹션
        if (!stamps.isEmpty()) {
            ListItem item = new ListItem(1, typeStamp);
            item.setSection(0);
            item.setPosition(index);
            array.add(item);
            index++;
            for (ShopItem temp : stamps) {
                item = new ListItem(0, temp);
                item.setSection(0);
                item.setPosition(index);
                array.add(item);
                index++;
            }
        }

        // listItems is refilled in place rather than reassigned, so every holder of this same list
        // object sees the new rows.
        listItems.clear();
        listItems.addAll(array);
    }

    /**
     * The reference is cleared only after dismiss succeeds.
     */
    final void hideProgress() {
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
     * Sends code then authToken; celebrityInfo must be non-null.
     */
    final ArrayList<RequestParam> buildCelebrityParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = null;

        param = new RequestParam();
        param.name = "code";
        param.value = celebrityInfo.getCode();
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Same as buildCelebrityParams, with the user id from MyProfile.getInstance() added
     * first.
     */
    final ArrayList<RequestParam> buildUserParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = null;

        param = new RequestParam();
        param.name = "userId";
        param.value = MyProfile.getInstance().getUserId();
        params.add(param);

        param = new RequestParam();
        param.name = "code";
        param.value = celebrityInfo.getCode();
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == goldBuyButton) {
        	// Opens the gold purchase screen. Any resulting purchase reaches onPurchaseComplete
        	// through the registered receiver.
        	startActivity(new Intent(context, ShopPopupBuyGoldActivity.class));
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        setContentView(R.layout.shop_star_detail_activity);

        celebrityInfo = (CelebrityProfile) getIntent().getSerializableExtra("celebrity_info");
        // Defaults to false when the extra is absent.
        finishAfterPurchase = getIntent().getBooleanExtra("finish_after_purchase_complete", false);

        requestManager = new ServerClient(context, this);
        // The receiver is registered with this activity as its listener before any messages are
        // queued. The unregistering in onDestroy is its pair.
        billingHelper = new GimmeBroadcastReceiver(context);
        billingHelper.setPurchaseCompleteListener(this);
        billingHelper.registerReceiver(billingHelper, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

        initViews();
        // The handler runs these messages in the order 1, 2, 3, 5, only after onCreate returns.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessage(5);
    }

    /**
     * ListView item click listener
     */
    private AdapterView.OnItemClickListener itemClickListener = new CelebrityShopItemClickListener(this);

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Unregisters the receiver registered in onCreate, so purchase broadcasts stop reaching
    	// this destroyed activity.
    	billingHelper.unregisterReceiver(billingHelper);
    }
}
