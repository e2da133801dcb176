package com.mivafen.gimme.activity;

import static org.junit.Assert.assertEquals;


import android.content.Intent;

import com.google.gson.JsonObject;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the message jobs rest on: the letters the compose screen holds back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesRulesTest extends AppTestSupport {

    @Test
    public void anEmptyLetterOrOneTooSoonIsRefusedWithTheComposeMessages() throws Exception {
        JsonObject user = AppTestSupport.signInAfterSplash(server, app);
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
