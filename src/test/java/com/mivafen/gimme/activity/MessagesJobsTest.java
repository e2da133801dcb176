package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.os.Looper;

import com.google.android.youtube.player.StandInPlayer;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message3;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.stub.server.StandInServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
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

    /** The signed-in user's token and the given name/value pairs, as the screens send them. */
    private ArrayList<RequestParam> params(String... pairs) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        for (int i = 0; i <= pairs.length; i += 2) {
            RequestParam p = new RequestParam();
            p.name = i < pairs.length ? pairs[i] : "authToken";
            p.value = i < pairs.length ? pairs[i + 1] : TokenStorage.readAuthToken(app);
            params.add(p);
        }
        return params;
    }

    /** What the splash screen and the main screen load first: the stars and the user's profile. */
    private ServerClient signInWithStars(final String[] answer) throws Exception {
        StartAccountTestSupport.signIn(server, app, "fan@example.com");
        ServerClient client = new ServerClient(app, (code, result, body) -> answer[0] = (String) body);
        client.request(104, params());
        CelebrityRepository.getInstance().loadProfiles(app, new JSONObject(answer[0]).optJSONArray("celebrity"));
        client.request(131, params());
        MyProfile.getInstance().load(new JSONObject(answer[0]).getJSONObject("data"));
        return client;
    }

    @Test
    public void letterWithPaperAndStampIsSentAndIsInTheSentBox() throws Exception {
        String[] answer = new String[1];
        ServerClient client = signInWithStars(answer);
        Intent open = new Intent(app, ComposeMessageActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ComposeMessageActivity a = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup().get();
        // the papers and stamps the user owns are chosen once the lists are in
        StartAccountTestSupport.await("the papers and stamps", () -> a.stampMenuState.selectedIndex == 2);
        assertEquals(2, a.letterMenuState.selectedIndex);

        a.messageInput.setText("새 노래 최고예요");
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.compose_message_complete_send_message_message), StartAccountTestSupport.popupMessage());
        StartAccountTestSupport.clickOk(StartAccountTestSupport.popup());
        assertTrue(a.isFinishing());

        // the sent box of star1 now starts with it, on its paper and stamp
        client.request(136, params("code", "star1", "id", "null"));
        JSONArray sent = new JSONObject(answer[0]).getJSONArray("list");
        assertEquals(2, sent.length());
        Message3 letter = new Message3();
        letter.fromJson(sent.getJSONObject(0), app);
        assertEquals("새 노래 최고예요", letter.getMessage());
        assertEquals(2, letter.getLetterImage().getId());
        assertEquals(2, letter.getStampImage().getId());
    }
}
