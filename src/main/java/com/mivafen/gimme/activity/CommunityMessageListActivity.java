/*
 * Shows the messages of one community room in a pull-to-refresh list, with a header describing the
 * room and controls to go back, view images, compose, and either favorite the room or open the
 * owner's options. onCreate reads the room from the launching intent, records its read time and
 * builds the views, then posts handler messages 5 and 2 to start loading. Server replies arrive in
 * onResponse keyed by response type; each branch parses the JSON reply into shared fields
 * (messages, users, roomInfo, ownerNickname, lastDate, lastMessageId) and then posts a numbered
 * message to the handler. The helper listeners, the loader thread and the handler are all built
 * with this activity, and the build*Args methods assemble the request parameters from the same
 * fields.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityMessage;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.model.ReadTimeStore;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.ListScrollTracker;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMessageListActivity extends CrashReportActivity implements AdapterView.OnItemClickListener, ResponseListener, DownloadCompleteListener {

	private static CommunityMessageListActivity instance = null;
	Context context;
	ServerClient requestSender;
	PullToRefreshListView listView;
	CommunityMessageAdapter adapter;
	ListScrollTracker pullRefreshHelper;
	private ImageView backButton;
	ImageView favoriteButton;
	/**
	 * Registered in onCreate for download-complete broadcasts and unregistered in onDestroy; the
	 * two calls must stay paired.
	 */
	private GimmeBroadcastReceiver broadcastHelper;
	/**
	 * Set from the intent in onCreate and replaced by a new object when a room-info (213) reply
	 * succeeds; initViews, updateHeader and most request builders dereference it, so it must be
	 * non-null before initViews runs.
	 */
	ChatRoom roomInfo;
	/**
	 * buildMessageIdArgs reads its id, so it must be set before that method is called.
	 */
	CelebrityMessage message;
	View composerButton;
	private boolean newRoomFlag;

	/**
	 * Empty until a profile reply contains the room owner's user id; updateHeader formats whatever
	 * value it holds at the time.
	 */
	private String ownerNickname = "";

	Bitmap backgroundBitmap;

	private ProgressDialog progressDialog;

	boolean initialized = false;
	/**
	 * Set to true when a compose or edit screen (request 302 or 303) returns RESULT_OK.
	 */
	boolean needsRefresh = false;
	/**
	 * Paging cursor: while empty, the next message-list reply replaces the whole list instead of
	 * being appended. After a reply it holds the last parsed message's creation time, formatted
	 * with the server date template.
	 */
	String lastDate = "";
	/**
	 * Sent as the "id" request parameter; it is empty on the first page and after a reset in
	 * onActivityResult, and otherwise holds the id of the last message in the previous page.
	 */
	String lastMessageId = "";

	/**
	 * Rebuilt on each successful profile reply; refreshMessageItems matches messages against it by
	 * user id.
	 */
	private ArrayList<UserProfile> users = new ArrayList<UserProfile>();

	ArrayList<CelebrityMessage> messages = new ArrayList<CelebrityMessage>();
	/**
	 * Rows built from messages; refreshMessageItems clears and refills this list in place rather
	 * than assigning a new one, so any holder of this reference sees the new rows.
	 */
	ArrayList<ListItem> messageItems = new ArrayList<ListItem>();
	/**
	 * Replies and callbacks post numbered messages here instead of touching views directly; the
	 * handler is built with this activity so that it can act on it.
	 */
	Handler handler = new MessageListHandler(this);

	/**
	 * Requires context and roomInfo to be set and the layout to be inflated, which onCreate does
	 * in that order before calling this.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.top_back);
		backButton.setOnClickListener(new MessageListBackClickListener(this));
		findViewById(R.id.room_image_list).setOnClickListener(new MessageListImageViewerClickListener(this));

		composerButton = findViewById(R.id.new_composer);
		composerButton.setOnClickListener(new ComposeClickListener(this));

		updateHeader();

		favoriteButton = (ImageView) findViewById(R.id.room_favorite);
		View roomDeleteButton = findViewById(R.id.room_delete);
		// The owner sees only the delete button; everyone else sees only the favorite toggle,
		// whose selected state mirrors whether RoomManager already holds this room's id.
		if (roomInfo.isMine()) {
			favoriteButton.setVisibility(View.GONE);
			roomDeleteButton.setVisibility(View.VISIBLE);
			roomDeleteButton.setOnClickListener(new ReloadClickListener2(this));
		} else {
			roomDeleteButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.VISIBLE);
			favoriteButton.setSelected(RoomManager.getInstance().hasRoom(roomInfo.getId()));
			favoriteButton.setOnClickListener(new MessageListFavoriteClickListener(this));
		}

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnPullDownRefreshListener(pullDownListener);
		listView.setOnPullUpRefreshListener(pullUpListener);
		listView.setOnItemClickListener(this);

		// The adapter is built with this activity so that it can read the activity's item list and
		// callbacks.
		adapter = new CommunityMessageAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
		pullRefreshHelper = new ListScrollTracker(listView);
		// The scroll listener reads the adapter and the tracker, and the list calls it as soon as it is set.
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Reads roomInfo and ownerNickname at call time, so calling it again after either changes
	 * refreshes the header text. The date is formatted in GMT+9 with the date_template3 pattern.
	 */
	final void updateHeader() {
		TextView infoTextView = (TextView) findViewById(R.id.room_info);
		String dateString = AppUtil.formatDateInGmt9(context, roomInfo.getCreatedAt(), getResources().getString(R.string.date_template3));
		infoTextView.setText(getResources().getString(R.string.board_list_msg_list_header_info, dateString, ownerNickname));

		NetworkImageView roomImage = (NetworkImageView)findViewById(R.id.room_bg_image);
		roomImage.setBlur(true, 3);
		roomImage.setImageUrl(roomInfo.getOriginalImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

		// The repository must hold a profile for the room's celebrity code, because the name is
		// read from the result without a null check.
		CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(roomInfo.getCelebrityCode());
		((TextView)findViewById(R.id.top_title)).setText(getResources().getString(R.string.board_list_msg_list_title, celebrity.getName()));
		((TextView)findViewById(R.id.room_name)).setText(roomInfo.getRoomName());

	}

	/**
	 * Builds the rows in a temporary list and swaps them in only at the end. Each message takes
	 * the profile of the first user with an equal id; a message with no match keeps whatever
	 * profile it already had. Every row has type 0 and a position equal to its index, so three
	 * messages give positions 0, 1 and 2.
	 */
	final void refreshMessageItems() {
		ArrayList<ListItem> tempList = new ArrayList<ListItem>();
		int index = 0;

		for (CelebrityMessage voteMessage : messages) {
			Calendar messageCal = Calendar.getInstance(Locale.KOREAN);
			messageCal.setTimeInMillis(0);
			messageCal.setTimeInMillis(voteMessage.getCreatedAt());

			// attach the matching user profile to the message
			for (UserProfile user : users) {
				if (user.getUserId().equals(voteMessage.getUserId())) {
					voteMessage.setProfile(user);
					break;
				}
			}
			ListItem item = new ListItem(0, voteMessage);
			item.setType(0);
			item.setPosition(index);
			tempList.add(item);
			index++;
		}
		// The swap happens only after the loop finishes, so messageItems never holds a partly
		// built set of rows.
		messageItems.clear();
		messageItems.addAll(tempList);
	}


	/**
	 * Each call starts its own thread, and the position is passed through to it unchanged.
	 */
	void requestMessages(int position) {
		new MessageListLoaderThread(this, position).start();
	}

	/**
	 * Field initializers run during construction, before onCreate; initViews attaches these
	 * callbacks to the list.
	 */
	private SlideListener pullDownListener = new MessageListRequestCallback(this);

	private SlideListener pullUpListener = new MessageListRefreshCallback(this);


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private AbsListView.OnScrollListener scrollListener = new MessageListScrollListener(this);

	private View.OnClickListener clickListener = new MessageListNoOpClickListener(this);

	/**
	 * Creates a dialog only when none is showing. It is indeterminate and cannot be cancelled by
	 * the user. If showing fails, the exception is printed and progressDialog keeps its previous
	 * value.
	 */
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The field is cleared only after dismiss returns without error, so a failed dismiss leaves
	 * the reference in place.
	 */
	final void hideProgress() {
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
	 * Takes the room id as an argument rather than reading roomInfo, so it can describe a room
	 * other than the current one; the parameters are roomId and then authToken.
	 */
	final ArrayList<RequestParam> buildRoomArgs(int roomId) {
		Log.e("CommunityMessageListActivity", "##@@##  getSendArgs_GetCommunityIdInfo()  ##@@##");
		ArrayList<RequestParam> arrayList = null;
		arrayList = new ArrayList<RequestParam>();
		RequestParam p1 = new RequestParam();
		p1.name = "roomId";
		p1.value = String.valueOf(roomId);
		arrayList.add(p1);

		RequestParam p2 = new RequestParam();
		p2.name = "authToken";
		p2.value = TokenStorage.readAuthToken(context);
		arrayList.add(p2);
		return arrayList;
	}

	/**
	 * Sends the stored auth token under the name "accessToken"; the parameters are roomId,
	 * messageId and accessToken, in that order.
	 */
	final ArrayList<RequestParam> buildMessageIdArgs() {
		Log.e("CommunityMessageListActivity", "##@@##  getSendArgs_GetCommunityMsgIdInfo()  ##@@##");
		ArrayList<RequestParam> arrayList = new ArrayList<RequestParam>();
		RequestParam p1 = new RequestParam();
		p1.name = "roomId";
		p1.value = String.valueOf(roomInfo.getId());
		arrayList.add(p1);

		RequestParam p2 = new RequestParam();
		p2.name = "messageId";
		p2.value = String.valueOf(message.getId());
		arrayList.add(p2);

		RequestParam p3 = new RequestParam();
		p3.name = "accessToken";
		p3.value = TokenStorage.readAuthToken(context);
		arrayList.add(p3);
		return arrayList;
	}

	/**
	 * Produces the same parameters as buildRoomArgs called with the current room's id.
	 */
	final ArrayList<RequestParam> buildCurrentRoomArgs() {
		Log.e("CommunityMessageListActivity", "##@@##  getSendArgs_GetCommunityIdInfo()  ##@@##");
		ArrayList<RequestParam> arrayList = new ArrayList<RequestParam>();
		RequestParam p1 = new RequestParam();
		p1.name = "roomId";
		p1.value = String.valueOf(roomInfo.getId());
		arrayList.add(p1);

		RequestParam p2 = new RequestParam();
		p2.name = "authToken";
		p2.value = TokenStorage.readAuthToken(context);
		arrayList.add(p2);
		return arrayList;
	}
	
	/**
	 * Example: if the previous page ended with message 1042, the next request sends id=1042; on
	 * the first page the id value is an empty string.
	 */
	final ArrayList<RequestParam> buildMessageListArgs() {
		Log.e("CommunityMessageListActivity", "##@@##  getSendArgs_GetCommunityMsgList()  ##@@##");
		ArrayList<RequestParam> arrayList = null;
		arrayList = new ArrayList<RequestParam>();
		RequestParam p1 = new RequestParam();
		p1.name = "roomId";
		p1.value = String.valueOf(roomInfo.getId());
		arrayList.add(p1);

		RequestParam p2 = new RequestParam();
		p2.name = "id";
		p2.value = lastMessageId;
		arrayList.add(p2);

		RequestParam p3 = new RequestParam();
		p3.name = "accessToken";
		p3.value = TokenStorage.readAuthToken(context);
		arrayList.add(p3);
		return arrayList;
	}

	/**
	 * Collects distinct user ids in first-seen order, joins them with commas and appends the room
	 * owner's id last. Example: messages by u1, u2 and u1 in a room owned by u3 give "u1,u2,u3".
	 * If the owner also posted, the owner's id appears twice, and with no messages only the
	 * owner's id is sent.
	 */
	final ArrayList<RequestParam> buildUserProfileArgs() {
		Log.e("CommunityMessageListActivity", "##@@##  getSendArgs_GetCommunityUserProfileList()  ##@@##");
		RequestParam param = null;
		ArrayList<RequestParam> arrayList = new ArrayList<RequestParam>();

		ArrayList<String> alret = new ArrayList<String>();
		for (CelebrityMessage message : messages) {
			if (!alret.contains(message.getUserId())) {
				alret.add(message.getUserId());
			}
		}
		
		StringBuilder param1 = new StringBuilder();
		for (String userId : alret) {
			param1.append(userId);
			param1.append(",");
		}
		param1.append(roomInfo.getUserId());
		param = new RequestParam();
		param.name = "userId";
		param.value = param1.toString();
		arrayList.add(param);
		return arrayList;
	}

	/**
	 * Builds the same three items as showRoomOptionsDialog (edit, delete, cancel); the two methods
	 * differ only in the listener, which receives the tapped index 0, 1 or 2.
	 */
	final void showMessageOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		ArrayList<String> menuItems = new ArrayList<String>();
		menuItems.add(getResources().getString(R.string.common_edit));
		menuItems.add(getResources().getString(R.string.common_delete));
		menuItems.add(getResources().getString(R.string.cancel));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, menuItems);
		builder.setAdapter(adapter, new MessageListConfirmDialogListener(this));
		builder.show();
	}

	final void showRoomOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		ArrayList<String> menuItems = new ArrayList<String>();
		menuItems.add(getResources().getString(R.string.common_edit));
		menuItems.add(getResources().getString(R.string.common_delete));
		menuItems.add(getResources().getString(R.string.cancel));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, menuItems);
		builder.setAdapter(adapter, new MessageListOptionDialogListener(this));
		builder.show();
	}

	/**
	 * Dispatches on response_type, and result 1 is the only path that parses the reply; o must
	 * then be a JSON string with a "code" field and usually a "data" field. Every branch except
	 * the message list first posts 6, and any response type not listed here is ignored.
	 */
	@Override
	public void onResponse(int response_type, int result, Object o) {
		String code = "";
		JSONArray datas = null;

		// message list
		if (response_type == 208) {
			if (result == 1) {
				int rpCode = -1;
				long time = 0;
				try {
					JSONObject obj = new JSONObject((String) o);
					code = obj.optString("code");
					datas = obj.optJSONArray("data");
					if ("SUCCESS".equals(code)) {
						ArrayList<CelebrityMessage> tmp = new ArrayList<CelebrityMessage>();
						if (datas != null) {
							CelebrityMessage myMessageInfo = null;
							// rpCode and time are overwritten on every pass, so after the loop
							// they hold the id and creation time of the last item, which become
							// the cursor for the next page.
							for (int i = 0; i < datas.length(); i++) {
								JSONObject json = datas.optJSONObject(i);
								myMessageInfo = new CelebrityMessage();
								myMessageInfo.parseJson(context, json);
								rpCode = myMessageInfo.getId();
								time = myMessageInfo.getCreatedAt();
								tmp.add(myMessageInfo);
							}
						}
						// An empty page turns off pull-up loading, so no further page is requested
						// after the server returns nothing.
						listView.setPullUpRefreshEnable(tmp.size() > 0 ? true : false);
						if (TextUtils.isEmpty(lastDate)) {
							messages.clear();
							messages.addAll(tmp);
						} else {
							// A page that starts with the same message id as the held list
							// replaces the list instead of being appended. Example: held [50, 49,
							// 48] and a new page [50, 49] give [50, 49].
							if (messages.size() > 0 && tmp.size() > 0 && (messages.get(0).getId() == tmp.get(0).getId())) {
								messages.clear();
							} 
							messages.addAll(tmp);
						}
						// time stays 0 when no item was parsed, so the previous lastDate is kept.
						if (time != 0) {
						    lastDate = AppUtil.formatDateInGmt9(context, time, getResources().getString(R.string.server_date_template));
						}
						// rpCode stays -1 when no item was parsed, so the previous cursor is kept.
						if (rpCode != -1) {
							lastMessageId = String.valueOf(rpCode);
						}
						if (tmp.size() > 0) {
							messages.size();
						}
						// Posted only for a "SUCCESS" code; any other code posts nothing in this
						// branch, and a parse failure posts 6 instead.
						handler.sendEmptyMessage(20);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(6);
					e.printStackTrace();
				}
			} else {
				// A failed request always posts 6, then maps result 2 to 99, 33 to 80 and 34 to
				// 81. Results 11 and 21 mark the token invalid with their own reasons and
				// broadcast ACTION_INVALID_AUTH_TOKEN.
				handler.sendEmptyMessage(6);
				if (result == 2) {
					handler.sendEmptyMessage(99);
				} else if (result == 33) {
					handler.sendEmptyMessage(80);
				} else if (result == 34) {
					handler.sendEmptyMessage(81);
				} else if (result == 11) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (result == 21) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				}
			}
		}
		// user profile list
		else if (response_type == 214) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject json = new JSONObject((String) o);
					code = json.optString("code");
					JSONArray array = json.optJSONArray("data");
					if ("SUCCESS".equals(code)) {
						// The list is cleared only for a "SUCCESS" code, so a failed reply leaves
						// the earlier profiles in place.
						users.clear();
						if (array != null) {
							UserProfile userInfo = null;
							for (int i = 0; i < array.length(); i++) {
								userInfo = new UserProfile();
								userInfo.setUserId(array.optJSONObject(i).optString("userId"));
								userInfo.setName(array.optJSONObject(i).optString("nickname"));
								userInfo.setProfileThumbnailImage(array.optJSONObject(i).optString("userProfileThumbnailImage"));
								userInfo.setDecoThumbnailImage(array.optJSONObject(i).optString("userDecoThumbnailImage"));
								users.add(userInfo);
								
								// Each profile that matches the room owner updates ownerNickname
								// and posts 1, so the header can show the new name.
								if (userInfo.getUserId().equals(roomInfo.getUserId())) {
									ownerNickname = userInfo.getName();
									handler.sendEmptyMessage(1);
								}

							}
						}
						// Posted once after the whole list has been read, even when "data" is
						// missing or empty.
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		// room info
		else if (response_type == 213) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject json = new JSONObject((String) o);
					code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						ChatRoom newRoom = new ChatRoom();
						newRoom.parseJson(context, data);
						// A new object replaces roomInfo rather than updating the old one, so
						// other holders of the previous object keep the old data.
						roomInfo = newRoom;
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			} else if (result == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		// favorite room added (205) or removed (206)
		} else if (response_type == 205
				|| response_type == 206) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject obj = new JSONObject((String) o);
					code = obj.optString("code");
					if ("SUCCESS".equals(code)) {
					    // On success, 205 adds the current room to RoomManager and 206 removes it.
					    // Both then post 1 and broadcast the change with type 1 and the room id.
					    if (response_type == 205) {
                            RoomManager.getInstance().addRoom(roomInfo);
					    } else {
                            RoomManager.getInstance().removeRoom(roomInfo);
					    }
						handler.sendEmptyMessage(1);
						Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
                        intent.putExtra("room_change_type", 1);
                        intent.putExtra("room_change_id", roomInfo.getId());
                        sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}
		}

		else if (response_type == 210) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject obj = new JSONObject((String) o);
					code = obj.optString("code");
					if ("SUCCESS".equals(code)) {
						// Posted only for a "SUCCESS" code; any other code leaves the UI unchanged
						// apart from the earlier 6.
						handler.sendEmptyMessage(17);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}
		} else if (response_type == 204) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject obj = new JSONObject((String) o);
					code = obj.optString("code");
					if ("SUCCESS".equals(code)) {
						handler.sendEmptyMessage(16);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}
		}
	}

	@Override
	public void onDownloadComplete(String tag, boolean result) {
		tag.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 302 and 303 with RESULT_OK reset both paging cursors, so the next load
		// replaces the list, then post the same 5-then-2 pair as onCreate. Request 304 with
		// RESULT_OK posts 21. Other codes and cancelled results are ignored.
		switch (requestCode) {
		case 302:
		case 303:
			if (resultCode == RESULT_OK) {
				lastDate = "";
				lastMessageId = "";
				needsRefresh = true;
				handler.sendEmptyMessage(5);
				handler.sendEmptyMessage(2);
			}
			break;
		case 304:
			if (resultCode == RESULT_OK) {
				handler.sendEmptyMessage(21);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before the client is built; the client gets this activity as its
		// listener, and replies come back through onResponse.
		context = this;
		requestSender = new ServerClient(context, this);

		broadcastHelper = new GimmeBroadcastReceiver(context);
		broadcastHelper.registerReceiver(broadcastHelper, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		broadcastHelper.setDownloadCompleteListener(this);

		// The extra keys are read exactly as written. A missing room extra leaves roomInfo null,
		// and the next statement dereferences it.
		roomInfo = (ChatRoom) getIntent().getSerializableExtra("INTETN_ROOM_INFO");
		newRoomFlag = getIntent().getBooleanExtra("INTETN_ROOM_NEW_FLAG", false);


		// Records the room's last update time as its read time; onPause saves the store.
		ReadTimeStore.getInstance().putTime(roomInfo.getId(), roomInfo.getUpdatedAt());


		// The layout must be inflated before initViews, because every findViewById call there
		// depends on it.
		setContentView(R.layout.activity_board_message_list);
		initViews();
		initialized = true;

		// The same pair of messages as the refresh path in onActivityResult, posted only after the
		// views exist.
		handler.sendEmptyMessage(5);
		handler.sendEmptyMessage(2);


	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		broadcastHelper.unregisterReceiver(broadcastHelper);
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the read times on every pause, so the time recorded in onCreate is written out
		// even if the activity is never destroyed normally.
		ReadTimeStore.getInstance().save(this);
		Log.e("CommunityMessageListActivity", "##############onPause#################");
	}


}
