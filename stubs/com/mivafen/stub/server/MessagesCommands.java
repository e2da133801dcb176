/*
 * Stand-in for the app's API server (which can't be had here): the commands of the message screens
 * (reading a celebrity message, listening to its voice, translating it, composing and sending a
 * letter, the letter papers, stamps and gifts a letter can carry, and the sent and received boxes).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads and changes the store's:
 * - "celebrityMessages" (as Message2.parseJson reads them; "userId" names the fan a message is
 *   addressed to, empty for everyone);
 * - "listens": userId, messageId — the voice messages a user has paid to hear (isPlayPurchased);
 * - "letterPapers" and "stamps": items as ShopItem.load reads them, "type" "default" (free to
 *   every user), "celebrity" (sold by the celebrity named in "celebrityCode") or "normal";
 * - "userItems": userId, kind ("letter" or "stamp"), itemId, purchaseAt — the items a user owns;
 * - "visibleGoods": the gifts a letter can carry (id, name, nameEn, image, point, gold, type,
 *   enable) and "visiblePurchases": userId, goodsId, cnt — the gifts a user has bought;
 * - "fanMessages": the letters fans sent, as Message3.fromJson reads them, plus "code" (the
 *   celebrity) and "createdAt";
 * - "users" (gold, totalPoint, messagePoint).
 */
final class MessagesCommands {

    /** A fan may send one celebrity at most one letter in this many milliseconds (as the app counts). */
    static final long SEND_INTERVAL_MILLIS = 20000;

