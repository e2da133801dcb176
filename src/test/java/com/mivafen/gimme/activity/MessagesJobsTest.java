package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.media.MediaPlayer;
import android.os.Looper;

import com.google.android.youtube.player.StandInPlayer;
import com.mivafen.gimme.fan.R;
import com.mivafen.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The message screens against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StartAccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StartAccountTestSupport.stopServer(server);
    }

    @Test
    public void youtubeMessagePlaysThroughThePlayerAndHandsBackItsId() {
        Intent open = new Intent(app, YoutubePlayerActivity.class).putExtra("YOUTUBE_ID", "yt103mv");
        YoutubePlayerActivity a = Robolectric.buildActivity(YoutubePlayerActivity.class, open).setup().get();

        StandInPlayer player = (StandInPlayer) a.player;
        assertEquals("yt103mv", player.getVideoId());
        assertTrue(player.isPlaying());
        // the player's fullscreen changes reach the screen
        player.setFullscreen(true);
        assertTrue(a.isFullscreen);

        a.findViewById(R.id.use).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("yt103mv", shadowOf(a).getResultIntent().getStringExtra("YOUTUBE_ID"));
    }

    @Test
    public void voiceForALetterIsRecordedHeardAndKept() throws Exception {
        // what ComposeMessageActivity opens for a voice (request 4), then with its path (request 5)
        VoiceRecorderActivity recorder = Robolectric.buildActivity(VoiceRecorderActivity.class).setup().get();
        recorder.findViewById(R.id.record).performClick();
        assertTrue(recorder.recorder.isRecording());
        // a tap before a second has passed does not stop the recording
        recorder.findViewById(R.id.record).performClick();
        assertTrue(recorder.recorder.isRecording());
        StartAccountTestSupport.await("a second of recording", () -> recorder.elapsedMillis >= 1000);
        assertEquals(recorder.getString(R.string.voice_recorder_time_format, 2, 59), recorder.timeText.getText().toString());
        recorder.findViewById(R.id.record).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("path");

        // the stand-in media engine knows the recording: three seconds long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent listen = new Intent(app, AudioPlayerActivity.class).putExtra("path", path);
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, listen).setup().get();
        for (int i = 0; i < 20 && !player.ready; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(player.getString(R.string.voice_recorder_time_format, 0, 3), player.endTimeText.getText().toString());
        player.playButton.performClick();
        assertEquals(2, player.audioPlayer.getState());
        player.playButton.performClick();
        assertEquals(3, player.audioPlayer.getState());

        player.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("save", false));
        assertEquals(path, shadowOf(player).getResultIntent().getStringExtra("path"));
    }
}
