/*
 * Searches celebrities locally and messages and community rooms on the server, and shows all three
 * as one sectioned, pull-to-refresh list. Pressing Enter in the search field filters the cached
 * celebrity profiles, which gives the celebrity codes that later server search requests send.
 * Requests run on SearchLoadThread with an action number, and the results come back through
 * onResponse. onResponse parses the JSON into the item lists and advances the paging cursors. UI
 * work is then handed to the SearchHandler2 instance as numbered messages. buildRows flattens the
 * three item lists into displayRows, the list the adapter shows.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivafen.gimme.custom.BaseActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own text, key, scroll, click and item-click listener, and as the ServerClient
 * response callback, so all of that input comes back into this one object.
 */
public class SearchActivity extends BaseActivity implements
TextWatcher, View.OnClickListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResponseListener {
	/**
	 * Created in the constructor rather than in onCreate, so it already exists when onCreate posts
	 * its first messages and when responses arrive off the UI thread.
	 */
	Handler handler;
	Context context;
	ServerClient apiManager;
	
	EditText searchField;
	ImageButton closeButton;
	ImageView imageView;
	private ImageButton profileButton;
	private ImageButton searchButton;
	private PullToRefreshListView resultList;
	SearchResultAdapter resultAdapter;
	private ProgressDialog progressDialog;
	CustomPopupDialog dialog;

	/**
	 * These type values are passed into SearchItem so the adapter can tell which section a row
	 * belongs to.
	 */
	private final int TYPE_CELEBRITY = 0;
	private final int TYPE_MESSAGE = 1;
	private final int TYPE_COMMUNITY = 2;
	int selectedPosition = 0;
	
	/**
	 * Sent as the "type" request parameter; 1 adds the createdAt cursor and 2 adds the updatedAt
	 * cursor and messageCnt in buildSearchParams.
	 */
	int searchType = 0;
	/**
	 * Paging cursors; an empty string means the next 167 response replaces its list instead of
	 * appending to it.
	 */
	private String createdAtCursor = "";
	private String communityCursor = "";
	private String updatedAtCursor = "";
	/**
	 * When false, a 104 response posts handler messages 98 and 4 itself; when true, a successful
	 * 104 response goes on to request 106.
	 */
	boolean loadMore;
	/**
	 * Filled by searchCelebrities and sent as the "celebrity" parameter of the message and
	 * community search.
	 */
	private ArrayList<String> celebrityCodes = new ArrayList<>();
	
	private ArrayList<SearchItem> celebrityItems = new ArrayList<>();
	private ArrayList<SearchItem> messageItems = new ArrayList<>();
	private ArrayList<SearchItem> communityItems = new ArrayList<>();
	ArrayList<ListItem> displayRows = new ArrayList<>();

	public SearchActivity() {
		handler = new SearchHandler2(this);
	}
	
	
	/**
	 * The adapter is given context, so onCreate must set context before calling this method.
	 */
	private void initViews() {
		profileButton = (ImageButton) findViewById(R.id.profile_button);
		profileButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		
		searchField = (EditText) findViewById(R.id.search);
		searchField.setOnKeyListener(this);
		searchField.addTextChangedListener(this);
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		// Hidden until afterTextChanged sees non-empty text.
		closeButton.setVisibility(View.GONE);
		
		resultList = (PullToRefreshListView) findViewById(R.id.listView);
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(this);
		resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		resultAdapter = new SearchResultAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		resultList.setAdapter(resultAdapter);
		resultList.setOnTouchListener(new SearchTouchListener(this));
	}
	
	void startRequest(int action) {
		new SearchLoadThread(this, action).start();
	}
	
	/**
	 * Shows at most one dialog at a time; the dialog is indeterminate and not cancelable, and any
	 * exception while showing it is printed and otherwise ignored.
	 */
	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Matches query against the name or team of every profile in CelebrityRepository, skipping
	 * null entries. It rebuilds celebrityCodes and celebrityItems together, then sorts the items
	 * with TitleComparator, so the codes stay in repository order.
	 */
	private void searchCelebrities(String query) {
		ArrayList<CelebrityProfile> storedCelebrities = CelebrityRepository.getInstance().getProfiles(false);
		
		celebrityCodes.clear();
		celebrityItems.clear();
		for (int i=0; i<storedCelebrities.size(); i++) {
			CelebrityProfile cp = storedCelebrities.get(i);
			if (cp != null && (cp.containsName(query) || cp.containsTeam(query))) {
				celebrityCodes.add(cp.getCode());
				celebrityItems.add(new SearchItem(this, TYPE_CELEBRITY, cp));
			}
		}
		if (!celebrityItems.isEmpty()) {
			Collections.sort(celebrityItems, new TitleComparator());
		}
	}
	
	/**
	 * Each non-empty section gets a header row (ListItem type 1) followed by its item rows (type
	 * 0). The message and community sections also end with one extra row of SearchItem type 10 or
	 * 11, whose visible flag comes from the matching parameter. Example: 2 celebrities, 1 message,
	 * no rooms gives header (section 0, position 0), celebrities at positions 1 and 2, a message
	 * header at section 1, position 3, the message at 4 and the type 10 row at 5.
	 */
	private void buildRows(boolean showMessageMore, boolean showCommunityMore) {
		ArrayList<ListItem> tempList = new ArrayList<>();
		int sectionIndex = 0;
		int rowIndex = 0;
		
		// Celebrity
		if (celebrityItems.size() > 0) {
			// The celebrity section is always first when present, so its section is fixed at 0
			// while later sections use sectionIndex-1.
			sectionIndex++;
			ListItem rowItem = new ListItem(1, new SearchItem(this, TYPE_CELEBRITY, null));
			rowItem.setSection(0);
			rowItem.setPosition(0);
			tempList.add(rowItem);
			rowIndex++;
			
			for (SearchItem item : celebrityItems) {
				ListItem tempRow = new ListItem(0, item);
				tempRow.setSection(0);
				tempRow.setPosition(rowIndex);
				tempList.add(tempRow);
				rowIndex++;
			}
		}
		
		// Message
		if (messageItems.size() > 0) {
			sectionIndex++;
			ListItem rowItem = new ListItem(1, new SearchItem(this, TYPE_MESSAGE, null));
			rowItem.setSection(sectionIndex-1);
			rowItem.setPosition(rowIndex);
			tempList.add(rowItem);
			rowIndex++;
			
			for (SearchItem item : messageItems) {
				ListItem tempRow = new ListItem(0, item);
				tempRow.setSection(sectionIndex-1);
				tempRow.setPosition(rowIndex);
				tempList.add(tempRow);
				rowIndex++;
			}
			SearchItem moreMessageItem = new SearchItem(this, 10, null);
			moreMessageItem.visible = showMessageMore;
			ListItem tempRow = new ListItem(0, moreMessageItem);
			tempRow.setSection(sectionIndex-1);
			tempRow.setPosition(rowIndex);
			tempList.add(tempRow);
			rowIndex++;
		}
		
		// Community
		if (communityItems.size() > 0) {
			sectionIndex++;
			ListItem rowItem = new ListItem(1, new SearchItem(this, TYPE_COMMUNITY, null));
			rowItem.setSection(sectionIndex-1);
			rowItem.setPosition(rowIndex);
			tempList.add(rowItem);
			rowIndex++;
			
			for (SearchItem item : communityItems) {
				ListItem tempRow = new ListItem(0, item);
				tempRow.setSection(sectionIndex-1);
				tempRow.setPosition(rowIndex);
				tempList.add(tempRow);
				rowIndex++;
			}
			SearchItem moreMessageItem = new SearchItem(this, 11, null);
			moreMessageItem.visible = showCommunityMore;
			ListItem tempRow = new ListItem(0, moreMessageItem);
			tempRow.setSection(sectionIndex-1);
			tempRow.setPosition(rowIndex);
			tempList.add(tempRow);
			rowIndex++;
		}
		
		// The rows are built in a temporary list and swapped in at the end, so displayRows only
		// changes in these two calls.
		displayRows.clear();
		displayRows.addAll(tempList);
	}
	
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Cleared so the next showProgressDialog call creates a new dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scans the whole R.array.LanguageCodes array and returns true if any entry equals code
	 * exactly.
	 */
	private boolean isLanguageCode(String code) {
		boolean result = false;
		ArrayList<String> languageCodes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.LanguageCodes)));
		for (String s : languageCodes) {
			if (s.equals(code)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns "" for codes that are not in the resource list. For listed codes, "en-US" becomes
	 * Locale("en","US") and "ko" becomes Locale("ko"); only the first two hyphen-separated parts
	 * are used. The name is shown in the device's default locale.
	 */
	final String getLanguageDisplayName(String code) {
		if (!isLanguageCode(code)) {
			return "";
		} else {
			Locale locale;
			if (code.contains("-")) {
				String country = code.split("-")[0];
				String region = code.split("-")[1];
				locale = new Locale(country, region);
			} else {
				locale = new Locale(code);
			}
			return locale.getDisplayName();
		}
	}
	
	/**
	 * Precondition: the row at selectedPosition in displayRows must hold a SearchItem whose book
	 * is set, or this throws.
	 */
	final ArrayList<RequestParam> buildCelebrityParams() {
		ArrayList<RequestParam> params = new ArrayList<>();
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		
		RequestParam celebrityCode = new RequestParam();
		celebrityCode.name = "celebrityCode";
		celebrityCode.value = ((SearchItem) displayRows.get(selectedPosition).getData()).book.getCode();
		params.add(celebrityCode);
		return params;
	}
	
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<>();
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		return params;
	}
	
	/**
	 * messageCnt is the message count of the last community item, or "" when there are none.
	 * Example: rooms with counts 12 and 5 send 5 with the updatedAt cursor.
	 */
	final ArrayList<RequestParam> buildSearchParams() {
		ArrayList<RequestParam> params = new ArrayList<>();
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		
		RequestParam type = new RequestParam();
		type.name = "type";
		type.value = Integer.toString(searchType);
		params.add(type);
		
		RequestParam celebrity = new RequestParam();
		celebrity.name = "celebrity";
		celebrity.value = celebrityCodes;
		params.add(celebrity);
		
		if (searchType == 1) {
			RequestParam createdAt = new RequestParam();
			createdAt.name = "createdAt";
			createdAt.value = createdAtCursor;
			params.add(createdAt);
		} else if (searchType == 2) {
			RequestParam updatedAt = new RequestParam();
			updatedAt.name = "updatedAt";
			updatedAt.value = updatedAtCursor;
			params.add(updatedAt);
			
			RequestParam messageCnt = new RequestParam();
			messageCnt.name = "messageCnt";
			messageCnt.value = communityItems.isEmpty() ? "" : Integer.valueOf(communityItems.get(communityItems.size()-1).news.getMessageCnt());
			params.add(messageCnt);
		}
		return params;
	}

	@Override
	public void onResponse(int actionType, int status, Object object) {
		String code;
		JSONArray jsonArray;
		JSONObject jsonObject;
		
		// 104: celebrity list
		if (actionType == 104) {
			// Posted before parsing, so it is sent whatever the status.
			if (!loadMore) {
				handler.sendEmptyMessage(98);
			}
			
			if (status == 1) {
				try {
					final String json = ((String) object);
					jsonObject = new JSONObject(json);
					code = jsonObject.optString("code");
					JSONArray jsonArray2 = jsonObject.optJSONArray("celebrity");
					if ("SUCCESS".equals(code)) {
						// Replaces the cached profiles that searchCelebrities reads from.
						CelebrityRepository.getInstance().loadProfiles(context, jsonArray2);
						
						if (loadMore) {
							startRequest(106);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				
			} else {
				// On failure with loadMore false, 98 ends up posted twice, once before and once
				// here.
				handler.sendEmptyMessage(98);
			}
			if (!loadMore) {
				handler.sendEmptyMessage(4);
			}
		// 106: code data
		} else if (actionType == 106) {
			handler.sendEmptyMessage(98);
			
			if (status == 1) {
				try {
					final String json = ((String) object);
					jsonObject = new JSONObject(json);
					code = jsonObject.optString("code");
					jsonArray = jsonObject.optJSONArray("data");
					if ("SUCCESS".equals(code)) {
						CodeManager.getInstance().load(context, jsonArray);
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (status == 2) {
				handler.sendEmptyMessage(99);
			} else if (status == 11) {
				// Status 11 and status 21 both mark the token invalid, each with a different
				// reason string, and broadcast ACTION_INVALID_AUTH_TOKEN.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (status == 21) {
	        	AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		} else if (actionType == 109 || actionType == 110) {
			// Success chains straight into request 104, so a 109 or 110 call ends in a celebrity
			// list reload.
			if (status == 1) {
				// List 파일을 가져온다.
				startRequest(104);
			} else {
				handler.sendEmptyMessage(98);
				if (status == 11) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (status == 21) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				}
			}
		// 167: message and community search
		} else if (actionType == 167) {
			handler.sendEmptyMessage(98);
			
			if (status == 1) {
				try {
					final String json = ((String) object);
					jsonObject = new JSONObject(json);
					code = jsonObject.optString("code");
					if ("SUCCESS".equals(code)) {
						JSONArray messageList = jsonObject.optJSONArray("messageList");
						// mlCreatedAt and clUpdatedAt keep the values of the last item parsed in
						// each loop; they become the next page cursors. They stay 0 when a list is
						// empty, and then the cursor is left unchanged.
						long mlCreatedAt = 0;
						long clUpdatedAt = 0;
						ArrayList<SearchItem> items = new ArrayList<>();
						for (int i=0; i<messageList.length(); i++) {
							// Looks up the celebrity by each message's code. A missing profile
							// makes getBlockFanGameCountries throw, and the catch below then drops
							// the whole response.
							CelebrityProfile cp = CelebrityRepository.getInstance().getProfile(messageList.optJSONObject(i).optString("code"));
							// Parsed before the filter, so a skipped message still moves the
							// createdAt cursor.
							mlCreatedAt = AppUtil.parseDate(messageList.optJSONObject(i).optString("createdAt"), getResources().getString(R.string.server_date_template));
							boolean isRestricted = false;
							// The country match ignores case: "KR" in the blocked list matches a
							// profile country of "kr".
							for (int j=0; j<cp.getBlockFanGameCountries().size(); j++) {
								if (cp.getBlockFanGameCountries().get(j).toLowerCase().equals(MyProfile.getInstance().getCountry().toLowerCase())) {
									isRestricted = true;
									break;
								}
							}
							// where the celebrity is blocked for the user's country, skip types 7-10 and messages with a client id
							if (!isRestricted || (messageList.optJSONObject(i).optInt("type") != 7 && messageList.optJSONObject(i).optInt("type") != 8 && messageList.optJSONObject(i).optInt("type") != 9 && messageList.optJSONObject(i).optInt("type") != 10 && messageList.optJSONObject(i).optString("clientId").isEmpty())) {
								Message2 item = new Message2();
								item.parseJson(messageList.optJSONObject(i), context);
								items.add(new SearchItem(this, TYPE_MESSAGE, item));
							}
						}
						// An empty cursor means a new search, so the list is replaced; otherwise
						// the page is appended.
						if (TextUtils.isEmpty(createdAtCursor)) {
							messageItems.clear();
							messageItems.addAll(items);
						} else {
							// If the new page starts with the same message id as the current list,
							// the server has sent the first page again. The old items are cleared
							// so they are not duplicated.
							if (messageItems.size()>0 && items.size()>0 && messageItems.get(0).magazine.getId() == items.get(0).magazine.getId()) {
								messageItems.clear();
							}
							messageItems.addAll(items);
						}
						
						if (mlCreatedAt != 0) {
							// The cursor is written back in the server date template by
							// AppUtil.formatDateInGmt9, so the next request sends it in the same
							// form.
							createdAtCursor = AppUtil.formatDateInGmt9(context, mlCreatedAt, getResources().getString(R.string.server_date_template));
						}
						JSONArray communityList = jsonObject.optJSONArray("communityList");
						mlCreatedAt = 0;
						items = new ArrayList<>();
						for (int i=0; i<communityList.length(); i++) {
							ChatRoom item = new ChatRoom();
							item.parseJson(context, communityList.optJSONObject(i));
							mlCreatedAt = item.getCreatedAt();
							clUpdatedAt = item.getUpdatedAt();
							items.add(new SearchItem(this, TYPE_COMMUNITY, item));
						}
						if (TextUtils.isEmpty(communityCursor)) {
							communityItems.clear();
							communityItems.addAll(items);
						} else {
							// The same first-id check as for messages, applied to community rooms.
							if (communityItems.size()>0 && items.size()>0 && communityItems.get(0).news.getId() == items.get(0).news.getId()) {
								communityItems.clear();
							}
							communityItems.addAll(items);
						}
						
						if (mlCreatedAt != 0) {
							communityCursor = AppUtil.formatDateInGmt9(context, mlCreatedAt, getResources().getString(R.string.server_date_template));
						}
						if (clUpdatedAt != 0) {
							updatedAtCursor = AppUtil.formatDateInGmt9(context, clUpdatedAt, getResources().getString(R.string.server_date_template));
						}
						// Both extra rows are built as visible after every successful search
						// response.
						buildRows(true, true);
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the close button only while the field holds at least one character.
		closeButton.setVisibility(s != null && s.toString().length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * Request code 1 is the settings screen opened from the profile button. Any result, even a
	 * cancel, broadcasts ACTION_MY_PROFILE_CHANGED.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_MY_PROFILE_CHANGED));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == profileButton) {
			Intent intent = new Intent(context, SettingActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
		} else if (v == searchButton) {
			finish();
		} else if (v == closeButton) {
			// A second tap on an already empty screen closes the activity. Otherwise the tap
			// clears the text, lists and cursors and posts message 1.
			if (searchField.getText().toString().isEmpty() && displayRows.isEmpty()) {
				finish();
			} else {
				searchField.setText("");
				AppUtil.hideKeyboard(context, searchField);
				displayRows.clear();
				celebrityItems.clear();
				messageItems.clear();
				communityItems.clear();
				createdAtCursor = "";
				communityCursor = "";
				updatedAtCursor = "";
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Must come before ServerClient creation and initViews, both of which use context.
		context = this;
		AppUtil.addActivity(this);
		apiManager = new ServerClient(context, this);
		initViews();
		// Handler messages are handled in the order they are posted, so 3 is handled before 2.
		handler.sendEmptyMessage(3);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	/**
	 * Consumes only the key-up of Enter and returns false for everything else, including the
	 * key-down of Enter, so other keys reach the EditText normally.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
				AppUtil.hideKeyboard(context, searchField);
				// Clearing the lists and emptying the cursors makes the next 167 response replace
				// the lists instead of appending.
				celebrityItems.clear();
				messageItems.clear();
				communityItems.clear();
				createdAtCursor = "";
				communityCursor = "";
				updatedAtCursor = "";
				searchCelebrities(searchField.getText().toString());
				// Message 10 is posted only when at least one celebrity matched; otherwise a popup
				// shows the query with the no-result text and nothing is requested.
				if (!celebrityItems.isEmpty()) {
					handler.sendEmptyMessage(10);
				} else {
					CustomPopupDialog dialog = new CustomPopupDialog(context);
					dialog.setMessage(getResources().getString(R.string.gimme_star_search_category_no_result, searchField.getText().toString()));
					dialog.setOkButton(android.R.string.ok, null);
					dialog.show();
				}
				break;
			default:
				result = false;
				break;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any change in scroll state while the search field has focus hides the keyboard and moves
	 * focus to the list, so the field loses its focus.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view instanceof ListView) {
			if (searchField.isFocused()) {
				AppUtil.hideKeyboard(context, searchField);
				view.requestFocus();
			}
		}
	}
}
