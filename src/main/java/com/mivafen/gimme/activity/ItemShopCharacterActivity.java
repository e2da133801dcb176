/*
 * Shows the products bundled in one shop item, received as the "item_info" intent extra, as a list
 * grouped into sections. onCreate reads that item, loadItems looks up each of its details in the
 * ShopCatalog singleton and flattens them into the shared items list, and initViews builds the
 * title bar and list and attaches the adapter. That order matters because initViews reads itemInfo
 * for the title. The package-visible loadImage shows a cached file when one exists; otherwise it
 * loads the image by URL and posts a download message with what 1 to this activity's handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopDetail;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

public class ItemShopCharacterActivity extends CrashReportActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	Context context;
	
	private ImageButton titleLeftButton;
	private TextView titleText;
	private PullToRefreshListView listView;
	private ItemShopCharacterAdapter adapter;

	/**
	 * Deserialized from the intent in onCreate; loadItems and initViews use it without a null
	 * check, so the extra must be present.
	 */
	private ShopItem itemInfo;
	
	/**
	 * Refilled by loadItems through clear and addAll, so the same list object is kept across
	 * reloads.
	 */
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	
	private Handler handler = new ItemShopCharacterHandler(this);
	View.OnClickListener clickListener = new ItemShopCharacterClickListener(this);


	// 화면 구성
	private void initViews() {
		titleLeftButton = (ImageButton) findViewById(R.id.title_left_button);
		titleLeftButton.setOnClickListener(this);
		titleLeftButton.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.title_txt);
		// itemInfo must already be set here, which onCreate guarantees by reading the extra first.
		titleText.setText(itemInfo.getLocalizedName(context));

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
    	// Turns off the overscroll glow at the list edges.
    	listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		adapter = new ItemShopCharacterAdapter(this, context, ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new ItemShopCharacterTouchListener(this));
	}

	final void loadImage(NetworkImageView imageView, String url, String pathname) {
		// A local file at pathname wins; the URL is used only when no content exists there yet.
		if (FileUtils.hasContentAtPath(pathname)) {
			imageView.setImagePath(pathname);
		} else { // 이미지가 없는 경우 백그라운드 다운로드
			imageView.setImageUrl(url, ImageLoaderHolder.getImageLoader());
			// Besides showing the image from the network, queue a download so later calls can find
			// the file at pathname.
			sendDownloadMessage(url, pathname);
		}
	}
	
	// 파일 다운로드 메시지를 보내는 함수
	private void sendDownloadMessage(String imageURL, String filePath) {
		// Without both a URL and a target path there is nothing to save, so no message is sent;
		// setImageUrl above has still been called.
		if (TextUtils.isEmpty(imageURL) || TextUtils.isEmpty(filePath)) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("DOWNLOAD_CONTENT_URL", imageURL);
		bundle.putString("DOWNLOAD_CONTENT_PATH", filePath);
		
		Message message = new Message();
		// This activity's handler expects what 1 for downloads, while the other two shop
		// activities here use 3 on their own handlers.
		message.what = 1;
		message.obj = bundle;
		
		handler.sendMessage(message);
	}

	private void loadItems() {
		ArrayList<ShopItem> setItems = new ArrayList<ShopItem>();
		ArrayList<ShopItem> letterpaperItems = new ArrayList<ShopItem>();
		ArrayList<ShopItem> stampItems = new ArrayList<ShopItem>();
		ArrayList<ShopItem> decoItems = new ArrayList<ShopItem>();

		// A detail whose type matches none of the four strings is skipped, as is one whose id the
		// catalog does not resolve (null).
		for (ShopDetail detail : itemInfo.getDetails()) {
			// A detail with a null type would throw here, since equals is called on it.
			if (detail.getType().equals("letterpaper")) {
				ShopItem item = ShopCatalog.getInstance().getLetterPaper(detail.getItemId());
				if (item != null) letterpaperItems.add(item);
			} else if (detail.getType().equals("stamp")) {
				ShopItem item = ShopCatalog.getInstance().getStamp(detail.getItemId());
				if (item != null) stampItems.add(item);
			} else if (detail.getType().equals("deco")) {
				ShopItem item = ShopCatalog.getInstance().getDeco(detail.getItemId());
				if (item != null) decoItems.add(item);
			} else if (detail.getType().equals("set")) {
				ShopItem item = ShopCatalog.getInstance().getSet(detail.getItemId());
				if (item != null) setItems.add(item);
			}
		}

		// Sections are always emitted in the order set, letter paper, stamp, deco, and a category
		// with no items gets no header.
		ArrayList<ListItem> itemset = new ArrayList<ListItem>();

		// positionCount counts every row, headers included, so each row's position equals its
		// index in itemset. sectionCount only grows past non-empty groups. For example, with 2
		// sets and 3 stamps, the set header is at 0, the sets at 1 and 2 in section 0, the stamp
		// header at 3, and the stamps at 4 to 6 in section 1.
		int sectionCount = 0;
		int positionCount = 0;

		// type 1 is a section header, type 0 a product row
		if (setItems.size() > 0) {
			// The header carries the group's first product as its data.
			ListItem header = new ListItem(1, setItems.get(0));
	    	header.setSection(0);
	    	header.setPosition(0);
	    	itemset.add(header);
	    	positionCount++;
	    	
	    	for (ShopItem item : setItems) {
	    		ListItem model = new ListItem(0, item);
	    		model.setSection(0);
	    		model.setPosition(positionCount);
	    		itemset.add(model);
	    		positionCount++;
	    	} 
	    	
	    	// Same as incrementing, since the set group is the first possible section and
	    	// sectionCount starts at 0.
	    	sectionCount = 1;
		}

		if (letterpaperItems.size() > 0) {
	    	ListItem header = new ListItem(1, letterpaperItems.get(0));
	    	header.setSection(sectionCount);
	    	header.setPosition(positionCount);
	    	itemset.add(header);
	    	positionCount++;
	    	
	    	for (ShopItem item : letterpaperItems) {
	    		ListItem model = new ListItem(0, item);
	    		model.setSection(sectionCount);
	    		model.setPosition(positionCount);
	    		itemset.add(model);
	    		positionCount++;
	    	} 
	    	
	    	sectionCount++;
		}

		if (stampItems.size() > 0) {
	    	ListItem header = new ListItem(1, stampItems.get(0));
	    	header.setSection(sectionCount);
	    	header.setPosition(positionCount);
	    	itemset.add(header);
	    	positionCount++;
	    	
	    	for (ShopItem item : stampItems) {
	    		ListItem model = new ListItem(0, item);
	    		model.setSection(sectionCount);
	    		model.setPosition(positionCount);
	    		itemset.add(model);
	    		positionCount++;
	    	} 
	    	
	    	sectionCount++;
		}

		// Deco is the last group, so sectionCount is not advanced after it.
		if (decoItems.size() > 0) {
	    	ListItem header = new ListItem(1, decoItems.get(0));
	    	header.setSection(sectionCount);
	    	header.setPosition(positionCount);
	    	itemset.add(header);
	    	positionCount++;
	    	
	    	for (ShopItem item : decoItems) {
	    		ListItem model = new ListItem(0, item);
	    		model.setSection(sectionCount);
	    		model.setPosition(positionCount);
	    		itemset.add(model);
	    		positionCount++;
	    	} 
		}
		
		// If every group is empty, items ends up empty and no placeholder row is added.
		items.clear();
		items.addAll(itemset);
	}


	@Override
	public void onClick(View v) {
		if (v == titleLeftButton) {
			onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemshop_character);
		
		context = this;
		
		itemInfo = (ShopItem) getIntent().getSerializableExtra("item_info");

		// Rows must be built before initViews creates the adapter.
		loadItems();

		initViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
