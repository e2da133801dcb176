package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;


import android.content.Intent;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;
import com.mivafen.stub.server.Store;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the message jobs rest on, as the app's ServerClient meets them: what hearing a voice
 * costs, what a letter may carry, and the letters the compose screen holds back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesRulesTest extends AppTestSupport {

    private JsonObject user;
    private int resultCode;
    private String body;

    @Before
    public void setUp() throws Exception {
        user = server.store.find("users", "userId", "fan@example.com");
        server.store.issueToken(user);
    }

    /** Sends the command with the signed-in user's token and the given name/value pairs. */
    private int send(int command, Object... pairs) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        for (int i = 0; i < pairs.length; i += 2) {
            RequestParam p = new RequestParam();
            p.name = (String) pairs[i];
            p.value = pairs[i + 1];
            params.add(p);
        }
        RequestParam token = new RequestParam();
        token.name = "authToken";
        token.value = user.get("authToken").getAsString();
        params.add(token);
        new ServerClient(app, (code, result, answer) -> {
            resultCode = result;
            body = (String) answer;
        }).request(command, params);
        return resultCode;
    }

    private String purchased(int messageId) throws Exception {
        send(117, "id", String.valueOf(messageId));
        return new JSONObject(body).getJSONArray("list").getJSONObject(0).getString("isPlayPurchased");
    }

    @Test
    public void hearingAVoiceCostsItsGoldOnceAndIsRefusedWithoutEnoughGold() throws Exception {
        // star1's voice costs 5 gold and earns 10 points
        user.addProperty("gold", 7);
        int points = user.get("totalPoint").getAsInt();
        assertEquals("n", purchased(101));

        assertEquals(1, send(139, "code", "star1", "messageId", 101));
        assertEquals(2, user.get("gold").getAsInt());
        assertEquals(points + 10, user.get("totalPoint").getAsInt());
        assertEquals("y", purchased(101));
        // heard once, it stays paid
        assertEquals(1, send(139, "code", "star1", "messageId", 101));
        assertEquals(2, user.get("gold").getAsInt());

        // another voice of star1 is more than the 2 gold left: ERROR_LACK_OF_GOLD
        JsonObject voice = server.store.find("celebrityMessages", "id", "101").deepCopy();
        voice.addProperty("id", 107);
        server.store.list("celebrityMessages").add(voice);
        assertEquals(29, send(139, "code", "star1", "messageId", 107));
        assertEquals("n", purchased(107));
        assertEquals(2, user.get("gold").getAsInt());
    }

    @Test
    public void aLetterCarriesOnlyPapersStampsAndGiftsTheUserHas() throws Exception {
        // paper 3 is star1's own and not bought: ERROR_LACK_OF_GOODS
        assertEquals(28, send(135, "code", "star1", "body", "hi", "letterPaperId", 3, "stampId", 1));
        // three bouquets, two bought
        assertEquals(28, send(135, "code", "star1", "body", "hi", "letterPaperId", 2, "stampId", 2,
                "visibleId", 1, "visibleCount", 3, "visibleType", "flower"));
        assertEquals(1, send(135, "code", "star1", "body", "hi", "letterPaperId", 2, "stampId", 2,
                "visibleId", 1, "visibleCount", 2, "visibleType", "flower"));
        assertEquals(0, server.store.find("visiblePurchases", "userId", "fan@example.com").get("cnt").getAsInt());
        // paper 10 + stamp 5 + two bouquets of 50
        JsonObject sent = server.store.find("fanMessages", "message", "hi");
        assertEquals("115", sent.get("totalPoint").getAsString());
        // a second letter to star1 within 20 seconds: ERROR_TOO_MANY_MESSAGE; to star2 it goes
        assertEquals(32, send(135, "code", "star1", "body", "again"));
        assertEquals(1, send(135, "code", "star2", "body", "again"));
    }


    @Test
    public void anEmptyLetterOrOneTooSoonIsRefusedWithTheComposeMessages() throws Exception {
        TokenStorage.writeAuthToken(app, user.get("authToken").getAsString());
        send(104);
        CelebrityRepository.getInstance().loadProfiles(app, new JSONObject(body).optJSONArray("celebrity"));
        Intent open = new Intent(app, ComposeMessageActivity.class)
                .putExtra("celebrity_info", CelebrityRepository.getInstance().getProfile("star2"));
        ComposeMessageActivity a = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup().get();
        AppTestSupport.await("the papers and stamps", () -> a.stampMenuState.selectedIndex != -1);

        // nothing written, attached or given
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.compose_message_error_no_text), AppTestSupport.popupMessage());
        AppTestSupport.clickOk(AppTestSupport.popup());
        // a text longer than 200 characters is cut to 200
        a.messageInput.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, a.messageInput.getText().length());

        // the server refuses a second letter to star2 within 20 seconds of one it holds
        JsonObject earlier = new JsonObject();
        earlier.addProperty("id", 9001);
        earlier.addProperty("code", "star2");
        earlier.add("userId", user.get("userId"));
        earlier.addProperty("createdAt", Store.now());
        server.store.list("fanMessages").add(earlier);
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.compose_message_fail_send_message_too_many_fail), AppTestSupport.popupMessage());
        AppTestSupport.clickOk(AppTestSupport.popup());
        // and the app itself holds back a letter sent within 20 seconds of its last one
        AppUtil.setSendMessageLong(app, "star2", System.currentTimeMillis());
        a.sendButton.performClick();
        assertEquals(app.getString(R.string.compose_message_fail_send_message_too_many_fail), AppTestSupport.popupMessage());
        assertEquals(2, server.store.list("fanMessages").size());
    }
}
