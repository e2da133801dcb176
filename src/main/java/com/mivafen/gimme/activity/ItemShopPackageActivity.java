/*
 * Builds the list of item sets from ShopCatalog and shows it in a pull-to-refresh list, sorted one
 * of two ways, or a single placeholder row when the catalog has no sets. Click handling for the
 * sort tabs and the package rows lives in separate listener objects built with this activity; they
 * reach its package-visible fields and final methods. onCreate lays out the views before posting
 * message 2 to the handler. Images come from a local file when one exists; otherwise they are
 * fetched from the network and a handler message asks for them to be saved.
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

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ItemShopPackageActivity extends CrashReportActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	Context context;

	private ImageButton titleLeftButton;

	private TextView titleText;

	View leftTabView, rightTabView;
	private TextView leftTabTitle, rightTabTitle;

	private PullToRefreshListView listView;

	ShopSearchResultAdapter listAdapter;
	ArrayList<com.mivafen.gimme.list.ListItem> listItems = new ArrayList<com.mivafen.gimme.list.ListItem>();

	/**
	 * Picks the comparator in loadItems: 1 sorts with ItemValueComparator, and any other value
	 * sorts with ItemAmountComparator.
	 */
	int sortOrder = 1;

	Handler handler = new ItemShopPackageHandler(this);

	/**
	 * Uses the local file when it has content. Otherwise it shows the network image and queues a
	 * save to localUrl, so a later call can take the local branch.
	 */
	final void loadImage(final NetworkImageView imageView, String imageUrl, String localUrl) {
		if (FileUtils.hasContentAtPath(localUrl)) {
			imageView.setImagePath(localUrl);
		} else {
			imageView.setImageUrl(imageUrl, com.android.volley.a.ImageLoaderHolder.getImageLoader());
			startDownload(imageUrl, localUrl);
		}
	}

	private void startDownload(String url, String localFilePath) {
		// Either string being null or empty skips the save, so no handler message is sent.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localFilePath)) {
			Bundle bundle = new Bundle();
			bundle.putString("DOWNLOAD_CONTENT_URL", url);
			bundle.putString("DOWNLOAD_CONTENT_PATH", localFilePath);

			// The handler saves the image from the url to the local path
			Message msg = new Message();
			msg.what = 3;
			msg.obj = bundle;
			this.handler.sendMessage(msg);
		}
	}

	private void initViews() {
		titleLeftButton = (ImageButton) findViewById(R.id.title_left_button);
		titleLeftButton.setOnClickListener(this);
		titleLeftButton.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(getString(R.string.itemset));

		leftTabView = findViewById(R.id.left);
		rightTabView = findViewById(R.id.right);
		leftTabTitle = (TextView) findViewById(R.id.left_title);
		rightTabTitle = (TextView) findViewById(R.id.right_title);

		leftTabTitle.setText(R.string.board_list_filter_order_1);
		rightTabTitle.setText(R.string.game_order_popularity);

		leftTabView.setOnClickListener(tabClickListener);
		rightTabView.setOnClickListener(tabClickListener);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Built after context is set in onCreate, because the adapter is given this.context.
		listAdapter = new ShopSearchResultAdapter(this, this.context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(listAdapter);

		listView.setOnTouchListener(new PackageEmptyTouchListener(this));
	}

	/**
	 * Builds the new rows in a local list and only then replaces the contents of listItems, so
	 * listItems keeps the same object and is never left half-filled.
	 */
	final void loadItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		if (!ShopCatalog.getInstance().getSets().isEmpty()) {
			int index = 0;
			for (ShopItem item : ShopCatalog.getInstance().getSets()) {
				ListItem listItem = new ListItem(0, item);
				listItem.setSection(0);
				// Positions are given in catalog order before sorting, so after the sort a row
				// keeps its original index. For example, the third set keeps position 2 even if it
				// ends up first.
				listItem.setPosition(index++);
				items.add(listItem);
			}
			if (sortOrder == 1) {
				Collections.sort(items, new ItemValueComparator());
			} else {
				Collections.sort(items, new ItemAmountComparator());
			}

		} else {
			// Placeholder row shown when there are no sets
			ListItem listItem = new ListItem(2, null);
			listItem.setSection(0);
			listItem.setPosition(0);
			items.add(listItem);
		}
		// Clearing and refilling, rather than assigning a new list, keeps every existing reference
		// to listItems valid.
		this.listItems.clear();
		this.listItems.addAll(items);
	}

	@Override
	public void onClick(View view) {
		if (view == titleLeftButton) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	View.OnClickListener packageClickListener = new PackageItemClickListener(this);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	View.OnClickListener tabClickListener = new PackageTabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemshop_package);

		context = this;

		initViews();

		// Posted only after initViews, so the views and the adapter exist before the handler
		// processes message 2.
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
