/*
 * Shows a pull-to-refresh list of fan messages, either for one celebrity or for all messages, and
 * opens a detail screen when a row is tapped. Loading runs on a loader thread that sends requests
 * built by buildListParams or buildDetailParams; replies come back through onResponse, which
 * parses the JSON, updates the shared messages list and the targetId/lastCreatedAt paging state,
 * then posts numbered messages to the handler for UI work. onCreate registers the send-complete
 * broadcast receiver and onDestroy unregisters it. A completed send resets paging and asks for a
 * fresh load.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.Message3;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.SendMessageCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxFanActivity extends CrashReportActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResponseListener, SendMessageCompleteListener {
	
	Context context;
	ServerClient requester;

	private GimmeBroadcastReceiver receiver;
	
	private ProgressDialog progressDialog;
	private PullToRefreshListView listView;
	MessageBoxFanAdapter adapter;

	ArrayList<Message3> messages = new ArrayList<Message3>();
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Set from the "celebrity_info" extra; it may be null, but buildListParams reads its code
	 * whenever allMessages is false.
	 */
	CelebrityProfile celebrity;
	
	boolean allMessages;
	/**
	 * -1 means no paging anchor: the request sends the string "null" as id, and the reply replaces
	 * the list instead of being appended to it.
	 */
	int targetId = -1;
	String detailId = "";
	/**
	 * Paging cursor for the all-messages mode. It is empty until the first successful reply, then
	 * holds the formatted date of the last message received.
	 */
	String lastCreatedAt = "";

	Handler handler = new MessageBoxFanHandler(this);
	View.OnClickListener clickListener = new FanProfileClickListener(this);
	
	private View.OnClickListener buttonClickListener = new FanDetailClickListener(this);
	
	private SlideListener pullDownListener = new FanPullDownListener(this);

	private SlideListener pullUpListener = new FanPullUpListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.msg_list_fan_activity);
		AppUtil.addActivity(this);
		
		requester = new ServerClient(context, this);

		// 브로드캐스트 설정
		receiver = new GimmeBroadcastReceiver(context);
		receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
		receiver.setSendMessageCompleteListener(this);
		
		targetId = -1;
		celebrity = (CelebrityProfile) getIntent()
				.getSerializableExtra("celebrity_info");
		allMessages = getIntent().getBooleanExtra("is_all_messages", false);
		
		initViews();
		
		// Posts 5 before 3 to the handler; messages on one handler run in the order they were
		// sent.
		handler.sendEmptyMessage(5);
		handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	private void initViews() {
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.setOnPullDownRefreshListener(pullDownListener);
		listView.setOnPullUpRefreshListener(pullUpListener);
		listView.setOnItemClickListener(this);

		adapter = new MessageBoxFanAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		// List positions include header rows, so the header count is subtracted to index items.
		// For example, with one header, tapping position 3 opens items.get(2).
		int adjustPosition = pos - listView.getHeaderViewsCount();

		if (items.get(adjustPosition).getType() == 0) {
			
			// When messages is empty, buildItems leaves one placeholder row whose data is null, so
			// tapping it must not open the detail screen.
			if (messages.size() == 0) {
				return;
			}

			Message3 message = (Message3) items.get(adjustPosition).getData();

			Intent intent = new Intent(context, FanMessageDetailActivity.class);
			intent.putExtra("MESSAGE_INFO", message);
			
			if (celebrity != null) {
				intent.putExtra("celebrity_info", celebrity);
			} else {
				// In all-messages mode there is no fixed celebrity, so the profile is looked up
				// from the tapped message's celebrity code.
				CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(message.getCelebrityCode());
				
				intent.putExtra("celebrity_info", celebrity);
			}
			startActivity(intent);
			// The transition is set on the parent activity that hosts this screen.
			this.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right);
		}
	}

	void requestMessages(int direction) {
		// Each call starts a new loader thread; direction is passed through to it unchanged.
		new FanMessageLoaderThread(this, direction).start();
	}
	
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				// The dialog is shown on the parent activity rather than on this one.
				progressDialog = ProgressDialog.show(getParent(), null,
						context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Clearing the reference makes the next showProgress create a new dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	final void buildItems() {
		
		ArrayList<ListItem> itemList = new ArrayList<ListItem>();
		
		// An empty message list still yields one placeholder row with null data, so the list shows
		// a single entry instead of nothing.
		if (messages.size() == 0) {
			ListItem item = new ListItem(0, null);
			item.setSection(0);
			item.setPosition(0);
			itemList.add(item);
		} else {
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTimeInMillis(0);
		
			int i = 0;
			for (Message3 message : messages) {
				calendar = Calendar.getInstance(Locale.getDefault());
				calendar.setTimeInMillis(message.getDate());

				ListItem item = new ListItem(0, message);
				item.setSection(0);
				// Positions run 0..n-1 in message order, and every row is in section 0.
				item.setPosition(i++);
				itemList.add(item);
			}
		}
		
		// The same items list object is kept and only its contents are swapped, so anything
		// already holding a reference to it sees the new rows.
		items.clear();
		items.addAll(itemList);
	}

	final ArrayList<RequestParam> buildListParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam token = new RequestParam();
		token.name = "authToken";
		token.value = TokenStorage.readAuthToken(context);
		params.add(token);
		
		if (!allMessages) {
			RequestParam messageId = new RequestParam();
			messageId.name = "id";
			// The server receives the literal text "null" when there is no anchor id.
			messageId.value = (targetId == -1 ? "null" : String.valueOf(targetId));
			params.add(messageId);
			
			RequestParam celebrityCode = new RequestParam();
			celebrityCode.name = "code";
			celebrityCode.value = celebrity.getCode();
			params.add(celebrityCode);
		} else {
			// In all-messages mode only the createdAt cursor is sent, and it is empty on the first
			// page.
			RequestParam createdAt = new RequestParam();
			createdAt.name = "createdAt";
			createdAt.value = lastCreatedAt;
			params.add(createdAt);
		}

		return params;
	}

	final ArrayList<RequestParam> buildDetailParams() {

		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam messageId = new RequestParam();
		messageId.name = "id";
		messageId.value = detailId;
		params.add(messageId);

		RequestParam token = new RequestParam();
		token.name = "authToken";
		token.value = TokenStorage.readAuthToken(context);
		params.add(token);

		return params;
	}

	@Override
	public void onResponse(int reqCode, int result, Object obj) {
		switch (reqCode) {
			// Codes 136 and 173 are both list replies and are parsed the same way.
			case 136:
			case 173:
				handler.sendEmptyMessage(6);
	
				if (result == 1) {
					try {
						JSONObject root = new JSONObject((String) obj);
	
						String code = root.optString("code");
						JSONArray list = root.optJSONArray("list");
	
						if ("SUCCESS".equals(code)) {
							
							long createdAt = 0;
							
							ArrayList<Message3> messageList = new ArrayList<Message3>();
							if (list != null) {
								for (int i = 0; i < list.length(); i++) {
									Message3 message = new Message3();
									message.fromJson(list.optJSONObject(i), context);
									
									// After the loop this holds the date of the last message in
									// the page, which becomes the next cursor.
									createdAt = message.getDate();
									messageList.add(message);
								}
							}
							
							// Pull-up loading stays enabled only while the latest page returned
							// something, so an empty page stops further pull-up requests.
							listView.setPullUpRefreshEnable(!messageList.isEmpty());
							
							// Decides between appending and replacing. All-messages with a cursor
							// appends the next page; all-messages with an empty cursor (first
							// page) replaces. One-celebrity mode appends when targetId is set and
							// replaces when it is -1.
							if ((allMessages || targetId != -1)
									&& !(allMessages && TextUtils.isEmpty(lastCreatedAt))) {
								messages.addAll(messageList);
							} else {
								messages.clear();
								messages.addAll(messageList);
							}
							
							// An empty page leaves createdAt at 0, so the cursor keeps its
							// previous value.
							if (createdAt != 0) {
								lastCreatedAt = AppUtil.formatDateInGmt9(context, createdAt,
										getResources().getString(R.string.server_date_template));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 11 and 21 both mark the auth token unusable, record which reason applied,
					// and broadcast it; any other failure posts 99.
					if (result == 11) {
						AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
						sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
					} else if (result == 21) {
						AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
						sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
					} else {
						handler.sendEmptyMessage(99);
					}
				}
				
				// Posted after every list reply, whether parsing succeeded, threw, or the request
				// failed.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				break;
				
			case 117:
				handler.sendEmptyMessage(6);
	
				if (result == 1) {
					try {
						JSONObject root = new JSONObject((String) obj);
						String code = root.optString("code");
	
						if ("SUCCESS".equals(code)) {
							JSONArray list = root.optJSONArray("list");
							Message2 message = new Message2();
							// Only the first element of "list" is used. A missing list throws
							// NullPointerException, which is caught below.
							message.parseJson(list.optJSONObject(0), context);
							
							Message msg = new Message();
							// The parsed detail goes to the handler as message 9, with the object
							// attached.
							msg.what = 9;
							msg.obj = message;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					if (result == 11) {
						AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
						sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
					} else if (result == 21) {
						AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
						sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
					} else if (result == 27) {
						// Result 27 has its own handler code, 95, separate from the generic
						// failure code 99.
						handler.sendEmptyMessage(95);
					} else {
						handler.sendEmptyMessage(99);
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is forwarded to the hosting parent activity.
		getParent().onBackPressed();
	}

	@Override
	public void onSendMessageComplete(int result, String celebrityCode) {
		
		// Dropping the anchor makes the reload triggered by 3 replace the list rather than append
		// to it.
		targetId = -1;

		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to pair with the registration in onCreate.
		receiver.unregisterReceiver(receiver);
		
		super.onDestroy();
	}
}
