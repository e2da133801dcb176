/*
 * Shows the fan ranking for one celebrity, passed in as the serialized "celebrity_info" extra,
 * together with the viewer's own rank and profile. onCreate posts handler messages 4, 2 and 1 to a
 * FanRankHandler. startTask runs work on a FanRankLoadThread, and ServerClient replies arrive in
 * onResponse. onResponse parses ranks into rankItems and myRank and then signals updates by
 * posting more handler messages. A GimmeBroadcastReceiver is registered in onCreate and
 * unregistered in onDestroy, and it routes favorite-change broadcasts to onFavoriteChanged, which
 * posts message 2.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FanRankActivity extends CrashReportActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, 
 		ResponseListener, FavoriteChangedListener {

	/** Views **/
	TextView titleText;
	private ImageButton leftButton;

	
	
	NetworkImageView celebrityProfileImage;
	
	NetworkImageView myProfileImage;
	NetworkImageView myProfileDecoImage;
	TextView myRankInfo1Text;
	TextView myRankInfo2Text;
	
	TextView totalPointText;
	
	ListView rankList;
	TextView emptyListText;

	/** models **/
	Context activityContext;
	
	/**
	 * Built in initViews with this activity as its owner, so it is given the activity rather than
	 * rankItems itself.
	 */
	FanRankAdapter rankAdapter;
	
	com.mivafen.gimme.model.CelebrityProfile celebrityInfo;
	UserProfile userInfo;

	/**
	 * Replaced as a whole only when a response parses to a non-empty list. onItemClick indexes it
	 * by list position, so its order must match the rows shown.
	 */
	ArrayList<com.mivafen.gimme.model.RankingUser> rankItems
		= new ArrayList<com.mivafen.gimme.model.RankingUser>();
	/**
	 * A single instance kept for the activity's lifetime. onResponse overwrites its fields in
	 * place, and onClick reads its deleted flag, which holds whatever RankingUser starts with
	 * until a response that carries myRank arrives.
	 */
	com.mivafen.gimme.model.RankingUser myRank = new com.mivafen.gimme.model.RankingUser();
	
	private ProgressDialog progressDialog;

	ServerClient requestSender;
	private GimmeBroadcastReceiver eventReceiver;
	
	/**
	 * Created in the field initializer, before onCreate posts its startup messages.
	 */
	private Handler handler = new FanRankHandler(this);
	
	private void initViews() { 
		titleText = (TextView)findViewById(R.id.title_txt);
		
		leftButton = (ImageButton)findViewById(R.id.title_left_button);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		celebrityProfileImage = (NetworkImageView)findViewById(R.id.celebrity_profile);
		
		
		myProfileImage = (NetworkImageView)findViewById(R.id.my_profile);
		myProfileImage.setOnClickListener(this);
		
		myProfileDecoImage = (NetworkImageView)findViewById(R.id.my_profile_deco);
		
		myRankInfo1Text = (TextView)findViewById(R.id.my_rank_info1);
		myRankInfo2Text = (TextView)findViewById(R.id.my_rank_info2);
		
		totalPointText = (TextView)findViewById(R.id.total_point);
		
		emptyListText = (TextView)findViewById(R.id.empty_list);
		rankList = (ListView)findViewById(R.id.listView);
		// The activity is passed both as owner and as the context.
		rankAdapter = new FanRankAdapter(this, activityContext,
				com.android.volley.a.ImageLoaderHolder.getImageLoader());
		rankList.setOnItemClickListener(this);
		rankList.setAdapter(rankAdapter);
	}
	
	/**
	 * Each call starts a separate FanRankLoadThread for the given taskId.
	 */
	void startTask(int taskId) {
		FanRankLoadThread loadThread = new FanRankLoadThread
				(this, taskId);
		loadThread.start();
	}
	
	void showProgress(Context context) {
		// Reuses a showing dialog instead of opening a second one.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				String msg = context.getResources().getString(R.string.please_wait);
				// Not cancelable, so it stays up until dismissProgress runs; failures are only
				// printed.
				progressDialog = ProgressDialog.show(context, null, msg, true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Nulled only when dismiss returns normally.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dereferences celebrityInfo, so it throws NullPointerException if the intent carried no
	 * "celebrity_info" extra.
	 */
	final ArrayList<RequestParam> buildCelebrityParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam codeParam = new RequestParam();
		codeParam.name = "celebrityCode";
		codeParam.value = celebrityInfo.getCode();
		params.add(codeParam);
		
		RequestParam tokenParam = new RequestParam();
		tokenParam.name = "authToken";
		tokenParam.value = TokenStorage.readAuthToken(activityContext);
		params.add(tokenParam);
		
		return params;
	}
	
	/**
	 * Carries only the stored auth token, read at call time.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam tokenParam = new RequestParam();
		tokenParam.name = "authToken";
		tokenParam.value = TokenStorage.readAuthToken(activityContext);
		params.add(tokenParam);
		
		return params;
	}
	
	@Override
	public void onResponse(int api, int result, Object object) {
		// 114: fan ranking list, 131: own user profile
		if (api == 114) {
			// Posted for every result code, before any branch.
			handler.sendEmptyMessage(98);
			if (result == 1) {
				try {
					// optJSONArray and optJSONObject return null for missing keys. A missing
					// "rank" array makes the loop below throw NullPointerException, which is
					// caught and printed, and rankItems is left as it was.
					JSONObject dataObject = new JSONObject((String)object);
					String resultMessage = dataObject.optString("code");
					JSONArray rankArray = dataObject.optJSONArray("rank");
					JSONObject myRankObject = dataObject.optJSONObject("myRank");

					if ("SUCCESS".equals(resultMessage)) {
						ArrayList<com.mivafen.gimme.model.RankingUser> parseItems
							= new ArrayList<com.mivafen.gimme.model.RankingUser>();
						
						for (int i = 0; i < rankArray.length(); i++) {
							com.mivafen.gimme.model.RankingUser item = new com.mivafen.gimme.model.RankingUser();
							item.load(rankArray.optJSONObject(i));
							parseItems.add(item);
						}
						
						if (myRankObject != null) {
							// opt getters turn a missing key into 0 or an empty string, so a
							// partial myRank object overwrites fields with those defaults instead
							// of failing.
							myRank.setRank(myRankObject.optInt("rank"));
							myRank.setUserId(myRankObject.optString("userId"));
							myRank.setProfileThumbnailImage(myRankObject.optString("userProfileImage"));
							myRank.setNick(myRankObject.optString("nick"));
							myRank.setTotalPoint(myRankObject.optInt("totalPoint"));
							myRank.setCountry(myRankObject.optString("country"));
							// Only the exact lowercase "y" marks the user as deleted.
							myRank.setDeleted("y".equals(myRankObject.optString("isUserDeleted")));
						}
						
						// An empty rank array keeps the previous list and posts nothing. myRank
						// has already been updated above, though. For example, a reply with rank
						// [] and a myRank of rank 5 changes myRank but sends no message.
						if (!parseItems.isEmpty()) {
							rankItems.clear();
							rankItems.addAll(parseItems);
							// Posted after the list swap, in the order 1 then 3, so handling of
							// both runs against the new contents.
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);
						}
					} 
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			} else if (result == 11) {
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_INVALID");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			}
		} else if (api == 131) {
			// Posted before the result is checked, as for api 114.
			handler.sendEmptyMessage(98);
			if (result == 1) {
				try {
					JSONObject dataObject = new JSONObject((String)object);
					String resultMessage = dataObject.optString("code");
					JSONObject parseUserObject = dataObject.optJSONObject("data");

					if ("SUCCESS".equals(resultMessage)) {
						// If "data" is missing, null is passed to load.
						MyProfile.getInstance().load(parseUserObject);
						// userInfo takes whatever getInstance returns after the load. A
						// failed parse leaves it unchanged.
						userInfo = MyProfile.getInstance();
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
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_INVALID");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			}
		}
	}

	@Override
	public void onFavoriteChanged() {
		// Called from the broadcast receiver; it posts the same message 2 that onCreate posts at
		// startup.
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, 
				R.anim.viewflipper_slide_out_left);
	}
	
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			onBackPressed();
		} else if (v == myProfileImage) {
			// Checks myRank's deleted flag, but the popup opens with MyProfile's user id, not
			// myRank's.
			if (myRank.isDeleted()) {
				handler.sendEmptyMessage(90);
			} else {
				Intent intent = new Intent(activityContext, ProfilePopupActivity.class);
				intent.putExtra("user_id", MyProfile.getInstance().getUserId());
				intent.putExtra("celebrity_code", celebrityInfo.getCode());
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;

		AppUtil.addActivity(this);

		Intent intent = getIntent();
		// Null if the extra is absent; the cast throws ClassCastException if it holds another
		// Serializable type.
		celebrityInfo = (CelebrityProfile)intent.getSerializableExtra("celebrity_info");

		requestSender = new ServerClient(activityContext, this);
		
		// Registered before setContentView and initViews. A broadcast arriving that early only
		// queues message 2.
		eventReceiver = new GimmeBroadcastReceiver(activityContext);
		eventReceiver.setFavoriteChangedListener(this);
		eventReceiver.registerReceiver(eventReceiver,
				GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
		
		setContentView(R.layout.activity_fan_rank);
		

		initViews();
		// Queued in the order 4, 2, 1 and handled after onCreate returns, by which time initViews
		// has bound every view.
		handler.sendEmptyMessage(4);
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		eventReceiver.unregisterReceiver(eventReceiver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes rankItems directly; a position past its end throws
		// IndexOutOfBoundsException.
		if (rankItems.get(position).isDeleted()) {
			handler.sendEmptyMessage(90);
		} else {
			Intent intent = new Intent(activityContext, ProfilePopupActivity.class);
			intent.putExtra("user_id", rankItems.get(position).getUserId());
			intent.putExtra("celebrity_code", celebrityInfo.getCode());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
