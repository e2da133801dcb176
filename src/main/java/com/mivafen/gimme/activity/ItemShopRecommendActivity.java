/*
 * Builds the shop's recommendation screen: a looping banner pager, a row of popular characters, a
 * pager of recommended sets, and horizontal rows of recommended letter papers, stamps and decos.
 * onCreate registers for item-list reload broadcasts and sets up the views. It then posts
 * start-of-request messages and handler messages 3 and 6, followed by message 1. Server replies
 * arrive in onResponse, which parses the JSON, fills the banner and character data, posts
 * end-of-request messages and then posts follow-up handler messages. The handler, thread and
 * listener classes are built with this activity and work through its package-visible fields and
 * final methods. Images are read from a local file when one exists, and otherwise fetched and
 * queued for saving.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ProgressDialogHelper;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Banner;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.model.EventCache;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedItemListListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ServerClient's response listener and the broadcast receiver's reload listener, as
 * well as the listener for banner page changes and clicks.
 */
public class ItemShopRecommendActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener, ReloadedItemListListener {

	Context context;

	ServerClient requester;

	private ProgressDialogHelper bannerIndicator;
	private GimmeBroadcastReceiver networkRequester;

	View bannerView;
	SmartViewPager bannerPager;
	private LinearLayout dotLayout;
	RecommendBannerPagerAdapter bannerAdapter;

	private View popularityCharacterView;
	private LinearLayout popularityCharacterLayout;
	private ImageView popularityCharacterMore;

	private View recommendItemsetView;
	private SmartViewPager packagePager;
	private ImageView recommendItemsetMore;
	private RecommendPackagePagerAdapter packageAdapter;

	private View recommendLetterView;
	private LinearLayout recommendLetterLayout;

	private View recommendStampView;
	private LinearLayout recommendStampLayout;

	private View recommendDecoView;
	private LinearLayout recommendDecoLayout;

	private ImageLoader imageLoader;

	/**
	 * Only ever appended to in onResponse; getRealPosition and the dot methods use its size to map
	 * pager pages to banners.
	 */
	ArrayList<Banner> banners = new ArrayList<Banner>();
	private ArrayList<ShopItem> popularityCharacters = new ArrayList<ShopItem>();
	/**
	 * Filled by loadRecommendLists with at most 5 sets and not private, so the package pager
	 * adapter, which is built with this activity, can reach it.
	 */
	ArrayList<ShopItem> popularItemsets = new ArrayList<ShopItem>();
	private ArrayList<ShopItem> recommendLetters = new ArrayList<ShopItem>();
	private ArrayList<ShopItem> recommendStamps = new ArrayList<ShopItem>();
	private ArrayList<ShopItem> recommendDecos = new ArrayList<ShopItem>();

	/**
	 * Every delayed and cross-thread step goes through this handler by its message code, so the
	 * order in which messages are posted is the order in which the work runs.
	 */
	Handler handler = new RecommendHandler(this);

	View.OnClickListener recommendClickListener = new RecommendBannerClickListener(this);

	View.OnClickListener itemClickListener = new RecommendItemClickListener(this);

	/**
	 * Shows a saved file when the local path has content. Otherwise it shows the network image and
	 * posts message 8 so the file gets saved, and a later call can use the local path.
	 */
	void loadImage(final NetworkImageView imageView, String imageUrl, String localUrl) {
		if (FileUtils.hasContentAtPath(localUrl)) {
			imageView.setImagePath(localUrl);
		} else {
			imageView.setImageUrl(imageUrl, com.android.volley.a.ImageLoaderHolder.getImageLoader());
			startDownload(imageUrl, localUrl);
		}
	}

	/**
	 * Picks the lookup by the first link prefix that matches, in the order written. A link that
	 * matches none, or an id not found, leaves item null and nothing opens. The link must carry a
	 * numeric id query parameter, because Integer.parseInt is applied to it directly.
	 */
	void openBannerLink(Banner banner) {
		Uri uri = Uri.parse(banner.getLinkAndroid());
		if (uri != null) {
			int id = Integer.parseInt(uri.getQueryParameter("id"));
			ShopItem item = null;
			if (banner.getLinkAndroid().contains("gimme://itemshop/character")) {
				item = EventCache.getInstance().getEvent(id);
			} else if (banner.getLinkAndroid().contains("gimme://itemshop/set")) {
				item = ShopCatalog.getInstance().getSet(id);
			} else if (banner.getLinkAndroid().contains("gimme://itemshop/deco")) {
				item = ShopCatalog.getInstance().getDeco(id);
			} else if (banner.getLinkAndroid().contains("gimme://itemshop/stamp")) {
				item = ShopCatalog.getInstance().getStamp(id);
			} else if (banner.getLinkAndroid().contains("gimme://itemshop/letterpaper")) {
				item = ShopCatalog.getInstance().getLetterPaper(id);
			}

			if (item != null) {
				Intent intent = null;
				// Category 4 is a character item
				if (item.getCategory() == 4) {
					intent = new Intent(context, ItemShopCharacterActivity.class);
					intent.putExtra("item_info", item);
				} else {
					intent = new Intent(context, ItemShopDetailActivity.class);
					intent.putExtra("item_info", item);
					intent.putExtra("called_activity_class", "ItemShopActivity");
					intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
				}
				startActivity(intent);
				// The transition is set on the parent activity rather than on this one, so this
				// screen must be hosted inside a parent activity when a banner is opened.
				getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			}
		}
	}

