/*
 * Shows one progress notification with a fixed id, updates its text with a percent, and removes
 * it. show must run first, since it creates the notification, the manager and the pending intent
 * that updateProgress and cancel reuse. Because the id is fixed, every Notifier posts to the same
 * notification slot, so concurrent downloads overwrite each other's text.
 */
package com.mivafen.gimme.httpdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivafen.gimme.fan.R;

public class Notifier {

	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	private String title;
	private int notificationId = -1; //One and only id.
	
	public Notifier(Context context) {
		this.context = context;
	}

	public void show() {
	    	 String status = context.getString(R.string.downloading);
	    	 title = context.getResources().getString(R.string.app_name);
	    	 notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	 notification = new Notification(R.drawable.ic_launcher, status, System.currentTimeMillis());
	    	 Intent notificationIntent = new Intent();
	    	 // Wraps an empty Intent; FLAG_UPDATE_CURRENT reuses an existing pending intent with
	    	 // request code 0 rather than creating another.
	    	 pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
	    	 notification.setLatestEventInfo(context, title, "0% complete", pendingIntent);
	    	 // The ongoing flag keeps the notification from being cleared by the user until cancel
	    	 // is called.
	    	 notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
	    	 notificationManager.notify(notificationId, notification); 
	 }
		
	public void updateProgress(int percent){
		String status = percent+"% complete";
		title = context.getResources().getString(R.string.app_name);
		this.notification.setLatestEventInfo(context, title, status, pendingIntent);
		this.notificationManager.notify(notificationId, notification);  
	}
		
	public void cancel(){
		
		notificationManager.cancel(notificationId);
	}
}
