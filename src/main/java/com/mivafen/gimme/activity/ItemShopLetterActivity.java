/*
 * Lists every letter paper from ShopCatalog in a pull-to-refresh list with two filter tabs, and
 * opens ItemShopDetailActivity for a tapped letter. refreshList rebuilds the items list and sorts
 * it by sortOrder. onCreate and each reload broadcast post message 2 to ItemShopLetterHandler, and
 * loadImage posts message 3 carrying a download request. The adapter, the tab click listener and
 * the handler are each built with this activity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedItemListListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p/>
 * Shop letter shop page
 */
public class ItemShopLetterActivity extends CrashReportActivity implements AdapterView.OnItemClickListener, ReloadedItemListListener {

    Context context;

    // data
    ItemShopLetterAdapter adapter;
    /**
     * A value of 1 sorts with ItemShopLetterOrderComparator; any other value sorts with
     * ItemShopLetterRankComparator.
     */
    int sortOrder = 1;
    /**
     * Filled by refreshList, which clears and refills it in place, so the same list object stays
     * in this field; onItemClick indexes it by row position.
     */
    ArrayList<ListItem> items = new ArrayList<ListItem>();

    // ui
    View leftFilter;
    View rightFilter;
    private TextView leftTitle;
    private TextView rightTitle;

    private PullToRefreshListView listView;

    Handler handler = new ItemShopLetterHandler(this);

    ///////////////////////////////////
    // UI
    ///////////////////////////////////

    final void loadImage(NetworkImageView imageView, String url, String file) {
        // A stored file with content is shown directly; otherwise the URL is fetched and a
        // download of it to the path is also queued.
        if (FileUtils.hasContentAtPath(file)) {
            imageView.setImagePath(file);
        } else {
            imageView.setImageUrl(url, com.android.volley.a.ImageLoaderHolder.getImageLoader());
            downloadContent(url, file);
        }
    }

    private void downloadContent(final String url, final String path) {
        // Queues nothing when the URL or the path is empty; otherwise both travel in a Bundle as
        // the obj of message 3.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("DOWNLOAD_CONTENT_URL", url);
            bundle.putString("DOWNLOAD_CONTENT_PATH", path);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    private void bindViews() {
        leftFilter = findViewById(R.id.left);
        rightFilter = findViewById(R.id.right);
        leftTitle = (TextView) findViewById(R.id.left_title);
        rightTitle = (TextView) findViewById(R.id.right_title);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new ItemShopLetterAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        listView.setAdapter(adapter);

        leftTitle.setText(R.string.board_list_filter_order_1);
        rightTitle.setText(R.string.game_order_popularity);

        leftFilter.setOnClickListener(filterClickListener);
        rightFilter.setOnClickListener(filterClickListener);
    }

    /**
     * Each letter paper becomes a type 0 row in section 0, whose position is its index in catalog
     * order, set before sorting. An empty catalog gives a single type 2 row with null data
     * instead.
     */
    final void refreshList() {
        ArrayList<ListItem> resultList = new ArrayList<ListItem>();

        // Update all letter paper items
        int index = 0;
        if (ShopCatalog.getInstance().getLetterPapers().isEmpty() == false) {
            for (ShopItem shopItem : ShopCatalog.getInstance().getLetterPapers()) {
                ListItem listItem = new ListItem(0, shopItem);
                listItem.setSection(0);
                listItem.setPosition(index);
                resultList.add(listItem);
                index++;
            }

            if (sortOrder == 1) {
                Collections.sort(resultList, new ItemShopLetterOrderComparator());
            } else {
                Collections.sort(resultList, new ItemShopLetterRankComparator());
            }
        } else {
            ListItem listItem = new ListItem(2, null);
            listItem.setSection(0);
            listItem.setPosition(0);
            resultList.add(listItem);
        }

        items.clear();
        items.addAll(resultList);
    }

    ///////////////////////////////////
    // Listener
    ///////////////////////////////////

    private GimmeBroadcastReceiver eventManager;
    View.OnClickListener filterClickListener = new ItemShopLetterTabClickListener(this);
    View.OnClickListener sortClickListener = new ItemShopLetterItemClickListener(this);

    @Override
    public void onReloadedItemList() {
        handler.sendEmptyMessage(2);
    }

    //////////////////////////////////////////////////////
    // User Interface
    //////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        eventManager = new GimmeBroadcastReceiver(context);
        eventManager.setReloadedItemListListener(this);
        eventManager.registerReceiver(eventManager, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);

        setContentView(R.layout.activity_2tab_list);
        bindViews();
        // Posts the same message 2 that a reload broadcast posts.
        handler.sendEmptyMessage(2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        eventManager.unregisterReceiver(eventManager);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // row header adapt offset.
        int rowHeaderPosition = listView.getHeaderViewsCount();

        // Only type 0 rows with non-null data open the detail page.
        if (items.get(position - rowHeaderPosition).getType() == 0) {
            ShopItem shopItem = (ShopItem) items.get(position - rowHeaderPosition).getData();
            if (shopItem != null) {
                Intent intent = new Intent(context, ItemShopDetailActivity.class);
                // These extra keys match the ones ItemShopDetailActivity.onCreate reads.
                intent.putExtra("item_info", shopItem);
                intent.putExtra("called_activity_class", "MyBoxActivity");
                intent.putExtra("finish_after_purchase_complete" , ItemShopActivity.isFinishAfterPurchaseComplete());
                startActivity(intent);
            }
        }
    }
}
