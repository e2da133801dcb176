/*
 * Exercises the message screens against the test server. Three screens return results to a letter
 * being written: the YouTube player, the voice recorder and the audio player. The other tests send
 * a letter, buy and hear a celebrity voice message, open image, video and game messages, share a
 * message, translate a fan letter and browse the two message boxes. params builds request
 * parameters with the auth token appended last. signInWithStars loads the celebrity profiles
 * (request 104) and the user's profile (request 131) through a ServerClient whose callback writes
 * each body into a shared one-slot array. message also loads games (150) and one celebrity message
 * (117). Each request's body is read from that slot on the very next line.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.HttpDownloadService;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.Message3;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The message screens against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppTestSupport {

    @Test
    public void youtubeMessagePlaysThroughThePlayerAndHandsBackItsId() {
        Intent open = new Intent(app, YoutubePlayerActivity.class).putExtra("YOUTUBE_ID", "yt103mv");
        YoutubePlayerActivity a = Robolectric.buildActivity(YoutubePlayerActivity.class, open).setup().get();

        // the player's fullscreen changes reach the screen
        a.player.setFullscreen(true);
        assertTrue(a.isFullscreen);

        // The use button finishes the screen with RESULT_OK and hands back the same id it was
        // opened with.
        a.findViewById(R.id.use).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("yt103mv", shadowOf(a).getResultIntent().getStringExtra("YOUTUBE_ID"));
    }

    @Test
    public void voiceForALetterIsRecordedHeardAndKept() throws Exception {
        // what ComposeMessageActivity opens for a voice (request 4), then with its path (request 5)
        VoiceRecorderActivity recorder = Robolectric.buildActivity(VoiceRecorderActivity.class).setup().get();
        // The first tap starts recording.
        recorder.findViewById(R.id.record).performClick();
        assertTrue(recorder.recorder.isRecording());
        // a tap before a second has passed does not stop the recording
        recorder.findViewById(R.id.record).performClick();
        assertTrue(recorder.recorder.isRecording());
        // Once elapsedMillis reaches 1000, a tap stops recording. After one second the display
        // reads 2 minutes 59 seconds, so the timer counts down from three minutes.
        AppTestSupport.await("a second of recording", () -> recorder.elapsedMillis >= 1000);
        assertEquals(recorder.getString(R.string.voice_recorder_time_format, 2, 59), recorder.timeText.getText().toString());
        recorder.findViewById(R.id.record).performClick();
        // Stopping returns RESULT_OK with the recording's file path under "path".
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("path");

        // the stand-in media engine knows the recording: three seconds long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent listen = new Intent(app, AudioPlayerActivity.class).putExtra("path", path);
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, listen).setup().get();
        // Preparation completes through main-looper tasks. Running at most 20 of them until ready
        // means a screen that never prepares fails at the next assertion instead of looping
        // forever.
        for (int i = 0; i < 20 && !player.ready; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(player.getString(R.string.voice_recorder_time_format, 0, 3), player.endTimeText.getText().toString());
        player.playButton.performClick();
        // The play button moves the player's state to 2, and a second click moves it to 3.
        assertEquals(2, player.audioPlayer.getState());
        player.playButton.performClick();
        assertEquals(3, player.audioPlayer.getState());

        // Saving returns save=true together with the unchanged path.
        player.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("save", false));
        assertEquals(path, shadowOf(player).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void theAudioPlayerOpenedOnAFileItCannotPlayStaysUpAndCloses() {
        // the stand-in media engine knows no such file
        Intent listen = new Intent(app, AudioPlayerActivity.class).putExtra("path", "/sdcard/missing.3gp");
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, listen).setup().get();
        // idle runs everything queued. With no media info for the path, the player never becomes
        // ready, yet back still finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.ready);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** The signed-in user's token and the given name/value pairs, as the screens send them. */
    private ArrayList<RequestParam> params(String... pairs) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The loop runs up to pairs.length inclusive, so its last pass adds authToken. For
        // example, params("code", "star1", "id", "null") yields code, id, authToken, and params()
        // yields only authToken. Pairs must come as name then value; an odd count reads past the
        // array's end.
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
        AppTestSupport.signIn(server, app, "fan@example.com");
        // The callback stores each response body in answer[0], and the lines below read it
        // directly after each request call.
        ServerClient client = new ServerClient(app, (code, result, body) -> answer[0] = (String) body);
        client.request(104, params());
        // The celebrity array from request 104 fills the repository that later supplies star1's
        // profile.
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
        AppTestSupport.await("the papers and stamps", () -> a.stampMenuState.selectedIndex == 2);
        assertEquals(2, a.letterMenuState.selectedIndex);

        a.messageInput.setText("새 노래 최고예요");
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.compose_message_complete_send_message_message), AppTestSupport.popupMessage());
        AppTestSupport.clickOk(AppTestSupport.popup());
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

    /** A celebrity message as the screens that open the detail screen hand it on, games loaded too. */
    private Message2 message(int id) throws Exception {
        String[] answer = new String[1];
        ServerClient client = signInWithStars(answer);
        client.request(150, params());
        GameCache.getInstance().loadGames(app, new JSONObject(answer[0]).optJSONArray("data"));
        client.request(117, params("id", String.valueOf(id)));
        Message2 m = new Message2();
        // Only the first message of request 117's list is kept; it is the one with the requested
        // id.
        m.parseJson(new JSONObject(answer[0]).getJSONArray("list").getJSONObject(0), app);
        return m;
    }

    @Test
    public void celebrityVoiceMessageIsBoughtHeardAndMarkedListenedOnTheServer() throws Exception {
        Message2 voice = message(101);
        // The voice file is given a 500 ms duration so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getVoiceFile()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ArrayList<ShadowMediaPlayer> engines = new ArrayList<ShadowMediaPlayer>();
        // Every MediaPlayer created is recorded, so the test can raise an error on the newest one,
        // the voice player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> engines.add(shadow));
        Intent open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", voice);
        CelebrityMessageDetailActivity a = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();
        AppTestSupport.await("the message", () -> a.messageText.getText().toString().equals(voice.getMessage()));
        JsonObject user = server.store.find("users", "userId", "fan@example.com");
        // Gold is read before playing so that the charge can be measured.
        int gold = user.get("gold").getAsInt();

        a.voiceFrame.performClick();
        AppTestSupport.await("the voice dialog", () -> a.overlayView != null && a.overlayView.isShowing());
        // Playing charges 5 gold and writes a listens record carrying the message id.
        assertEquals(gold - 5, user.get("gold").getAsInt());
        assertEquals("101", server.store.find("listens", "userId", "fan@example.com").get("messageId").getAsString());
        AppTestSupport.await("the message marked bought", () -> a.getCurrentMessage().isPlayPurchased());
        // an error of the media engine is told in a popup
        engines.get(engines.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The popup joins the names of the error's what and extra codes with " - ".
        assertEquals("MEDIA_ERROR_UNKNOWN - MEDIA_ERROR_IO", popupMessage());
        clickOk(popup());

        // closing the dialog once it is ready tells of the points earned
        AppTestSupport.await("the dialog closed", () -> {
            // The close click is retried inside the poll until the dialog actually closes. The
            // toast that follows reports 10 points.
            a.overlayView.findViewById(R.id.close).performClick();
            return !a.overlayView.isShowing();
        });
        AppTestSupport.await("the points toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.audio_player_popup_toast_point, 10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeMessageCuesItsVideoInTheDetailScreen() throws Exception {
        Intent open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", message(103));
        CelebrityMessageDetailActivity a = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();
        // The YouTube player is set after setup, so it is polled for.
        AppTestSupport.await("the player", () -> a.youTubePlayer != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.youtube_layer).getVisibility());
    }

    @Test
    public void celebrityMessageOpensItsImageVideoAndLinkedGame() throws Exception {
        Intent open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", message(3));
        CelebrityMessageDetailActivity image = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();
        // the photo's cell shows the downloaded picture, and a tap opens it in the viewer
        for (Intent download; (download = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(HttpDownloadService.class, download).create().startCommand(0, 1);
        }
        ViewGroup photos = (ViewGroup) image.findViewById(R.id.image_layer);
        AppTestSupport.await("the photo", () -> photos.getChildCount() == 1
                && photos.getChildAt(0).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        photos.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(image).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewerActivity pages = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        // The viewer's title "1/1" means page one of one image.
        assertEquals("1/1", ((TextView) pages.findViewById(R.id.title)).getText().toString());

        open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", message(102));
        CelebrityMessageDetailActivity video = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();
        video.findViewById(R.id.video_info).performClick();
        // idle lets the tap's queued work run before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the tap plays the video; once prepared, its spinner goes
        assertTrue(video.videoPlayer.isPlaying());
        String movie = video.getCurrentMessage().getMovieFile();
        // The video view's prepared callback is invoked by hand with a MediaPlayer prepared on the
        // 30-second movie. After that the loading spinner must be GONE.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer prepared = new MediaPlayer();
        prepared.setDataSource(movie);
        prepared.prepare();
        shadowOf((VideoView) video.videoPlayer.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(prepared);
        assertEquals(View.GONE, video.findViewById(R.id.video_loading).getVisibility());
        video.videoPlayer.findViewById(R.id.extend).performClick();
        Intent full = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        // The extend button opens the full-screen player with the movie path under pathUri.
        assertEquals(video.getCurrentMessage().getMovieFile(), full.getStringExtra("pathUri"));

        open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", message(104));
        CelebrityMessageDetailActivity game = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();
        // The linked game is not installed, so a tap on game_start first asks whether to install
        // it.
        game.findViewById(R.id.game_start).performClick();
        // the game is not installed: the install question leads to its store page
        AppTestSupport.clickOk(AppTestSupport.popup());
        assertEquals("market://details?id=com.example.starpuzzle", shadowOf(game).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sharingAMessageAsksForFacebookLoginOpensTwitterLoginAndCopiesTheLink() throws Exception {
        Intent open = new Intent(app, CelebrityMessageDetailActivity.class).putExtra("celebrity_message_info", message(2));
        CelebrityMessageDetailActivity a = Robolectric.buildActivity(CelebrityMessageDetailActivity.class, open).setup().get();

        a.findViewById(R.id.title_share).performClick();
        // Share choice 0 is Facebook, 1 is Twitter and 2 copies the link. Each check reopens the
        // menu.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // nobody is signed in to Facebook: the login question comes up
        assertEquals(app.getString(R.string.facebook_edit_dialog_login_message), AppTestSupport.popupMessage());
        AppTestSupport.popup().dismiss();

        a.findViewById(R.id.title_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(TwitterLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // without an image to share, the third choice copies the text with the message's link
        a.findViewById(R.id.title_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly what buildShareText produces.
        assertEquals(a.buildShareText(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void fanLetterIsReadTranslatedAndLeadsToTheMessageItAnswers() throws Exception {
        // message(2) is called only for its side effects: the sign-in and the loaded profiles and
        // games.
        message(2);
        // the default languages, Korean to English
        AppUtil.saveLanguageString(app, "pref_language_original", "ko");
        AppUtil.saveLanguageString(app, "pref_language_translate", "en");
        JsonObject sent = server.store.find("fanMessages", "id", "201");
        // a Korean text is shown as it is; another one goes through the translation service
        sent.addProperty("message", "Loved the new song!");
        Message3 letter = new Message3();
        // The "{server}" placeholder is replaced with the server's base URL before parsing, so the
        // letter's links point at the test server.
        letter.fromJson(new JSONObject(sent.toString().replace("{server}", server.baseUrl())), app);
        Intent open = new Intent(app, FanMessageDetailActivity.class).putExtra("MESSAGE_INFO", letter)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        FanMessageDetailActivity a = Robolectric.buildActivity(FanMessageDetailActivity.class, open).setup().get();
        assertEquals(letter.getMessage(), a.messageText.getText().toString());

        // the language screen answers, and the stand-in translation service translates
        a.findViewById(R.id.transparent).performClick();
        // The language screen is answered with RESULT_OK and an empty intent. The translated text
        // is then expected to start with "[en] ".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        AppTestSupport.await("the translation", () -> a.messageText.getText().toString().startsWith("[en] "));

        a.findViewById(R.id.link_layout).performClick();
        // The link opens the celebrity message the letter answers, which is message 2.
        AppTestSupport.await("the answered message", () -> shadowOf(a).peekNextStartedActivity() != null);
        Message2 answered = (Message2) shadowOf(a).getNextStartedActivity().getSerializableExtra("celebrity_message_info");
        assertEquals(2, answered.getId());
    }

    @Test
    public void messageBoxesListTheSentAndReceivedMessagesAndOpenThem() throws Exception {
        message(2);
        // Each box is given this plain activity as its parent before setup, the way a tab child
        // has one.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent sent = new Intent(app, MessageBoxFanActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ActivityController<MessageBoxFanActivity> fan = Robolectric.buildActivity(MessageBoxFanActivity.class, sent);
        shadowOf(fan.get()).setParent(host);
        MessageBoxFanActivity out = fan.setup().get();
        AppTestSupport.await("the sent box", () -> out.messages.size() == 1);
        ListView outList = (ListView) out.findViewById(R.id.listView);
        // The position is offset by the header count so that the first message row is clicked; no
        // view is needed.
        out.onItemClick(outList, null, outList.getHeaderViewsCount(), 0);
        assertEquals(FanMessageDetailActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        Intent received = new Intent(app, MessageBoxCelebrityActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star1"));
        ActivityController<MessageBoxCelebrityActivity> star = Robolectric.buildActivity(MessageBoxCelebrityActivity.class, received);
        shadowOf(star.get()).setParent(host);
        MessageBoxCelebrityActivity in = star.setup().get();
        AppTestSupport.await("the received box", () -> in.messages.size() == 1);
        // star1's received box holds only message 105, and opening it passes that same message on.
        assertEquals(105, in.messages.get(0).getId());
        ListView inList = (ListView) in.findViewById(R.id.listView);
        in.onItemClick(inList, null, inList.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(in).getNextStartedActivity();
        assertEquals(105, ((Message2) opened.getSerializableExtra("celebrity_message_info")).getId());
    }

    @Test
    public void anEmptyReceivedBoxShowsItsPlaceholderRowAndLaysOutAgain() throws Exception {
        message(2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // star3 has sent this fan nothing
        Intent received = new Intent(app, MessageBoxCelebrityActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star3"));
        ActivityController<MessageBoxCelebrityActivity> star = Robolectric.buildActivity(MessageBoxCelebrityActivity.class, received);
        shadowOf(star.get()).setParent(host);
        MessageBoxCelebrityActivity in = star.setup().get();
        // Type 2 marks the placeholder row that an empty box shows.
        AppTestSupport.await("the empty box", () -> in.items.size() == 1 && in.items.get(0).getType() == 2);
        // a second layout takes the placeholder row from the list's recycler
        ListView inList = (ListView) in.findViewById(R.id.listView);
        // The first pass lays out the placeholder. The second pass takes it from the recycler, and
        // the count must still be 1 afterwards.
        for (int i = 0; i < 2; i++) {
            in.adapter.notifyDataSetChanged();
            inList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            inList.layout(0, 0, 480, 800);
        }
        assertEquals(1, in.adapter.getCount());
    }
}
