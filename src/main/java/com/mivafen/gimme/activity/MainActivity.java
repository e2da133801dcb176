/*
 * Runs the main tabbed screen. A CustomTabHost hosts one child activity per tab through a
 * LocalActivityManager, and static hooks let a sliding header (tab title plus top line) follow
 * content scrolling. A timeline filter drop-down opens over a blurred snapshot of the main layout.
 * Broadcast callbacks, server responses and activity results are mostly turned into numeric
 * message codes posted to the handler. onCreate must register receivers, set the layout, create
 * the activity manager and pick filterIndex before building views, then queue the start-up
 * messages. The static instance links the static helpers to whichever activity is currently alive.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.Notice;
import com.mivafen.gimme.model.TabSelector;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.CustomTabHost;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.ApplicationCommandListener;
import com.mivafen.gimme.util.BitmapBlur;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.InvalidAuthTokenListener;
import com.mivafen.gimme.util.MyProfileChangedListener;
import com.mivafen.gimme.util.RegisterGcmListener;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.gimme.util.UrlRouter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener, ApplicationCommandListener, InvalidAuthTokenListener, MyProfileChangedListener, RegisterGcmListener {

	/**
	 * Preference key for a one-shot flag: onCreate posts message 8 once the flag is done and
	 * message 21 while it is not.
	 */
	private static final String PREF_ONESHOT_MAIN_HELP_GUIDE = "pref_oneshot_main_help_guide";

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at that activity; every
	 * static helper does nothing while it is null.
	 */
	private static MainActivity instance;

	Context context;
	ServerClient apiClient;
	private GimmeBroadcastReceiver broadcastHelper;

	CustomTabHost tabHost;
	private View tabTitle;
	private View topLine;
	private FrameLayout mainLayout;
	private LocalActivityManager activityManager;

	LinearLayout filterRows;
	View filterBg;
	private ImageView filterBlurBg;

	String command;
	UserProfile user;

	/**
	 * Draws mainLayout into a fresh ARGB_8888 bitmap sized from its drawing cache, then drops the
	 * top skipHeight rows. For example, a 1080x1920 layout with skipHeight 100 gives a 1080x1820
	 * bitmap. Returns null when no activity is alive. skipHeight must lie within 0 and the layout
	 * height, or Bitmap.createBitmap throws.
	 */
	public static Bitmap captureBitmap(int skipHeight) {
		Bitmap bmp = null;
		if (instance != null) {
			instance.mainLayout.buildDrawingCache();
			Bitmap origin = instance.mainLayout.getDrawingCache();
			Bitmap src = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(src);
			instance.mainLayout.draw(c);
			bmp = Bitmap.createBitmap(src, 0, skipHeight, src.getWidth(), src.getHeight() - skipHeight, null, true);
		}

		return bmp;
	}

	/**
	 * The tag given here is what onActivityResult later compares with getCurrentTabTag to route
	 * results.
	 */
	private void addTab(View indicator, Intent content, String tag) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(indicator);
		spec.setContent(content);
		tabHost.addTab(spec);
	}

	/**
	 * Static entry that forwards a scroll delta to the live activity's header; calls made before
	 * onCreate or after onDestroy are ignored.
	 */
	public static void scrollHeader(int scrollY) {
		if (instance != null) {
			instance.applyHeaderScroll(scrollY);
		}
	}

	/**
	 * Static entry that pushes the header back down by headerScroll on the live activity; does
	 * nothing when no activity is alive.
	 */
	public static void resetHeaderOffset(int headerScroll) {
		if (instance != null) {
			instance.clampHeaderOffset(headerScroll);
		}
	}

	/**
	 * 브로드캐스트 리스너 등록
	 */
	private void bindListeners() {
		// Listeners are attached before the receivers are registered, so a broadcast arriving
		// right after registration already has a callback to reach.
		broadcastHelper.setRegisterGcmListener(this);
		broadcastHelper.setInvalidAuthTokenListener(this);
		broadcastHelper.setApplicationCommandListener(this);
		broadcastHelper.setMyProfileChangedListener(this);
		// Registers all four actions on one receiver; onDestroy unregisters it.
		broadcastHelper.registerReceiver(broadcastHelper, GimmeBroadcastReceiver.ACTION_REGISTER_GCM);
		broadcastHelper.registerReceiver(broadcastHelper, GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
		broadcastHelper.registerReceiver(broadcastHelper, GimmeBroadcastReceiver.ACTION_APPLICATION_COMMAND);
		broadcastHelper.registerReceiver(broadcastHelper, GimmeBroadcastReceiver.ACTION_MY_PROFILE_CHANGED);
	}

	/**
	 * 스레드 시작
	 */
	final void startBackgroundTask(int i) {
		(new MainLoadThread(this, i)).start();
	}

	/**
	 * UI 설정
	 */
	private void initViews() {
		// mainLayout must be found here because captureBitmap draws it and would fail on null.
		mainLayout = (FrameLayout) findViewById(R.id.layoutMain);
		topLine = findViewById(R.id.topline);
		bindTitleButtons();
		initTabs();
		initFilterViews();
	}

	/**
	 * Moves the title bar up by scrollY, down to -2.5 times the scroll height. The scroll height
	 * is dip43, plus dip40 on the timeline tab. With 43 and 40 pixels the timeline limit is
	 * -207.5: at y -200 a scroll of 10 gives -210, so that step is skipped entirely rather than
	 * clamped. getY/setY exist only from Honeycomb on, so older devices keep a fixed header.
	 */
	final void applyHeaderScroll(final int scrollY) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int scrollHeight = getResources().getDimensionPixelSize(R.dimen.dip43);
			// Index 1 is the timeline because index 0 is the hidden empty tab added first in
			// addTabs.
			boolean isTimelineTab = tabHost.getCurrentTab() == 1;
			if (isTimelineTab) {
				scrollHeight = scrollHeight + getResources().getDimensionPixelSize(R.dimen.dip40);
			}

			float y = tabTitle.getY();
			float tempY = y - scrollY;
			if (tempY > -scrollHeight * 2.5F) {
				tabTitle.setY(tempY);
			}

			y = tabTitle.getY();
			// The top line follows the title bar but stops at -dip43, so it stays partly visible
			// after the title has scrolled further away.
			if (y < -getResources().getDimensionPixelSize(R.dimen.dip43)) {
				topLine.setY(-getResources().getDimensionPixelSize(R.dimen.dip43));
			} else {
				topLine.setY(y);
			}
		}
	}

	/**
	 * 버튼 초기화
	 */
	private void bindTitleButtons() {
		// The title layer takes this as its click listener and is raised above its siblings so it
		// draws over the tab content.
		LinearLayout btnLayer = (LinearLayout) findViewById(R.id.title_layer);
		btnLayer.setOnClickListener(this);
		btnLayer.bringToFront();

		ImageButton btn = (ImageButton) findViewById(R.id.profile_button);
		btn.setOnClickListener(new SettingClickListener(this));
		btn = (ImageButton) findViewById(R.id.title_search);
		btn.setOnClickListener(new SearchClickListener(this));
	}

	/**
	 * Shifts the title bar by headerScroll and never lets it go below its resting position of 0.
	 * For example, y -50 plus 80 gives 30, which becomes 0. A negative headerScroll moves it up
	 * with no lower bound here. The top line then gets the same -dip43 limit as in
	 * applyHeaderScroll.
	 */
	final void clampHeaderOffset(final int headerScroll) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float y = tabTitle.getY();
			y += headerScroll;
			if (y > 0) {
				tabTitle.setY(0);
			} else {
				tabTitle.setY(y);
			}
			y = tabTitle.getY();
			if (y < -getResources().getDimensionPixelSize(R.dimen.dip43)) {
				topLine.setY(-getResources().getDimensionPixelSize(R.dimen.dip43));
			} else {
				topLine.setY(y);
			}
		}
	}

	/**
	 * Holds the three filter rows as text and check-mark pairs; select(filterIndex) marks one of
	 * them as chosen.
	 */
	private TabSelector filterManager = new TabSelector();
	/**
	 * 0 means the filter list is closed and 1 means it is open; values 2 and 3 make toggleFilter
	 * return without any change.
	 */
	int filterState = 0;
	/**
	 * Index into the three filter rows and the three label strings, so it must stay within 0 to 2.
	 * onCreate sets it from CodeManager before views are built.
	 */
	int filterIndex = 0;
	private View.OnClickListener filterClickListener = new TimelineFilterClickListener(this);

	private void initFilterViews() {
		filterRows = (LinearLayout) findViewById(R.id.timeline_filter_rows);
		// Pre-Honeycomb devices hide the rows with visibility. Newer ones park the rows above the
		// header by their full height, and toggleFilter mirrors the same split.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			filterRows.setVisibility(View.GONE);
		} else {
			filterRows.setY(-getResources().getDimensionPixelSize(R.dimen.title_layer_filter_row_full_height));
		}

		filterBg = findViewById(R.id.filter_bg);
		filterBg.setOnClickListener(this);
		filterBlurBg = (ImageView) findViewById(R.id.filter_blur_bg);

		filterManager.addTab((TextView) findViewById(R.id.timeline_filter_row_text_1), (ImageView) findViewById(R.id.timeline_filter_check_1));
		filterManager.addTab((TextView) findViewById(R.id.timeline_filter_row_text_2), (ImageView) findViewById(R.id.timeline_filter_check_2));
		filterManager.addTab((TextView) findViewById(R.id.timeline_filter_row_text_3), (ImageView) findViewById(R.id.timeline_filter_check_3));
		filterManager.select(filterIndex);
		((Button) findViewById(R.id.timeline_filter_btn)).setOnClickListener(filterClickListener);
		((Button) findViewById(R.id.timeline_filter_row_btn_1)).setOnClickListener(filterClickListener);
		((Button) findViewById(R.id.timeline_filter_row_btn_2)).setOnClickListener(filterClickListener);
		((Button) findViewById(R.id.timeline_filter_row_btn_3)).setOnClickListener(filterClickListener);
		TextView filterText = (TextView) findViewById(R.id.timeline_filter_text);
		// The label array is indexed by filterIndex, so any value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		filterText.setText(new int[] { R.string.l_timeline_filter_1, R.string.l_timeline_filter_2, R.string.l_timeline_filter_3 }[filterIndex]);
	}

	/**
	 * 탭 초기화
	 */
	private void initTabs() {
		tabTitle = findViewById(R.id.tab_title);

		tabHost = (CustomTabHost) findViewById(R.id.tabhost);
		// TabHost needs setup with a LocalActivityManager before tabs whose content is an Intent
		// can be added.
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		tabHost.setTabHostListener(new MainLoginCheckCallback(this));

		addTabs();

		// Opens on the timeline tab, index 1, and skips the hidden tab 0.
		tabHost.setCurrentTab(1);

		for (int i = 0; i < tabHost.getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
	}

	/**
	 * 숨겨진 빈 탭(0번) 뒤에 타임라인, 스타, 커뮤니티, 더보기 탭을 추가한다.
	 */
	private void addTabs() {
		// The empty tab takes index 0 and its indicator is set to GONE, so the visible tabs are 1
		// to 4. updateTitle, applyHeaderScroll and onBackPressed all rely on that numbering.
		View v = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
		addTab(v, new Intent(context, EmptyActivity.class), "TAB_EMPTY");
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);

		v = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
		((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.selector_tab_main_timeline);
		addTab(v, new Intent(context, TimelineListActivity.class), "TAB_TIMELINE");

		v = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
		((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.selector_tab_main_star);
		addTab(v, new Intent(context, StarListActivity.class), "TAB_STAR");

		v = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
		((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.selector_tab_main_board);
		addTab(v, new Intent(context, CommunityActivity.class), "TAB_COMMUNITY");

		v = getLayoutInflater().inflate(R.layout.main_tab_widget_image, null);
		((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.selector_tab_main_more);
		addTab(v, new Intent(context, MoreActivity.class), "TAB_MORE");

		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(1).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(2).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(3).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(4).getLayoutParams()).weight = 0.5533981f;
	}

	final boolean isReady() {
		return true;
	}

	/**
	 * Gathers ten name/value pairs in a fixed order: service key, GCM registration id, push type,
	 * user id, device id, store, OS release, app version, SIM country and language.
	 */
	final ArrayList<RequestParam> buildDeviceParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam p = new RequestParam();
		p.name = "appServiceKey";
		p.value = "YOUR_APP_SERVICE_KEY";
		params.add(p);

		p = new RequestParam();
		p.name = "registrationId";
		p.value = AppUtil.getGcmRegistrationId(context);
		params.add(p);

		p = new RequestParam();
		p.name = "os";
		p.value = "GCM";
		params.add(p);

		p = new RequestParam();
		p.name = "userId";
		p.value = MyProfile.getInstance().getUserId();
		params.add(p);

		p = new RequestParam();
		p.name = "udid";
		// "android_id" is the key of Settings.Secure.ANDROID_ID, the per-device identifier.
		p.value = Settings.Secure.getString(context.getContentResolver(), "android_id");
		params.add(p);

		p = new RequestParam();
		p.name = "store";
		p.value = "PLAYSTORE";
		params.add(p);

		p = new RequestParam();
		p.name = "osVersion";
		p.value = Build.VERSION.RELEASE;
		params.add(p);

		p = new RequestParam();
		p.name = "appVersion";
		p.value = AppUtil.getVersionNameOrNull(context);
		params.add(p);

		p = new RequestParam();
		p.name = "country";
		p.value = AppUtil.getSimCountry(context);
		params.add(p);

		p = new RequestParam();
		p.name = "language";
		p.value = AppUtil.getLanguageCode(context);
		params.add(p);

		return params;
	}

	/**
	 * Sends the device language code as is, except that Chinese gets a script tag. For example, zh
	 * with default country TW becomes zh-Hant, and zh with CN becomes zh-Hans.
	 */
	final ArrayList<RequestParam> buildLanguageParams() {
		String language = AppUtil.getLanguageCode(context);

		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		if ("zh".equals(AppUtil.getLanguageCode(context))) {
			if ("TW".equals(Locale.getDefault().getCountry()))
				language = "zh-Hant";
			else
				language = "zh-Hans";
		}

		RequestParam p = new RequestParam();
		p.name = "language";
		p.value = language;
		params.add(p);

		return params;
	}

	final void onEmptyEvent() {

	}

	/**
	 * Flips filterState between 0 and 1, slides or shows the rows, and re-applies the selection
	 * and label. When opening, it captures the whole main layout, blurs it at radius 4.0f and sets
	 * it as the background of the blur view. If BitmapBlur returns null, the background is left
	 * unchanged, but filterBg is still shown.
	 */
	final void toggleFilter() {
		if (filterState == 2 || filterState == 3)
			return;
		if (filterState == 0) {
			filterState = 1;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				filterRows.setVisibility(View.VISIBLE);
			} else {
				filterRows.setY(0);
			}
		} else {
			filterState = 0;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				filterRows.setVisibility(View.GONE);
			} else {
				filterRows.setY(-getResources().getDimensionPixelSize(R.dimen.title_layer_filter_row_full_height));
			}
		}
		filterManager.select(filterIndex);
		TextView filterText = (TextView) findViewById(R.id.timeline_filter_text);
		filterText.setText(new int[] { R.string.l_timeline_filter_1, R.string.l_timeline_filter_2, R.string.l_timeline_filter_3 }[filterIndex]);

		if (filterState == 1) {
			Bitmap mainBmp = captureBitmap(0);
			Bitmap blurBmp = BitmapBlur.blur(context, mainBmp, 4.0f);
			if (blurBmp != null) {
				BitmapDrawable blur = new BitmapDrawable(getResources(), blurBmp);
				if (blur != null) {
					// setBackground exists from Jelly Bean on; older releases need
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						filterBlurBg.setBackground(blur);
					} else {
						filterBlurBg.setBackgroundDrawable(blur);
					}
				}
			}
			filterBg.setVisibility(View.VISIBLE);
			findViewById(R.id.timeline_filter_icon).setSelected(true);
		} else {
			// INVISIBLE rather than GONE keeps the overlay's layout space while it is hidden.
			filterBg.setVisibility(View.INVISIBLE);
			findViewById(R.id.timeline_filter_icon).setSelected(false);
		}
	}

	/**
	 * Maps visible tabs 1 to 4 to their titles; tab 0 leaves the current title unchanged.
	 */
	final void updateTitle() {
		TextView title = (TextView) findViewById(R.id.title_txt);
		int tabIndex = tabHost.getCurrentTab();
		if (tabIndex == 1) {
			title.setText(R.string.t_timeline);
		} else if (tabIndex == 2) {
			title.setText(R.string.t_star);
		} else if (tabIndex == 3) {
			title.setText(R.string.t_community);
		} else if (tabIndex == 4) {
			title.setText(R.string.t_more);
		}
	}

	/**
	 * Unlike buildDeviceParams, country here comes from the default Locale, not from the SIM.
	 */
	final ArrayList<RequestParam> buildLocaleParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam p = new RequestParam();
		p.name = "authToken";
		p.value = TokenStorage.readAuthToken(context);
		params.add(p);

		p = new RequestParam();
		p.name = "country";
		p.value = Locale.getDefault().getCountry();
		params.add(p);

		return params;
	}

	/**
	 * Single authToken pair read from TokenStorage at call time.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam p = new RequestParam();
		p.name = "authToken";
		p.value = TokenStorage.readAuthToken(context);
		params.add(p);

		return params;
	}

	/**
	 * Builds the same one-entry authToken list as buildAuthParams.
	 */
	final ArrayList<RequestParam> buildTokenParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam p = new RequestParam();
		p.name = "authToken";
		p.value = TokenStorage.readAuthToken(context);
		params.add(p);

		return params;
	}

	/**
	 * Builds the same one-entry authToken list as buildAuthParams and buildTokenParams.
	 */
	final ArrayList<RequestParam> buildSessionParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam p = new RequestParam();
		p.name = "authToken";
		p.value = TokenStorage.readAuthToken(context);
		params.add(p);

		return params;
	}

	/**
	 * Starts background task 1 only once a GCM registration id is stored; an empty or null id
	 * skips it.
	 */
	@Override
	public void onRegisterGcm() {
		if (!TextUtils.isEmpty(AppUtil.getGcmRegistrationId(context))) {
			startBackgroundTask(1);
		}
	}

	/**
	 * Dispatches on requestCode, and only errorCode 1 bodies are parsed, as JSON strings. Parse
	 * failures are printed and dropped, so a bad body produces no UI message. Results reach the UI
	 * as handler message codes.
	 */
	@Override
	public void onResponse(int requestCode, int errorCode, Object body) {
		if (requestCode == 1) {
			if (errorCode == 1) {
				try {
					JSONObject root = new JSONObject((String) body);
					String code = root.optString("code");
					if ("fail".equals(code)) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 131) {
			if (errorCode == 1) {
				try {
					JSONObject root = new JSONObject((String) body);
					String code = root.optString("code");
					// On SUCCESS the MyProfile singleton loads the data object, the user field
					// points at it, and message 2 is posted.
					JSONObject data = root.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						MyProfile.getInstance().load(data);
						user = MyProfile.getInstance();
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 169) {
			if (errorCode == 1) {
				try {
					JSONObject root = new JSONObject((String) body);
					String code = root.optString("code");
					JSONArray data = root.optJSONArray("data");
					if ("SUCCESS".equals(code)) {
						// Each element becomes a Notice appended to timelineItems, and message 10
						// is posted only when at least one arrived. The list is never cleared
						// here, so repeated responses accumulate.
						if ((data != null) && (data.length() > 0)) {
							for (int i = 0; i < data.length(); i++) {
								Notice index = new Notice();
								index.load(data.optJSONObject(i));
								timelineItems.add(index);
							}
							handler.sendEmptyMessage(10);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 116) {
			if (errorCode == 1) {
				try {
					JSONObject root = new JSONObject((String) body);
					String code = root.optString("code");
					JSONArray data = root.optJSONArray("data");
					if ("SUCCESS".equals(code)) {
						if ((data != null) && (data.length() > 0)) {
							String title = data.optJSONObject(0).optString("title");
							String content = data.optJSONObject(0).optString("contents");
							// Posts message 9 when either the title or the contents is non-empty,
							// under the Bundle keys "title" and "message"; if both are empty,
							// nothing is shown.
							if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
								Bundle b = new Bundle();
								b.putString("title", title);
								b.putString("message", content);
								Message msg = new Message();
								msg.what = 9;
								msg.obj = b;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 175) {
			if (errorCode == 1) {
				try {
					JSONObject root = new JSONObject((String) body);
					String code = root.optString("code");
					if ("SUCCESS".equals(code)) {
						AppInstallManager.getInstance().load(context, root);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (errorCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (errorCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else {
				handler.sendEmptyMessage(99);
			}
		}
	}

	/**
	 * Notices appended by the requestCode 169 response.
	 */
	ArrayList<Notice> timelineItems = new ArrayList<Notice>();

	@Override
	public void onApplicationCommand(String command, boolean fromService) {
		if (!TextUtils.isEmpty(command)) {
			UrlRouter router = new UrlRouter(context, fromService ? 1 : 0);
			router.handleUrl(command);
		}
	}

	@Override
	public void onInvalidAuthToken() {
		TokenStorage.deleteAuthToken(context);
		Intent i = new Intent(context, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		AppUtil.finishActivities();
		finish();
	}

	@Override
	public void onMyProfileChanged() {
		handler.sendEmptyMessage(14);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		switch (requestCode) {
		case 1:
			handler.sendEmptyMessage(14);
			break;
		case 2:
			handler.sendEmptyMessage(8);
			break;
		default:
			if (tabHost.getCurrentTabTag().equals("TAB_TIMELINE")) {
				TimelineListActivity.forwardActivityResult(requestCode, responseCode, intent);
			} else if (tabHost.getCurrentTabTag().equals("TAB_COMMUNITY")) {
				CommunityActivity.dispatchActivityResult(requestCode, responseCode, intent);
			} else if (tabHost.getCurrentTabTag().equals("TAB_STAR")) {
				StarListActivity.forwardActivityResult(requestCode, responseCode, intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (tabHost.getCurrentTab() == 1 && filterState == 1) {
			handler.sendEmptyMessage(80);
			return;
		}

		CustomPopupDialog dialog = new CustomPopupDialog(context);
		dialog.setMessage(R.string.exit_app);
		dialog.setCancelable(false);
		dialog.setCancelButton(android.R.string.cancel, null);
		dialog.setOkButton(android.R.string.ok, new MainFollowClickListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtil.clearActivities();

		// instance is set before anything else so the static hooks work as soon as child tabs call
		// them.
		instance = this;
		context = this;
		// The command extra is read here and again in onNewIntent, where message 12 is re-posted.
		command = getIntent().getStringExtra("gimme_command");

		apiClient = new ServerClient(context, this);
		broadcastHelper = new GimmeBroadcastReceiver(context);

		bindListeners();

		setContentView(R.layout.activity_main);

		// A false second argument lets the manager hold several embedded activities at once, one
		// per tab. It must exist before initViews, because initTabs passes it to setup.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);

		// filterIndex becomes 1 when CodeManager holds no codes and 0 otherwise; it must be set
		// before initViews reads it.
		filterIndex = CodeManager.getInstance().getCodes().isEmpty() ? 1 : 0;

		initViews();
		// Messages are queued in this order: 8 or 21, then 12, 13, 20, 14 and 22.
		if (AppUtil.isOneshotActionDone(context, PREF_ONESHOT_MAIN_HELP_GUIDE)) {
			handler.sendEmptyMessage(8);
		} else {
			handler.sendEmptyMessage(21);
		}
		handler.sendEmptyMessage(12);
		handler.sendEmptyMessage(13);
		handler.sendEmptyMessage(20);
		handler.sendEmptyMessage(14);
		handler.sendEmptyMessage(22);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and destroys the embedded tab activities. instance is cleared
		// only if no newer activity has replaced it.
		broadcastHelper.unregisterReceiver(broadcastHelper);
		activityManager.dispatchDestroy(isFinishing());
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		AppUtil.clearActivities();
		command = intent.getStringExtra("gimme_command");
		handler.sendEmptyMessage(12);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded so the embedded tab activities follow this activity's
		// lifecycle.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	/**
	 * Created as a field initializer, so it exists before onCreate posts its start-up messages.
	 */
	Handler handler = new MainHandler(this);

}
