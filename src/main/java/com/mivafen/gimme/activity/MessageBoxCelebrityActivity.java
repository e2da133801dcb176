/*
 * Lists a celebrity's messages, or all messages, in a pull-to-refresh list, and opens a detail
 * screen for a tapped message. It runs as a child activity: the progress dialog, the back press
 * and the screen transitions all go through getParent(). Server replies arrive in onResponse,
 * which fills the shared messages list and the lastDate cursor, then posts numbered messages to
 * the handler. onCreate, the broadcast and download callbacks, and item clicks request work the
 * same way. buildItems turns messages into list rows. The build*Params methods assemble request
 * parameters from the lastDate, celebrityCode and messageId fields.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxCelebrityActivity extends CrashReportActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener, FavoriteChangedListener, DownloadCompleteListener{

	/**
	 * The most recently created instance; onDestroy clears it only if it still points to that
	 * instance.
	 */
	private static MessageBoxCelebrityActivity instance = null;
	
	Context context;
	ServerClient apiClient;
    private GimmeBroadcastReceiver broadcastHelper;
	
    private PullToRefreshListView listView;
    private ProgressDialog progressDialog;
	MessageBoxCelebrityAdapter adapter;

	private CelebrityProfile celebrity;
	boolean isAllMessages;
	
	/**
	 * messages holds every loaded message in arrival order, with each page appended. items is
	 * rebuilt from it by buildItems, and onItemClick indexes items by list position minus header
	 * views.
	 */
	ArrayList<Message2> messages = new ArrayList<Message2>();
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	
	/**
	 * Paging cursor. While it is empty, the next paged reply replaces messages instead of
	 * appending to them. It is sent as "createdAt" and then set to the formatted date of the last
	 * parsed message.
	 */
	String lastDate = "";
	String messageId;
	String celebrityCode;
	
	/**
	 * Time of the last accepted item click, used by onItemClick to drop quick repeat taps.
	 */
	private long lastClickTime = 0;
	

	/**
	 * This stops playback in the most recently created instance that is not yet destroyed and does
	 * nothing when there is none.
	 */
	public static void refreshAdapters() {
		if (instance != null) {
			instance.adapter.stopVideo();
			instance.adapter.stopVoice();
		}
	}
	
	private SlideListener pullDownListener = new MessageBoxCelebrityCallback(this);
	private SlideListener pullUpListener = new MessageBoxCelebrityRefreshCallback(this);
	private AbsListView.OnScrollListener scrollListener = new CelebrityScrollListener(this);
	Handler handler = new CelebrityMessageHandler(this);
	
	void startLoadThread(int loadNewMessages) {
		new CelebrityLoadThread(this, loadNewMessages).start();
	}
	
	private View.OnClickListener clickListener = new CelebrityMessageItemClickListener(MessageBoxCelebrityActivity.this);
	void showProgress(Context context) {
		// Only one dialog is shown at a time. It is attached to getParent(), and a failure to show
		// it is printed and ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(getParent(), null, context
						.getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Offers three rows: one naming the message's code, one naming its toCode, then cancel. Both
	 * codes need a profile in CelebrityRepository, because getLocalizedName is called on each
	 * lookup.
	 */
	void showSenderDialog(Message2 message) {
		ArrayList<String> itemsDialog = new ArrayList<String>();
		itemsDialog.add(getResources().getString(
				R.string.send_message_star_popup, CelebrityRepository.getInstance().getProfile(message.getCode()).getLocalizedName()));
		itemsDialog.add(getResources().getString(
				R.string.send_message_star_popup, CelebrityRepository.getInstance().getProfile(message.getToCode()).getLocalizedName()));
		itemsDialog.add(getResources().getString(android.R.string.cancel));

		final ArrayAdapter<String> adapterDialog = new ArrayAdapter<String>(
				context, android.R.layout.select_dialog_item, itemsDialog);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setAdapter(adapterDialog, new MessageDialogClickListener(MessageBoxCelebrityActivity.this, message));
		alertDialog.show();
	}

    private void initListView(){
    	this.listView = (PullToRefreshListView)findViewById(R.id.listView);
    	this.listView.setOnPullDownRefreshListener(pullDownListener);
    	this.listView.setOnPullUpRefreshListener(pullUpListener);
    	this.listView.setOnItemClickListener(this);
    	adapter = new MessageBoxCelebrityAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
    	this.listView.setAdapter(adapter);
    	// Set once the adapter it reads exists: setting it calls it at once.
    	this.listView.setOnScrollListener(scrollListener);
    }

    final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Cleared so that the next showProgress creates a fresh dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The new rows are built in a separate list first, and items is refilled with them in one
	 * step.
	 */
	final void buildItems() {
		ArrayList<ListItem> newItems = new ArrayList<ListItem>();
		if (messages.size() == 0){
			// placeholder row shown when there are no messages
			ListItem item = new ListItem(2, null);
			// The placeholder is a type 2 row. onItemClick reacts only to type 0 rows.
			item.setSection(0);
			item.setPosition(0);
			newItems.add(item);
		}
		else{
			int i = 0;
			for (Message2 message : messages) {
				Calendar cal = Calendar.getInstance(Locale.KOREAN);
				cal.setTimeInMillis(0);
				cal = Calendar.getInstance(Locale.KOREAN);
				cal.setTimeInMillis(message.getCreatedAt());
				
				ListItem item = new ListItem(0, message);
				item.setSection(0);
				// All rows sit in section 0 with positions 0 to n-1, matching their order in
				// messages.
				item.setPosition(i);
				newItems.add(item);
				i++;
			}
		}
		
		items.clear();
		items.addAll(newItems);
	}
	
	final ArrayList<RequestParam> buildFanParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		// All-messages mode sends no "code" filter. The first request sends an empty "createdAt",
		// because lastDate starts empty.
		if(!this.isAllMessages){
			RequestParam code = new RequestParam();
			code.name = "code";
			code.value = celebrity.getCode();
			params.add(code);
		}

		RequestParam createdAt = new RequestParam();
		createdAt.name = "createdAt";
		createdAt.value = lastDate;
		params.add(createdAt);
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		
		return params;
	}
	
	final ArrayList<RequestParam> buildCelebrityParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam code = new RequestParam();
		code.name = "celebrityCode";
		code.value = celebrityCode;
		params.add(code);
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		return params;
	}

	final ArrayList<RequestParam> buildMessageParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam id = new RequestParam();
		id.name = "id";
		id.value = messageId;
		params.add(id);
		
		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		return params;
	}
	
	@Override
    public void onResponse(int requestId, int resultCode, Object data) {
		// Request ids 174 and 137 share the paging logic. Handler message 8 is posted first,
		// whatever the result.
		if (requestId == 174 || requestId == 137) {
			handler.sendEmptyMessage(8);
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					String code = json.optString("code");
					JSONArray list = json.optJSONArray("list");
					if ("SUCCESS".equals(code)) {
						long last_message_date = 0;
						ArrayList<Message2> loadedMessages = new ArrayList<Message2>();
						// Entries that fail parseJson are skipped and do not move
						// last_message_date, which ends up as the createdAt of the last entry that
						// did parse.
						for (int i = 0; i < list.length(); i++) {
							Message2 message = new Message2();
							if (message.parseJson(list.optJSONObject(i), context)) {
								last_message_date = message.getCreatedAt();
								loadedMessages.add(message);
							}
						}
						
						// The check uses the raw list length, so pull-up stays enabled after any
						// non-empty page, even if none of its entries parsed.
						listView.setPullUpRefreshEnable(list.length() > 0? true : false);
						
						if (TextUtils.isEmpty(lastDate)) {
							messages.clear();
							messages.addAll(loadedMessages);
						} else {
							messages.addAll(loadedMessages);
						}
						
						// If no entry parsed, lastDate keeps its value and the next request sends
						// the same cursor.
						if (last_message_date != 0) {
							lastDate = AppUtil.formatDateInGmt9(context, last_message_date, getResources().getString(R.string.server_date_template));
						}
						
						//load at least 5 items
						if(list.length() > 0 && messages.size() < 5){
							this.handler.sendEmptyMessage(3);
						}
						
						this.handler.sendEmptyMessage(6);
						this.handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) { 
				// Result code 2 posts 99. Codes 11 and 21 mark the auth token as invalid or
				// expired and broadcast ACTION_INVALID_AUTH_TOKEN.
				this.handler.sendEmptyMessage(99);
			}
			else if (resultCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
			else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
		}
		else if (requestId == 117) {
			handler.sendEmptyMessage(8);
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					if ("SUCCESS".equals(json.optString("code"))) {
						Message2 message = new Message2();
						// Only the first entry of "list" is used, and its parse result is not
						// checked before it is posted as the obj of message 14.
						message.parseJson(json.optJSONArray("list").optJSONObject(0), context);
						Message msg = new Message();
						msg.what = 14;
						msg.obj = message;
						this.handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 15) {
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_USERINFO_MISMATCHED));
			}
			else if (resultCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
			else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
			else {
				this.handler.sendEmptyMessage(99);
			}
		}
		else if (requestId == 110) {
			handler.sendEmptyMessage(8);
			if (resultCode == 1) {
				// On success, clears TimelineListActivity's pending refresh and broadcasts
				// ACTION_FAVORITE_CHANGED, an action this activity also registers for in onCreate.
				TimelineListActivity.setPendingRefresh(false);
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
			} else if(resultCode == 11){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
			else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} 
		}
		else if (requestId == 104) {
			handler.sendEmptyMessage(8);
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					String code = json.optString("code");
					JSONArray list = json.optJSONArray("celebrity");
					if ("SUCCESS".equals(code)) {
						// The repository is reloaded first; celebrity is then replaced by the
						// reloaded profile with the same code.
						CelebrityRepository.getInstance().loadProfiles(context, list);
						celebrity = CelebrityRepository.getInstance().getProfile(celebrity.getCode());
						
						this.handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) { 
				this.handler.sendEmptyMessage(99);
			}
		}
    }

	@Override
	public void onDownloadComplete(String downloadCode, boolean isSuccess) {
		// Each download code maps to one handler message; any other code does nothing.
		if("DOWNLOAD_PROFILE_IMAGE".equals(downloadCode)){
			this.handler.sendEmptyMessage(1);
		}
		else if("DOWNLOAD_NEWST_MESSAGE_IMAGE".equals(downloadCode)){
			this.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore clicks within a second of the previous one
		if((System.currentTimeMillis()-lastClickTime) < 1000L){
			return;
		}
		
		// Stamped only for accepted clicks. Taps at 0, 600 and 1200 ms: the first is accepted, 600
		// is dropped (600 < 1000), and 1200 is accepted.
		lastClickTime = System.currentTimeMillis();
		
		// List positions count the header views, so with one header, position 3 maps to items[2].
		int headerViewsCount = listView.getHeaderViewsCount();
		// Only type 0 rows open anything. The non-empty check excludes the placeholder-only case.
		if (items.get(position - headerViewsCount).getType() == 0 && messages.size() != 0){
			final Message2 message = (Message2) items.get(position - headerViewsCount).getData();
			if (message != null) {
				// Type 11 messages open nothing. Neither does a message whose sender has no
				// profile in the repository.
				if(message.getType() == 11){
					return;
				}
				
				CelebrityProfile senderCelebrity = CelebrityRepository.getInstance().getProfile(message.getCode());
				if(senderCelebrity == null){
					return;
				}
				
				// Video and voice playback stop before any detail screen opens.
				adapter.stopVideo();
				adapter.stopVoice();
				
				if (message.getType() == 12) {
					Intent intent = new Intent(context, FanMessageDetailActivity.class);
					intent.putExtra("MESSAGE_INFO", message.getMessageDetail());
					intent.putExtra("celebrity_info", senderCelebrity);
					startActivity(intent);
			    	((Activity)context).getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right); 
				}
				else if (message.getType() == 13) {
					Intent intent = new Intent(context, MessageBoxActivity.class);
					intent.putExtra("celebrity_info", senderCelebrity);
					// CLEAR_TOP with SINGLE_TOP reuses a MessageBoxActivity already in the task,
					// removing the activities above it, instead of stacking a new one. No
					// is_all_messages extra is added here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
			    	((Activity)context).getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right); 
				}
				else{
					Intent intent;
					// Devices below Honeycomb get the YouTube-based detail screen.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
						intent = new Intent(context, CelebrityMessageDetailYoutubeActivity.class);
					}
					else{
						intent = new Intent(context, CelebrityMessageDetailActivity.class);
					}
					intent.putExtra("celebrity_message_info", message);
					// Marks the message as new only when it has the same id as the first entry in
					// messages.
					intent.putExtra("is_new_message", messages.get(0).getId() == message.getId() ? true : false);	
					intent.putExtra("called_activity_class", "MessageBoxActivity");
					startActivity(intent);
					// Transitions are applied to the parent, since this activity runs inside its
					// tab host.
					getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down); 
				}
			}
		}
	}

	@Override
	public void onFavoriteChanged() {
		// Favorite changes only post handler message 4.
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			// The video plays on only when the result has "status" true and the playing video row
			// is tagged with a message. The duration defaults to 0. Every other outcome stops the
			// video.
			if(data != null && adapter.videoItemView != null){
				Message2 videoMessage = (Message2)adapter.videoItemView.getTag();
				if(null != videoMessage && data.getBooleanExtra("status", false)){
					int movieLength = data.getIntExtra("duration", 0);
					adapter.playVideo(videoMessage.getMovieFile(), movieLength);
				}
				else{
					adapter.stopVideo();
				}
			}
			else{
				adapter.stopVideo();
			}
			break;
		}
	}

	@Override
    public void onBackPressed() {
    	// Back is handed to the parent, so when the parent is MessageBoxActivity its slide-out
    	// animation applies.
    	this.getParent().onBackPressed();
	}
    
	@Override
	public void onClick(View v) {
    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference is taken here so that refreshAdapters can reach this instance.
		instance = this;
		this.context = this;
		
		this.setContentView(R.layout.message_box_celebrity_activity);
    	AppUtil.addActivity(this);
    	
		this.celebrity = (CelebrityProfile)this.getIntent().getSerializableExtra("celebrity_info");
		this.isAllMessages = this.getIntent().getBooleanExtra("is_all_messages", false);
		// Every server reply for this client is delivered to this activity's onResponse.
		apiClient = new ServerClient(context, this);
		
    	this.broadcastHelper = new GimmeBroadcastReceiver(this.context);
        // The receiver is registered for downloads and favorite changes, and unregistered in
        // onDestroy.
        this.broadcastHelper.registerReceiver(this.broadcastHelper, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
        this.broadcastHelper.registerReceiver(this.broadcastHelper, GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
		this.initListView();

		// These run in posting order on the main thread after onCreate returns, so the list view
		// and adapter already exist when they run.
		this.handler.sendEmptyMessage(7);
		this.handler.sendEmptyMessage(3);
		this.handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDestroy() {
		this.broadcastHelper.unregisterReceiver(broadcastHelper);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen is paused, as refreshAdapters does.
		adapter.stopVideo();
		adapter.stopVoice();
	}
}
