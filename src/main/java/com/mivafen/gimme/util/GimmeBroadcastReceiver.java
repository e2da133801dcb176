/*
 * Routes in-app broadcasts to typed listener callbacks. A caller constructs it with a Context,
 * installs the listeners it needs through the setters, then calls registerReceiver once per action
 * to hear, usually passing this instance, and unregisterReceiver when done. onReceive matches the
 * intent action against the ACTION_ constants, reads that action's extras with fixed defaults, and
 * calls the matching listener; an action whose listener is null, or that matches no constant, is
 * ignored.
 */
package com.mivafen.gimme.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class GimmeBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Used only for register and unregister; onReceive works with the Context the system passes
	 * in.
	 */
	private Context context;
	private String TAG = "MPBroadcastReceiver";
	
	/**
	 * Action strings; each one registered through registerReceiver routes to exactly one branch of
	 * onReceive. They are static, so all instances share them.
	 */
	public static String ACTION_DOWNLOAD_COMPLETE						= "com.mivafen.gimme.fan.DOWNLOAD_COMPLETE";
	public static String ACTION_REGISTER_GCM							= "com.mivafen.gimme.fan.REGISTER_GCM";
	public static String ACTION_USERINFO_MISMATCHED						= "com.mivafen.gimme.fan.USERINFO_MISMATCHED";
	public static String ACTION_FAVORITE_CHANGED						= "com.mivafen.gimme.fan.FAVORITE_CHANGED"; 
	public static String ACTION_APPLICATION_COMMAND						= "com.mivafen.gimme.fan.APPLICATION_COMMAND";
	public static String ACTION_GOTO_MESSAGE							= "com.mivafen.gimme.fan.GOTO_MESSAGE";
	public static String ACTION_INVALID_AUTH_TOKEN						= "com.mivafen.gimme.fan.INVALID_AUTH_TOKEN";
	public static String ACTION_PURCHASE_COMPLETE						= "com.mivafen.gimme.fan.PURCHASE_COMPLETE";
	public static String ACTION_CELEBRITY_INFO_CHANGED					= "com.mivafen.gimme.fan.CELEBRITY_INFO_CHANGED";
	public static String ACTION_SEND_MESSAGE_COMPLETE					= "com.mivafen.gimme.fan.SEND_MESSAGE_COMPLETE";
	public static String ACTION_MY_PROFILE_CHANGED						= "com.mivafen.gimme.fan.MY_PROFILE_CHANGED";
	public static String ACTION_COMMUNITY_ROOM_CHANGED					= "com.mivafen.gimme.fan.COMMUNITY_ROOM_CHANGED";
	public static String ACTION_SWITCH_TAB								= "com.mivafen.gimme.fan.SWITCH_TAB_CONTROLL";
	public static String ACTION_RELOADED_SHOP_LIST						= "com.mivafen.gimme.fan.RELOADED_SHOP_LIST";
	public static String ACTION_RELOADED_ITEM_LIST						= "com.mivafen.gimme.fan.RELOADED_ITEM_LIST";
	public static String ACTION_RELOADED_REWARD_LIST					= "com.mivafen.gimme.fan.RELOADED_REWARD_LIST";
	
	/**
	 * Each field starts null and is invoked from onReceive only when set; while null, the matching
	 * broadcast is dropped.
	 */
	private UserInfoMismatchedListener userInfoMismatchedListener;
	private DownloadCompleteListener downloadCompleteListener;
	private RegisterGcmListener registerGcmListener;
	private FavoriteChangedListener favoriteChangedListener;
	private ApplicationCommandListener applicationCommandListener;
	private GotoMessageListener gotoMessageListener;
	private InvalidAuthTokenListener invalidAuthTokenListener;
	private PurchaseCompleteListener purchaseCompleteListener;
	private CelebrityInfoChangedListener celebrityInfoListener;
	private SendMessageCompleteListener sendMessageListener;
	private MyProfileChangedListener myProfileListener;
	private CommunityRoomChangedListener communityRoomListener;
	private SwitchTabListener switchTabListener;
	private ReloadedShopListListener reloadedShopListener;
	private ReloadedItemListListener reloadedItemListener;
	private ReloadedRewardListListener reloadedRewardListener;
	
	/**
	 * Register and unregister both go through this context, so the same one handles both.
	 */
	public GimmeBroadcastReceiver(Context context)
	{
		this.context = context;
	}
	
	/**
	 * A single call removes every filter the receiver was registered with; unregistering a
	 * receiver that is not registered makes Android throw IllegalArgumentException.
	 */
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		if(receiver != null)
			context.unregisterReceiver(receiver);
	}
	
	/**
	 * Each call adds one filter for one action, so a receiver that needs several actions calls
	 * this several times; a null receiver or empty action is skipped without error.
	 */
	public void registerReceiver(BroadcastReceiver receiver, String action)
	{
		if(receiver != null && !TextUtils.isEmpty(action))
		{
			IntentFilter filter = new IntentFilter(action);
			// From API 33 the flag is passed so that other apps cannot send broadcasts to this
			// receiver.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Setters replace any earlier listener; passing null turns off dispatch for that action.
	 */
	public void setApplicationCommandListener(ApplicationCommandListener listener)
	{
		applicationCommandListener = listener;
	}
	public void setFavoriteChangedListener(FavoriteChangedListener listener)
	{
		favoriteChangedListener = listener;
	}
	public void setCelebrityInfoChangedListener(CelebrityInfoChangedListener listener)
	{
		celebrityInfoListener = listener;
	}
	public void setCommunityRoomChangedListener(CommunityRoomChangedListener listener)
	{
		communityRoomListener = listener;
	}
	public void setDownloadCompleteListener(DownloadCompleteListener listener)
	{
		downloadCompleteListener = listener;
	}
	public void setGotoMessageListener(GotoMessageListener listener)
	{
		gotoMessageListener = listener;
	}
	public void setInvalidAuthTokenListener(InvalidAuthTokenListener listener)
	{
		invalidAuthTokenListener = listener;
	}
	public void setMyProfileChangedListener(MyProfileChangedListener listener)
	{
		myProfileListener = listener;
	}
	public void setPurchaseCompleteListener(PurchaseCompleteListener listener)
	{
		purchaseCompleteListener = listener;
	}
	public void setRegisterGcmListener(RegisterGcmListener listener)
	{
		registerGcmListener = listener;
	}
	public void setReloadedItemListListener(ReloadedItemListListener listener)
	{
		reloadedItemListener = listener;
	}
	public void setReloadedRewardListListener(ReloadedRewardListListener listener)
	{
		reloadedRewardListener = listener;
	}
	public void setReloadedShopListListener(ReloadedShopListListener listener)
	{
		reloadedShopListener = listener;
	}
	public void setSendMessageCompleteListener(SendMessageCompleteListener listener)
	{
		sendMessageListener = listener;
	}
	public void setSwitchTabListener(SwitchTabListener listener)
	{
		switchTabListener = listener;
	}

	/**
	 * The action is compared with each constant in order and only the first equal one runs;
	 * calling equals on the constant keeps a null action from throwing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Logs only when AppUtil.isDebuggable returns true for this context.
		if(AppUtil.isDebuggable(context))
			Log.d(TAG, "onReceive() action:" + intent.getAction());
		
		if(ACTION_REGISTER_GCM.equals(intent.getAction()))
		{
			if(registerGcmListener != null)
			{
				// This branch and the other branches without extras call the listener with no data
				// from the intent.
				registerGcmListener.onRegisterGcm();
			}
		}
		else if(ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
		{
			if(downloadCompleteListener != null)
			{
				// A missing download_type reads as null and a missing iscomplete as false.
				String downloadType = intent.getStringExtra("download_type");
				boolean isComplete = intent.getBooleanExtra("iscomplete", false);
				downloadCompleteListener.onDownloadComplete(downloadType, isComplete);
			}
		}
		else if(ACTION_USERINFO_MISMATCHED.equals(intent.getAction()))
		{
			if(userInfoMismatchedListener != null)
			{
				userInfoMismatchedListener.onUserInfoMismatched();
			}
		}
		else if(ACTION_FAVORITE_CHANGED.equals(intent.getAction()))
		{
			if(favoriteChangedListener != null)
			{
				favoriteChangedListener.onFavoriteChanged();
			}
		}
		else if(ACTION_APPLICATION_COMMAND.equals(intent.getAction()))
		{
			if(applicationCommandListener != null)
			{
				String gimmeCommand = intent.getStringExtra("gimme_command");
				// fromPush is false when the extra is absent.
				boolean fromPush = intent.getBooleanExtra("from_push", false);
				applicationCommandListener.onApplicationCommand(gimmeCommand, fromPush);
			}
		}
		else if(ACTION_GOTO_MESSAGE.equals(intent.getAction()))
		{
			if(gotoMessageListener != null)
			{
				String celebrityCode = intent.getStringExtra("celebrity_code");
				// A missing message_id arrives as 0.
				int messageId = intent.getIntExtra("message_id", 0);
				gotoMessageListener.onGotoMessage(celebrityCode, messageId);
			}
		}
		else if(ACTION_INVALID_AUTH_TOKEN.equals(intent.getAction()))
		{
			if(invalidAuthTokenListener != null)
			{
				invalidAuthTokenListener.onInvalidAuthToken();
			}
		}
		else if(ACTION_PURCHASE_COMPLETE.equals(intent.getAction()))
		{
			if(purchaseCompleteListener != null)
			{
				// Either ID may be null if the sender omitted that extra.
				String stampId = intent.getStringExtra("stamp_id");
				String letterId = intent.getStringExtra("letter_id");
				purchaseCompleteListener.onPurchaseComplete(stampId, letterId);
			}
		}
		else if(ACTION_CELEBRITY_INFO_CHANGED.equals(intent.getAction()))
		{
			if(celebrityInfoListener != null)
			{
				celebrityInfoListener.onCelebrityInfoChanged();
			}
		}
		else if(ACTION_SEND_MESSAGE_COMPLETE.equals(intent.getAction()))
		{
			if(sendMessageListener != null)
			{
				// Same message_id key and 0 default as the go-to-message branch; the point value
				// is read as a String extra.
				int messageId = intent.getIntExtra("message_id", 0);
				String sendMessagePoint = intent.getStringExtra("send_message_point");
				sendMessageListener.onSendMessageComplete(messageId, sendMessagePoint);
			}
		}
		else if(ACTION_MY_PROFILE_CHANGED.equals(intent.getAction()))
		{
			if(myProfileListener != null)
			{
				myProfileListener.onMyProfileChanged();
			}
		}
		else if(ACTION_COMMUNITY_ROOM_CHANGED.equals(intent.getAction()))
		{
			if(communityRoomListener != null)
			{
				int roomChangeType = intent.getIntExtra("room_change_type", 0);
				// Defaults differ: a missing type reads as 0 but a missing ID as -1.
				int roomChangeId = intent.getIntExtra("room_change_id", -1);
				communityRoomListener.onCommunityRoomChanged(roomChangeType, roomChangeId);
			}
		}
		else if(ACTION_SWITCH_TAB.equals(intent.getAction()))
		{
			if(switchTabListener != null)
			{
				// A missing tabIdx reads as -1, so the listener receives -1 rather than a valid
				// tab.
				int tabIdx = intent.getIntExtra("tabIdx", -1);
				switchTabListener.onSwitchTab(tabIdx);
			}
		}
		else if(ACTION_RELOADED_SHOP_LIST.equals(intent.getAction()))
		{
			if(reloadedShopListener != null)
			{
				reloadedShopListener.onReloadedShopList();
			}
		}
		else if(ACTION_RELOADED_ITEM_LIST.equals(intent.getAction()))
		{
			if(reloadedItemListener != null)
			{
				reloadedItemListener.onReloadedItemList();
			}
		}
		else if(ACTION_RELOADED_REWARD_LIST.equals(intent.getAction()))
		{
			if(reloadedRewardListener != null)
			{
				reloadedRewardListener.onReloadedRewardList();
			}
		}
	}
}