	private void startDownload(String url, String localFilePath) {
		// Skips the save when either string is null or empty.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(localFilePath)) {
			Bundle bundle = new Bundle();
			bundle.putString("DOWNLOAD_CONTENT_URL", url);
			bundle.putString("DOWNLOAD_CONTENT_PATH", localFilePath);

			// The handler saves the image from the url to the local path
			Message msg = new Message();
			msg.what = 8;
			msg.obj = bundle;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Start and end of a request are sent as messages 91 and 92, with the request type in arg1.
	 * onCreate and onResponse use the same type for both ends: 3 for the command 103 reply and 6
	 * for the command 171 reply.
	 */
	private void sendRequestMessage(boolean isStart, int type) {
		Message msg = new Message();
		msg.arg1 = type;
		if (isStart) {
			msg.what = 91;
		} else {
			msg.what = 92;
		}
		this.handler.sendMessage(msg);
	}

	private void initViews() {
		bannerView = findViewById(R.id.banner);
		// Stays hidden here. The rest of the banner setup happens later, in initBannerPager and
		// initBannerDots.
		bannerView.setVisibility(View.GONE);

		popularityCharacterView = findViewById(R.id.popularity_character);
		popularityCharacterLayout = (LinearLayout) findViewById(R.id.popularity_character_layout);
		popularityCharacterMore = (ImageView) findViewById(R.id.popularity_character_more);
		popularityCharacterMore.setOnClickListener(this);

		recommendItemsetView = findViewById(R.id.recommend_itemset);
		packagePager = (SmartViewPager) findViewById(R.id.package_pager);
		recommendItemsetMore = (ImageView) findViewById(R.id.recommand_itemset_more);
		recommendItemsetMore.setOnClickListener(this);

		recommendLetterView = findViewById(R.id.recommend_letter);
		recommendLetterLayout = (LinearLayout) findViewById(R.id.recommend_letter_layout);

		recommendStampView = findViewById(R.id.recommend_stamp);
		recommendStampLayout = (LinearLayout) findViewById(R.id.recommend_stamp_layout);

		recommendDecoView = findViewById(R.id.recommend_deco);
		recommendDecoLayout = (LinearLayout) findViewById(R.id.recommend_deco_layout);

		packageAdapter = new RecommendPackagePagerAdapter(this, this.context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		packagePager.setAdapter(packageAdapter);
		packagePager.setCurrentItem(0, false);
		// The limit is taken from the adapter's count at this point in setup, so sets added later
		// do not raise it.
		packagePager.setOffscreenPageLimit(packageAdapter.getCount());
	}

	// The banner pager starts at page 100 so it can scroll in both directions
	final int getRealPosition(int position) {
		int realPosition = 0;
		if (banners.size() == 0) {
			realPosition = 0;
		} else {
			// Example with 3 banners: page 100 maps to 0 and page 104 to 1. Page 99 gives -1 % 3 =
			// -1, which the correction below turns into 2.
			realPosition = (position - 100) % banners.size();
			if (realPosition < 0) {
				realPosition += banners.size();
			}
		}
		return realPosition;
	}

	/**
	 * Must run before initBannerDots or updateBannerDots, because it assigns both bannerPager and
	 * dotLayout, and both of those methods use them.
	 */
	final void initBannerPager() {
		bannerPager = (SmartViewPager) bannerView.findViewById(R.id.pager);
		bannerAdapter = new RecommendBannerPagerAdapter(this, this.context);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setScrollDurationFactor(2.0);
		// Starting at 100 makes getRealPosition map the first visible page to banner 0.
		bannerPager.setCurrentItem(100, false);
		bannerPager.setOnPageChangeListener(this);

		dotLayout = (LinearLayout) bannerView.findViewById(R.id.dot_layout);
	}

	final void initBannerDots() {
		int dotWidth = getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_dot_width);
		int dotMarginRight = getResources().getDimensionPixelSize(R.dimen.shop_recommend_banner_dot_margin_right);
		// Dots are built only while the layout is empty, so repeated calls never add a second set.
		// A change in the number of banners after that is not reflected.
		if (dotLayout.getChildCount() <= 0) {
			for (int i = 0; i < banners.size(); i++) {
				ImageView dotImageView = new ImageView(this.context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotWidth);
				params.rightMargin = dotMarginRight;
				if (i == getRealPosition(bannerPager.getCurrentItem())) {
					dotImageView.setBackgroundResource(R.drawable.s_banner_on);
				} else {
					dotImageView.setBackgroundResource(R.drawable.s_banner_off);
				}
				dotLayout.addView(dotImageView, params);
			}
		}
	}

	/**
	 * A count of zero or less is ignored, so no dialog call is made.
	 */
	final void updateDotsForCount(int count) {
		if (count > 0) {
			bannerIndicator.showWaitDialog(count);
		}
	}

	/**
	 * Keeps only recommended items, in catalog order, and stops once a cap is reached: 5 sets, and
	 * 10 each of letter papers, stamps and decos. A null catalog list leaves its section empty,
	 * and populate then hides it.
	 */
	final void loadRecommendLists() {
		popularItemsets.clear();
		ArrayList<ShopItem> sets = ShopCatalog.getInstance().getSets();
		if (sets != null) {
			for (ShopItem item : sets) {
				if (item.isRecommended()) {
					popularItemsets.add(item);
					if (popularItemsets.size() >= 5)
						break;
				}
			}
		}

		recommendLetters.clear();
		ArrayList<ShopItem> letterpapers = ShopCatalog.getInstance().getLetterPapers();
		if (letterpapers != null) {
			for (ShopItem item : letterpapers) {
				if (item.isRecommended()) {
					recommendLetters.add(item);
					if (recommendLetters.size() >= 10)
						break;
				}
			}
		}

		recommendStamps.clear();
		ArrayList<ShopItem> stamps = ShopCatalog.getInstance().getStamps();
		if (stamps != null) {
			for (ShopItem item : stamps) {
				if (item.isRecommended()) {
					recommendStamps.add(item);
					if (recommendStamps.size() >= 10)
						break;
				}
			}
		}

		recommendDecos.clear();
		ArrayList<ShopItem> decos = ShopCatalog.getInstance().getDecos();
		if (decos != null) {
			for (ShopItem item : decos) {
				if (item.isRecommended()) {
					recommendDecos.add(item);
					if (recommendDecos.size() >= 10)
						break;
				}
			}
		}
	}

	/**
	 * Only positive page ids reach hideProgress; zero and negative values are ignored.
	 */
	final void updateDotsForPage(int pageId) {
		if (pageId > 0) {
			bannerIndicator.hideProgress(pageId);
		}
	}

	private void updateBannerDots() {
		// The null check covers calls made before initBannerPager has run. Once dotLayout is set,
		// bannerPager is set too, since initBannerPager assigns both.
		if (dotLayout != null) {
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				ImageView view = (ImageView) dotLayout.getChildAt(i);
				if (i == getRealPosition(bannerPager.getCurrentItem())) {
					view.setBackgroundResource(R.drawable.s_banner_on);
				} else {
					view.setBackgroundResource(R.drawable.s_banner_off);
				}
			}
		}
	}

