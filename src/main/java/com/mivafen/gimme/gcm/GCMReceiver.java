/*
 * Handles push registration and message broadcasts. A registration result is stored, as an empty
 * id when there is an error or unregistration, and ACTION_REGISTER_GCM is then broadcast. A
 * message is only acted on when an auth token is saved, and it becomes a status-bar notification
 * whose tap sends a ".PENDING_INTENT" broadcast carrying the url to GCMPendingReceiver. Messages
 * whose url contains "celebrityMessage" share one notification id and keep a running count through
 * AppUtil. If their profile image is not cached yet, a download service is started instead and
 * nothing is posted on that pass.
 */
package com.mivafen.gimme.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;

public class GCMReceiver extends BroadcastReceiver {
	private Context context;
	
	/**
	 * Static, so it survives across receiver instances within the process. It starts at 0, and
	 * after each notification it becomes the previous message text's hashCode.
	 */
	private static int notificationId = 0;
	private static int getNotificationId(){
		return notificationId;
	}
	private static void setNotificationId(int id){
		notificationId = id;
	}
	
	/**
	 * Clears every notification this app has posted, the shared celebrity one included.
	 */
	public static void cancelAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	/**
	 * Reads the title, message, alarm, url and thumb extras and fills in missing text. It picks
	 * the notification id, adds a scaled large icon when one is cached, and posts the
	 * notification. It may instead start the image download and return without posting.
	 */
	private void showNotification(Context context, Intent intent) {
		int id = getNotificationId();

		//notification vibration
		long[] vibrate = { 200, 400 };

		// notification sound
		String sound = "android.resource://" + context.getPackageName() + "/2131034112";

		// Stays 0 unless the celebrity branch raises it, and is passed to setNumber.
		int number = 0;
		
		Bitmap result = null;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		
		String title = intent.getExtras().getString("title");
		String content = intent.getExtras().getString("message");
		String tick_content = intent.getExtras().getString("alarm");
		String url = intent.getExtras().getString("url");
		String profile_url = intent.getExtras().getString("thumb");

		// An empty or missing title falls back to the app name string.
		if(TextUtils.isEmpty(title))
		{
			title = context.getResources().getString(R.string.app_name);
		}

		// The ticker falls back to the message body when no "alarm" text is sent.
		if(TextUtils.isEmpty(tick_content))
		{
			tick_content = content;
		}
		
		/**
		 * notification for Celebrity's message
		 */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if(!TextUtils.isEmpty(url) && url.contains("celebrityMessage")){
	
				// All celebrity messages use this one id, so each replaces the last. The count
				// rises meanwhile: a stored 2 becomes 3, is saved, and is shown as 3.
				id = (context.getPackageName()).hashCode();				
	
				number = AppUtil.getGcmContentNumber(context);
				number += 1;
				AppUtil.setGcmContentNumber(context, number);
									
				if(!TextUtils.isEmpty(profile_url) && AppUtil.isValidUrl(profile_url))
				{
					/** find and download profile image **/
					File profileImage = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(profile_url));
					
					// A missing or empty cached file triggers a download request to the
					// CONTENT_DOWNLOAD service. The bundle carries the request list and a pending
					// intent wrapping the received message intent.
					if(!FileUtils.hasContent(profileImage)){						
						ArrayList<DownloadRequest> mQueue = new ArrayList<DownloadRequest>();
						DownloadRequest downloadRequest = new DownloadRequest(1, profile_url, profileImage.getAbsolutePath(), "DOWNLOAD_GCM_PROFILE");
						mQueue.add(downloadRequest);
	
						Intent downloadIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
						downloadIntent.setPackage(context.getPackageName());
	
						Bundle bundle = new Bundle();
						// Request code 0 with FLAG_UPDATE_CURRENT means a later message with the
						// same action updates the extras of this same pending intent.
						PendingIntent pi = PendingIntent.getBroadcast(context	, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						bundle.putParcelable("gcm_pending_intent", pi);
						bundle.putSerializable("download_request", mQueue);
						
						downloadIntent.putExtras(bundle);
						context.startService(downloadIntent);						
	
						return;
					}
					else{
						// The photo is scaled to the system's large-icon dimensions so it fits the
						// notification layout.
						int mWidth = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
						int mHeight = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
						
						Bitmap photo = BitmapFactory.decodeFile(profileImage.getAbsolutePath());
						// decodeFile gives null for an unreadable file; the notification is then
						// posted without a large icon.
						if(photo != null){
							result = Bitmap.createScaledBitmap(photo, mWidth, mHeight, true);
						}
					}
												
				}										
	
			}
			
			if(result!=null){
				mBuilder.setLargeIcon(result);				
			}
		}
		
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		mBuilder.setTicker(tick_content);
		mBuilder.setNumber(number);				
		mBuilder.setAutoCancel(true);

		// Vibration and sound are only attached when the user's push alert setting is on.
		if(AppUtil.isPushAlertEnabled(context)){
			mBuilder.setVibrate(vibrate);
			mBuilder.setSound(Uri.parse(sound));
		}
		
		Intent broadcastIntent = new Intent(context.getPackageName() + ".PENDING_INTENT");
		broadcastIntent.putExtra("url", url);
		
		// Using the id as request code keeps each notification's url separate. With one shared
		// code, FLAG_UPDATE_CURRENT would overwrite every pending tap with the latest url.
		mBuilder.setContentIntent(PendingIntent.getBroadcast(context, id, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
		mNotificationManager.notify(id, mBuilder.getNotification());
	
		// For example, message "A" is posted under id 0 and sets the next id to "A".hashCode().
		// The following message is then posted under that id, so consecutive messages with
		// different text stay as separate notifications.
		setNotificationId(content.hashCode());
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored for the helper calls below that read and write app settings.
		this.context = context;
		
		String action = intent.getAction();
		
		try {
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION") ) {

				String registrationId = intent.getStringExtra("registration_id");
				String errorId = intent.getStringExtra("error");
				String unregistered = intent.getStringExtra("unregistered");
				
				// An error or unregistration clears the stored id, and a non-empty id replaces it.
				// If all three extras are empty, nothing is saved, but the broadcast below is
				// still sent.
				if (TextUtils.isEmpty(unregistered) == false || TextUtils.isEmpty(errorId) == false) {
					AppUtil.saveGcmRegistrationId(this.context, "");
				} else if (TextUtils.isEmpty(registrationId) == false) {
					AppUtil.saveGcmRegistrationId(this.context, registrationId);
				}
				
				context.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_REGISTER_GCM));
				
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				
				if(TokenStorage.hasAuthToken(this.context) == false) return;	//when loggedIn == false, must not operate PUSH
				showNotification(context, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
