/*
 * Drives the community tab, room creation, editing, passwords, favourites and room chat through
 * Robolectric against the server the base class starts. After each user action the tests check
 * both the screens and the server's store. setUp signs the seed user in with profile and
 * celebrities and clears the cached rooms. It also gives the activity thread a system context, so
 * the framework TabHost, put in place by the @Config shadows, can start tab activities. Helpers
 * read rooms from the store with "{server}" replaced by this server's base URL, and read list rows
 * past the pull-to-refresh wrapper. Others write small JPEGs where camera, crop or album results
 * are expected, and run a screen started for a result, then hand its result code and intent back.
 * Store reads that race request threads hold the store's lock.
 */
package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.HttpDownloadService;
import com.mivafen.gimme.list.SlideListener;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.stub.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The community tab, rooms and room chat against the stand-in server, each job as the user does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.FrameworkTabHost.class, AppTestSupport.FrameworkTabSpec.class,
        AppTestSupport.NoSdkSandbox.class})
public class CommunityJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        // Calls this class's own signIn overload, not the base class's: it also loads the
        // celebrities and clears the cached rooms.
        signIn(server, FAN);
        // Must run before any activity with tabs is built, since the tab activities are launched
        // with that system context.
        AppTestSupport.allowTabActivities();
    }

    /** The seed user signed in, with the celebrities and no favourite rooms known yet (what the start loads). */
    static JsonObject signIn(StandInServer server, String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject user = AppTestSupport.signInWithProfile(server, app, userId);
        loadCelebrities(server, app);
        // RoomManager is a singleton that outlives a test, so leftover rooms from an earlier test
        // would change which tab opens and what it lists.
        RoomManager.getInstance().getRooms().clear();
        return user;
    }

    /** A room as the server hands it out. */
    static ChatRoom room(StandInServer server, int id) throws Exception {
        ChatRoom room = new ChatRoom();
        // The stored room carries "{server}" in its image addresses; replacing it with this test's
        // base URL makes them point at the running server, whose port is chosen at start.
        room.parseJson(RuntimeEnvironment.getApplication(), new JSONObject(
                server.store.find("communityRooms", "id", String.valueOf(id)).toString().replace("{server}", server.baseUrl())));
        return room;
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    static ListAdapter rows(ListView list) {
        // The cast holds only while the list has its header or footer views added; the wrapped
        // adapter gives the rows without them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String titles(ListView list, int titleId) {
        // Builds each row through the adapter and joins the titles, e.g. three rows give "[Hana
        // Talk, Duri Secret, Tester Room]".
        String[] titles = new String[rows(list).getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) rows(list).getView(i, null, list).findViewById(titleId)).getText().toString();
        }
        return java.util.Arrays.toString(titles);
    }

    @Test
    public void communityTabListsAllRoomsByFilterAndLanguage() throws Exception {
        CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        TabHost tabs = (TabHost) a.findViewById(R.id.tabhost);
        // no favourite room yet: the tab of all rooms shows
        assertEquals("TAB_ALL", tabs.getCurrentTabTag());
        View all = tabs.getCurrentView();
        ListView list = (ListView) all.findViewById(R.id.listView);
        // Rooms arrive from a request thread, so the count is awaited instead of read at once.
        AppTestSupport.await("the room list", () -> rows(list).getCount() == 3);
        // the live rooms, most talked first (the deleted one is gone)
        assertEquals("[Hana Talk, Duri Secret, Tester Room]", titles(list, R.id.title));

        // filter: languages chosen, Korean (the first) stays chosen; closing the menu reloads
        all.findViewById(R.id.board_list_filter_btn).performClick();
        all.findViewById(R.id.boardlist_filter_menu3_btn_2).performClick();
        ViewGroup langs = (ViewGroup) all.findViewById(R.id.boardlist_filter_lang_list);
        // After that choice the language list is shown; a second click on the filter button closes
        // the menu and reloads with the chosen languages.
        assertEquals(View.VISIBLE, langs.getVisibility());
        all.findViewById(R.id.board_list_filter_btn).performClick();
        AppTestSupport.await("the Korean rooms", () -> rows(list).getCount() == 1);
        assertEquals("[Hana Talk]", titles(list, R.id.title));

        // Japanese added (third language)
        all.findViewById(R.id.board_list_filter_btn).performClick();
        // Each child of the language list carries its own toggle button; child 2 is the third
        // language.
        langs.getChildAt(2).findViewById(R.id.filter_lang_btn).performClick();
        all.findViewById(R.id.board_list_filter_btn).performClick();
        AppTestSupport.await("the Korean and Japanese rooms", () -> rows(list).getCount() == 2);
        assertEquals("[Hana Talk, Tester Room]", titles(list, R.id.title));
        String filter = ((TextView) all.findViewById(R.id.board_list_filter_text)).getText().toString();
        // With two languages chosen, the label ends with the first one's display name followed by
        // the multi-language format filled with 1, the count of the others.
        assertTrue(filter, filter.endsWith(java.util.Locale.forLanguageTag("ko").getDisplayName() + " "
                + a.getString(R.string.board_list_filter_multi_lang_format, 1)));
    }

    /** The user's favourite celebrities as the start loads them (what the new room offers first). */
    static void loadFavoriteStars(StandInServer server, String userId) throws Exception {
        // Keeps only the favourite records of the given user, copied from Gson to org.json objects
        // because CodeManager loads a JSONArray.
        JSONArray favorites = new JSONArray();
        for (com.google.gson.JsonElement e : server.store.list("favorites")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                favorites.put(new JSONObject(e.toString()));
            }
        }
        CodeManager.getInstance().load(RuntimeEnvironment.getApplication(), favorites);
    }

    /** A small JPEG where the camera or the album would put one. */
    static File jpeg(File file) throws Exception {
        // A 16 by 16 blue bitmap compressed as JPEG at quality 90, enough for the screens to
        // decode; the file is returned so calls can be chained.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The room image menu's camera item, the photo taken and cropped (result 1, then 3). */
    static void photo(Activity a) throws Exception {
        // The more icon opens an AlertDialog whose item 1 starts the camera.
        a.findViewById(R.id.image_ic_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written at the EXTRA_OUTPUT path the screen gave the camera, before the
        // camera's result is returned.
        jpeg(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result leads the screen to start a crop, whose output the test writes as
        // room_bg_temp.jpg in the external cache.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        jpeg(new File(a.getExternalCacheDir(), "room_bg_temp.jpg"));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        // The board image becomes visible once the cropped file has been read.
        assertEquals(View.VISIBLE, a.findViewById(R.id.board_image).getVisibility());
    }

    /** Runs the screen an activity started for a result and hands its result back. */
    static <T extends Activity> T open(Activity from, Class<T> type, Intent started) {
        // Checks that the started intent names the expected screen, then builds that screen with
        // the same intent so its extras reach it.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static void answer(Activity from, Intent started, Activity screen) {
        // Hands the screen's result code and intent back as the answer to the caller's request;
        // idle runs what the caller posts in response.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    static JsonObject roomNamed(StandInServer server, String name) {
        // The lock keeps the lookup from running while a request thread changes the store.
        synchronized (server.store) {
            return server.store.find("communityRooms", "roomName", name);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newHiddenRoomWithACelebrityImageAndLanguageIsCreatedAndOpened() throws Exception {
        // Loads the user's favourite stars, so the new-room screen fills its first slots before
        // the empty one is clicked.
        loadFavoriteStars(server, FAN);
        CommunityNewActivity a = Robolectric.buildActivity(CommunityNewActivity.class).setup().get();

        // the slot after the two favourite stars opens the celebrity choice
        ViewGroup stars = (ViewGroup) a.findViewById(R.id.star_sub_menu_container);
        stars.getChildAt(0).findViewById(R.id.star_empty3).performClick();
        // The chooser was started for a result, so the intent is kept to send its answer back.
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityCelebritySelectionActivity selection = open(a, CommunityCelebritySelectionActivity.class, choose);
        ListView starList = (ListView) selection.findViewById(R.id.star_search_listView);
        // Builds the first row directly from the adapter and picks the cell showing star3's
        // localised name.
        View row = starList.getAdapter().getView(0, null, starList);
        String sechan = CelebrityRepository.getInstance().getProfile("star3").getLocalizedName();
        assertEquals(sechan, ((TextView) row.findViewById(R.id.star_name3)).getText().toString());
        row.findViewById(R.id.star_profile3).performClick();
        answer(a, choose, selection);
        // The chosen star sits in selection 2, the slot that opened the chooser.
        assertEquals(2, a.starSelection.getSelected());

        ((TextView) a.findViewById(R.id.board_name_input)).setText("New Room");

        // language: English from the language list
        a.findViewById(R.id.board_language_btn).performClick();
        Intent language = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityLanguageSelectionActivity languages = open(a, CommunityLanguageSelectionActivity.class, language);
        ListView langList = (ListView) languages.findViewById(R.id.listView);
        // Finds the position of the "en" entry by scanning the screen's items; that position is
        // then clicked as a list item.
        int en = -1;
        for (int i = 0; i < languages.items.size(); i++) {
            en = "en".equals(languages.items.get(i).languageCode) ? i : en;
        }
        langList.performItemClick(null, en, en);
        answer(a, language, languages);

        // image: a photo from the camera, cropped
        photo(a);

        // hidden, with a password typed on the password screen
        a.findViewById(R.id.board_blind_btn).performClick();
        Intent pw = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityPwdActivity pwScreen = open(a, CommunityPwdActivity.class, pw);
        ((TextView) pwScreen.findViewById(R.id.hidden_pw_input)).setText("4321");
        pwScreen.findViewById(R.id.top_check).performClick();
        // Lets the password screen finish and set its result before it is handed back.
        idle();
        answer(a, pw, pwScreen);

        // The final check submits the form; for a hidden room a confirmation popup comes first.
        a.findViewById(R.id.top_check).performClick();
        // the hidden room's password is shown once more before the room is made
        AppTestSupport.clickOk(AppTestSupport.popup());
        // The room is created on a request thread, so the store is polled until it appears.
        AppTestSupport.await("the new room", () -> roomNamed(server, "New Room") != null);
        JsonObject room = roomNamed(server, "New Room");
        assertEquals("star3", room.get("celebrityCode").getAsString());
        // A hidden room is stored with isOpen "n".
        assertEquals("n", room.get("isOpen").getAsString());
        assertEquals("en", room.get("language").getAsString());
        assertEquals(FAN, room.get("userId").getAsString());
        // The camera photo was uploaded; the stored address keeps the "{server}" prefix in the
        // store.
        assertTrue(room.get("originalImage").getAsString().startsWith("{server}/img/up/"));
        // The password is stored apart from the room, keyed by the new room's id.
        assertEquals("4321", server.store.find("communityRoomPasswords", "roomId", room.get("id").getAsString()).get("password").getAsString());

        // the new room opens, unlocked for its maker
        AppTestSupport.await("the room opened", () -> a.isFinishing());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMessageListActivity.class.getName(), opened.getComponent().getClassName());
        // The started chat receives the new room under the "INTETN_ROOM_INFO" extra.
        assertEquals(room.get("id").getAsInt(), ((ChatRoom) opened.getSerializableExtra("INTETN_ROOM_INFO")).getId());
        // the request thread marks the password after it hands the room on
        AppTestSupport.await("the password mark", () -> AppUtil.isCommunityPwdSet(app, room.get("id").getAsString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownRoomIsEditedThenDeletedFromItsMenu() throws Exception {
        // Room 3 is opened as its owner, the seed user, so the owner menu applies.
        Intent open = new Intent(app, CommunityMessageListActivity.class).putExtra("INTETN_ROOM_INFO", room(server, 3));
        CommunityMessageListActivity a = Robolectric.buildActivity(CommunityMessageListActivity.class, open).setup().get();
        // the owner gets the room menu instead of the favourite button
        assertEquals(View.GONE, a.findViewById(R.id.room_favorite).getVisibility());
        // The owner menu is an AlertDialog: item 0 edits the room, and item 1, used further down,
        // deletes it.
        a.findViewById(R.id.room_delete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityEditActivity editor = open(a, CommunityEditActivity.class, edit);
        TextView name = (TextView) editor.findViewById(R.id.board_name_input);
        assertEquals("Tester Room", name.getText().toString());
        name.setText("Tester Lounge");
        // the room had no image yet: a photo from the camera
        photo(editor);
        editor.findViewById(R.id.top_check).performClick();
        // The editor finishes only after the save request returns, so the store holds the new name
        // right after.
        AppTestSupport.await("the room saved", () -> editor.isFinishing());
        assertEquals("Tester Lounge", server.store.find("communityRooms", "id", "3").get("roomName").getAsString());
        answer(a, edit, editor);
        // The returned result makes the chat screen reload the room from the server, so its name
        // changes.
        AppTestSupport.await("the room reloaded", () -> "Tester Lounge".equals(
                ((TextView) a.findViewById(R.id.room_name)).getText().toString()));

        a.findViewById(R.id.room_delete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Deletion asks for confirmation in a popup before the request is sent.
        AppTestSupport.clickOk(AppTestSupport.popup());
        AppTestSupport.await("the room deleted", () -> a.isFinishing());
        // Deleting keeps the record and sets its status to "n".
        assertEquals("n", server.store.find("communityRooms", "id", "3").get("status").getAsString());
    }

    @Test
    public void hiddenRoomRefusesAWrongPasswordAndOpensWithTheRightOne() throws Exception {
        // Room 2 is hidden; the password screen receives it under "ROOM_INFO".
        Intent open = new Intent(app, CommunityPwdActivity.class).putExtra("ROOM_INFO", room(server, 2));
        CommunityPwdActivity a = Robolectric.buildActivity(CommunityPwdActivity.class, open).setup().get();
        TextView input = (TextView) a.findViewById(R.id.hidden_pw_input);
        input.setText("9999");
        a.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the refusal", () -> AppTestSupport.popup() != null);
        assertEquals(a.getString(R.string.t_dialog_community_room_pwd_failed),
                ((TextView) AppTestSupport.popup().findViewById(R.id.title)).getText().toString());
        AppTestSupport.clickOk(AppTestSupport.popup());
        // A wrong password clears the input, keeps the screen open and stores no password mark for
        // room 2.
        assertEquals("", input.getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(AppUtil.isCommunityPwdSet(app, "2"));

        input.setText("1234");
        a.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the room let in", () -> a.isFinishing());
        // The right password finishes the screen with RESULT_OK and the room handed back, and
        // marks room 2 as unlocked in the app's storage.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, ((ChatRoom) shadowOf(a).getResultIntent().getSerializableExtra("ROOM_INFO")).getId());
        assertTrue(AppUtil.isCommunityPwdSet(app, "2"));

        // the room's chat now opens for this user
        Intent chat = new Intent(app, CommunityMessageListActivity.class).putExtra("INTETN_ROOM_INFO", room(server, 2));
        // With the mark stored, the chat of the hidden room loads its one message.
        CommunityMessageListActivity list = Robolectric.buildActivity(CommunityMessageListActivity.class, chat).setup().get();
        AppTestSupport.await("the hidden room's messages", () -> list.messages.size() == 1);
    }

    @Test
    public void favouriteRoomIsAddedInTheRoomAndRemovedFromTheFavouriteTab() throws Exception {
        Intent open = new Intent(app, CommunityMessageListActivity.class).putExtra("INTETN_ROOM_INFO", room(server, 1));
        CommunityMessageListActivity a = Robolectric.buildActivity(CommunityMessageListActivity.class, open).setup().get();
        View favorite = a.findViewById(R.id.room_favorite);
        // Room 1 is not yet a favourite; the button turns selected only after the server accepts
        // the add.
        assertFalse(favorite.isSelected());
        favorite.performClick();
        AppTestSupport.await("the favourite added", () -> favorite.isSelected());
        assertNotNull(favoriteOf(server, FAN, 1));

        // the favourite tab, as the community tab shows it, lists it with the deleted room
        RoomManager.getInstance().getRooms().clear();
        // The community tab is built fresh, so its favourite tab loads from the server.
        CommunityActivity tab = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // The tab host's LocalActivityManager is read by reflection to reach the favourite tab's
        // activity.
        LocalActivityManager tabs = ReflectionHelpers.getField(tab, "localActivityManager");
        CommunityFavoriteActivity favorites = (CommunityFavoriteActivity) tabs.getActivity("TAB_FAVORITE");
        // Sets the community tab as parent, as the framework would, so the favourite tab can reach
        // it.
        shadowOf(favorites).setParent(tab);
        ListView list = (ListView) favorites.findViewById(R.id.listView);
        // two rooms and the filler row that leads to all rooms
        AppTestSupport.await("the favourite rooms", () -> rows(list).getCount() == 3);
        View first = rows(list).getView(0, null, list);
        assertEquals("Old Room", ((TextView) first.findViewById(R.id.main_txt)).getText().toString());
        // The deleted room's row shows its delete layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_layout).getVisibility());
        View hana = rows(list).getView(1, null, list);
        assertEquals("Hana Talk", ((TextView) hana.findViewById(R.id.main_txt)).getText().toString());

        hana.findViewById(R.id.ic_fav).performClick();
        // Removing a favourite is confirmed through a popup before the request is sent.
        AppTestSupport.clickOk(AppTestSupport.popup());
        AppTestSupport.await("the favourite removed", () -> favoriteOf(server, FAN, 1) == null);
        // After the removal the tab reloads and keeps one list item.
        AppTestSupport.await("the list reloaded", () -> favorites.listItems.size() == 1);
    }

    static JsonObject favoriteOf(StandInServer server, String userId, int roomId) {
        // Scans all favourite records under the store's lock and returns the first one matching
        // both user and room, or null.
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.list("communityFavorites")) {
                JsonObject f = e.getAsJsonObject();
                if (userId.equals(f.get("userId").getAsString()) && roomId == f.get("roomId").getAsInt()) {
                    return f;
                }
            }
            return null;
        }
    }

    /** The text the first row of the chat shows. */
    static String firstRow(ListView list) {
        // Gives null for an empty list; otherwise it builds row 0 and reads its message text.
        return rows(list).getCount() == 0 ? null
                : ((TextView) rows(list).getView(0, null, list).findViewById(R.id.msg_msg)).getText().toString();
    }

    /** The row of the chat showing this text. */
    static View row(ListView list, String text) {
        // Builds each row in turn and returns the first whose message text matches, or null if
        // none does.
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.msg_msg)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roomChatPagesSendsTextAndImageAndUpdatesAndDeletesOwnMessage() throws Exception {
        // eight more messages than the seed: a page of ten, then the oldest on pull up
        synchronized (server.store) {
            // Copies message 13 eight times with ids 101 to 108, texts m1 to m8 and times one
            // minute apart, so m8 is the newest.
            for (int i = 1; i <= 8; i++) {
                JsonObject m = server.store.find("communityMessages", "id", "13").deepCopy();
                m.addProperty("id", 100 + i);
                m.addProperty("message", "m" + i);
                m.addProperty("createdAt", String.format("2026-03-06 10:%02d:00", i));
                server.store.list("communityMessages").add(m);
            }
        }
        Intent open = new Intent(app, CommunityMessageListActivity.class).putExtra("INTETN_ROOM_INFO", room(server, 1));
        CommunityMessageListActivity a = Robolectric.buildActivity(CommunityMessageListActivity.class, open).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The first page holds ten messages with the newest, m8, at the top.
        AppTestSupport.await("the first page", () -> rows(list).getCount() == 10);
        assertEquals("m8", firstRow(list));
        // an own message edited through its menu
        row(list, "Hi there").findViewById(R.id.msg_edit).performClick();
        // The message's own edit button opens an AlertDialog whose item 0 edits and item 1
        // deletes.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityComposerActivity editor = open(a, CommunityComposerActivity.class, edit);
        TextView text = (TextView) editor.findViewById(R.id.message);
        assertEquals("Hi there", text.getText().toString());
        text.setText("Hi there, all");
        editor.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the message updated", () -> editor.isFinishing());
        // Message 12 holds the edited text in the store once the composer has finished.
        assertEquals("Hi there, all", server.store.find("communityMessages", "id", "12").get("message").getAsString());
        answer(a, edit, editor);
        AppTestSupport.await("the update listed", () -> row(list, "Hi there, all") != null);


        // The pull-up listener is read by reflection; a reset and then a start act as one pull
        // that loads the next, older page.
        SlideListener pullUp = ReflectionHelpers.getField(a, "pullUpListener");
        pullUp.onSlideReset();
        pullUp.onSlideStart();
        AppTestSupport.await("the next page", () -> a.messages.size() == 11);
        // The eleventh message, at index 10, is the oldest one.
        assertEquals("Hello Hana fans", a.messages.get(10).getMessage());
        // its picture downloads, and a tap shows it in the viewer
        row(list, "Hello Hana fans").findViewById(R.id.image).performClick();
        // Tapping the picture starts HttpDownloadService; the test builds and starts that service
        // itself so the download runs.
        idle();
        Robolectric.buildService(HttpDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The viewer opens with the intent the chat screen started, and is awaited until its
        // loading view is hidden.
        ImageViewerActivity viewer = open(a, ImageViewerActivity.class, shadowOf(a).getNextStartedActivity());
        AppTestSupport.await("the picture shown", () -> viewer.findViewById(R.id.image_loading).getVisibility() == View.GONE);
        // A pull down reloads from the top, so the list drops back to one page of ten.
        SlideListener pullDown = ReflectionHelpers.getField(a, "pullDownListener");
        pullDown.onSlideReset();
        pullDown.onSlideStart();
        AppTestSupport.await("the list from the top", () -> a.messages.size() == 10);

        // a new message with a picture from the album
        a.findViewById(R.id.new_composer).performClick();
        // The composer is started for a result so the new message can be handed back.
        Intent compose = shadowOf(a).getNextStartedActivityForResult().intent;
        CommunityComposerActivity composer = open(a, CommunityComposerActivity.class, compose);
        // With no pictures chosen yet, the picture button offers a dialog whose item 0 opens the
        // album.
        composer.findViewById(R.id.picture_layer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(composer).getNextStartedActivityForResult().intent;
        // Puts two JPEGs into MediaStore so the album screen has images to show.
        for (String name : new String[] {"album1.jpg", "album2.jpg"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri stored = composer.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (OutputStream out = composer.getContentResolver().openOutputStream(stored)) {
                out.write(Files.readAllBytes(jpeg(new File(composer.getExternalCacheDir(), name)).toPath()));
            }
        }
        GalleryMultiPickActivity gallery = open(composer, GalleryMultiPickActivity.class, album);
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 2; i++) {
            int tile = i;
            // Each tile is checked only after its thumbnail has loaded; tile holds a copy of i
            // because the lambda needs an effectively final value.
            AppTestSupport.await("thumbnail " + i, () -> gallery.adapter.getBitmap(gallery.images.get(tile).order) != null);
            grid.getChildAt(i).findViewById(R.id.check).performClick();
            idle();
        }
        // The second checked tile shows order number 2.
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.number)).getText().toString());
        gallery.findViewById(R.id.btn_right_modify).performClick();
        idle();
        answer(composer, album, gallery);
        // Both pictures reached the composer, which shows a count of 2.
        assertEquals("2", ((TextView) composer.findViewById(R.id.picture_count)).getText().toString());
        // the second picture dropped again on the picked pictures screen
        composer.findViewById(R.id.picture_layer).performClick();
        // With pictures chosen, the same button opens the picked-pictures screen instead of the
        // album.
        Intent chosen = shadowOf(composer).getNextStartedActivityForResult().intent;
        GalleryDeleteActivity delete = open(composer, GalleryDeleteActivity.class, chosen);
        ((GridView) delete.findViewById(R.id.gallery_grid)).getChildAt(1).findViewById(R.id.delete).performClick();
        idle();
        delete.findViewById(R.id.btn_right_modify).performClick();
        answer(composer, chosen, delete);
        // One picture is left after the drop.
        assertEquals("1", ((TextView) composer.findViewById(R.id.picture_count)).getText().toString());
        ((TextView) composer.findViewById(R.id.message)).setText("Look at this");
        composer.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the message sent", () -> composer.isFinishing());
        JsonObject sent = server.store.find("communityMessages", "message", "Look at this");
        assertEquals(FAN, sent.get("userId").getAsString());
        // The sent message carries one image in its images object.
        assertEquals(1, sent.getAsJsonObject("images").size());
        answer(a, compose, composer);
        // The new message is newest and heads the list.
        AppTestSupport.await("the new message listed", () -> "Look at this".equals(firstRow(list)));

        // and the new one deleted
        row(list, "Look at this").findViewById(R.id.msg_edit).performClick();
        // Item 1 of the message menu deletes; the popup that follows confirms it.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        AppTestSupport.clickOk(AppTestSupport.popup());
        AppTestSupport.await("the message deleted", () -> server.store.find("communityMessages", "message", "Look at this") == null);
        // Once it is deleted, m8 is back at the top.
        AppTestSupport.await("the list without it", () -> "m8".equals(firstRow(list)));
    }

    @Test
    public void roomImagesShowTheMessagePicturesAndTheRoomImage() throws Exception {
        // the thumbnails are in the cache already (only missing ones are fetched)
        jpeg(new File(app.getExternalCacheDir(), "star1.png"));
        // Both cache files are written before the screen is built, so only what is not in the
        // cache is fetched.
        jpeg(new File(app.getExternalCacheDir(), "star1_bg.png"));
        Intent open = new Intent(app, CommunityImageAllViewerActivity.class).putExtra("ROOM_INFO", room(server, 1));
        CommunityImageAllViewerActivity a = Robolectric.buildActivity(CommunityImageAllViewerActivity.class, open).setup().get();
        // The room's images come from the server; idle lets the rows built from them be posted.
        AppTestSupport.await("the room's images", () -> a.images.size() == 1);
        idle();
        assertEquals(1201, a.images.get(0).id);
        // one row: the message picture, then the room's own image
        assertEquals(1, a.rows.size());
        // Each row's data is an ImageArrayHolder; slot 1 holds the room's header image after the
        // message picture, and slot 2 stays empty.
        ImageArrayHolder row = (ImageArrayHolder) a.rows.get(0).getData();
        assertEquals(a.headerImage, row.images[1]);
        assertNull(row.images[2]);
    }
}
