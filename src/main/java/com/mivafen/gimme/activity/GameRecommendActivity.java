/*
 * Shows a sectioned list of games with an optional banner header above it. onCreate registers for
 * reward-list reload broadcasts, fills listItems from GameCache through buildGameList, then builds
 * the ListView. The banner header is added only when BannerManager has banners, and message 5 is
 * posted to the handler for it. Message 3 is posted on every resume and every reload broadcast,
 * and message 6 is posted 4000 ms after a banner swipe settles. The banner pager starts at item
 * 100, and getRealPosition folds any pager index back into a banner index for the dots.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedRewardListListener;

import java.util.ArrayList;
import java.util.Random;

public class GameRecommendActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ReloadedRewardListListener {
	
	Context context;
	GameRecommendAdapter adapter;
	BannerPagerAdapter bannerAdapter;
	/**
	 * Rows for the list, rebuilt by buildGameList through clear and addAll, so the same list
	 * object is kept.
	 */
	ArrayList<ListItem> listItems = new ArrayList<ListItem>();
	/**
	 * Holds every recommended game from the cache, while buildGameList gives only the first of
	 * them a row.
	 */
	ArrayList<Game> recommendedGames = new ArrayList<Game>();

	Handler handler = new GameRecommendHandler(GameRecommendActivity.this);
	
	private ListView listView;
	SmartViewPager bannerPager;
	private LinearLayout dotLayout;
	private ProgressDialog progressDialog;
	
	View bannerView;
	TextView emptyView;
	
	private GimmeBroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		broadcastReceiver = new GimmeBroadcastReceiver(context);
		broadcastReceiver.setReloadedRewardListListener(this);
		broadcastReceiver.registerReceiver(broadcastReceiver, GimmeBroadcastReceiver.ACTION_RELOADED_REWARD_LIST);
		
		setContentView(R.layout.activity_two_tab_list);
		
		// Runs before initViews, so listItems is already filled when the adapter is created.
		buildGameList();	
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastReceiver.unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(3);
	}

	/**
	 * Builds a flat row list in which type 1 is a section header and type 0 is a game row. The
	 * second GameRecommendData argument marks the section kind: 0 fans report, 1 recommended, 2
	 * celebrity, 3 closing. group counts only the sections that were added, while position numbers
	 * every row in order, headers included.
	 */
	private void buildGameList() {
		recommendedGames.clear();
		ArrayList<Game> fansReportGames = GameCache.getInstance().getSortedGames(true);
		ArrayList<Game> recommendedGames = GameCache.getInstance().getRecommendedGames(true);
		ArrayList<Game> celebrityGames = GameCache.getInstance().getCelebrityGames(true);

		ArrayList<ListItem> loadedList = new ArrayList<ListItem>();
		int group = 0;
		int position = 0;

		// Fans Report Games
		if (fansReportGames.size() > 0) {
			ListItem headerItem = new ListItem(1, new GameRecommendData(this, 0, null));
			headerItem.setSection(group);
			headerItem.setPosition(position++);
			loadedList.add(headerItem);

			for (Game game : fansReportGames) {
				ListItem item = new ListItem(0, new GameRecommendData(this, 0, game));
				item.setSection(group);
				item.setPosition(position++);
				loadedList.add(item);

				// header plus at most two games
				if (loadedList.size() > 2) break;
			}
			
			group++;
		}

		// Recommended Games
		if (recommendedGames.size() > 0) {
			ListItem headerItem = new ListItem(1, new GameRecommendData(this, 1, null));
			headerItem.setSection(group);
			headerItem.setPosition(position++);
			loadedList.add(headerItem);

			for (Game game : recommendedGames) {
				// The field was cleared at the top and gains its first game only after this check,
				// so only the first game gets a row. For example, five recommended games give one
				// header and one game row, with all five stored in the field.
				if (this.recommendedGames.size() == 0) {
					ListItem item = new ListItem(0, new GameRecommendData(this, 1, game));
					item.setSection(group);
					item.setPosition(position++);
					loadedList.add(item);
				}
				
				// Collect every recommended game
				this.recommendedGames.add(game);
			}

			group++;
		}

		// Celebrity Games
		if (celebrityGames.size() > 0) {
			ListItem headerItem = new ListItem(1, new GameRecommendData(this, 2, null));
			headerItem.setSection(group);
			headerItem.setPosition(position++);
			loadedList.add(headerItem);

			Game game;

			if (celebrityGames.size() > 1) {
				// nextInt(size) returns 0 to size-1, so with three celebrity games any of indexes
				// 0, 1 or 2 may be shown, and each rebuild may pick a different one.
				game = celebrityGames.get(new Random().nextInt(celebrityGames.size()));
			} else {
				game = celebrityGames.get(0);
			}
			ListItem item = new ListItem(0, new GameRecommendData(this, 2, game));
			item.setSection(group);
			item.setPosition(position++);
			loadedList.add(item);
			
			group++;
		}

		// Closing section header
		if(loadedList.size() > 0) {
			// Added only when some section was added, so with all three caches empty the list
			// stays empty.
			ListItem headerItem = new ListItem(1, new GameRecommendData(this, 3, null));
			headerItem.setSection(group);
			headerItem.setPosition(position++);
			loadedList.add(headerItem);
		}

		listItems.clear();
		listItems.addAll(loadedList);
	}
	
	void showProgress(Context context) {
		// Skips showing when a dialog is already up, so repeated calls don't stack dialogs; the
		// dialog is indeterminate and not cancelable.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps a pager index to a banner index as (position - 100) modulo the banner count, adding the
	 * count back when Java's remainder is negative. With 3 banners, 100 gives 0, 104 gives 1, and
	 * 99 gives -1 and then 2. With no banners it returns 0.
	 */
	final int getRealPosition(int position) {
		int result = 0;
		
		if (BannerManager.getInstance().getBanners().size() == 0) {
			result = 0;
		} else {
			result = (position - 100) % BannerManager.getInstance().getBanners().size();
			if (result < 0) result += BannerManager.getInstance().getBanners().size();
		}
		
		return result;
	}
	
	private void initViews() {
		emptyView = (TextView) findViewById(R.id.empty_list);
		listView = (ListView) findViewById(R.id.listView);
		
		addBannerHeader();
		
		adapter = new GameRecommendAdapter(GameRecommendActivity.this, context, ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
	}
	
	private void addBannerHeader() {
		// The header is added hidden and only when banners exist. initViews calls this before
		// setAdapter, the order older ListView versions require for header views.
		if (!BannerManager.getInstance().getBanners().isEmpty()) {
			bannerView = LayoutInflater.from(context).inflate(R.layout.banner_layout, null, false);
			bannerView.setVisibility(View.GONE);
			listView.addHeaderView(bannerView);
			handler.sendEmptyMessage(5);
		}
	}
	
	/**
	 * Needs bannerView, so it works only after addBannerHeader has inflated it. Starting at item
	 * 100 leaves room to swipe backward from the first banner, and getRealPosition maps the index
	 * back.
	 */
	final void initBannerPager() {
		bannerPager = (SmartViewPager) bannerView.findViewById(R.id.pager);
		bannerAdapter = new BannerPagerAdapter(GameRecommendActivity.this, context);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setScrollDurationFactor(2.0);
		bannerPager.setCurrentItem(100, false);
		bannerPager.setOnPageChangeListener(GameRecommendActivity.this);
		
		dotLayout = (LinearLayout) bannerView.findViewById(R.id.dot_layout);
	}
	
	/**
	 * Builds one dot per banner only while dotLayout is empty, so a repeated call adds no
	 * duplicates. The dot for the current banner gets the focused drawable. Needs dotLayout and
	 * bannerPager set by initBannerPager first.
	 */
	final void initBannerDots() {
		int width = getResources().getDimensionPixelSize(R.dimen.main_banner_dot_width);
		int gap = getResources().getDimensionPixelSize(R.dimen.main_banner_dot_gap);

		if (dotLayout.getChildCount() <= 0) {
			for (int i = 0; i < BannerManager.getInstance().getBanners().size(); i++) {
		
				ImageView imageView = new ImageView(context);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

				lp.rightMargin = gap;

				if(i == getRealPosition(bannerPager.getCurrentItem())) {
					imageView.setBackgroundResource(R.drawable.ic_page_foc);
				} else {
					imageView.setBackgroundResource(R.drawable.ic_page_nor);
				}

				dotLayout.addView(imageView, lp);
			}
		}
	}
	
	private void updateBannerDots() {

		if (dotLayout != null) {
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				ImageView imageView = (ImageView) dotLayout.getChildAt(i);

				if (i == getRealPosition(bannerPager.getCurrentItem())) {
					imageView.setBackgroundResource(R.drawable.ic_page_foc);
				} else {
					imageView.setBackgroundResource(R.drawable.ic_page_nor);
				}
			}
		}
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateBannerDots();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onReloadedRewardList() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is the idle scroll state. While a swipe is dragging or settling, message 6 is
		// removed; once the pager is idle it is posted again 4000 ms later.
		if (state != 0) {
			handler.removeMessages(6);
		} else {
			handler.sendEmptyMessageDelayed(6, 4000);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