    private MessagesCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_celebrity_message", MessagesCommands::celebrityMessage);
        server.register("set_user_listen_message", MessagesCommands::listen);
        server.register("get_message_translate", MessagesCommands::translate);
        server.register("get_goods_invisible_composer_list", MessagesCommands::composerItems);
        server.register("get_goods_composer_visible_list", MessagesCommands::composerGifts);
        server.register("set_user_message_insert", MessagesCommands::send);
        server.register("get_mybox_sended_message", MessagesCommands::sentBox);
        server.register("get_combine_mybox_sended_message", MessagesCommands::sentBox);
        server.register("get_mybox_received_message", MessagesCommands::receivedBox);
        server.register("get_combine_mybox_received_message", MessagesCommands::receivedBox);
    }

    /** 117: one message by "id" as a one-entry "list", with isPlayPurchased for the asking user. */
    private static JsonObject celebrityMessage(Call call) {
        JsonObject message = call.store.find("celebrityMessages", "id", call.param("id"));
        if (message == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        JsonArray list = new JsonArray();
        list.add(forUser(call, message));
        JsonObject answer = Call.ok();
        answer.add("list", list);
        return answer;
    }

    /**
     * 139: the user hears the voice of "messageId": the first time it costs the celebrity's
     * playGold in gold (ERROR_LACK_OF_GOLD when short) and earns its playPoint in points.
     */
    private static JsonObject listen(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject message = call.store.find("celebrityMessages", "id", call.param("messageId"));
        if (message == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        if (listened(call.store, user, message)) {
            return Call.ok();
        }
        JsonObject celebrity = call.store.find("celebrities", "code", StarsCommands.str(message, "code"));
        int cost = number(celebrity, "playGold");
        int gold = number(user, "gold");
        if (gold < cost) {
            return Call.code("ERROR_LACK_OF_GOLD");
        }
        user.addProperty("gold", gold - cost);
        addPoints(user, number(celebrity, "playPoint"));
        JsonObject listen = new JsonObject();
        listen.add("userId", user.get("userId"));
        listen.add("messageId", message.get("id"));
        call.store.list("listens").add(listen);
        return Call.ok();
    }

    /** 138: the text of "messageId" in "target", the way the stand-in translation service gives it. */
    private static JsonObject translate(Call call) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject message = call.store.find("celebrityMessages", "id", call.param("messageId"));
        if (message == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        JsonObject answer = Call.ok();
        answer.addProperty("data", "[" + call.param("target") + "] " + StarsCommands.str(message, "message"));
        return answer;
    }

    /**
     * 134: the letter papers and stamps a letter to celebrity "code" can use, each with permission
     * "y" when the user may use it (a default item or one the user owns).
     */
    private static JsonObject composerItems(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject answer = Call.ok();
        answer.add("letterPaperData", items(call.store, user, "letterPapers", "letter", call.param("code")));
        answer.add("stampData", items(call.store, user, "stamps", "stamp", call.param("code")));
        return answer;
    }

    /** 140: the gifts the user has bought (with their count) and the gifts on sale. */
    private static JsonObject composerGifts(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray bought = new JsonArray();
        for (JsonObject p : purchases(call.store, user)) {
            JsonObject goods = call.store.find("visibleGoods", "id", StarsCommands.str(p, "goodsId"));
            if (goods != null && number(p, "cnt") > 0) {
                JsonObject entry = goods.deepCopy();
                entry.add("cnt", p.get("cnt"));
                bought.add(entry);
            }
        }
        JsonArray shop = new JsonArray();
        for (JsonElement e : call.store.list("visibleGoods")) {
            shop.add(e.deepCopy());
        }
        JsonObject answer = Call.ok();
        answer.add("visiblePurchaseData", bought);
        answer.add("visibleShopData", shop);
        return answer;
    }

    /**
     * 135: a letter to celebrity "code": its body, letter paper and stamp (the user must be allowed
     * them), a gift of visibleCount of the bought goods visibleId (used up), an image and a voice
     * file, and the message it answers. Its points (paper, stamp and gifts) go to the user.
     */
    private static JsonObject send(Call call) throws ParseException {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("code");
        if (call.store.find("celebrities", "code", code) == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String userId = StarsCommands.str(user, "userId");
        long now = System.currentTimeMillis();
        for (JsonElement e : call.store.list("fanMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(StarsCommands.str(m, "userId")) && code.equals(StarsCommands.str(m, "code"))
                    && now - parse(StarsCommands.str(m, "createdAt")) <= SEND_INTERVAL_MILLIS) {
                return Call.code("ERROR_TOO_MANY_MESSAGE");
            }
        }
        JsonObject letter = usableItem(call.store, user, "letterPapers", "letter", call.param("letterPaperId"));
        JsonObject stamp = usableItem(call.store, user, "stamps", "stamp", call.param("stampId"));
        if (letter == null && chosen(call.param("letterPaperId")) || stamp == null && chosen(call.param("stampId"))) {
            return Call.code("ERROR_LACK_OF_GOODS");
        }
        int giftCount = (int) call.longParam("visibleCount", 0);
        JsonObject goods = null;
        JsonObject purchase = null;
        if (chosen(call.param("visibleId")) && giftCount > 0) {
            goods = call.store.find("visibleGoods", "id", call.param("visibleId"));
            for (JsonObject p : purchases(call.store, user)) {
                if (StarsCommands.str(p, "goodsId").equals(call.param("visibleId"))) {
                    purchase = p;
                }
            }
            if (goods == null || purchase == null || number(purchase, "cnt") < giftCount) {
                return Call.code("ERROR_LACK_OF_GOODS");
            }
        }
        for (String part : new String[] {"imageFile", "voiceFile"}) {
            if (call.files.containsKey(part) && call.files.get(part).length == 0) {
                return Call.code("ERROR_UPLOAD_FAIL");
            }
        }

        JsonObject m = new JsonObject();
        m.addProperty("id", call.store.nextId());
        m.addProperty("code", code);
        m.addProperty("celebrityCode", code);
        m.add("userId", user.get("userId"));
        m.addProperty("nick", StarsCommands.str(user, "name"));
        m.addProperty("message", call.param("body") == null ? "" : call.param("body"));
        m.addProperty("userProfileImage", StarsCommands.str(user, "userProfileImage"));
        m.addProperty("userProfileThumbnailImage", StarsCommands.str(user, "userProfileThumbnailImage"));
        m.addProperty("userDecoImage", StarsCommands.str(user, "userDecoImage"));
        m.addProperty("userDecoThumbnailImage", StarsCommands.str(user, "userDecoThumbnailImage"));
        JsonObject answered = call.store.find("celebrityMessages", "id", call.param("messageId"));
        if (answered != null) {
            m.add("celebrityMessageId", answered.get("id"));
            m.addProperty("celebrityMessage", StarsCommands.str(answered, "message"));
            m.addProperty("celebrityMessageType", number(answered, "type"));
            answered.addProperty("replyCnt", number(answered, "replyCnt") + 1);
        }
        int points = 0;
        if (letter != null) {
            m.add("letterImage", letter.deepCopy());
            points += number(letter, "point");
        }
        if (stamp != null) {
            m.add("stampImage", stamp.deepCopy());
            points += number(stamp, "point");
        }
        if (goods != null) {
            purchase.addProperty("cnt", number(purchase, "cnt") - giftCount);
            JsonObject gift = goods.deepCopy();
            gift.addProperty("cnt", String.valueOf(giftCount));
            gift.addProperty("permission", "y");
            m.add("visibleImage", gift);
            points += number(goods, "point") * giftCount;
        }
        if (call.files.containsKey("imageFile")) {
            String url = call.store.putImage(call.files.get("imageFile"), "jpg");
            JsonObject image = new JsonObject();
            image.addProperty("image", url);
            image.addProperty("thumbnail", url);
            m.add("imageUserUpload", image);
        }
        if (call.files.containsKey("voiceFile")) {
            JsonObject voice = new JsonObject();
            voice.addProperty("voiceFile", call.store.putImage(call.files.get("voiceFile"), "m4a"));
            voice.addProperty("voiceFileDuration", "");
            m.add("voiceUserUpload", voice);
        }
        m.addProperty("totalPoint", String.valueOf(points));
        m.addProperty("isExpired", "n");
        m.addProperty("isUserDeleted", "n");
        m.addProperty("isMessageChecked", "n");
        m.addProperty("messageCheckedTime", "");
        m.addProperty("createdAt", Store.now());
        m.add("date", m.get("createdAt"));
        call.store.list("fanMessages").add(m);
        addPoints(user, points);
        user.addProperty("messagePoint", number(user, "messagePoint") + points);
        return Call.ok();
    }

    /**
     * 136 / 173: the letters the user sent, newest first, one page: to celebrity "code" older than
     * the message "id" (136, "null" for the first page), or to anyone older than "createdAt" (173).
     */
    private static JsonObject sentBox(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("code");
        long before = call.longParam("id", Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list("fanMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (StarsCommands.str(user, "userId").equals(StarsCommands.str(m, "userId"))
                    && (code == null || code.equals(StarsCommands.str(m, "code")))
                    && m.get("id").getAsLong() < before) {
                found.add(m);
            }
        }
        JsonObject answer = Call.ok();
        answer.add("list", StarsCommands.page(found, call.param("createdAt")));
        return answer;
    }

    /**
     * 137 / 174: the messages the celebrities sent to this user (to celebrity "code"'s only, when
     * sent), newest first, one page older than "createdAt".
     */
    private static JsonObject receivedBox(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("code");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list("celebrityMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (StarsCommands.str(user, "userId").equals(StarsCommands.str(m, "userId"))
                    && (code == null || code.equals(StarsCommands.str(m, "code")))) {
                found.add(forUser(call, m));
            }
        }
        JsonObject answer = Call.ok();
        answer.add("list", StarsCommands.page(found, call.param("createdAt")));
        return answer;
    }

    /** A copy of a celebrity message with isPlayPurchased as the asking user has it. */
    private static JsonObject forUser(Call call, JsonObject message) {
        JsonObject copy = message.deepCopy();
        JsonObject user = call.user();
        copy.addProperty("isPlayPurchased", user != null && listened(call.store, user, message) ? "y" : "n");
        return copy;
    }

    private static boolean listened(Store store, JsonObject user, JsonObject message) {
        for (JsonElement e : store.list("listens")) {
            JsonObject l = e.getAsJsonObject();
            if (StarsCommands.str(l, "userId").equals(StarsCommands.str(user, "userId"))
                    && StarsCommands.str(l, "messageId").equals(StarsCommands.str(message, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The items of a list for a letter to celebrity code, permission "y" where the user may use them. */
    private static JsonArray items(Store store, JsonObject user, String key, String kind, String code) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list(key)) {
            JsonObject item = e.getAsJsonObject();
            if ("celebrity".equals(StarsCommands.str(item, "type")) && !StarsCommands.str(item, "celebrityCode").equals(code)) {
                continue;
            }
            list.add(ItemShopCommands.marked(store, user, kind, item));
        }
        return list;
    }

    /** The item of the list with this id when the user may use it (default or owned), else null. */
    private static JsonObject usableItem(Store store, JsonObject user, String key, String kind, String id) {
        JsonObject item = chosen(id) ? store.find(key, "id", id) : null;
        if (item == null) {
            return null;
        }
        return ItemShopCommands.usable(store, user, kind, item) ? item : null;
    }

    private static List<JsonObject> purchases(Store store, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("visiblePurchases")) {
            if (StarsCommands.str(e.getAsJsonObject(), "userId").equals(StarsCommands.str(user, "userId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** An id the app sent for a chosen item: not missing, empty, 0 or -1. */
    private static boolean chosen(String id) {
        return id != null && !id.isEmpty() && !"0".equals(id) && !"-1".equals(id) && !"null".equals(id);
    }

    private static void addPoints(JsonObject user, int points) {
        user.addProperty("totalPoint", number(user, "totalPoint") + points);
    }

    private static int number(JsonObject o, String field) {
        return o == null ? 0 : (int) ShopCommands.number(o, field);
    }

    private static long parse(String date) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        return date.isEmpty() ? 0 : f.parse(date).getTime();
    }
}
