package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules the community jobs rest on: passwords, who may read a room, who may change a message, which rooms may be made. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends AppTestSupport {

    /**
     * Runs before each test, so every screen below opens as the FAN user.
     */
    @Before
    public void setUp() throws Exception {
        CommunityJobsTest.signIn(server, FAN);
    }

    /**
     * Tells popups apart by their title text; the tests compare it with the string resource each
     * popup is expected to use.
     */
    static String title(CustomPopupDialog popup) {
        return ((TextView) popup.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The room is read from the server's store by id and passed whole under the "INTETN_ROOM_INFO"
     * extra; setup() takes the activity through create, start and resume, so its first load is
     * already under way when this returns.
     */
    static CommunityMessageListActivity chat(StandInServer server, int roomId) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommunityMessageListActivity.class)
                .putExtra("INTETN_ROOM_INFO", CommunityJobsTest.room(server, roomId));
        return Robolectric.buildActivity(CommunityMessageListActivity.class, open).setup().get();
    }

    @Test
    public void passwordOfOtherThanFourDigitsIsAskedAgainWithoutARequest() throws Exception {
        // Room 2 is also the room FAN is refused in the chat test below, so it stays locked here.
        Intent open = new Intent(app, CommunityPwdActivity.class).putExtra("ROOM_INFO", CommunityJobsTest.room(server, 2));
        CommunityPwdActivity a = Robolectric.buildActivity(CommunityPwdActivity.class, open).setup().get();
        ((TextView) a.findViewById(R.id.hidden_pw_input)).setText("123");
        // three dots for three digits
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_pwinput3).getVisibility());
        // With "123" typed, the third dot shows and the fourth stays hidden: one dot per digit
        // typed.
        assertEquals(View.GONE, a.findViewById(R.id.img_pwinput4).getVisibility());
        // A tap on the check with only three digits must be stopped on the device.
        a.findViewById(R.id.top_check).performClick();
        // The popup asks for the password again instead of reporting a wrong password.
        assertEquals(a.getString(R.string.t_dialog_community_room_pw_input), title(AppTestSupport.popup()));
        // The sleep and the idle give any request time to reach the server and its answer time to
        // come back; without them an unlock sent late would not yet show in the store and the test
        // would pass anyway.
        Thread.sleep(200);
        AppTestSupport.idle();
        assertFalse(a.isFinishing());
        // An empty unlock list in the store means no unlock request reached the server.
        assertEquals(0, server.store.list("communityUnlocks").size());
    }

    @Test
    public void theLanguageListStartsAtTheGivenLanguage() {
        // the screen is opened by a tap, so the list is in touch mode
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // "ja" is a code that is not the list's first item, so the check below can tell a list
        // scrolled to it from one left at the top.
        Intent open = new Intent(app, CommunityLanguageSelectionActivity.class).putExtra("language_code", "ja");
        CommunityLanguageSelectionActivity a = Robolectric.buildActivity(CommunityLanguageSelectionActivity.class, open).setup().get();
        // Runs the queued main-looper work so the list has its rows and its scroll position before
        // they are read.
        AppTestSupport.idle();
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The first visible row must be the given language, not row 0.
        assertEquals("ja", a.items.get(list.getFirstVisiblePosition()).languageCode);
    }

    @Test
    public void hiddenRoomNotUnlockedAndDeletedRoomRefuseTheirChat() throws Exception {
        // FAN has not unlocked room 2, so the chat opens and then a popup refuses access.
        chat(server, 2);
        AppTestSupport.await("the refusal", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.t_dialog_community_room_noaccess_status), title(AppTestSupport.popup()));
        AppTestSupport.popup().dismiss();

        // Room 4 is deleted: a different popup, and no messages are shown.
        CommunityMessageListActivity deleted = chat(server, 4);
        AppTestSupport.await("the deleted room", () -> AppTestSupport.popup() != null);
        assertEquals(app.getString(R.string.t_dialog_community_room_delete_status), title(AppTestSupport.popup()));
        assertEquals(0, deleted.messages.size());
    }

    @Test
    public void roomOwnerMayDeleteAnothersMessageButOnlyTheWriterEditsIt() throws Exception {
        // The store is changed under its own monitor, the lock the other direct store reads in
        // these tests take, so a request is not served from a half-changed list.
        synchronized (server.store) {
            // deepCopy leaves seed message 13 unchanged; the copy gets id 31 and is moved to room
            // 3 with its writer kept.
            JsonObject m = server.store.find("communityMessages", "id", "13").deepCopy();
            m.addProperty("id", 31);
            m.addProperty("roomId", 3);
            m.addProperty("message", "Visitor here");
            server.store.list("communityMessages").add(m);
        }
        // someone else's room: no action on someone else's message
        CommunityMessageListActivity other = chat(server, 1);
        ListView otherList = (ListView) other.findViewById(R.id.listView);
        // Room 1 belongs to another user and holds three messages; none of them may be edited or
        // deleted by FAN.
        AppTestSupport.await("the messages", () -> CommunityJobsTest.rows(otherList).getCount() == 3);
        View welcome = CommunityJobsTest.row(otherList, "Welcome");
        assertEquals(View.GONE, welcome.findViewById(R.id.msg_edit).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.msg_del).getVisibility());

        // own room: the visitor's message can be deleted, not edited
        CommunityMessageListActivity own = chat(server, 3);
        ListView list = (ListView) own.findViewById(R.id.listView);
        // Room 3 holds only the copied message, so the count is 1.
        AppTestSupport.await("the visitor's message", () -> CommunityJobsTest.rows(list).getCount() == 1);
        View visitor = CommunityJobsTest.row(list, "Visitor here");
        assertEquals(View.GONE, visitor.findViewById(R.id.msg_edit).getVisibility());
        visitor.findViewById(R.id.msg_del).performClick();
        AppTestSupport.idle();
        // Confirms the delete popup; only then is the request sent.
        AppTestSupport.clickOk(AppTestSupport.popup());
        // The row with id 31 leaves the store when the server has handled the delete.
        AppTestSupport.await("the message deleted", () -> server.store.find("communityMessages", "id", "31") == null);
        // The room's messageCnt drops from 1 to 0 along with the deleted message.
        assertEquals(0, server.store.find("communityRooms", "id", "3").get("messageCnt").getAsInt());
        // the list is asked again after the delete; its answer comes in before the server stops
        AppTestSupport.await("the list asked again", () -> ShadowToast.getTextOfLatestToast() != null && !own.needsRefresh);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newRoomNeedsAFreeNameAndRoomForItsCelebrityAndMayBeOpen() throws Exception {
        CommunityJobsTest.loadFavoriteStars(server, FAN);
        // the user already keeps three rooms of Hana (the seed's and two more)
        synchronized (server.store) {
            // Two copies of room 3 with ids 40 and 41 and names "Extra 0" and "Extra 1", so star1
            // reaches its room limit with the seed room.
            for (int i = 0; i < 2; i++) {
                JsonObject r = server.store.find("communityRooms", "id", "3").deepCopy();
                r.addProperty("id", 40 + i);
                r.addProperty("roomName", "Extra " + i);
                server.store.list("communityRooms").add(r);
            }
        }
        // Opened without extras; the star list comes from the favorites loaded above.
        CommunityNewActivity a = Robolectric.buildActivity(CommunityNewActivity.class).setup().get();
        ViewGroup stars = (ViewGroup) a.findViewById(R.id.star_sub_menu_container);
        // a star of the list is chosen by a tap on it: Hana first
        stars.getChildAt(0).findViewById(R.id.star_profile1).performClick();
        // The first child's first profile is index 0 of the selection.
        assertEquals(0, a.starSelection.getSelected());
        CommunityJobsTest.photo(a);
        TextView name = (TextView) a.findViewById(R.id.board_name_input);

        // A name already used by a seed room: the server refuses it as a duplicate.
        name.setText("Duri Secret");
        a.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the taken name", () -> AppTestSupport.popup() != null);
        assertEquals(a.getString(R.string.t_dialog_community_room_add_duplicated), title(AppTestSupport.popup()));
        AppTestSupport.popup().dismiss();

        // A free name, but star1 is at its limit, so a second refusal comes up whose message names
        // star1 in the local language.
        name.setText("Fourth Hana Room");
        a.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the limit", () -> AppTestSupport.popup() != null);
        assertEquals(a.getString(R.string.t_dialog_community_room_add_limit), title(AppTestSupport.popup()));
        String message = ((TextView) AppTestSupport.popup().findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains(CelebrityRepository.getInstance().getProfile("star1").getLocalizedName()));
        AppTestSupport.popup().dismiss();
        // No room with the free name was made on either refusal.
        assertNull(CommunityJobsTest.roomNamed(server, "Fourth Hana Room"));

        // Duri has room: an open room, made without a password notice
        stars.getChildAt(0).findViewById(R.id.star_profile2).performClick();
        // The same free name is sent again, now for star2, which is below its limit.
        a.findViewById(R.id.top_check).performClick();
        AppTestSupport.await("the open room", () -> CommunityJobsTest.roomNamed(server, "Fourth Hana Room") != null);
        JsonObject room = CommunityJobsTest.roomNamed(server, "Fourth Hana Room");
        assertEquals("star2", room.get("celebrityCode").getAsString());
        assertEquals("y", room.get("isOpen").getAsString());
        // No password row for the new room's id means it was made open, as isOpen "y" says.
        assertNull(server.store.find("communityRoomPasswords", "roomId", room.get("id").getAsString()));
        assertNotNull(room.get("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messageOfTenLinesOrMoreGetsTheMoreButtonThatOpensItInFull() throws Exception {
        // Eleven lines, past the ten at which a message gets the more button.
        String text = "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11";
        synchronized (server.store) {
            JsonObject m = server.store.find("communityMessages", "id", "13").deepCopy();
            m.addProperty("id", 32);
            m.addProperty("message", text);
            // The copy stays in room 1 and gets a new createdAt and id 32.
            m.addProperty("createdAt", "2026-03-09 10:00:00");
            server.store.list("communityMessages").add(m);
        }
        Intent open = new Intent(app, CommunityMessageListActivity.class).putExtra("INTETN_ROOM_INFO", CommunityJobsTest.room(server, 1));
        // visible() attaches the window, so the list lays out rows and getChildAt returns them.
        CommunityMessageListActivity a = Robolectric.buildActivity(CommunityMessageListActivity.class, open).setup().visible().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Four rows: room 1's three messages and the long copy.
        AppTestSupport.await("the messages", () -> CommunityJobsTest.rows(list).getCount() == 4);
        AppTestSupport.idle();
        // Child 1 is the row of the long message; its text is bound whole and the more button
        // shows.
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_more).getVisibility());
        assertEquals(text, ((TextView) row.findViewById(R.id.msg_msg)).getText().toString());
        // a new row is bound before its text was ever laid out: the button shows all the same
        View fresh = CommunityJobsTest.rows(list).getView(list.getPositionForView(row) - list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.msg_more).getVisibility());
        // A short message's row keeps the button hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.msg_more).getVisibility());
        row.findViewById(R.id.msg_more).performClick();
        AppTestSupport.idle();
        // The more button starts the detail screen instead of expanding the row, and the full text
        // goes along in "INTENT_MSG".
        Intent detail = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(text, detail.getStringExtra("INTENT_MSG"));
    }
}
