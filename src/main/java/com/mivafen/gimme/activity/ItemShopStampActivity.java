/*
 * Lists every stamp in the shop catalog, sorted either by rating or by sales, and opens a detail
 * screen when a stamp row is tapped. A broadcast receiver registered in onCreate calls
 * onReloadedItemList when the catalog is reloaded, and that posts the same handler message
 * onCreate posts at startup. The receiver is unregistered in onDestroy. Images come from a local
 * file when present; otherwise they load from the URL and a download request is posted to the
 * handler.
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
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedItemListListener;

import java.util.ArrayList;
import java.util.Collections;

public class ItemShopStampActivity extends CrashReportActivity implements AdapterView.OnItemClickListener, ReloadedItemListListener {
	Context context;

	private PullToRefreshListView listView;
	ItemShopStampAdapter adapter;
	/**
	 * 1 selects rating order in loadItems; any other value selects sales order.
	 */
	int sortOrder = 1;

	ArrayList<ListItem> items = new ArrayList<ListItem>();
	private GimmeBroadcastReceiver listenerManager;
	
	Handler handler = new ItemShopStampHandler(this);
	private TextView leftTitle, rightTitle;
	View leftButton, rightButton;

	View.OnClickListener filterClickListener = new ItemShopStampTabClickListener(this);
	View.OnClickListener orderClickListener = new ItemShopStampItemClickListener(this);

	final void loadImage(NetworkImageView iv, String imagePath, String imagePath2){	
		if( FileUtils.hasContentAtPath(imagePath2) ){
			iv.setImagePath(imagePath2);
		}else{
			iv.setImageUrl(imagePath, ImageLoaderHolder.getImageLoader());
			startDownload(imagePath, imagePath2);
		}
	}
	
	private void startDownload(String url, String localFilepath){
		// Requests missing either the URL or the path are skipped.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localFilepath)){
			Bundle  data = new Bundle();
			data.putString("DOWNLOAD_CONTENT_URL", url);
			data.putString("DOWNLOAD_CONTENT_PATH", localFilepath);

			Message msg = new Message();
			msg.what = 3;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	private void initViews(){
		leftButton = findViewById(R.id.left);
		rightButton = findViewById(R.id.right);
		leftTitle = (TextView)findViewById(R.id.left_title);
		rightTitle = (TextView)findViewById(R.id.right_title);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		adapter = new ItemShopStampAdapter(this, context, ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);

		leftTitle.setText(R.string.board_list_filter_order_1);
		rightTitle.setText(R.string.game_order_popularity);

		leftButton.setOnClickListener(filterClickListener);
		rightButton.setOnClickListener(filterClickListener);
	}

	/**
	 * Positions are assigned in catalog order before sorting, so after the sort a row's stored
	 * position no longer matches its index in the list.
	 */
	final void loadItems(){
		ArrayList<ListItem> stampItems = new ArrayList<ListItem>();
		ListItem item = null;
		int listpos = 0;
		int shopsection = 0;

		if( !ShopCatalog.getInstance().getStamps().isEmpty() ){
			for( ShopItem itemshop : ShopCatalog.getInstance().getStamps() ){
				item = new ListItem( 0, itemshop );
				item.setSection( shopsection );
				item.setPosition( listpos++ );
				stampItems.add(item);
			}

			if(this.sortOrder == 1){
				Collections.sort( stampItems, new ItemRatingComparator() );
			} else {
				Collections.sort( stampItems, new ItemSalesComparator() );
			}

		} else {
			// placeholder entry when there are no stamps
			ListItem sectionItem = new ListItem( 2, null );
			sectionItem.setSection(shopsection++);
			sectionItem.setPosition(listpos++);
			stampItems.add(sectionItem);
		}

		// Replaced in place so the adapter keeps the same list reference.
		items.clear();
		items.addAll(stampItems);
	}

	@Override
	public void onReloadedItemList() {
		handler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		listenerManager = new GimmeBroadcastReceiver(context);
		listenerManager.setReloadedItemListListener(this);
		// Registered before the views exist; the reload message is only posted to the handler, so
		// it is handled after onCreate returns.
		listenerManager.registerReceiver(listenerManager, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);


		setContentView(R.layout.activity_2tab_list);
		initViews();
		
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		listenerManager.unregisterReceiver(listenerManager);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions include the pull-to-refresh header rows; subtracting them gives the
		// index into items.
		int realPosition = position - listView.getHeaderViewsCount();		

		if( items.get(realPosition).getType() == 0 ){

			ShopItem itemshop = (ShopItem) items.get(realPosition).getData();
			// Guards against a row whose data is null, such as a placeholder that was marked as
			// type 0.
			if( itemshop != null ){

				Intent intent = new Intent(context, ItemShopDetailActivity.class);

				intent.putExtra("item_info", itemshop);
				intent.putExtra("called_activity_class", "MyBoxActivity");
				intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());

				startActivity(intent);
			}
		}
	}
}
