/*
 * Drives a RangeBar laid out at 384 by 24 with synthetic touch events, and records each index pair
 * its listener reports.
 */
package com.mivafen.gimme.rangebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsRangeBarTest {

	/**
	 * Sends one event at mid-height and returns it to the pool once dispatched.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingAThumbReportsTheNewRangeAndNeverPassesTheOtherThumb() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RangeBar bar = new RangeBar(activity);
		final List<String> ranges = new ArrayList<String>();
		bar.setOnRangeBarChangeListener(new RangeBarListener() {
			@Override
			public void onIndexChange(RangeBar b, int bottomIndex, int topIndex) {
				ranges.add(bottomIndex + "-" + topIndex);
			}
		});
		// Reported at once, which gives the first entry, 0-5.
		bar.setThumbIndices(0, 5);
		// 12 px thumbs at each end: ticks at 12, 84, 156, 228, 300, 372
		bar.measure(View.MeasureSpec.makeMeasureSpec(384, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 384, 24);

		// the right thumb moves down to tick 3
		touch(bar, MotionEvent.ACTION_DOWN, 370);
		// 300 is on tick 4, reporting 0-4; 230 is nearest tick 3 at 228, reporting 0-3.
		touch(bar, MotionEvent.ACTION_MOVE, 300);
		touch(bar, MotionEvent.ACTION_MOVE, 230);
		touch(bar, MotionEvent.ACTION_UP, 230);
		// the left thumb, dragged past the right one, stops on its tick
		touch(bar, MotionEvent.ACTION_DOWN, 15);
		// 300 would be tick 4, but the left thumb is held at the right thumb's tick 3, reporting
		// 3-3.
		touch(bar, MotionEvent.ACTION_MOVE, 300);
		touch(bar, MotionEvent.ACTION_UP, 300);

		assertEquals(Arrays.asList("0-5", "0-4", "0-3", "3-3"), ranges);
	}
}
