/*
 * Stand-in for support-v4's NotificationCompat.Builder under the obfuscated name the code calls
 * (com.google.android:support-v4 r7); hands on to it.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ah extends NotificationCompat.Builder {

    public ah(Context context) {
        super(context);
    }

    /** setSmallIcon. */
    public ah a(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setLargeIcon. */
    public ah a(Bitmap icon) {
        setLargeIcon(icon);
        return this;
    }

    /** setContentTitle. */
    public ah a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText. */
    public ah b(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setTicker. */
    public ah c(CharSequence tickerText) {
        setTicker(tickerText);
        return this;
    }

    /** setNumber. */
    public ah b(int number) {
        setNumber(number);
        return this;
    }

    /** setAutoCancel. */
    public ah a(boolean autoCancel) {
        setAutoCancel(autoCancel);
        return this;
    }

    /** setVibrate. */
    public ah a(long[] pattern) {
        setVibrate(pattern);
        return this;
    }

    /** setSound. */
    public ah a(Uri sound) {
        setSound(sound);
        return this;
    }

    /** setContentIntent. */
    public ah a(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    /** getNotification. */
    public Notification a() {
        return getNotification();
    }
}
