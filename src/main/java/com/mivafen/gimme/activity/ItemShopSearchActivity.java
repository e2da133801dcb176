/*
 * Shows a search screen for the shop catalog, which lists catalog items whose keyword or provider
 * name matches the text typed in the search box. Pressing Enter runs search, which rebuilds the
 * shared items list as sections of a header row followed by matching rows, one section per catalog
 * group that has any match. Then a refresh message is posted to the handler. The close button
 * either clears the query and results or, when both are already empty, closes the screen.
 * loadImage shows a locally cached image when one exists and otherwise loads the image from its
 * URL and asks the handler to download it.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

public class ItemShopSearchActivity extends CrashReportActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	Context context;

	EditText searchInput;
	ImageButton closeButton;
	ItemShopSearchAdapter adapter;

	private TextView emptyResultView;
	
	private PullToRefreshListView listView;

	/**
	 * Results shared with the adapter and handler; search replaces its contents in place rather
	 * than swapping the list object, so holders of this reference see new results.
	 */
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	private Handler handler = new SearchHandler(this);
	View.OnClickListener clickListener = new SearchItemClickListener(this);

	private void initViews(){
		searchInput = (EditText) findViewById(R.id.search);
		searchInput.setOnKeyListener(this);
		searchInput.addTextChangedListener(this);
		
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		closeButton.setVisibility(View.GONE);

		emptyResultView = (TextView)findViewById(R.id.empty_result);
		emptyResultView.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// context must already be set (onCreate assigns it before calling initViews), or the
		// adapter receives null.
		adapter = new ItemShopSearchAdapter(this, context, ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new SearchEmptyTouchListener(this));
	}

	final void loadImage(NetworkImageView myImageView, String imageUrl, String localFilepath){	
		// Cached file wins; only a missing local file triggers a network load plus a download
		// request for the same path.
		if( FileUtils.hasContentAtPath(localFilepath) ){
			myImageView.setImagePath(localFilepath);
		}else{
			myImageView.setImageUrl(imageUrl, ImageLoaderHolder.getImageLoader());
			startDownload(imageUrl, localFilepath);
		}
	}
	
	/**
	 * Scans sets, letter papers, stamps and decos in that fixed order. Only groups with at least
	 * one match add a header, so section numbers stay consecutive. Example: 2 matching sets and 1
	 * matching stamp give header 0 (section 0), items 1 and 2 (section 0), header 3 (section 1)
	 * and item 4 (section 1).
	 */
	private void search(String keyword){
		if(keyword == null)
			return;
		
		ArrayList<ListItem> keywordItems = new ArrayList<ListItem>();
		ArrayList<ShopItem> categoryItems = null;
		ListItem sectionItem = null;
		ListItem item = null;

		int listpos = 0;
		int shopsection = 0;

		if( (categoryItems = ShopCatalog.getInstance().getSets()).size() > 0 ){
			boolean hasitem = false;
			for( ShopItem cat : categoryItems ){
				// Provider names are lowercased and compared against the keyword as given. An
				// empty keyword matches every item here, because contains("") is true.
				if( cat.matchesKeyword(keyword) || cat.getProviderName().toLowerCase().contains(keyword) ){
					if( !hasitem ){
						hasitem = true;
						// catagory section item
						sectionItem = new ListItem( 1, categoryItems.get(0));
						sectionItem.setSection(shopsection++);
						sectionItem.setPosition(listpos++);
						keywordItems.add(sectionItem);
					}

					// item			
					item = new ListItem( 0, cat);
					// shopsection was already advanced for this group's header, so minus one gives
					// the current section.
					item.setSection(shopsection-1);
					item.setPosition(listpos++);
					keywordItems.add(item);
				}
			}
		}

		if( (categoryItems = ShopCatalog.getInstance().getLetterPapers()).size() > 0 ){
			boolean hasitem = false;
			for( ShopItem cat : categoryItems ){
				if( cat.matchesKeyword(keyword) || cat.getProviderName().toLowerCase().contains(keyword) ){
					if( !hasitem ){
						hasitem = true;
						// catagory section item
						sectionItem = new ListItem( 1, categoryItems.get(0));
						sectionItem.setSection(shopsection);
						sectionItem.setPosition(listpos++);
						keywordItems.add(sectionItem);

						++shopsection;
					}

					// item			
					item = new ListItem( 0, cat);
					item.setSection(shopsection-1);
					item.setPosition(listpos++);
					keywordItems.add(item);
				}
			}
		}

		if( (categoryItems = ShopCatalog.getInstance().getStamps()).size() > 0 ){
			boolean hasitem = false;
			for( ShopItem cat : categoryItems ){
				if( cat.matchesKeyword(keyword) || cat.getProviderName().toLowerCase().contains(keyword) ){
					if( !hasitem ){
						hasitem = true;
						// catagory section item
						sectionItem = new ListItem( 1, categoryItems.get(0));
						sectionItem.setSection(shopsection);
						sectionItem.setPosition(listpos++);
						keywordItems.add(sectionItem);

						++shopsection;
					}

					// item			
					item = new ListItem( 0, cat);
					item.setSection(shopsection-1);
					item.setPosition(listpos++);
					keywordItems.add(item);
				}
			}
		}

		if( (categoryItems = ShopCatalog.getInstance().getDecos()).size() > 0 ){
			boolean hasitem = false;
			for( ShopItem cat : categoryItems ){
				if( cat.matchesKeyword(keyword) || cat.getProviderName().toLowerCase().contains(keyword) ){
					if( !hasitem ){
						hasitem = true;
						// catagory section item
						sectionItem = new ListItem( 1, categoryItems.get(0));
						sectionItem.setSection(shopsection);
						sectionItem.setPosition(listpos++);
						keywordItems.add(sectionItem);

						++shopsection;
					}

					// item			
					item = new ListItem( 0, cat);
					item.setSection(shopsection-1);
					item.setPosition(listpos++);
					keywordItems.add(item);
				}
			}
		}

		// Built in a local list first, so items changes only once the whole search has finished.
		items.clear();		
		items.addAll(keywordItems);
	}

	private void startDownload(String url, String localFilepath){
		// Requests with an empty URL or path are dropped silently; the image still loads from its
		// URL in loadImage.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localFilepath)){
			Bundle  data = new Bundle();
			data.putString("DOWNLOAD_CONTENT_URL", url);
			data.putString("DOWNLOAD_CONTENT_PATH", localFilepath);

			Message msg = new Message();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void afterTextChanged(Editable data) {
		// Setting the text to "" in onClick also passes through here and hides the close button
		// again.
		closeButton.setVisibility( data!=null && data.toString().length()>0 ? View.VISIBLE : View.GONE );
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		if( v == closeButton ){
			// A second press on an already cleared screen closes it; otherwise the press only
			// resets the query and the results.
			if( searchInput.getText().toString().isEmpty() && items.isEmpty() ){
				finish();
			} else {	
				searchInput.setText("");
				AppUtil.hideKeyboard(context, searchInput);
				items.clear();
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemshop_search);
		context = this;
		AppUtil.addActivity(this);

		initViews();

		// Runs with the layout's initial text. If that text is empty, it matches every catalog
		// item, as explained in search.
		search(searchInput.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key release is handled, so one Enter press searches once. The key-down event is
		// returned as unhandled.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

			AppUtil.hideKeyboard(context, searchInput);

			// search fills items synchronously, so the message below and the empty check that
			// follows both see the new results.
			search(searchInput.getText().toString());
			handler.sendEmptyMessage(1);

			if( items.isEmpty() ){
				CustomPopupDialog dlg = new CustomPopupDialog(context);
				dlg.setMessage(getResources().getString(R.string.gimme_star_search_category_no_result, searchInput.getText().toString()));
				dlg.setOkButton(android.R.string.ok, null);
				dlg.show();
			}

			return true;
		}

		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if( view instanceof ListView ){
			// Scrolling the list takes focus away from the search box and closes the keyboard.
			if( searchInput.isFocused() ){	
				AppUtil.hideKeyboard(context, searchInput);
				view.requestFocus();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int start, int before,
			int count) {
		
	}
}
