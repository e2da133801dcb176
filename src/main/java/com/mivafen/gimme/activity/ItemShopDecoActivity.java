/*
 * Lists every deco item from the ShopCatalog singleton under two tabs labelled by name and
 * popularity order, and opens ItemShopDetailActivity for a tapped product. onCreate registers a
 * broadcast receiver for reloaded item lists, builds the views and sends an empty message 2 to the
 * handler. onReloadedItemList sends the same message when the receiver reports a reload. The
 * package-visible loadItems rebuilds items from the catalog, sorted according to sortOrder, or
 * leaves a single empty-list row. Image loading posts download messages with what 3 to the same
 * handler, and onDestroy unregisters the receiver.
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

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.ReloadedItemListListener;

import java.util.ArrayList;
import java.util.Collections;

public class ItemShopDecoActivity extends CrashReportActivity implements
		AdapterView.OnItemClickListener, ReloadedItemListListener {
	
	Context context;

	/**
	 * Created and registered in onCreate, then unregistered in onDestroy.
	 */
	private GimmeBroadcastReceiver broadcastReceiver;
	
	View leftButton;
	View rightButton;
	
	private TextView leftTitle;
	private TextView rightTitle;
	private PullToRefreshListView listView;
	ItemShopDecoAdapter adapter;
	
	// 1 sorts by name, anything else by popularity
	int sortOrder = 1;
	
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	
	Handler handler = new ItemShopDecoHandler(this);
	View.OnClickListener tabClickListener = new ItemShopDecoTabClickListener(this);
	View.OnClickListener orderClickListener = new ItemShopDecoItemClickListener(this);

	final void loadImage(NetworkImageView imageView, String url, String pathname) {
		// A local file at pathname wins; otherwise the URL is loaded and a background download is
		// queued.
		if (FileUtils.hasContentAtPath(pathname)) {
			imageView.setImagePath(pathname);
		} else { // 이미지가 없는 경우 백그라운드 다운로드
			imageView.setImageUrl(url, ImageLoaderHolder.getImageLoader());
			sendDownloadMessage(url, pathname);
		}
	}
	
	// 파일 다운로드 메시지를 보내는 함수
	private void sendDownloadMessage(String imageURL, String filePath) {
		// Without both a URL and a path there is nothing to save, so no message is posted.
		if (TextUtils.isEmpty(imageURL) || TextUtils.isEmpty(filePath)) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("DOWNLOAD_CONTENT_URL", imageURL);
		bundle.putString("DOWNLOAD_CONTENT_PATH", filePath);
		
		Message message = new Message();
		message.what = 3;
		message.obj = bundle;
		
		handler.sendMessage(message);
	}
	
	// 화면 구성
	private void initViews() {
		leftButton = findViewById(R.id.left);
		rightButton = findViewById(R.id.right);

		leftTitle = (TextView) findViewById(R.id.left_title);
		rightTitle = (TextView) findViewById(R.id.right_title);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		adapter = new ItemShopDecoAdapter(this, context, ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
		
		leftTitle.setText(R.string.board_list_filter_order_1);
		rightTitle.setText(R.string.game_order_popularity);

		leftButton.setOnClickListener(tabClickListener);
		rightButton.setOnClickListener(tabClickListener);
	}


	final void loadItems() {
		ArrayList<ListItem> itemset = new ArrayList<ListItem>();

		int count = 0;

		if (!ShopCatalog.getInstance().getDecos().isEmpty()) {
			for (ShopItem item : ShopCatalog.getInstance().getDecos()) {
				// Each row's position is its index in catalog order, taken before sorting. After
				// the sort, positions no longer match list indexes, e.g. a catalog's third deco
				// keeps position 2 even if it sorts first.
				ListItem listItem = new ListItem(0, item);
				listItem.setSection(0);
				listItem.setPosition(count);
				itemset.add(listItem);
				
				count++;
			}
			
			if (sortOrder == 1) {
				// Collections.sort is stable, so decos that compare equal keep their catalog
				// order.
				Collections.sort(itemset, new ItemShopDecoOrderComparator());
			} else {
				Collections.sort(itemset, new ItemShopDecoRankComparator());
			}
		} else {
			// type 2 marks the empty-list row
			ListItem emptyItem = new ListItem(2, null);
			emptyItem.setSection(0);
			emptyItem.setPosition(0);
			itemset.add(emptyItem);
		}
		
		// The list is refilled in place rather than replaced, so any holder of this same object
		// sees the new rows.
		items.clear();
		items.addAll(itemset);
	}
	
	@Override
	public void onReloadedItemList() {
		// The reload is handed to the handler as message 2 rather than rebuilt directly inside the
		// receiver callback.
		handler.sendEmptyMessage(2);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		broadcastReceiver = new GimmeBroadcastReceiver(context);
		broadcastReceiver.setReloadedItemListListener(this);
		// The receiver listens only for ACTION_RELOADED_ITEM_LIST and reports back through
		// onReloadedItemList.
		broadcastReceiver.registerReceiver(broadcastReceiver, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);
		
		setContentView(R.layout.activity_2tab_list);

		initViews();
		
		// Triggers the first load through the same message 2 path that reloads use.
		handler.sendEmptyMessage(2);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate.
		broadcastReceiver.unregisterReceiver(broadcastReceiver);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The list position counts header views first, so they are subtracted to index into items.
    	// With one header, a tap at position 3 reads items at index 2.
    	int headerCount = listView.getHeaderViewsCount();
    	if (items.get(position-headerCount).getType() == 0) {
    		ShopItem item = (ShopItem) items.get(position-headerCount).getData();
    		
    		if (item != null) {
    			Intent intent = new Intent(context, ItemShopDetailActivity.class);
    			intent.putExtra("item_info", item);
    			intent.putExtra("called_activity_class", "MyBoxActivity");
    			// The detail screen receives ItemShopActivity's current finish-after-purchase flag
    			// and the caller name "MyBoxActivity" as given.
    			intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
    			startActivity(intent);
    		}
    	}
	}

}
