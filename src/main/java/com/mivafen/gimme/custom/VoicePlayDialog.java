/*
 * Full-screen dialog that cannot be cancelled and plays a single audio URL through
 * MediaAudioPlayer. It also shows a title line and, when the item has a play cost that has not
 * been paid, a point notice. The constructor binds the views and creates the player; if creation
 * throws, the player stays null. Clicks are ignored until ready is true. Play-button use is
 * recorded in resultFlags. close() releases the player, dismisses the dialog and reports to the
 * SlideStateListener whether to scroll down. UI refreshes are requested by sending message 1 to
 * the handler.
 */
package com.mivafen.gimme.custom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.Message2;

import java.io.IOException;

/**
 * 음성을 재생하는 Dialog 클래스
 *
 */
public class VoicePlayDialog extends Dialog implements View.OnClickListener {
	Context context;

	private ProgressDialog progressDialog;

	private TextView descView;
	private Button closeButton;

	private View pointLayout;
	private TextView pointView;

	TextView timeView;
	TextView endTimeView;
	SeekBar seekBar;
	ImageButton playButton;
	/**
	 * Bit flags. This class sets only bit 2, on each play-button action. close() asks for a
	 * scroll-down only when the value is exactly 3.
	 */
	int resultFlags = 0;

	private SlideStateListener listener;

	/**
	 * 음성 재생 준비가 된 상태를 확인하는 플래그 (재생 전에 버튼을 누르시 오류 방지)
	 */
	boolean ready = false;

	MediaAudioPlayer audioPlayer;
	/**
	 * The handler is constructed with this dialog. Message 1 is sent after construction and after
	 * each play-button action.
	 */
	Handler handler = new PlayerHandler(this);

	private String filePath;
	private String title;

	private MediaPlayerEventListener playerCallback = new PlayerListener(this);

	private CelebrityProfile pointInfo;
	private Message2 audioItem;

	public VoicePlayDialog(Context context, String url, String title, CelebrityProfile pointInfo, Message2 msg) {
		super(context, R.style.Theme_AlertDialog_Ani);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_play_popup);
		// The window fills the whole screen on both axes.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		this.filePath = url;
		this.title = title;
		this.audioItem = msg;
		this.pointInfo = pointInfo;

		// initViews calls findViewById, so it must run after setContentView.
		initViews();
		setCancelable(false); // 5. 뒤로가기 버튼으로 창이 닫히지 않게 하기
		// Sent after initViews so the handler finds the views already bound; without a player
		// the play button keeps its default image.
		if (audioPlayer != null) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Converts milliseconds to minutes and seconds, dropping the remainder. For example, 125000
	 * gives 125 s, which is 2 min and 5 s.
	 */
	String formatTime(int time) {
		int min = (time / 1000) / 60;
		int sec = (time / 1000) % 60;

		return String.format(context.getResources().getString(R.string.voice_recorder_time_format),
				min, sec);
	}

	void showProgress(Context mContext) {
		// A new progress dialog is shown only when none is on screen, so repeated calls do not
		// stack dialogs. A failure to show is printed and ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		descView = (TextView) findViewById(R.id.desc);
		descView.setText(context.getResources().getString(R.string.audio_player_popup_desc, title));

		pointLayout = findViewById(R.id.point_layout);
		// The point notice shows only when there is a message item, it is not yet purchased, and
		// its play point is not zero.
		pointLayout.setVisibility(audioItem != null
				&& !audioItem.isPlayPurchased() && pointInfo.getPlayPoint() != 0 ? View.VISIBLE
				: View.GONE);


		pointView = (TextView) findViewById(R.id.point);
		// pointInfo is used here without a null check, so the constructor needs a non-null
		// profile. The text is set even when the layout is hidden.
		pointView.setText(context.getResources().getString(R.string.audio_player_popup_point, pointInfo.getPlayPoint()));

		// If construction throws, audioPlayer stays null. No listener is attached, and the
		// constructor then skips message 1.
		try {
			audioPlayer = new MediaAudioPlayer(context, filePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (audioPlayer != null) {
			audioPlayer.setListener(playerCallback);
		}

		timeView = (TextView) findViewById(R.id.time);
		endTimeView = (TextView) findViewById(R.id.end_time);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		// Progress is expressed on a 0–100 scale.
		seekBar.setMax(100);

		playButton = (ImageButton) findViewById(R.id.play);
		playButton.setOnClickListener(this);
	}

	/**
	 * The field is cleared only after a successful dismiss, so the next showProgress builds a new
	 * dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order: release the player (an IllegalStateException from it is ignored), then dismiss, then
	 * notify the listener.
	 */
	public void close() {
		try {
			if (audioPlayer != null) {
				audioPlayer.release();
			}
		} catch (IllegalStateException e){}

		dismiss();
		if(listener != null) {
			// With only bit 2 set, the value is 2 and no scroll-down is requested.
			boolean needScrollDown = (resultFlags == 3);
			listener.onSlideChanged(needScrollDown);
		}
	}

	public void setListener(SlideStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Every click, including close, is ignored until ready is true.
		if(!ready)
			return;
		
		if(view == playButton) {
			try {
				// States 0 and 3 start playback and state 2 pauses. Any other state changes
				// nothing, but bit 2 is still set.
				int status = audioPlayer.getState();
				if (status == 0) {
					audioPlayer.play();
				} else if (status == 2) {
					audioPlayer.pause();
				} else if (status == 3) {
					audioPlayer.play();
				}
				resultFlags |= 2;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The message is sent even after a caught exception, so the UI refreshes from whatever
			// state the player is in.
			handler.sendEmptyMessage(1);
		} else if (view == closeButton) {
			close();
		}
	}
}
