/*
 * Shows the stars the user follows in a list, and cycles a blurred banner over the recommended
 * stars. onCreate posts LOAD_CELEBRITY, which shows the parent's progress and starts a 104 load. A
 * successful 104 fills CelebrityRepository and posts REQUEST_STAR, which starts a 106 load. A
 * successful 106 fills CodeManager and posts LOAD_DATA, which rebuilds both lists from those two
 * singletons and rebuilds the banner. Network results reach the views through handler messages,
 * and progress and back handling go to the parent, cast to StarListActivity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeEntry;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ListScrollTracker;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowStarActivity extends CrashReportActivity
	implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, ResponseListener, FavoriteChangedListener{

	ServerClient requester;
	Context context;
	FollowStarAdapter adapter;
	ListScrollTracker scroller;
	private ImageLoader requestQueue;

	private GimmeBroadcastReceiver receiver;

	ListView listView;

	private LinearLayout newStarLayout;
	LinearLayout emptyLayout;

	View bannerView;
	SmartViewPager viewPager;

	FollowStarBannerAdapter pagerAdapter;

	/**
	 * A pair of stacked images used for a cross-fade; currentIndex marks the one that receives the
	 * next picture.
	 */
	private NetworkImageView[] bannerImages = new NetworkImageView[2];
	private int currentIndex = 0;

	/**
	 * buildCelebrityParams sends this value. After a successful 106 reload, a non-empty value is
	 * cleared and a favorite-changed broadcast goes out.
	 */
	String celebrityCode = "";
	ArrayList<CelebrityProfile> followingStars = new ArrayList<CelebrityProfile>();
	ArrayList<CelebrityProfile> featuredStars = new ArrayList<CelebrityProfile>();

	private void initViews(){
		bannerImages[0] = (NetworkImageView) findViewById(R.id.blue_bg2);
		bannerImages[1] = (NetworkImageView) findViewById(R.id.blue_bg1);

		listView = (ListView)findViewById(R.id.listView);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(this);
		adapter = new FollowStarAdapter(this, requestQueue);
		listView.setAdapter(adapter);

		scroller = new ListScrollTracker(listView);
		
		emptyLayout = (LinearLayout)findViewById(R.id.follow_empty);
		
		newStarLayout = (LinearLayout)findViewById(R.id.newstar_layout);
		// The banner is inflated once and added hidden (GONE); setupBanner later looks up the
		// pager inside it.
		bannerView = getLayoutInflater().inflate(R.layout.banner_layout, null, false);
		bannerView.setVisibility(View.GONE);
		newStarLayout.addView(bannerView);

		setupFilter();
	}

	/**
	 * Both filter buttons share one click listener. The "following" label starts selected and the
	 * "total" label does not.
	 */
	private void setupFilter(){
		View filterLayout = findViewById(R.id.star_filter);
        ImageButton filterButton = (ImageButton)filterLayout.findViewById(R.id.star_filter_btn_bg);
        filterButton.setOnClickListener(filterClickListener);
        filterButton = (ImageButton)filterLayout.findViewById(R.id.star_filter_btn_selected);
        filterButton.setOnClickListener(filterClickListener);

        TextView filterText = (TextView)filterLayout.findViewById(R.id.star_filter_txt_following);
        filterText.setSelected(true);
        filterText = (TextView)filterLayout.findViewById(R.id.star_filter_txt_total);
        filterText.setSelected(false);
	}

    /**
     * State 0 is ViewPager's idle state. When a swipe settles, the banner background follows the
     * new page and a 4000 ms auto-slide is queued; dragging or settling removes queued slides, so
     * none fires mid-swipe.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0) {
            showBanner(pagerAdapter.getRealPosition(viewPager.getCurrentItem()));
            handler.sendEmptyMessageDelayed(Action.AUTO_SLIDE, 4000);
        } else {
            handler.removeMessages(Action.AUTO_SLIDE);
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	// no-op
    }

    @Override
    public void onPageSelected(int position) {
    	// no-op
    }
    
    private View.OnClickListener filterClickListener = new FollowStarFilterClickListener(this);

	/**
	 * The pager starts at item 100 rather than 0, and pagerAdapter.getRealPosition turns pager
	 * items back into featuredStars indexes.
	 */
	final void setupBanner(){
		viewPager = (SmartViewPager)bannerView.findViewById(R.id.pager);
		pagerAdapter = new FollowStarBannerAdapter(this, context);
    	viewPager.setAdapter(pagerAdapter);
		viewPager.setScrollDurationFactor(2);
    	viewPager.setCurrentItem(100, false);
    	viewPager.setOnPageChangeListener(this);

		bannerView.findViewById(R.id.dot_layout).setVisibility(View.GONE);
	}

	/**
	 * Out-of-range positions are ignored, so an empty featuredStars list leaves the banner as it
	 * was. The image at currentIndex gets the star's thumbnail with blur on and fades in over 750
	 * ms. The index then flips and the other image fades out over 750 ms; fillAfter holds each at
	 * its final alpha. Example: with currentIndex 0, image 0 fades in and image 1 fades out, and
	 * the next call swaps the roles.
	 */
	final void showBanner(int position){
		if(position < 0 || position >= featuredStars.size())
			return;

	    CelebrityProfile profile = featuredStars.get(position);

		Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
		alphaIn.setDuration(750);
		alphaIn.setFillAfter(true);

	    Animation alphaOut = new AlphaAnimation(1.0f, 0.0f);
	    alphaOut.setDuration(750);
	    alphaOut.setFillAfter(true);

	    bannerImages[currentIndex].setBlur(true, 7);
	    bannerImages[currentIndex].setImageUrl(profile.getProfileThumbnailImage(), requestQueue);
	    bannerImages[currentIndex].startAnimation(alphaIn);

	    currentIndex = (currentIndex + 1)%2;
	    bannerImages[currentIndex].startAnimation(alphaOut);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Message 7 has no Action constant; the handler's case 7 refreshes the adapter once
            // the list is at rest.
            if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState){
            	handler.sendEmptyMessage(7);
            }
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// no-op
		}
	};

	/**
	 * Rebuilds both lists from scratch. Followed stars come from CodeManager's codes in that
	 * collection's order; featured stars are the recommended profiles from getProfiles(false). The
	 * profile coded "gimme" is left out of both.
	 */
	final void loadStars(){
		followingStars.clear();
		featuredStars.clear();

		Collection<CodeEntry> codeList = CodeManager.getInstance().getCodes();
		for(CodeEntry entry : codeList){
			CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(entry.getCode());

			//skip the celebrity "gimme"
			if(profile.getCode().equals("gimme"))
				continue;

			followingStars.add(profile);
		}

		//the recommended star list comes here
		Collection<CelebrityProfile> pl = CelebrityRepository.getInstance().getProfiles(false);
		Iterator<CelebrityProfile> it = pl.iterator();
		while (it.hasNext()){
			CelebrityProfile profile = it.next();

			//skip the celebrity "gimme"
			if(profile.getCode().equals("gimme"))
				continue;

			if(profile.isRecommended())
				featuredStars.add(profile);
		}
	}

	/**
	 * Each call starts its own FollowStarLoadThread with the given request code; calls are not
	 * queued or merged here.
	 */
	final void fetchData(final int requestCode){
		new FollowStarLoadThread(this, requestCode).start();
	}

	final ArrayList<RequestParam> buildAuthParams(){
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);
		return params;
	}

	/**
	 * Same auth token as buildAuthParams plus celebrityCode, which is sent as is, even when empty.
	 */
	final ArrayList<RequestParam> buildCelebrityParams() {
	    ArrayList<RequestParam> params = new ArrayList<RequestParam>();

	    RequestParam param = new RequestParam();
	    param.name = "authToken";
	    param.value = TokenStorage.readAuthToken(context);
	    params.add(param);

		param = new RequestParam();
		param.name = "celebrityCode";
	    param.value = celebrityCode;
	    params.add(param);

	    return params;
	}

	/**
	 * errorCode 1 is success, and 2 is a failure that ends in a retry toast. For 106 and 110, 11
	 * or 21 mark the auth token invalid or expired and broadcast ACTION_INVALID_AUTH_TOKEN. Each
	 * branch hides progress first.
	 */
	@Override
	public void onResponse(final int url, final int errorCode, final Object result) {
		if(url == 104){//load celebrity
			handler.sendEmptyMessage(Action.DISMISS_PROGRESS);

			if(errorCode == 1){
				// A body whose code is not SUCCESS is ignored, and so are parse errors, which are
				// only logged. The chain then stops and the lists keep their previous contents.
				try {
					JSONObject jsonObj = new JSONObject((String)result);
					String code = jsonObj.optString("code");
					JSONArray array = jsonObj.optJSONArray("celebrity");
					if("SUCCESS".equals(code)){//success
						CelebrityRepository.getInstance().loadProfiles(context, array);
						handler.sendEmptyMessage(Action.REQUEST_STAR);//then -> load stars
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if(errorCode == 2)
				handler.sendEmptyMessage(Action.DISMISS_PROGRESS2);

		} else if(url == 106){//load favorite
			handler.sendEmptyMessage(Action.DISMISS_PROGRESS);

			if(errorCode == 1){
				try {
					JSONObject jsonObj = new JSONObject((String)result);
					String code = jsonObj.optString("code");
					JSONArray array = jsonObj.optJSONArray("data");
					if("SUCCESS".equals(code)){
						CodeManager.getInstance().load(context, array);
						handler.sendEmptyMessage(Action.LOAD_DATA);
						// This activity registered for ACTION_FAVORITE_CHANGED in onCreate, so the
						// broadcast also reaches onFavoriteChanged here and causes a second
						// LOAD_DATA. Clearing celebrityCode first limits this to one broadcast per
						// code.
						if (!celebrityCode.isEmpty()) {
							celebrityCode = "";
							TimelineListActivity.setPendingRefresh(false);
							context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if(errorCode == 2)
				handler.sendEmptyMessage(Action.DISMISS_PROGRESS2);
			else if(errorCode == 11){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if(errorCode == 21){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}

		} else if(url == 110){//add favorite
			handler.sendEmptyMessage(Action.DISMISS_PROGRESS);

			// The favorites are re-fetched with 106 instead of being edited locally, so
			// CodeManager stays the one source for loadStars.
			if(errorCode == 1)
				fetchData(106);
			else if(errorCode == 11){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if(errorCode == 21){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		}
	}

	/**
	 * Message codes for handler. They must differ from each other and from 7, which the scroll
	 * listener sends as a bare number; any code not matched goes to releaseHandler.
	 */
	final private static class Action {

		final static int LOAD_DATA = 2;
		final static int LOAD_CELEBRITY = 51;
		final static int REQUEST_STAR = 52;

		final static int AUTO_SLIDE = 11;
		final static int DISMISS_PROGRESS = 92;
		final static int DISMISS_PROGRESS2 = 93;

    };

	/**
	 * Takes every message whose code the main handler's switch does not match.
	 */
	private final FollowStarHandler releaseHandler = new FollowStarHandler(this);

	/**
	 * Created on the main thread as a field initializer, so its messages run there and may touch
	 * views. Every case sits in a catch-all that logs and drops the message, so a failing step
	 * such as the parent cast does not propagate.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what){
				case Action.DISMISS_PROGRESS2:
					((StarListActivity) getParent()).hideProgress();
					Toast.makeText(context, getResources().getString(R.string.fail_try_again), Toast.LENGTH_SHORT).show();
					break;
				case Action.DISMISS_PROGRESS:
					((StarListActivity) getParent()).hideProgress();
					break;
				case Action.LOAD_CELEBRITY:
					((StarListActivity) getParent()).showProgress();
					fetchData(104);
					break;
				case Action.REQUEST_STAR:
					((StarListActivity) getParent()).showProgress();
					fetchData(106);
					break;
				case Action.LOAD_DATA://load stars
					loadStars();

					// With no followed stars, the list is swapped for the empty layout; the banner
					// is still set up either way.
					if(followingStars.isEmpty()){
						listView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
				    	adapter.notifyDataSetChanged();
					}

			    	// Runs on every LOAD_DATA, including those from favorite changes, so the pager
			    	// gets a new adapter and returns to item 100 each time. showBanner(0) then
			    	// shows the first featured star, or nothing if there is none.
			    	setupBanner();
			    	showBanner(0);
					break;
				case Action.AUTO_SLIDE://auto change image in banner layout
		            // Re-applies the banner for the current pager item and queues itself again
		            // every 4000 ms; the pager item itself is not advanced here.
		            showBanner(pagerAdapter.getRealPosition(viewPager.getCurrentItem()));
		            handler.sendEmptyMessageDelayed(Action.AUTO_SLIDE, 4000);
					break;
				case 7://resume loading after scrolling stops
	            	adapter.notifyDataSetChanged();

					break;
				default:
					releaseHandler.handleMessage(msg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the hosting parent activity.
		getParent().onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		requester = new ServerClient(context, this);
		requestQueue = ImageLoaderHolder.getImageLoader();
		receiver = new GimmeBroadcastReceiver(context);
		// Registers for ACTION_FAVORITE_CHANGED with this activity as listener, so
		// onFavoriteChanged rebuilds the lists.
		receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
		receiver.setFavoriteChangedListener(this);

		setContentView(R.layout.activity_following_star);
		initViews();

		// Posted rather than called, so the first load starts after onCreate returns and the views
		// from initViews exist.
		handler.sendEmptyMessage(Action.LOAD_CELEBRITY);

    }

	/**
	 * The lists are rebuilt here and again when the posted LOAD_DATA runs, which also refreshes
	 * the views and the banner.
	 */
	@Override
	public void onFavoriteChanged() {
		loadStars();
		handler.sendEmptyMessage(Action.LOAD_DATA);
	}

}
