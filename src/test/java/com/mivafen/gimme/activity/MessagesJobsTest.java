package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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
}
