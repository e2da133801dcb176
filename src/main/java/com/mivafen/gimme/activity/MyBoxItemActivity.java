/*
 * Shows the user's owned letter papers, stamps and decos in a pull-to-refresh list, one category
 * at a time, chosen by currentTab. Loading starts when message 2 is posted to a MyBoxItemHandler,
 * both at creation and after purchase-complete broadcasts. Replies for request 142 arrive in
 * onResponse, which rebuilds the three ShopSelection lists and then posts messages 1 and 3.
 * buildListItems turns the current category into ListItem rows, and onItemClick maps a tapped row
 * back to its ShopItem to open the detail screen. Tab clicks go to a MyBoxTabClickListener rather
 * than to onClick.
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
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.model.ShopSelection;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBoxItemActivity extends CrashReportActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener, PurchaseCompleteListener {
    Context context;

    /**
     * Created in onCreate with this as its listener, so replies come back through onResponse.
     */
    ServerClient requestClient;
    private GimmeBroadcastReceiver broadcastManager;
    private ProgressDialog progressDialog;

    /**
     * Row positions reported by this list include header views, which onItemClick subtracts.
     */
    private PullToRefreshListView listView;
    MyBoxItemAdapter listAdapter;

    View leftTab;
    View centerTab;
    View rightTab;
    TextView leftTitle;
    TextView leftCount;
    TextView centerTitle;
    TextView centerCount;
    TextView rightTitle;
    TextView rightCount;

    private View headerLayout;
    TextView headerText;

    /**
     * One list per category, each replaced only after its array parses. Each selection's quantity
     * records which item slot holds the item: 1 for first, 2 for second, 3 for third.
     */
    ArrayList<ShopSelection> letterPapers = new ArrayList<ShopSelection>();
    ArrayList<ShopSelection> stamps = new ArrayList<ShopSelection>();
    ArrayList<ShopSelection> decos = new ArrayList<ShopSelection>();

    /**
     * Holds rows for the current tab only; buildListItems rebuilds it, and onItemClick indexes it
     * with header-adjusted positions.
     */
    ArrayList<ListItem> listItems = new ArrayList<ListItem>();

    /**
     * 0 : 편지지 1 : 스탬프 2 : 데코
     */
    int currentTab = 0;

    /**
     * Receives messages 1, 2, 3, 98 and 99 posted by this class; what each does is decided in
     * MyBoxItemHandler.
     */
    Handler handler = new MyBoxItemHandler(this);
    /**
     * One listener shared by all three tabs, built with this activity.
     */
    View.OnClickListener tabClickListener = new MyBoxTabClickListener(this);

    /**
     * Binds the list, the three tabs and the hidden header; tab titles, counts and selection are
     * not set here.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listAdapter = new MyBoxItemAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        listView.setAdapter(listAdapter);

        leftTab = findViewById(R.id.left);
        centerTab = findViewById(R.id.center);
        rightTab = findViewById(R.id.right);

        leftTitle = (TextView) findViewById(R.id.left_title);
        leftCount = (TextView) findViewById(R.id.left_count);
        centerTitle = (TextView) findViewById(R.id.center_title);
        centerCount = (TextView) findViewById(R.id.center_count);
        rightTitle = (TextView) findViewById(R.id.right_title);
        rightCount = (TextView) findViewById(R.id.right_count);

        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setVisibility(View.GONE);

        headerText = (TextView) findViewById(R.id.header);

        leftTab.setOnClickListener(tabClickListener);
        centerTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);
    }

    /**
     * Each call starts a separate MyBoxLoadThread for the given type.
     */
    void requestItems(int type) {
        MyBoxLoadThread requestThread = new MyBoxLoadThread(this, type);
        requestThread.start();
    }

    /**
     * Shows an indeterminate, non-cancelable dialog only when none is showing; any exception is
     * printed and swallowed.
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
     * Only the block matching currentTab runs, so a value outside 0 to 2 leaves listItems empty.
     * Each selection becomes a type 0 row, and an empty category yields a single type 2 row
     * instead. All rows get section 0 and positions counted from 0; three stamps on tab 1, for
     * example, give positions 0, 1 and 2.
     */
    final void buildListItems() {
        int listIndex = 0;

        ArrayList<ListItem> array = new ArrayList<ListItem>();

        if (currentTab == 0) {
            int groupIndex = 0;
            if (!letterPapers.isEmpty()) {
                for (ShopSelection selection : letterPapers) {
                    ListItem item = new ListItem(0, selection);
                    item.setSection(groupIndex);
                    item.setPosition(listIndex);
                    array.add(item);
                    listIndex++;
                }
            } else {
                ListItem item = new ListItem(2, null);
                item.setSection(groupIndex);
                item.setPosition(listIndex);
                array.add(item);
                listIndex++;
            }
        }

        if (currentTab == 1) {
            int groupIndex = 0;
            if (!stamps.isEmpty()) {
                for (ShopSelection selection : stamps) {
                    ListItem item = new ListItem(0, selection);
                    item.setSection(groupIndex);
                    item.setPosition(listIndex);
                    array.add(item);
                    listIndex++;
                }
            } else {
                ListItem item = new ListItem(2, null);
                item.setSection(groupIndex);
                item.setPosition(listIndex);
                array.add(item);
                listIndex++;
            }
        }

        if (currentTab == 2) {
            // 데코
            int groupIndex = 0;
            if (!decos.isEmpty()) {
                for (ShopSelection selection : decos) {
                    ListItem item = new ListItem(0, selection);
                    item.setSection(groupIndex);
                    item.setPosition(listIndex);
                    array.add(item);
                    listIndex++;
                }
            } else {
                ListItem item = new ListItem(2, null);
                item.setSection(groupIndex);
                item.setPosition(listIndex);
                array.add(item);
                listIndex++;
            }
        }

        // The rows are built in a separate list and copied in here, so listItems changes only at
        // this step.
        listItems.clear();
        listItems.addAll(array);
    }

    /**
     * The reference is cleared only after dismiss succeeds.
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
     * Builds a new list holding the single authToken parameter read from stored credentials.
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
     * Empty, so results from screens opened here are not acted on.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResponse(int from, int resCode, Object result) {
        // Replies tagged with any other request id are ignored.
        if (from != 142)
            return;

        // Message 98 is posted before the result is examined, for every resCode.
        handler.sendEmptyMessage(98);

        switch (resCode) {
            case 1:
                try {
                    JSONObject jobj = new JSONObject((String) result);
                    String resultString = jobj.optString("code");
                    // LISTS
                    JSONArray letterPaperData = jobj.optJSONArray("letterPaperData");
                    JSONArray stampData = jobj.optJSONArray("stampData");
                    JSONArray decoData = jobj.optJSONArray("decoData");

                    if ("SUCCESS".equals(resultString)) {
                        if (letterPaperData != null) {
                            ArrayList<ShopSelection> temp = new ArrayList<ShopSelection>();
                            for (int i = 0; i < letterPaperData.length(); i++) {
                                ShopSelection selection = new ShopSelection();

                                ShopItem item = new ShopItem(0);
                                // Only items whose load returns true are kept, so a rejected entry
                                // is skipped without failing the whole list.
                                if (item.load(context, letterPaperData.optJSONObject(i))) {
                                    // Quantity 1 goes with setFirstItem; onItemClick reads it back
                                    // to choose getFirstItem.
                                    selection.setQuantity(1);
                                    selection.setFirstItem(item);

                                    temp.add(selection);
                                }
                            }
                            letterPapers.clear();
                            letterPapers.addAll(temp);
                        }
                        if (stampData != null) {
                            ArrayList<ShopSelection> temp = new ArrayList<ShopSelection>();
                            for (int i = 0; i < stampData.length(); i++) {
                                ShopSelection selection = new ShopSelection();

                                ShopItem item = new ShopItem(1);
                                if (item.load(context, stampData.optJSONObject(i))) {
                                    // Stamps use quantity 2 and the second slot.
                                    selection.setQuantity(2);
                                    selection.setSecondItem(item);

                                    temp.add(selection);
                                }
                            }
                            stamps.clear();
                            stamps.addAll(temp);
                        }
                        if (decoData != null) {
                            ArrayList<ShopSelection> temp = new ArrayList<ShopSelection>();
                            for (int i = 0; i < decoData.length(); i++) {
                                ShopSelection selection = new ShopSelection();

                                ShopItem item = new ShopItem(2);
                                if (item.load(context, decoData.optJSONObject(i))) {
                                    // Decos use quantity 3 and the third slot; onItemClick treats
                                    // any quantity other than 1 or 2 this way.
                                    selection.setQuantity(3);
                                    selection.setThirdItem(item);

                                    temp.add(selection);
                                }
                            }
                            decos.clear();
                            decos.addAll(temp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // resCode 2 adds message 99.
                handler.sendEmptyMessage(99);
                break;

            case 11:
                // Codes 11 and 21 both mark the token unusable, differing only in the reason
                // string, and both broadcast ACTION_INVALID_AUTH_TOKEN.
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                break;
            case 21:
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                break;
        }

        // Posted for every resCode of request 142, with 1 before 3, the reverse of the order used
        // by the gift screen.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onPurchaseComplete(String productId, String orderSeq) {
        // A purchase-complete broadcast posts message 2, as onCreate does; productId and orderSeq
        // are unused.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the parent activity this one is embedded in.
        getParent().onBackPressed();
    }

    /**
     * Empty, because the tabs are wired to tabClickListener instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The starting category comes from the INTETN_SUB_TAB_INFO extra and is 0 when the extra
        // is absent.
        currentTab = getIntent().getIntExtra("INTETN_SUB_TAB_INFO", 0);

        setContentView(R.layout.my_box_item_activity);

        requestClient = new ServerClient(context, this);

        // Initialize the broadcast receivers
        broadcastManager = new GimmeBroadcastReceiver(context);
        broadcastManager.setPurchaseCompleteListener(this);
        // Listens for ACTION_PURCHASE_COMPLETE, which leads to onPurchaseComplete; the
        // registration is undone in onDestroy.
        broadcastManager.registerReceiver(broadcastManager,
                GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

        initViews();

        // Posted only after the views are bound.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        broadcastManager.unregisterReceiver(broadcastManager);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts header rows in its positions, so with one header view a tap at position
        // 1 maps to listItems index 0.
        int position2 = position - listView.getHeaderViewsCount();
        // Only type 0 rows hold a ShopSelection; the type 2 row shown for an empty category does
        // nothing when tapped.
        if (listItems.get(position2).getType() == 0) {
            ShopSelection selection = (ShopSelection) listItems.get(position2).getData();
            // The quantity set in onResponse tells which slot holds the item.
            if (selection.getQuantity() == 1) {
                Intent intent = new Intent(context, ItemShopDetailActivity.class);
                intent.putExtra("item_info", selection.getFirstItem());
                intent.putExtra("called_activity_class", "MyBoxActivity");
                // Started directly rather than through the parent, with no result expected, and it
                // names MyBoxActivity as the caller.
                startActivity(intent);
            } else if (selection.getQuantity() == 2) {
                Intent intent = new Intent(context, ItemShopDetailActivity.class);
                intent.putExtra("item_info", selection.getSecondItem());
                intent.putExtra("called_activity_class", "MyBoxActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ItemShopDetailActivity.class);
                intent.putExtra("item_info", selection.getThirdItem());
                intent.putExtra("called_activity_class", "MyBoxActivity");
                startActivity(intent);
            }
        }
    }

}