	/**
	 * Sends only the stored auth token under the name authToken.
	 */
	final ArrayList<RequestParam> buildRequestParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam param;
		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);

		return params;
	}

	/**
	 * Each call starts a new thread, with no check for one already running.
	 */
	final void startAutoScroll(int duration) {
		new RecommendLoadThread(this, duration).start();
	}

	final void populatePopularityCharacters() {
		if (popularityCharacters.isEmpty()) {
			popularityCharacterView.setVisibility(View.GONE);
		} else {
			popularityCharacterView.setVisibility(View.VISIBLE);
			popularityCharacterLayout.removeAllViews();
			ShopItem item = null;
			for (int i = 0; i < popularityCharacters.size(); i++) {
				item = popularityCharacters.get(i);
				// Non-recommended entries are skipped, but the margin checks use the index in the
				// full list. If the first entry is skipped, no row gets the left margin.
				if (item != null && item.isRecommended()) {

					View view = getLayoutInflater().inflate(R.layout.inflate_itemshop_popularity_character, null);

					// With a single item only the left margin shows, because the i == 0 branch
					// wins over the last-item branch.
					if (i == 0) {
						view.findViewById(R.id.left_margin_image).setVisibility(View.VISIBLE);
					} else if (i == popularityCharacters.size() - 1) {
						view.findViewById(R.id.right_margin_image).setVisibility(View.VISIBLE);
					}

					loadImage((NetworkImageView) view.findViewById(R.id.image), item.getThumbnailImage(), item.getThumbnailPath());
					((TextView) view.findViewById(R.id.comment)).setText(item.getLocalizedComment(this.context));
					((TextView) view.findViewById(R.id.name)).setText(item.getLocalizedName(this.context));

					view.setTag(item);
					// Each row gets its own listener instance, and the row's tag carries the item
					// that was clicked.
					view.setOnClickListener(new RecommendCharacterClickListener(this));
					popularityCharacterLayout.addView(view);
				}
			}
		}
	}

	final void populatePopularItemsets() {
		if (popularItemsets.isEmpty()) {
			recommendItemsetView.setVisibility(View.GONE);
		} else {
			recommendItemsetView.setVisibility(View.VISIBLE);
			// The package adapter reads popularItemsets itself, so it only needs to be told the
			// data changed.
			packageAdapter.notifyDataSetChanged();
		}
	}

	final void populateRecommendLetters() {
		if (recommendLetters.isEmpty()) {
			recommendLetterView.setVisibility(View.GONE);
		} else {
			recommendLetterView.setVisibility(View.VISIBLE);
			recommendLetterLayout.removeAllViews();
			ShopItem item = null;
			for (int i = 0; i < recommendLetters.size(); i++) {
				item = recommendLetters.get(i);
				if (item != null) {
					View view = getLayoutInflater().inflate(R.layout.inflate_itemshop_recommend_letter, null);

					if (i == 0) {
						view.findViewById(R.id.left_margin_image).setVisibility(View.VISIBLE);
					} else if (i == recommendLetters.size() - 1) {
						view.findViewById(R.id.right_margin_image).setVisibility(View.VISIBLE);
					}

					loadImage((NetworkImageView) view.findViewById(R.id.image), item.getThumbnailImage(), item.getThumbnailPath());
					((TextView) view.findViewById(R.id.name)).setText(item.getLocalizedName(this.context));

					TextView priceView = (TextView) view.findViewById(R.id.price);
					priceView.setTextColor(Color.parseColor("#de933a"));
					// A gold price of zero or less is shown as the free-purchase string. Otherwise
					// the formatted gold amount is shown with a G suffix.
					if (item.getGold() > 0) {
						priceView.setText(AppUtil.formatNumberWithCommas((long) item.getGold()) + "G");
					} else {
						// Points are shown for letter papers and stamps in every case, even when
						// the gold price falls back to free.
						priceView.setText(R.string.purchase_free);
					}
					((TextView) view.findViewById(R.id.point)).setText(String.valueOf(item.getPoint()));

					view.setTag(item);
					view.setOnClickListener(itemClickListener);
					recommendLetterLayout.addView(view);
				}
			}
		}
	}

	final void populateRecommendStamps() {
		if (recommendStamps.isEmpty()) {
			recommendStampView.setVisibility(View.GONE);
		} else {
			recommendStampView.setVisibility(View.VISIBLE);
			recommendStampLayout.removeAllViews();

			ShopItem item = null;
			for (int i = 0; i < recommendStamps.size(); i++) {
				item = recommendStamps.get(i);
				if (item != null) {
					View view = getLayoutInflater().inflate(R.layout.inflate_itemshop_recommend_stamp, null);

					if (i == 0) {
						view.findViewById(R.id.left_margin_image).setVisibility(View.VISIBLE);
					} else if (i == recommendStamps.size() - 1) {
						view.findViewById(R.id.right_margin_image).setVisibility(View.VISIBLE);
					}

					loadImage((NetworkImageView) view.findViewById(R.id.image), item.getThumbnailImage(), item.getThumbnailPath());
					((TextView) view.findViewById(R.id.name)).setText(item.getLocalizedName(this.context));
					TextView priceView = (TextView) view.findViewById(R.id.price);
					priceView.setTextColor(Color.parseColor("#de933a"));
					if (item.getGold() > 0) {
						priceView.setText(AppUtil.formatNumberWithCommas((long) item.getGold()) + "G");
					} else {
						priceView.setText(R.string.purchase_free);
					}
					((TextView) view.findViewById(R.id.point)).setText(String.valueOf(item.getPoint()));

					view.setTag(item);
					view.setOnClickListener(itemClickListener);
					recommendStampLayout.addView(view);
				}
			}
		}
	}

	/**
	 * Same row building as letters and stamps, except that deco rows show no point value.
	 */
	final void populateRecommendDecos() {
		if (recommendDecos.isEmpty()) {
			recommendDecoView.setVisibility(View.GONE);
		} else {
			recommendDecoView.setVisibility(View.VISIBLE);
			recommendDecoLayout.removeAllViews();
			ShopItem item = null;
			for (int i = 0; i < recommendDecos.size(); i++) {
				item = recommendDecos.get(i);
				if (item != null) {
					View view = getLayoutInflater().inflate(R.layout.inflate_itemshop_recommend_deco, null);

					if (i == 0) {
						view.findViewById(R.id.left_margin_image).setVisibility(View.VISIBLE);
					} else if (i == recommendDecos.size() - 1) {
						view.findViewById(R.id.right_margin_image).setVisibility(View.VISIBLE);
					}

					loadImage((NetworkImageView) view.findViewById(R.id.image), item.getThumbnailImage(), item.getThumbnailPath());
					((TextView) view.findViewById(R.id.name)).setText(item.getLocalizedName(this.context));
					TextView priceView = (TextView) view.findViewById(R.id.price);
					priceView.setTextColor(Color.parseColor("#de933a"));
					if (item.getGold() > 0) {
						priceView.setText(AppUtil.formatNumberWithCommas((long) item.getGold()) + "G");
					} else {
						priceView.setText(R.string.purchase_free);
					}

					view.setTag(item);
					view.setOnClickListener(itemClickListener);
					recommendDecoLayout.addView(view);
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageId) {
		// The dots are recomputed from the pager's current item, so the page id passed in is not
		// used.
		updateBannerDots();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view == popularityCharacterMore) {
			Intent intent = new Intent(context, ItemShopCharacterListActivity.class);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (view == recommendItemsetMore) {
			Intent intent = new Intent(context, ItemShopPackageActivity.class);
			startActivity(intent);
			getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.bannerIndicator = new ProgressDialogHelper(this.context);
		networkRequester = new GimmeBroadcastReceiver(this.context);
		networkRequester.setReloadedItemListListener(this);
		networkRequester.registerReceiver(networkRequester, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);
		setContentView(R.layout.activity_itemshop_recommend);

		AppUtil.addActivity(this);

		requester = new ServerClient(this.context, this);
		imageLoader = com.android.volley.a.ImageLoaderHolder.getImageLoader();

		initViews();

		// Each request is marked as started before its handler message is posted. onResponse sends
		// the matching end message with the same type, whether the request succeeds or fails.
		sendRequestMessage(true, 3);
		handler.sendEmptyMessage(3);

		sendRequestMessage(true, 6);
		handler.sendEmptyMessage(6);

		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so reload broadcasts stop reaching this
		// destroyed activity.
		networkRequester.unregisterReceiver(networkRequester);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onResponse(int command, int resultCode, Object resultData) {
		if (command == 103) {
			// The end message is posted before the result is checked, so it is sent whether the
			// request succeeds or fails.
			sendRequestMessage(false, 3);

			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) resultData);
					String code = json.optString("code");
					// Any other code, a JSON parse failure or a null pointer leaves the data as it
					// was and posts no follow-up message; the exceptions are only printed.
					if ("SUCCESS".equals(code)) {
						JSONArray payload = json.optJSONArray("itemshopImage");
						BannerManager.getInstance().load(this.context, payload);
						// Banners are appended to the existing list, not put in place of it.
						banners.addAll(BannerManager.getInstance().getBanners());
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				// A non-success result code from either request posts message 93.
				handler.sendEmptyMessage(93);
			}
		} else if (command == 171) {
			sendRequestMessage(false, 6);
			if (resultCode == 1) {
				try {
					JSONObject obj = new JSONObject((String) resultData);
					String code = obj.optString("code");
					if ("SUCCESS".equals(code)) {
						EventCache.getInstance().load(this.context, obj);
						// Replaces the list with the cache's contents, unlike banners, which are
						// appended to.
						popularityCharacters = EventCache.getInstance().getAll();
						handler.sendEmptyMessage(7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(93);
			}
		}
	}

	// Auto-scroll the banner only while the pager is idle
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			// Removing the pending message keeps an auto-scroll from firing while the user is
			// dragging. Each return to idle schedules exactly one new message.
			handler.removeMessages(5);
		} else {
			handler.sendEmptyMessageDelayed(5, 4000L);
		}
	}

	@Override
	public void onReloadedItemList() {
		// Posts the same message 1 as the last step of onCreate, so a reload broadcast repeats
		// that step.
		handler.sendEmptyMessage(1);
	}
}
