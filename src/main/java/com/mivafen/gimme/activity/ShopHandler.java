/*
 * Main-thread handler for the shop screen's country picker. Code 1 redraws the country list. Code
 * 2 opens the picker over a blurred screenshot and marks the dropdown selected. Code 3 clears that
 * state and moves the picker away. Other codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.BitmapBlur;

// ShopActivity 핸들러 함수
class ShopHandler extends Handler {
	private final ShopActivity activity;

	ShopHandler(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 나라 목록 갱신
		case 1:
			activity.countryAdapter.notifyDataSetChanged();
			break;

		// 나라 선택창 보여주기
		case 2:
			// The screenshot is blurred at radius 2.0; if blur returns null, the background is
			// left as it was.
			Bitmap screenshot = activity.captureScreenshot( activity.getResources().getDimensionPixelSize(R.dimen.dip48) );
			Bitmap blurredBitmap = BitmapBlur.blur( activity.context, screenshot, 2.0f );
			if( blurredBitmap != null ) {
				BitmapDrawable blurredDrawable = new BitmapDrawable(activity.getResources(), blurredBitmap);
				if( blurredDrawable != null ) {
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					    	activity.filterBlurBg.setBackground( blurredDrawable );
					    } else {
					    	activity.filterBlurBg.setBackgroundDrawable( blurredDrawable );
					    }
				}
			}

			activity.titleCountryDropdown.setSelected( true );
			activity.filterBg.setVisibility( View.VISIBLE );
			// View.setY does not exist before Honeycomb, so older devices toggle visibility while
			// newer ones move the layout by its Y position.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
				activity.countryLayout.setVisibility( View.VISIBLE );
			} else {
				activity.countryLayout.setY( 0 );
			}
			break;

		// 나라 선택창 감추기
		case 3:
			activity.titleCountryDropdown.setSelected( false );
			activity.filterBg.setVisibility( View.GONE );
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
				activity.countryLayout.setVisibility( View.GONE );
			} else {
				DisplayMetrics dm = new DisplayMetrics();
		        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// A Y of minus the screen height places the layout fully above the screen: on a
				// 1920 px tall display, y becomes -1920.
				activity.countryLayout.setY( ( dm.heightPixels * -1 ) );
			}
			break;
		}
	}
}
