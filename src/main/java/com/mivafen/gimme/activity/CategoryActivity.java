/*
 * Lists celebrities in two sections, recommended ones and then all of them sorted by name, on a
 * slide-menu screen with back, menu and search buttons. onCreate registers for favorite-changed
 * and download-complete broadcasts, builds the views and posts message 2 to a CategoryHandler.
 * Data requests run on CategoryLoaderThread, and their replies come back through onResponse by
 * request id. Reply 104 refills CelebrityRepository and rebuilds both profile lists, 106 loads
 * CodeManager, and 109 or 110 trigger a fresh 104. buildDisplayItems flattens the lists into
 * displayItems, adding one header row for each non-empty section.
 */
package com.mivafen.gimme.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.custom.SlideMenuActivity;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.slidemenu.SlideMenu;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends SlideMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener, DownloadCompleteListener, FavoriteChangedListener {

	Context context;
	ServerClient requestSender;
	/**
	 * Receives download-complete and favorite-changed broadcasts; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private GimmeBroadcastReceiver eventBus;

	private SlideMenu slideMenu2;

	private ProgressDialog progressDialog;

	CustomPopupDialog contentHelper;
	private View contentBody;

	// views
	private ImageButton settingButton;

	private Button gimmeButton;
	private Button backButton;

	private TextView titleText;
	private TextView emptyListText;

	private Button searchButton;

	private PullToRefreshListView listView;
	CategoryAdapter celebrityAdapter;

	/**
	 * Profiles whose isRecommended is true, in the order the repository returns them.
	 */
	private ArrayList<CelebrityProfile> starredCelebrities = new ArrayList<CelebrityProfile>();
	/**
	 * Every stored profile, recommended ones included, sorted by NameComparator, so a recommended
	 * profile shows up in both sections.
	 */
	private ArrayList<CelebrityProfile> otherCelebrities = new ArrayList<CelebrityProfile>();

	/**
	 * buildDisplayItems replaces the contents of this list in place rather than assigning a new
	 * list, so anything holding this reference sees the update.
	 */
	ArrayList<ListItem> displayItems = new ArrayList<ListItem>();

	/**
	 * Index into displayItems that buildCelebrityParams reads; it must point at a PROFILE row.
	 */
	int selectedIndex = 0;

	/**
	 * When true, swallows one favorite-changed broadcast and then resets itself.
	 */
	boolean ignoreNextResume = false;

	private void initViews() {
		// title layer
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.gimme_star_list_search);
		settingButton = (ImageButton) findViewById(R.id.option_setting);
		settingButton.setVisibility(View.INVISIBLE);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		gimmeButton = (Button) findViewById(R.id.option_gimme);
		gimmeButton.setOnClickListener(this);
		// title layer

		emptyListText = (TextView) findViewById(R.id.empty_list);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		celebrityAdapter = new CategoryAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(celebrityAdapter);

		searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);

		contentBody = findViewById(R.id.body);
	}

	/**
	 * Copies the repository's profiles into a new list, so sorting or clearing the result leaves
	 * the repository's own list in its order.
	 */
	private ArrayList<CelebrityProfile> loadStoredCelebrities() {
		ArrayList<CelebrityProfile> items = new ArrayList<CelebrityProfile>();
		CelebrityRepository repository = CelebrityRepository.getInstance();
		ArrayList<CelebrityProfile> celebrities = repository.getProfiles(false);
		for (CelebrityProfile celebrity : celebrities) {
			items.add(celebrity);
		}
		return items;
	}

	/**
	 * Builds into a local list and swaps it in at the end. rowIndex counts every row, headers
	 * included, and sectionIndex becomes 1 only when the starred section exists. Example: 2
	 * starred and 3 others give 7 rows: a header at 0, starred at 1 and 2 in section 0, a header
	 * at 3, and others at 4 to 6 in section 1. With no starred profiles, the others header takes
	 * row 0 in section 0.
	 */
	final void buildDisplayItems() {
		ArrayList<ListItem> displayItems2 = new ArrayList<ListItem>();

		int rowIndex = 0;
		int sectionIndex = 0;

		if (starredCelebrities.size() > 0) {
			// Header rows carry a CategoryHolder whose type tells the sections apart and whose
			// position holds that section's profile count.
			CategoryHolder holder = new CategoryHolder(this);
			holder.type = CategoryActivity.this.POPULAR_SECTION;
			holder.position = starredCelebrities.size();
			ListItem listItem = new ListItem(CategoryActivity.this.POPULAR_SECTION, holder);
			listItem.setSection(sectionIndex);
			listItem.setPosition(rowIndex);
			displayItems2.add(listItem);

			rowIndex++;
			sectionIndex++;
		}

		for (CelebrityProfile celebrity : starredCelebrities) {
			ListItem listItem = new ListItem(CategoryActivity.this.PROFILE, celebrity);
			// Starred rows stay in section 0, the same section as their header.
			listItem.setSection(0);
			listItem.setPosition(rowIndex);
			displayItems2.add(listItem);

			rowIndex++;
		}

		if (otherCelebrities.size() > 0) {
			CategoryHolder holder = new CategoryHolder(this);
			holder.type = CategoryActivity.this.REGULAR_SECTION;
			holder.position = otherCelebrities.size();
			// Both headers use the POPULAR_SECTION list item type; only holder.type marks this one
			// as REGULAR_SECTION.
			ListItem listItem = new ListItem(CategoryActivity.this.POPULAR_SECTION, holder);
			listItem.setSection(sectionIndex);
			listItem.setPosition(rowIndex);
			displayItems2.add(listItem);

			rowIndex++;

			for (CelebrityProfile celebrity : otherCelebrities) {
				ListItem profileItem = new ListItem(CategoryActivity.this.PROFILE, celebrity);
				profileItem.setSection(sectionIndex);
				profileItem.setPosition(rowIndex);
				displayItems2.add(profileItem);

				rowIndex++;
			}
		}

		displayItems.clear();
		displayItems.addAll(displayItems2);
	}

	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// true when the elapsed time since the given moment is less than 14 days
	boolean isWithinTwoWeeks(long time) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// A moment in the future counts as zero elapsed and returns true. Elapsed 10 days is true;
		// 20 days or 366 days is false.
		calendar.setTimeInMillis(System.currentTimeMillis() < time ? 0L : System.currentTimeMillis() - time);
		// The UTC calendar only carries the millisecond value. The limit is 1,209,600,000 ms, so
		// exactly 14 days elapsed returns false.
		return calendar.getTimeInMillis() < 14L * 24L * 60L * 60L * 1000L;
	}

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

	private void hideTitleBar() {
		// Slides the whole body up by the title layer height over 200 ms, moving the title bar out
		// of view; showTitleBar animates back to 0.
		ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(contentBody, "translationY", -getResources().getDimensionPixelSize(R.dimen.title_layer_height));
		titleAnimator.setDuration(200);

		AnimatorSet set = new AnimatorSet();
		set.play(titleAnimator);
		set.start();
	}

	private void showTitleBar() {
		ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(contentBody, "translationY", 0);
		titleAnimator.setDuration(200);

		AnimatorSet set = new AnimatorSet();
		set.play(titleAnimator);
		set.start();
	}

	final ArrayList<RequestParam> buildCelebrityParams() {
		ArrayList<RequestParam> paramArray = new ArrayList<RequestParam>();
		RequestParam param1 = new RequestParam();
		param1.name = "celebrityCode";
		// Header rows hold a CategoryHolder, so this cast throws ClassCastException unless
		// selectedIndex is a PROFILE row.
		ListItem item = displayItems.get(selectedIndex);
		CelebrityProfile profile = (CelebrityProfile) item.getData();
		param1.value = profile.getCode();
		paramArray.add(param1);

		RequestParam param2 = new RequestParam();
		param2.name = "authToken";
		param2.value = TokenStorage.readAuthToken(context);
		paramArray.add(param2);
		return paramArray;
	}

	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> paramArray = new ArrayList<RequestParam>();
		RequestParam param1 = new RequestParam();
		param1.name = "authToken";
		param1.value = TokenStorage.readAuthToken(context);
		paramArray.add(param1);
		return paramArray;
	}

	/**
	 * The argument goes straight to a new CategoryLoaderThread; the calls here pass request ids
	 * 104 and 106, whose replies reach onResponse.
	 */
	final void loadCelebrities(int oldestIndex) {
		new CategoryLoaderThread(CategoryActivity.this, oldestIndex).start();
	}

	@Override
	public void onResponse(int requestId, int resultCode, Object result) {
		if (requestId == 104) {
			// When resumeSkipped is true, message 98 is held back here and messages 1 and 3 are
			// skipped below. A successful load then chains straight into request 106.
			if (!resumeSkipped) {
				handler.sendEmptyMessage(98);
			}
			if (resultCode == 1) {
				try {
					JSONObject directorObject = new JSONObject((String) result);

					String code = directorObject.optString("code");

					JSONArray celebrities = directorObject.optJSONArray("celebrity");

					if ("SUCCESS".equals(code)) {
						// The repository is filled first, because both lists below are read back
						// from it rather than from the JSON array.
						CelebrityRepository.getInstance().loadProfiles(context, celebrities);

						// favorites
						ArrayList<CelebrityProfile> starredCelebrities2 = new ArrayList<CelebrityProfile>();
						ArrayList<CelebrityProfile> items = loadStoredCelebrities();
						for (CelebrityProfile profile : items) {
							if (profile.isRecommended()) {
								starredCelebrities2.add(profile);
							}
						}
						starredCelebrities.clear();
						starredCelebrities.addAll(starredCelebrities2);

						// others
						otherCelebrities.clear();
						otherCelebrities = loadStoredCelebrities();
						Collections.sort(otherCelebrities, new NameComparator());

						if (resumeSkipped) {
							loadCelebrities(106);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				// Any result code other than 1 sends 98 here, so when resumeSkipped is false a
				// failed reply sends 98 twice.
				handler.sendEmptyMessage(98);
			}
			// When resumeSkipped is false, messages 1 and 3 follow every reply to 104, even after
			// a parse failure, so the screen refreshes from whatever the lists already hold.
			if (!resumeSkipped) {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(3);
			}
		} else if (requestId == 106) {
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					JSONObject codeObject = new JSONObject((String) result);

					String code = codeObject.optString("code");

					JSONArray codeArray = codeObject.optJSONArray("data");

					if ("SUCCESS".equals(code)) {
						CodeManager.getInstance().load(context, codeArray);
						// Message 3 follows only a SUCCESS reply to 106.
						handler.sendEmptyMessage(3);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (resultCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (requestId == 109 || requestId == 110) {
			if (resultCode == 1) {
				// requery celebrities
				this.loadCelebrities(104);
			} else {
				handler.sendEmptyMessage(98);
				if (resultCode == 11) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (resultCode == 21) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				}
			}
		}
	}

	/**
	 * Read only in the request 104 branch of onResponse; false by default.
	 */
	boolean resumeSkipped;

	@Override
	public void onDownloadComplete(String fileUrl, boolean success) {
		// The success flag is ignored, and broadcasts with any other key do nothing.
		if ("DOWNLOAD_PROFILE_IMAGE".equals(fileUrl)) {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onFavoriteChanged() {
		if (ignoreNextResume) {
			ignoreNextResume = false;
		} else {
			// Message 2 is the same one onCreate sends to start the first load.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SEARCH_CELEBRITY:
			// The title bar comes back whatever the result code, undoing the hideTitleBar call
			// made on the search click.
			showTitleBar();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish rather than the inherited back handling, then applies the slide-left
		// transition.
		finish();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == gimmeButton) {
			slideMenu2.open(true, true);
		} else if (v == searchButton) {
			hideTitleBar();
			Intent intent = new Intent(context, SearchStarActivity.class);
			startActivityForResult(intent, REQUEST_SEARCH_CELEBRITY);
			// Zero animation ids open the search screen with no window transition while the title
			// bar slides away.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppUtil.addActivity(this);

		requestSender = new ServerClient(context, this);

		// broadcast
		eventBus = new GimmeBroadcastReceiver(context);
		eventBus.setFavoriteChangedListener(this);
		eventBus.setDownloadCompleteListener(this);
		eventBus.registerReceiver(eventBus, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		eventBus.registerReceiver(eventBus, GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);

		// The content layout is inflated before the slide menu layout, and getSlideMenu is read
		// only after both.
		inflateContent(R.layout.gimme_star_search_category_activity);

		inflateContent(R.layout.slide_menu_gimme_star);
		slideMenu2 = getSlideMenu();

		initViews();
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregisterReceiver(eventBus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so they are subtracted before indexing
		// displayItems.
		int realPosition = position - listView.getHeaderViewsCount();
		ListItem listItem = displayItems.get(realPosition);
		int listItemType = listItem.getType();
		// Section header rows do nothing on click; only PROFILE rows open CelebrityDetailActivity,
		// with the profile under "celebrity_info".
		if (listItemType == PROFILE) {

			CelebrityProfile profile = (CelebrityProfile) listItem.getData();
			if (profile != null) {
				Intent intent = new Intent(context, CelebrityDetailActivity.class);
				intent.putExtra("celebrity_info", (CelebrityProfile) profile);
				startActivity(intent);

				overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the slide menu on every resume, so returning from another screen shows it shut.
		slideMenu2.close(false);
	}

	Handler handler = new CategoryHandler(this);

	private static final int REQUEST_SEARCH_CELEBRITY = 1;

	/**
	 * List item types: 0 is a profile row and 1 is a header of either section; 2 is used only as a
	 * CategoryHolder type.
	 */
	private static final int PROFILE = 0;
	private static final int POPULAR_SECTION = 1;
	private static final int REGULAR_SECTION = 2;
}
