/*
 * Robolectric tests of the app's custom views: the pull-to-refresh list, the slide menu, a
 * zoomable image, and the voice and video players. The touch helpers build MotionEvents with
 * explicit pointers and times and dispatch them to a view, and idle() advances the main looper's
 * clock so that animations and delayed tasks run. Pull listeners record calls in a Recorder, which
 * the test polls because one callback comes from a worker thread. tearDown puts back the default
 * crash handler and the media player create listener, because both are static and would otherwise
 * carry into later tests.
 */
package com.mivafen.gimme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.VideoView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.slidemenu.SlideMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs of the common views: the pull-to-refresh list, the slide menu and the voice and video
 * players.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsJobsTest {

	private Activity activity;
	/**
	 * Read when the instance is built, before this test's activity can install its own handler.
	 */
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// SlideMenuActivity installs the app's crash handler.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		ShadowMediaPlayer.setCreateListener(null);
	}

	private static void idle(long millis) {
		// Moves the paused main looper's clock forward, running every task that falls due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(View view, int action, float x, float y) {
		// The short form takes x before y, but passes y first to the varargs form, whose only
		// element of xs is x. It uses the current uptime as the event time.
		touch(view, SystemClock.uptimeMillis(), action, y, x);
	}

	/** A touch event of one finger, or of two on the same line y, at the given time. */
	private static void touch(View view, long time, int action, float y, float... xs) {
		// Pointer i gets id i and the coordinates (xs[i], y), so two values of xs make a
		// two-finger event on one line.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = y;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// The action may carry a pointer index in its upper bits, as the pinch steps do for
		// pointer 1. The event is recycled once it has been dispatched, so views must not keep it.
		MotionEvent event = MotionEvent.obtain(time, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Counts the calls a pull listener gets; onSlideStart comes on a worker thread. */
	private static class Recorder implements SlideListener {
		/**
		 * Volatile, because onSlideStart runs on a worker thread while the test thread reads the
		 * counts.
		 */
		volatile int reset;
		volatile int start;
		volatile int end;

		@Override
		public void onSlideReset() {
			reset++;
		}

		@Override
		public void onSlideStart() {
			start++;
		}

		@Override
		public void onSlideEnd() {
			end++;
		}
	}

	/**
	 * Waits up to 10 s: each round sleeps to let the worker run, then idles 50 ms so main-thread
	 * callbacks such as onSlideEnd are delivered. If the time runs out it returns quietly, and the
	 * assertions that follow report the failure.
	 */
	private static void waitForEnd(Recorder recorder) throws InterruptedException {
		long until = System.currentTimeMillis() + 10000;
		while (recorder.end == 0 && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			idle(50);
		}
	}

	@Test
	public void pullDownAndPullUpCallTheirListenersAndShowTheLoadingState() throws Exception {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "one", "two" }));
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets layout run, so the header and rows have positions before any touch.
		idle(50);
		Recorder down = new Recorder();
		Recorder up = new Recorder();
		list.setOnPullDownRefreshListener(down);
		list.setOnPullUpRefreshListener(up);
		// the header counts among the list's rows
		assertEquals(1, list.getHeaderViewsCount());

		// a short pull springs back without refreshing
		touch(list, MotionEvent.ACTION_DOWN, 50, 100);
		touch(list, MotionEvent.ACTION_MOVE, 50, 120);
		touch(list, MotionEvent.ACTION_UP, 50, 120);
		idle(500);
		assertEquals(0, down.reset);

		// A pull of 200 px in two moves is enough to refresh where 20 px was not; onSlideReset is
		// counted already at ACTION_UP, before any idle.
		touch(list, MotionEvent.ACTION_DOWN, 50, 100);
		touch(list, MotionEvent.ACTION_MOVE, 50, 200);
		touch(list, MotionEvent.ACTION_MOVE, 50, 300);
		touch(list, MotionEvent.ACTION_UP, 50, 300);
		assertEquals(1, down.reset);
		// While the list is at the top, child 0 is the header.
		View header = list.getChildAt(0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.refresh_loading).getVisibility());
		assertEquals(View.INVISIBLE, header.findViewById(R.id.refresh_icon).getVisibility());

		waitForEnd(down);
		assertEquals(1, down.start);
		assertEquals(1, down.end);
		assertEquals(0, up.reset);
		assertEquals(View.INVISIBLE, header.findViewById(R.id.refresh_loading).getVisibility());
		assertEquals(View.VISIBLE, header.findViewById(R.id.refresh_icon).getVisibility());

		// pulling up at the bottom does nothing until the list allows it
		touch(list, MotionEvent.ACTION_DOWN, 50, 300);
		touch(list, MotionEvent.ACTION_MOVE, 50, 100);
		touch(list, MotionEvent.ACTION_UP, 50, 100);
		idle(500);
		assertEquals(0, up.reset);

		list.setPullUpRefreshEnable(true);
		touch(list, MotionEvent.ACTION_DOWN, 50, 300);
		touch(list, MotionEvent.ACTION_MOVE, 50, 200);
		touch(list, MotionEvent.ACTION_MOVE, 50, 100);
		touch(list, MotionEvent.ACTION_UP, 50, 100);
		// After the setter, the same 200 px pull upward calls only the pull-up listener, and
		// down.start stays 1.
		assertEquals(1, up.reset);
		waitForEnd(up);
		assertEquals(1, up.start);
		assertEquals(1, up.end);
		assertEquals(1, down.start);
	}

	@Test
	public void slideMenuOpensAndATapOnTheContentClosesIt() {
		// Builds the activity whose slide menu is filled by inflateContent; its children are the
		// content at 0 and the menu at 1.
		SlideMenuActivity menuActivity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
		// content first, then the menu, as the category screen does
		menuActivity.inflateContent(R.layout.custom_popup);
		menuActivity.inflateContent(R.layout.voice_play_popup);
		SlideMenu slideMenu = menuActivity.getSlideMenu();
		assertNotNull(slideMenu);
		idle(50);
		View content = slideMenu.getChildAt(0);
		View menu = slideMenu.getChildAt(1);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(0, content.getLeft());

		// After the animated open, the menu's right edge is at the slide menu's right edge, and
		// the content has moved left by the menu's width.
		slideMenu.open(true, true);
		idle(500);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(slideMenu.getWidth(), menu.getRight());
		assertEquals(-menu.getWidth(), content.getLeft());

		// a tap on the part of the content still showing closes the menu
		touch(slideMenu, MotionEvent.ACTION_DOWN, 5, 50);
		touch(slideMenu, MotionEvent.ACTION_UP, 5, 50);
		idle(500);
		assertEquals(0, content.getLeft());
		assertEquals(View.INVISIBLE, menu.getVisibility());

		// With false as the second argument, the menu is showing after 50 ms, where the first open
		// was given 500 ms; close(false) hides it within the same time.
		slideMenu.open(true, false);
		idle(50);
		assertEquals(View.VISIBLE, menu.getVisibility());
		slideMenu.close(false);
		idle(50);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void aDoubleTapAfterAZoomFitsThePictureAgainAndADragCannotMoveItAway() {
		// An 800 x 400 bitmap in a 400 x 800 view fits at scale min(400/800, 800/400) = 0.5, which
		// gives 400 x 200, centred at y = (800 - 200) / 2 = 300; these are the values checked
		// after the double tap.
		TouchImageViewInPager image = new TouchImageViewInPager(activity);
		image.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
		image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 400, 800);
		// two fingers spread apart
		touch(image, 0, MotionEvent.ACTION_DOWN, 400, 100);
		touch(image, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 100, 300);
		float span = 200;
		// The fingers stay centred on x = 200 while their distance grows 5% with each of the 20
		// moves, from 200 to about 505 in the last move, which zooms the image to a scale above 1.
		for (int i = 1; i <= 20; i++, span *= 1.05f) {
			touch(image, 10 + 10 * i, MotionEvent.ACTION_MOVE, 400, 200 - span / 2, 200 + span / 2);
		}
		touch(image, 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 200 - span / 2, 200 + span / 2);
		touch(image, 310, MotionEvent.ACTION_UP, 400, 200 - span / 2);
		float[] values = new float[9];
		image.matrix.getValues(values);
		assertTrue(values[android.graphics.Matrix.MSCALE_X] > 1);

		// Two taps 150 ms apart, which is inside the default double-tap timeout of 300 ms.
		touch(image, 1000, MotionEvent.ACTION_DOWN, 400, 200);
		touch(image, 1050, MotionEvent.ACTION_UP, 400, 200);
		touch(image, 1150, MotionEvent.ACTION_DOWN, 400, 200);
		touch(image, 1200, MotionEvent.ACTION_UP, 400, 200);
		image.matrix.getValues(values);
		assertEquals(0.5f, values[android.graphics.Matrix.MSCALE_X], 0.001f);
		assertEquals(300f, values[android.graphics.Matrix.MTRANS_Y], 0.5f);

		// the fitted picture fills the width: a drag to the left leaves it in place
		touch(image, 2000, MotionEvent.ACTION_DOWN, 400, 300);
		touch(image, 2050, MotionEvent.ACTION_MOVE, 400, 100);
		touch(image, 2100, MotionEvent.ACTION_UP, 400, 100);
		image.matrix.getValues(values);
		assertEquals(0f, values[android.graphics.Matrix.MTRANS_X], 0.5f);
	}

	@Test
	public void voicePlayerPlaysPausesAndReportsCompletion() throws Exception {
		// A one-element array lets the anonymous listener hand the created shadow back to the
		// test.
		final ShadowMediaPlayer[] engine = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// a call in the wrong state fails, as on a device
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				engine[0] = shadow;
			}
		});
		String path = "/sdcard/voice.m4a";
		// Registers the clip with a duration of 3000 ms and no preparation delay, so "prepared" is
		// delivered on the next looper task.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		VoicePlayer player = new VoicePlayer(activity, null);
		final List<String> events = new ArrayList<String>();
		player.setOnAudioPlayerListener(new MediaPlayerListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				events.add("prepared");
			}

			@Override
			public void onError(MediaPlayer mp, int what, int extra) {
				events.add("error");
			}

			@Override
			public void onCompletion(MediaPlayer mp) {
				events.add("completion");
			}
		});
		player.setDataSource(path);
		View playPause = player.findViewById(R.id.play_pause);

		player.play();
		// the engine reports "prepared" through the main looper; the player's progress updates
		// repost themselves at once, so the looper is stepped rather than idled
		for (int i = 0; i < 10 && player.getStatus() != 2; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Once the clip is prepared, the player reports status 2, the button is selected and the
		// player is playing; a tap moves it to 3 and the next tap back to 2.
		assertEquals(2, player.getStatus());
		assertTrue(playPause.isSelected());
		assertTrue(player.isPlaying());

		playPause.performClick();
		assertEquals(3, player.getStatus());
		assertFalse(playPause.isSelected());
		assertFalse(player.isPlaying());

		playPause.performClick();
		assertEquals(2, player.getStatus());
		assertTrue(playPause.isSelected());

		// Fires the completion as the engine would; the button is deselected and the listener has
		// seen exactly "prepared" then "completion".
		engine[0].invokeCompletionListener();
		assertFalse(playPause.isSelected());
		assertEquals(java.util.Arrays.asList("prepared", "completion"), events);
		player.stop();
		assertEquals(0, player.getStatus());

		// a tap after the clip has stopped plays it again
		playPause.performClick();
		// A tap after stop() prepares the clip again, so the looper is stepped until the player is
		// playing.
		for (int i = 0; i < 10 && !player.isPlaying(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(player.isPlaying());
	}

	@Test
	public void videoPlayerPlaysPausesAndReportsCompletion() {
		VideoPlayer player = new VideoPlayer(activity, null);
		final List<String> events = new ArrayList<String>();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				events.add("completion");
			}
		});
		player.setVideoContent("/sdcard/video.mp4");
		VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
		ShadowVideoView video = shadowOf(videoView);
		View playPause = player.findViewById(R.id.play_pause);
		View controls = player.findViewById(R.id.controll);

		player.play();
		// play() starts the VideoView at once (status 1) and keeps the controls hidden.
		assertEquals(1, player.getVideoStatus());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.INVISIBLE, controls.getVisibility());

		// pausing shows the controls and keeps them
		playPause.performClick();
		assertEquals(2, player.getVideoStatus());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertTrue(playPause.isSelected());
		assertEquals(View.VISIBLE, controls.getVisibility());
		// Three seconds later the controls still show, so the pause cancels the hide.
		idle(3000);
		assertEquals(View.VISIBLE, controls.getVisibility());

		// resuming hides them again after 2.5 s
		playPause.performClick();
		assertEquals(1, player.getVideoStatus());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(playPause.isSelected());
		// 2600 ms is just past the 2.5 s hide delay set on resume.
		idle(2600);
		assertEquals(View.INVISIBLE, controls.getVisibility());

		// The player forwards the VideoView's completion to the listener set through
		// setOnCompletionListener.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(Collections.singletonList("completion"), events);
	}
}
