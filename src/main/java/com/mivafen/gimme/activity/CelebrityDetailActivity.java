/*
 * Shows one celebrity's message timeline in a pull-to-refresh list, under a header whose blur,
 * info and app-account layers move and fade as the list scrolls. loadPage starts a thread for a
 * request code, and the server's reply returns through onResponse. onResponse parses the JSON,
 * updates messages, lastDate or the cached profile, and queues handler messages so the views
 * refresh from the handler. Broadcast callbacks (favorite changed, download complete, message
 * sent, profile changed, list reloaded) also post to the same handler. onCreate must read the
 * profile extra and set isAppAccount before initViews runs. The static sInstance lets
 * captureBlurBitmap snapshot the live layout.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.CelebrityInfoChangedListener;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.ReloadedItemListListener;
import com.mivafen.gimme.util.SendMessageCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebrityDetailActivity extends CrashReportActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ResponseListener, FavoriteChangedListener, CelebrityInfoChangedListener, DownloadCompleteListener, ReloadedItemListListener, SendMessageCompleteListener {
	
	/**
	 * Points at the most recently created instance. onDestroy clears it only when it still points
	 * to the destroyed one, so an older instance being destroyed cannot null out a newer one. Read
	 * only by captureBlurBitmap.
	 */
	private static CelebrityDetailActivity sInstance = null;

	/**
	 * Request codes are handed to loadPage and come back unchanged as onResponse's requestCode,
	 * which picks the parsing branch.
	 */
	protected static final int CODE_REQUEST_MESSAGE = 113;
	private static final int CODE_REQUEST_CELEBRITY = 104;
	private static final int CODE_REQUEST_FAVORITE_LIST = 106;
	private static final int CODE_REQUEST_FAVORITE = 109;
	private static final int CODE_REQUEST_UNFAVORITE = 110;
	protected static final int CODE_REQUEST_TRANSLATE = 147;

	/**
	 * Values for Message.what, posted to handler by the response and broadcast callbacks.
	 */
	private static final int HANDLER_UPDATE_MESSAGE = 1;
	private static final int HANDLER_UPDATE_CELEBRITY = 5;
	private static final int HANDLER_TOGLE_LAYER = 7;
	private static final int HANDLER_UPDATE_MSG_LIST = 6;
	private static final int HANDLER_STOP_REFRESHING = 98;
	private static final int HANDLER_AUTH_TOKEN_EXPIRED = 99;
	private static final int HANDLER_REMOVE_ITEM = 8;
	private static final int HANDLER_MESSAGE_REMOVED = 9;
	private static final int HANDLER_MESSAGE_TRANSLATED = 11;
	private static final int HANDLER_MESSAGE_READ = 22;
	private static final int HANDLER_ITEM_CLICKED = 23;

	/**
	 * Request code that onActivityResult matches for the compose screen's result.
	 */
	private static final int MESSAGE_COMPOSE = 1;

	/**
	 * Debounce window in milliseconds for onItemClick: a click within 1000 ms of the last accepted
	 * one is dropped.
	 */
	private static final int SPEED_SLOP = 1000;

	ServerClient requestSender;

	/**
	 * Every UI update from the response and broadcast callbacks is queued here rather than run
	 * inline in the callback.
	 */
	Handler handler = new CelebrityDetailHandler(this);

	Context context;

	private GimmeBroadcastReceiver broadcastManager;

	/**
	 * Paging cursor sent as createdAt. An empty value makes onResponse replace messages instead of
	 * appending to them. After each page it holds the createdAt of the last entry that parsed.
	 */
	String lastDate = "";

	/**
	 * messages holds the parsed data, and listItems holds the rows that rebuildListItems derives
	 * from it.
	 */
	ArrayList<Message2> messages = new ArrayList<Message2>();
	ArrayList<ListItem> listItems = new ArrayList<ListItem>();

	boolean isLoading = false;

	private FrameLayout layoutMain;
	PullToRefreshListView listView;
	CelebrityDetailAdapter listAdapter;
	View emptyList;

	/**
	 * Index into filters. buildFilterParams falls back to type "0" when the index is past the end
	 * of the list.
	 */
	int filterIndex = 0;
	View filterLayout;
	CelebrityFilterAdapter filterAdapter;
	ArrayList<CelebrityFilterItem> filters = new ArrayList<CelebrityFilterItem>();
	private ListView filterListView;

	CelebrityProfile celebrity;

	FrameLayout blurLayout;

	SmartViewPager pager;
	private CelebrityDetailPagerAdapter pagerAdapter;
	LinearLayout infoLayout;
	private View followLayout;
	private ImageButton leftButton;
	private ImageButton rightButton;
	TextView titleText;
	private TextView emptyText;
	private ImageView dropdownIcon;
	private View titleLayout;
	
	private LinearLayout appAccountLayout;
	private ImageButton appAccountEmailButton;

	private ProgressDialog progressDialog;
	private ImageView blurBackground;
	private ImageView typoImage;
	
	/**
	 * Sent by buildCelebrityParams in place of the profile's own code when isAppAccount is true.
	 */
	String celebrityCode;
	
	/**
	 * Faded by updateInfoAlpha as the header scrolls away. A null layer is skipped.
	 */
	View headerLayerOne;
	View headerLayerTwo;
	View headerLayerThree;
	View headerLayerFour;
	View headerLayerFive;
	View headerLayerSix;

	private long lastClickTime = 0;
	
	/**
	 * Set in onCreate from the profile code. It hides composing and the filter, and switches the
	 * header offsets from dip342 to dip194.
	 */
	boolean isAppAccount = false;
	
	/**
	 * Both pull listeners get this activity and are wired onto the list in initViews.
	 */
	private SlideListener pullDownListener = new CelebrityDetailListener(this);

	private SlideListener pullUpListener = new CelebrityDetailCallback(this);

	View.OnClickListener onTitleClick = new CelebrityFanRankClickListener(this);

	View.OnClickListener onDropdownClick = new CelebrityDetailGameClickListener(this);

	View.OnClickListener onFollowClick = new MessageBoxClickListener(this);

	View.OnClickListener onComposeClick = new ComposeShopClickListener(this);

	View.OnClickListener onFilterClick = new FollowClickListener(this);

	View.OnClickListener onProfileClick = new TabSwitchClickListener(this);

	View.OnClickListener onEmailClick = new LanguageLaunchListener(this);
	
	private View.OnClickListener onAppAccountEmailClick = new CelebrityDetailEmailClickListener(this);
	
    /**
     * Returns null when no instance exists. Otherwise it draws layoutMain into a new ARGB_8888
     * bitmap sized like its drawing cache, then crops off the top layerOneHeight rows. For
     * example, a 1080x1920 layout with layerOneHeight 300 yields the 1080x1620 region starting at
     * y=300. layerOneHeight must be below the layout height, because createBitmap rejects a height
     * of zero or less.
     */
    public static Bitmap captureBlurBitmap(int layerOneHeight){
    	Bitmap screenShot = null;
        if(sInstance != null){
	    	sInstance.layoutMain.buildDrawingCache();
	    	Bitmap b1 = sInstance.layoutMain.getDrawingCache();
	    	Bitmap copy = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
	    	
	        Canvas cv = new Canvas(copy);
			sInstance.layoutMain.draw(cv);
			
			screenShot = Bitmap.createBitmap(copy, 0, layerOneHeight, copy.getWidth(), copy.getHeight()-layerOneHeight, null, true);
        }
        
        return screenShot;
    }
    
    /**
     * Shows the indeterminate, non-cancelable translate dialog only when none is already showing.
     * Any failure to show, such as a window that is not attached, is printed and ignored.
     */
    void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog
						.show(context,
								context.getResources()
										.getString(
												R.string.message_detail_translate_title),
								context.getResources()
										.getString(
												R.string.message_detail_translate_message),
								true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a three-row chooser: one row per profile name looked up for the message's code and
	 * toCode, then a cancel row. CelebrityDetailDialogListener handles the pick along with the
	 * message.
	 */
	void showStarPopup(final Message2 callback) {
		ArrayList<String> adapterList = new ArrayList<String>();
		adapterList.add(getResources()
				.getString(
						R.string.send_message_star_popup,
						CelebrityRepository.getInstance().getProfile(
								callback.getCode()).getName()));
		adapterList.add(getResources()
				.getString(
						R.string.send_message_star_popup,
						CelebrityRepository.getInstance().getProfile(
								callback.getToCode()).getName()));
		adapterList.add(getResources().getString(
				android.R.string.cancel));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, android.R.layout.select_dialog_item,
				adapterList);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(adapter, new CelebrityDetailDialogListener(this, callback));
		builder.show();
	}

	/**
	 * Each call starts a separate thread, so repeated calls can run requests at the same time.
	 */
	void loadPage(int requestCode) {
		new CelebrityDetailLoadThread(this, requestCode).start();
	}

	/**
	 * Uses the same progressDialog field as showProgressDialog, so at most one of the two dialogs
	 * is tracked, and dismissProgressDialog closes whichever it is.
	 */
	void showWaitDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs the content view inflated and both celebrity and isAppAccount set. onCreate calls it
	 * after all three.
	 */
	private void initViews() {
		layoutMain = (FrameLayout) findViewById(R.id.layoutMain);
		leftButton = (ImageButton) findViewById(R.id.title_left_button);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.title_right_button);
		titleLayout = findViewById(R.id.title_txt_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(R.string.celebrity_msg_list_filter_all);

		dropdownIcon = (ImageView) findViewById(R.id.title_dropdown);
		
		typoImage = (ImageView) findViewById(R.id.title_gimme_typo);
		
		// The app account hides the compose button. From Honeycomb on, the title is replaced by
		// the typo image, which starts fully transparent and is faded in by updateInfoAlpha. Older
		// versions lack View.setAlpha, so there the title is only made INVISIBLE, which keeps its
		// layout space.
		if (isAppAccount) {
			rightButton.setVisibility(View.INVISIBLE);
			
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				titleText.setVisibility(View.GONE);
				dropdownIcon.setVisibility(View.GONE);
				
				typoImage.setVisibility(View.VISIBLE);
				typoImage.setAlpha(0.0f);
			}
			else {
				titleText.setVisibility(View.INVISIBLE);
				dropdownIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			// Only a regular celebrity gets the compose and filter-toggle clicks. For the app
			// account, tapping the title does nothing.
			rightButton.setOnClickListener(this);
			titleLayout.setOnClickListener(this);
		}
		
		appAccountLayout = (LinearLayout) findViewById(R.id.gimme_layout);
		appAccountEmailButton = (ImageButton) findViewById(R.id.gimme_email);
		if(isAppAccount) {
			appAccountLayout.setVisibility(View.VISIBLE);
			appAccountEmailButton.setOnClickListener(onAppAccountEmailClick);
		}
		
		// The blur background is looked up only on Honeycomb and later, matching the only branch
		// of updateBlurPosition that touches it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			blurBackground = (ImageView) findViewById(R.id.listView_bg);
			blurBackground.setVisibility(View.GONE);
		}
		
		emptyList = findViewById(R.id.empty_list);
		emptyText = (TextView) findViewById(R.id.empty_text);
		if(isAppAccount) {
			// The app account's header is shorter (dip194 instead of dip342), so its empty view is
			// pushed down by dip230 instead.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) emptyList.getLayoutParams();
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip230);
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnPullDownRefreshListener(pullDownListener);
		listView.setOnPullUpRefreshListener(pullUpListener);
		listView.setOnItemClickListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		if(isAppAccount)
			listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dip194), 0, 0);
		
		// Before Honeycomb, setY is not available, so the blur and info layers are added as a real
		// list header that scrolls with the rows. That header raises getHeaderViewsCount, which
		// onItemClick subtracts.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			FrameLayout header = new FrameLayout(context);
			header.addView(getLayoutInflater().inflate(R.layout.include_starmain_blurbg_layer, null));
			header.addView(getLayoutInflater().inflate(R.layout.include_starmain_info_layer, null));
			
			listView.addHeaderView(header);
		}

		listAdapter = new CelebrityDetailAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(listAdapter);
		// The scroll listener reads the adapter, and the list calls it as soon as it is set.
		listView.setOnScrollListener(this);

		pager = (SmartViewPager) findViewById(R.id.pager);
		pagerAdapter = new CelebrityDetailPagerAdapter(this);

		pager.setAdapter(pagerAdapter);
		// The offscreen limit equals the page count, so every pager page stays alive.
		pager.setCurrentPage(0, false);
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		blurLayout = (FrameLayout) findViewById(R.id.blur_layout);

		infoLayout = (LinearLayout) findViewById(R.id.info_layout);
		followLayout = infoLayout.findViewById(R.id.follow_layout);
		
		if(isAppAccount)
			followLayout.setVisibility(View.GONE);

		filterLayout = findViewById(R.id.filter_layout);
		filterLayout.setOnClickListener(this);
		filterListView = (ListView) findViewById(R.id.filter_listview);
		filterAdapter = new CelebrityFilterAdapter(this, context);
		filterListView.setAdapter(filterAdapter);

		// The name is passed twice because the format string takes it in two places.
		emptyText.setText(getResources().getString(
				R.string.no_message_celebrity_main, celebrity.getName(),
				celebrity.getName()));
		
		// Before Honeycomb, both header layers get a fixed height of dip342 and the top margin
		// spacer is removed, because they sit inside the list header instead of being positioned.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			blurLayout.getLayoutParams()
			.height = getResources().getDimensionPixelSize(R.dimen.dip342);

			infoLayout.getLayoutParams()
					.height = getResources().getDimensionPixelSize(R.dimen.dip342);
			
			findViewById(R.id.info_margin_top).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only while the first or second row (by the caller's shifted index) is at the top. While
	 * the row's top is at or below zero, the blur layer follows it at 0.8 speed. Once the row goes
	 * above zero, firstVisibleTop stays 0 and the layer holds still.
	 */
	private void updateBlurPosition(int firstVisibleItem) {
		if (firstVisibleItem <= 1 && listView.getChildCount() != 0) {
			int firstVisibleTop = 0;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				int childTop = listView.getChildAt(0).getTop();
				
				// once the first row scrolls above the top the blur layer stays in place
				if(childTop < 0) {
					blurBackground.setVisibility(View.VISIBLE);
				}
				else {
					blurBackground.setVisibility(View.GONE);
					firstVisibleTop = childTop;
				}

				// Example at density 1 for a regular celebrity: childTop 100 gives (100 - 342) *
				// 0.8 = -193.6, and any negative childTop pins the layer at -273.6.
				float blurHeight = firstVisibleTop
						- (isAppAccount ? getResources().getDimensionPixelSize(
						R.dimen.dip194) : getResources().getDimensionPixelSize(
						R.dimen.dip342));
				
				blurHeight *= 0.8f;
				blurLayout.setY(blurHeight);
			}
		}
	}

	/**
	 * Nulls the field after dismissing, so the next show call creates a fresh dialog.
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
	 * Clamps the row top to no less than -dip57, so the info layer stops rising after 57dp of
	 * scroll. It then sets each layer's alpha from how far topMargin has gone past that layer's
	 * start offset.
	 */
	private void updateInfoAlpha(int firstVisibleItem) {
		if (firstVisibleItem <= 1 && listView.getChildCount() != 0) {
			int firstVisibleTop = listView.getChildAt(0).getTop();
			
			float translationY = 0;

			if(firstVisibleTop < -getResources()
					.getDimensionPixelSize(R.dimen.dip57)) {
				translationY = -getResources()
						.getDimensionPixelSize(R.dimen.dip57);
			}
			else {
				translationY = firstVisibleTop;
			}
			
			// Example at density 1, regular celebrity: a row top of -20 gives topMargin = -20 -
			// 342 = -362.
			float topMargin = translationY - (isAppAccount ? getResources().getDimensionPixelSize(
					R.dimen.dip194) : getResources().getDimensionPixelSize(
					R.dimen.dip342));

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				infoLayout.setY(topMargin);
			
			View[] alphaViews = {headerLayerOne, headerLayerTwo, headerLayerThree, headerLayerFour, headerLayerFive, headerLayerSix, followLayout};
			// All three arrays hold dimen resource ids that are resolved to pixels at each
			// comparison. Every duration equals end minus start (for example 167 - 138 = 29), so a
			// layer's alpha reaches 0 exactly at its end offset. Keep this true when changing any
			// of them.
			int[] alphaStart = {R.dimen.dip0, R.dimen.dip138, R.dimen.dip167, R.dimen.dip225, R.dimen.dip0, R.dimen.dip34, R.dimen.dip273};
			int[] alphaEnd = {R.dimen.dip130, R.dimen.dip167, R.dimen.dip210, R.dimen.dip252, R.dimen.dip18, R.dimen.dip249, R.dimen.dip330};
			int[] alphaDuration = {R.dimen.dip130, R.dimen.dip29, R.dimen.dip43, R.dimen.dip27, R.dimen.dip18, R.dimen.dip215, R.dimen.dip57};
			
			// The app-account overrides keep the same rule: layers two and three fade over 89 to
			// 118 (duration 29), and layer one over 0 to 91.
			if(isAppAccount) {
				alphaStart[1] = alphaStart[2] = R.dimen.dip89;
				alphaEnd[0] = R.dimen.dip91;
				alphaEnd[1] = alphaEnd[2] = R.dimen.dip118;
				alphaDuration[0] = R.dimen.dip91;
				alphaDuration[2] = R.dimen.dip29;
			}
			
			for(int index = 0; index < alphaViews.length; index++) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					if (alphaViews[index] != null) {
						if (topMargin <= -getResources().getDimensionPixelSize(
								alphaEnd[index]))
							alphaViews[index].setAlpha(0);
						else if (topMargin < -getResources().getDimensionPixelSize(
								alphaStart[index])) {
							// The fade is linear. Example: layer two at topMargin -150 with start
							// 138 and duration 29 gives 1 - (150 - 138) / 29 ≈ 0.59.
							alphaViews[index]
									.setAlpha(1 - ((Math.abs(topMargin) - getResources()
											.getDimensionPixelSize(alphaStart[index])) / getResources()
											.getDimensionPixelSize(alphaDuration[index])));
						}
						else
							alphaViews[index].setAlpha(1);
					}
				}
			}
			
			if (isAppAccount) {
				// The typo image fades in exactly as the third layer fades out.
				typoImage.setAlpha(1 - alphaViews[2].getAlpha());
			}
		}
	}

	/**
	 * Moves the app-account layout with the first row's top, clamped to at least 0, minus dip201.
	 * For example, a top of 50 puts it at 50 - 201 = -151, and scrolling past the top holds it at
	 * -201.
	 */
	private void updateAppAccountLayout(int firstVisibleItem) {
		if(isAppAccount) {
			if (firstVisibleItem <= 1 && listView.getChildCount() != 0) {
				int firstVisibleTop = 0;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					firstVisibleTop = listView.getChildAt(0).getTop();
					
					if(firstVisibleTop < 0) {
						firstVisibleTop = 0;
					}
	
					float translationY = firstVisibleTop
							- getResources().getDimensionPixelSize(R.dimen.dip201);
					
					appAccountLayout.setY(translationY);
				}
			}
		}
	}

	/**
	 * Builds the rows into a temporary list and then refills listItems in place, so the listItems
	 * object itself never changes. No messages yields a single placeholder row. Otherwise message
	 * rows get positions 0 to n-1, all in section 0.
	 */
	final void rebuildListItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();

		if (messages.size() == 0) {
			// type 2 is the empty placeholder row, type 0 a message row
			ListItem emptyItem = new ListItem(2, null);
			emptyItem.setSection(0);
			emptyItem.setPosition(0);
			items.add(emptyItem);
		} else {
			int index = 0;
			for (Message2 msg : messages) {
				ListItem msgItem = new ListItem(0, msg);
				msgItem.setSection(0);
				msgItem.setPosition(index);
				items.add(msgItem);

				index++;
			}
		}

		listItems.clear();
		listItems.addAll(items);
	}

	private void toggleFilter() {
		if (filterLayout.getVisibility() == View.VISIBLE)
			filterLayout.setVisibility(View.GONE);
		else
			filterLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Parameter order is code, createdAt (the lastDate cursor, where empty asks for the first
	 * page), authToken, then type.
	 */
	final ArrayList<RequestParam> buildFilterParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "code";
		param.value = celebrity.getCode();
		params.add(param);

		param = new RequestParam();
		param.name = "createdAt";
		param.value = lastDate;
		params.add(param);

		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);

		// maps the selected filter to the server's message type
		param = new RequestParam();
		param.name = "type";
		// The filter's position is mapped to the server type, and the mapping is not one-to-one: 3
		// sends "5", 4 sends "3" and 5 sends "4". For example, the video filter added with
		// position 3 sends type "5".
		if (filterIndex < filters.size()) {
			if (filters.get(filterIndex).position == 0) {
				param.value = "0";
			} else if (filters.get(filterIndex).position == 1) {
				param.value = "1";
			} else if (filters.get(filterIndex).position == 2) {
				param.value = "2";
			} else if (filters.get(filterIndex).position == 3) {
				param.value = "5";
			} else if (filters.get(filterIndex).position == 4) {
				param.value = "3";
			} else if (filters.get(filterIndex).position == 5) {
				param.value = "4";
			} else if (filters.get(filterIndex).position == 6) {
				param.value = "6";
			}
		} else {
			param.value = "0";
		}
		params.add(param);

		return params;
	}

	/**
	 * Source and target languages come from the two language preferences, read fresh on every
	 * call.
	 */
	final ArrayList<RequestParam> buildTranslateParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "code";
		param.value = celebrity.getCode();
		params.add(param);

		param = new RequestParam();
		param.name = "source";
		param.value = AppUtil.getLanguageString(context,
				"pref_language_original");
		params.add(param);

		param = new RequestParam();
		param.name = "target";
		param.value = AppUtil.getLanguageString(context,
				"pref_language_translate");
		params.add(param);

		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);

		return params;
	}

	final ArrayList<RequestParam> buildCelebrityParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);

		param = new RequestParam();
		param.name = "celebrityCode";
		// For the app account, celebrityCode is sent in place of the profile's code.
		param.value = (isAppAccount ? celebrityCode : celebrity.getCode());
		params.add(param);

		return params;
	}

	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);

		return params;
	}

	@Override
	public void onReloadedItemList()
	{
		handler.sendEmptyMessage(HANDLER_TOGLE_LAYER);
	}
	
	// response codes: 1 success, 2 error, 11 token invalid, 21 token expired
	@Override
	public void onResponse(int requestCode, int responseCode, Object body) {
		// Every branch first queues HANDLER_STOP_REFRESHING, so the pull indicator stops whatever
		// the result.
		if (requestCode == CODE_REQUEST_MESSAGE) {
			handler.sendEmptyMessage(HANDLER_STOP_REFRESHING);

			if (responseCode == 1) {
				try {
					// Bad JSON or a missing list triggers an exception that is caught before any
					// state changes: list.length() on a null list throws a NullPointerException,
					// which is caught.
					JSONObject result = new JSONObject((String) body);
					String statusCode = result.optString("code");
					JSONArray list = result.optJSONArray("list");

					if ("SUCCESS".equals(statusCode)) {
						ArrayList<Message2> dateList = new ArrayList<Message2>();
						Message2 message = null;
						long date = 0;

						// Entries that fail parseJson are skipped. date ends as the createdAt of
						// the last entry that parsed, which becomes the next page's cursor.
						for (int i = 0; i < list.length(); i++) {
							message = new Message2();
							if (message.parseJson(list.optJSONObject(i), context)) {
								date = message.getCreatedAt();
								dateList.add(message);
							}
						}

						// Pull-up stays enabled only when the page was not empty. This counts raw
						// entries, including ones that did not parse.
						listView.setPullUpRefreshEnable(list.length() > 0);
						
						if (TextUtils.isEmpty(lastDate)) {
							messages.clear();
							messages.addAll(dateList);
						} else {
							messages.addAll(dateList);
						}
						
						// When no entry parsed, date stays 0 and the cursor is left alone, so the
						// next pull-up asks for the same createdAt again.
						if (date != 0) {
							lastDate = AppUtil.formatDateInGmt9(
									context,
									date,
									getResources().getString(
											R.string.server_date_template));
						}

						// The two messages are queued in this order and handled in that order.
						handler.sendEmptyMessage(HANDLER_REMOVE_ITEM);
						handler.sendEmptyMessage(HANDLER_UPDATE_MSG_LIST);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(HANDLER_AUTH_TOKEN_EXPIRED);
			} else if (responseCode == 11) {
				// Codes 11 and 21 mark the token invalid with a reason and broadcast the change
				// directly from this callback, without going through the handler.
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (requestCode == CODE_REQUEST_CELEBRITY) {
			handler.sendEmptyMessage(HANDLER_STOP_REFRESHING);

			if (responseCode == 1) {
				try {
					JSONObject result = new JSONObject((String) body);
					String statusCode = result.optString("code");
					JSONArray data = result.optJSONArray("celebrity");

					if ("SUCCESS".equals(statusCode)) {
						// The repository is reloaded from the "celebrity" array, then the current
						// profile is read back by code so that celebrity holds the fresh copy.
						CelebrityRepository.getInstance().loadProfiles(context, data);
						celebrity = CelebrityRepository.getInstance()
								.getProfile(celebrity.getCode());

						handler.sendEmptyMessage(HANDLER_UPDATE_MSG_LIST);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(HANDLER_AUTH_TOKEN_EXPIRED);
			}
		} else if (requestCode == CODE_REQUEST_FAVORITE_LIST) {
			handler.sendEmptyMessage(HANDLER_STOP_REFRESHING);

			if (responseCode == 1) {
				try {
					JSONObject result = new JSONObject((String) body);
					String statusCode = result.optString("code");
					JSONArray codeList = result.optJSONArray("data");

					if ("SUCCESS".equals(statusCode)) {
						// After loading the codes, ACTION_FAVORITE_CHANGED is broadcast. This
						// activity registered for that action, so the broadcast also reaches
						// onFavoriteChanged.
						CodeManager.getInstance().load(context, codeList);
						
						TimelineListActivity.setPendingRefresh(false);
						sendBroadcast(new Intent(
								GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(HANDLER_AUTH_TOKEN_EXPIRED);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (requestCode == CODE_REQUEST_TRANSLATE) {
			handler.sendEmptyMessage(HANDLER_STOP_REFRESHING);

			if (responseCode == 1) {
				try {
					JSONObject result = new JSONObject((String) body);
					String statusCode = result.optString("code");

					if ("SUCCESS".equals(statusCode)) {
						// The translated text travels to the handler as msg.obj. Only
						// JSONException is caught in this branch.
						Message msg = new Message();
						msg.what = HANDLER_MESSAGE_TRANSLATED;
						msg.obj = result.optString("data");

						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(HANDLER_AUTH_TOKEN_EXPIRED);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (requestCode == CODE_REQUEST_FAVORITE
				|| requestCode == CODE_REQUEST_UNFAVORITE) {
			handler.sendEmptyMessage(HANDLER_STOP_REFRESHING);

			if (responseCode == 1) {
				// The fan count is adjusted locally by one rather than fetched again (10 becomes
				// 11 on favorite, 9 on unfavorite). It is saved to the repository, then the
				// favorite list is reloaded, which leads to the broadcast above.
				if (requestCode == CODE_REQUEST_FAVORITE)
					celebrity.setFanCount(celebrity
							.getFanCount() + 1);
				else
					celebrity.setFanCount(celebrity
							.getFanCount() - 1);

				CelebrityRepository.getInstance()
						.addProfile(celebrity);
				
				loadPage(CODE_REQUEST_FAVORITE_LIST);
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		}
	}

	@Override
	public void onSendMessageComplete(int httpStatus, String messageId)
	{
		// The HTTP status goes in arg1 and the message id in obj.
		Message msg = new Message();
		msg.arg1 = httpStatus;
		msg.obj = messageId;
		msg.what = HANDLER_MESSAGE_READ;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onDownloadComplete(String type, boolean incompletedFiles) {
		// Profile-image downloads refresh the profile views, and newest-message images refresh the
		// message list. Other download types are ignored.
		if ("DOWNLOAD_PROFILE_IMAGE".equals(type)) {
			handler.sendEmptyMessage(HANDLER_UPDATE_MESSAGE);
		} else if ("DOWNLOAD_NEWST_MESSAGE_IMAGE".equals(type)) {
			handler.sendEmptyMessage(HANDLER_UPDATE_MSG_LIST);
		}
	}

	@Override
	public void onCelebrityInfoChanged()
	{
		// Re-reads the profile by its code so that later views use the repository's copy.
		celebrity = CelebrityRepository.getInstance().getProfile(celebrity.getCode());
		
		handler.sendEmptyMessage(HANDLER_UPDATE_MESSAGE);
	}
	
	@Override
	public void onFavoriteChanged() {
		// The app account toggles the header layer. Any other profile refreshes the message list.
		if(isAppAccount)
			handler.sendEmptyMessage(HANDLER_TOGLE_LAYER);
		else
			handler.sendEmptyMessage(HANDLER_UPDATE_MSG_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MESSAGE_COMPOSE:
			if (resultCode != RESULT_CANCELED) {
				handler.sendEmptyMessage(HANDLER_MESSAGE_REMOVED);
			}
			break;
		// Result of the video screen. When it reports status true and the thumbnail tag is a
		// message, playback resumes at the returned "duration" value. Every other outcome stops
		// the video.
		case 2:
			if (data != null && listAdapter.thumbnailView != null) {
				Message2 video = (Message2) listAdapter.thumbnailView
						.getTag();
				
				if (video != null
						&& data.getBooleanExtra("status", false)) {
					int time = data.getIntExtra("duration", 0);
					listAdapter.playVideo(video.getMovieFile(),
							time);
				} else {
					listAdapter.stopVideo();
				}
			} else {
				listAdapter.stopVideo();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter overlay and only leaves the screen when the overlay is
		// already hidden.
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
		} 
		else {
			super.onBackPressed();
			overridePendingTransition(R.anim.viewflipper_slide_in_left,
					R.anim.viewflipper_slide_out_left);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			// Hiding the filter first makes onBackPressed always take the leave path.
			filterLayout.setVisibility(View.GONE);
			onBackPressed();
		} else if (v == titleLayout) {
			toggleFilter();
		} else if (v == rightButton) {
			Intent intent = new Intent(context,
					ComposeMessageActivity.class);
			intent.putExtra("celebrity_info", celebrity);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_updown_up,
					R.anim.viewflipper_updown_bg);
		} else if (v == filterLayout) {
			filterLayout.setVisibility(View.GONE);
		} else {
			// Opens the image viewer with the profile image URL and a cache path built from the
			// external cache directory plus the file name taken from that URL.
			if(v.getId() == R.id.profile) {
				ArrayList<String> imageUrlList = new ArrayList<String>();
				ArrayList<String> imagePathList = new ArrayList<String>();
				
				imageUrlList.add(celebrity.getProfileImage());
				imagePathList.add(new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(celebrity.getProfileImage())).getAbsolutePath());
				
				Intent intent = new Intent(context, ImageViewerActivity.class);
				intent.putExtra("IMAGE_LIST", imageUrlList);
				intent.putExtra("IMAGE_PATH", imagePathList);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sInstance = this;
		context = this;

		AppUtil.addActivity(this);
		
		// The "celebrity_info" extra must be present, because getCode is called on it right away.
		celebrity = (CelebrityProfile) getIntent().getSerializableExtra(
				"celebrity_info");
		
		isAppAccount = celebrity.getCode().equals("gimme");
		requestSender = new ServerClient(context, this);
		broadcastManager = new GimmeBroadcastReceiver(context);
		broadcastManager.registerReceiver(broadcastManager,
				GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		broadcastManager.registerReceiver(broadcastManager,
				GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
		broadcastManager.registerReceiver(broadcastManager,
				GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
		broadcastManager.registerReceiver(broadcastManager,
				GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);
		broadcastManager.registerReceiver(broadcastManager,
				GimmeBroadcastReceiver.ACTION_CELEBRITY_INFO_CHANGED);
		broadcastManager
				.setDownloadCompleteListener(this);
		broadcastManager
				.setFavoriteChangedListener(this);
		broadcastManager
			.setCelebrityInfoChangedListener(this);
		broadcastManager
			.setSendMessageCompleteListener(this);
		broadcastManager.setReloadedItemListListener(this);

		// Honeycomb and later use the positioned layout. Older versions use the layout whose
		// header scrolls inside the list.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			setContentView(R.layout.activity_celebrity_detail);
		else
			setContentView(R.layout.activity_celebrity_detail_gingerbread);

		// The third argument is the position that buildFilterParams maps to a type. For example,
		// star 6 sends "6", reply 5 sends "4", image 2 sends "2", audio 1 sends "1", and video 3
		// sends "5".
		filters.add(new CelebrityFilterItem(this, getString(R.string.celebrity_msg_list_filter_all), 0));
		filters.add(new CelebrityFilterItem(this, getString(R.string.celebrity_msg_list_filter_star), 6));
		filters.add(new CelebrityFilterItem(this, getString(R.string.msg_list_reply), 5));
		filters.add(new CelebrityFilterItem(this, getString(R.string.msg_list_my_image), 2));
		filters.add(new CelebrityFilterItem(this, getString(R.string.celebrity_msg_list_filter_audio), 1));
		filters.add(new CelebrityFilterItem(this, getString(R.string.celebrity_msg_list_filter_video), 3));
		
		initViews();

		// Queued after initViews, so the handler runs them once the views exist.
		handler.sendEmptyMessage(HANDLER_UPDATE_CELEBRITY);
		handler.sendEmptyMessage(HANDLER_UPDATE_MESSAGE);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the broadcasts registered in onCreate.
		broadcastManager.unregisterReceiver(broadcastManager);
		if (sInstance == this)
			sInstance = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long arg3) {
		// Clicks are debounced by SPEED_SLOP, so a second tap inside one second is ignored.
		if (System.currentTimeMillis() - lastClickTime < SPEED_SLOP)
			return;

		lastClickTime = System.currentTimeMillis();
		
		int headerCount = listView.getHeaderViewsCount();

		// Header rows are subtracted to turn the list position into a listItems index. The empty
		// placeholder row has null data, so tapping it does nothing.
		ListItem listItem = listItems.get(location - headerCount);
		final Message2 callback = (Message2) listItem.getData();

		// messages of type 11 are not opened
		if (callback != null && callback.getType() != 11) {
			Message msg = new Message();
			msg.what = HANDLER_ITEM_CLICKED;
			msg.obj = callback;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Any playing video or audio is stopped when the screen is paused.
		listAdapter.stopVideo();
		listAdapter.stopAudio();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The position is shifted down by one before any range test. A player whose status is
		// non-zero counts as active even when it is not playing. Example: firstVisibleItem 5 and
		// visibleItemCount 4 give the kept range 4 to 8, so a video at index 10 is stopped.
		int first = firstVisibleItem - 1;
		if (listAdapter.videoPlayer != null
				&& (listAdapter.videoPlayer.isPlaying() || listAdapter.videoPlayer
						.getVideoStatus() != 0)) {
			if (listAdapter.playingVideoIndex < first
					|| listAdapter.playingVideoIndex > first + visibleItemCount) {
				listAdapter.stopVideo();
			}
		}

		if (listAdapter.voicePlayer != null
				&& (listAdapter.voicePlayer.isPlaying() || listAdapter.voicePlayer
						.getStatus() != 0)) {
			if (listAdapter.playingAudioIndex < first
					|| listAdapter.playingAudioIndex > first + visibleItemCount) {
				listAdapter.stopAudio();
			}
		}
		
		// The header updaters get the shifted index, so their test of 1 or less covers the first
		// two raw positions.
		updateBlurPosition(first);
		updateInfoAlpha(first);
		updateAppAccountLayout(first);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
