/*
 * Stand-in for the app's API server (which can't be had here): the commands of the stars area
 * (favourites, star alerts, timeline, a celebrity's messages, fan rank, profile translation, total
 * search).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and changes the store's "favorites" (userId, code, status, other, createdAt), "users",
 * "celebrities", "celebrityMessages" (as Message2.parseJson reads them) and the community rooms.
 * Message lists are newest first, {@value #PAGE} a page, older than the "createdAt" cursor sent.
 */
final class StarsCommands {

    static final int PAGE = 10;
    /** The seed key of the community rooms (the community area's data). */
    static final String ROOMS = "communityRooms";

    private StarsCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_favorite_celebrity_list", StarsCommands::favoriteList);
        server.register("set_favorite_celebrity_insert", StarsCommands::favoriteInsert);
        server.register("set_favorite_celebrity_delete", StarsCommands::favoriteDelete);
        server.register("set_favorite_celebrity_push", StarsCommands::favoritePush);
        server.register("get_celebrity_timeline_list", StarsCommands::timeline);
        server.register("get_celebrity_message_list_for_fan", StarsCommands::celebrityMessages);
        server.register("get_celebrity_top_list", StarsCommands::fanRank);
        server.register("get_celebrity_profile_translate", StarsCommands::profileTranslate);
        server.register("get_total_search_list", StarsCommands::totalSearch);
    }

    /** 106: the user's favourites as CodeManager.load reads them (code, status, other). */
    private static JsonObject favoriteList(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray data = new JsonArray();
        for (JsonObject f : favorites(call.store, user)) {
            data.add(f.deepCopy());
        }
        return Call.ok(data);
    }

    /** 109: follows celebrityCode (once). */
    private static JsonObject favoriteInsert(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("celebrityCode");
        if (call.store.find("celebrities", "code", code) == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        if (favorite(call.store, user, code) == null) {
            JsonObject f = new JsonObject();
            f.add("userId", user.get("userId"));
            f.addProperty("code", code);
            f.addProperty("status", "on");
            f.addProperty("other", "on");
            f.addProperty("createdAt", Store.now());
            call.store.list("favorites").add(f);
        }
        return Call.ok();
    }

    /** 110: stops following celebrityCode. */
    private static JsonObject favoriteDelete(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject f = favorite(call.store, user, call.param("celebrityCode"));
        if (f == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        call.store.list("favorites").remove(f);
        return Call.ok();
    }

    /**
     * 130: action "on"/"off" for flag "entire" (the star's messages) or "other"; with a
     * celebrityCode on that favourite's status / other, without on the user's pushEntireOnOff /
     * pushOtherOnOff.
     */
    private static JsonObject favoritePush(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String action = call.param("action");
        String flag = call.param("flag");
        if (!("on".equals(action) || "off".equals(action)) || !("entire".equals(flag) || "other".equals(flag))) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String code = call.param("celebrityCode");
        if (code == null || code.isEmpty()) {
            user.addProperty("entire".equals(flag) ? "pushEntireOnOff" : "pushOtherOnOff", action);
        } else {
            JsonObject f = favorite(call.store, user, code);
            if (f == null) {
                return Call.code("ERROR_DATA_NOT_FOUND");
            }
            f.addProperty("entire".equals(flag) ? "status" : "other", action);
        }
        return Call.ok();
    }

    /**
     * 105: the messages of the celebrities the user follows; type 1 only the stars' own messages,
     * type 2 only the user's.
     */
    private static JsonObject timeline(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        Set<String> codes = new HashSet<>();
        for (JsonObject f : favorites(call.store, user)) {
            codes.add(f.get("code").getAsString());
        }
        String type = call.param("type");
        String userId = user.get("userId").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list("celebrityMessages")) {
            JsonObject m = e.getAsJsonObject();
            String author = str(m, "userId");
            boolean mine = userId.equals(author);
            if (!codes.contains(str(m, "code")) && !mine) {
                continue;
            }
            if ("1".equals(type) && !author.isEmpty() || "2".equals(type) && !mine) {
                continue;
            }
            found.add(m);
        }
        JsonObject answer = Call.ok();
        answer.add("list", page(found, call.param("createdAt")));
        return answer;
    }

    /**
     * 113: one celebrity's messages, by the type the detail screen's filter sends: 1 voice, 2 image,
     * 4 answered, 5 video, 6 the star's own; 0 (or any other) all.
     */
    private static JsonObject celebrityMessages(Call call) {
        String code = call.param("code");
        if (call.store.find("celebrities", "code", code) == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String type = call.param("type") == null ? "0" : call.param("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store.list("celebrityMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (!code.equals(str(m, "code"))) {
                continue;
            }
            boolean keep;
            switch (type) {
            case "1": keep = "y".equals(str(m, "isVoice")); break;
            case "2": keep = "y".equals(str(m, "isImage")); break;
            case "4": keep = m.has("replyCnt") && m.get("replyCnt").getAsInt() > 0; break;
            case "5": keep = "y".equals(str(m, "isMovie")); break;
            case "6": keep = str(m, "userId").isEmpty(); break;
            default: keep = true;
            }
            if (keep) {
                found.add(m);
            }
        }
        JsonObject answer = Call.ok();
        answer.add("list", page(found, call.param("createdAt")));
        return answer;
    }

    /**
     * 114: the fans of celebrityCode (the users following it) by their totalPoint, highest first,
     * as "rank", and the asking user's place as "myRank" (rank 0 when not a fan).
     */
    private static JsonObject fanRank(Call call) {
        JsonObject me = call.user();
        if (me == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("celebrityCode");
        if (call.store.find("celebrities", "code", code) == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        List<JsonObject> fans = new ArrayList<>();
        for (JsonElement e : call.store.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (code.equals(str(f, "code"))) {
                JsonObject user = call.store.find("users", "userId", str(f, "userId"));
                if (user != null) {
                    fans.add(user);
                }
            }
        }
        fans.sort((a, b) -> Integer.compare(points(b), points(a)));
        JsonArray rank = new JsonArray();
        JsonObject myRank = rankEntry(me, 0);
        for (int i = 0; i < fans.size(); i++) {
            JsonObject entry = rankEntry(fans.get(i), i + 1);
            rank.add(entry);
            if (fans.get(i) == me) {
                myRank = entry.deepCopy();
            }
        }
        JsonObject answer = Call.ok();
        answer.add("rank", rank);
        answer.add("myRank", myRank);
        return answer;
    }

    /** 147: the celebrity's profile text (detailInfo) in the target language, as "data". */
    private static JsonObject profileTranslate(Call call) {
        JsonObject celebrity = call.store.find("celebrities", "code", call.param("code"));
        if (celebrity == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String text = str(celebrity, "detailInfo");
        String target = call.param("target");
        JsonObject answer = Call.ok();
        answer.addProperty("data", target == null || target.isEmpty() || target.equals(call.param("source"))
                ? text : "[" + target + "] " + text);
        return answer;
    }

    /**
     * 167: the messages ("messageList", paged by createdAt for type 0 and 1) and community rooms
     * ("communityList", paged by updatedAt for type 0 and 2) of the celebrities sent as "celebrity".
     */
    private static JsonObject totalSearch(Call call) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        Set<String> codes = new HashSet<>();
        JsonElement celebrity = call.params.get("celebrity");
        if (celebrity != null && celebrity.isJsonArray()) {
            for (JsonElement c : celebrity.getAsJsonArray()) {
                codes.add(c.getAsString());
            }
        } else if (celebrity != null && !celebrity.isJsonNull()) {
            codes.add(celebrity.getAsString());
        }
        String type = call.param("type") == null ? "0" : call.param("type");
        List<JsonObject> messages = new ArrayList<>();
        if (!"2".equals(type)) {
            for (JsonElement e : call.store.list("celebrityMessages")) {
                if (codes.contains(str(e.getAsJsonObject(), "code"))) {
                    messages.add(e.getAsJsonObject());
                }
            }
        }
        List<JsonObject> rooms = new ArrayList<>();
        if (!"1".equals(type)) {
            String updatedAt = call.param("updatedAt");
            for (JsonElement e : call.store.list(ROOMS)) {
                JsonObject room = e.getAsJsonObject();
                if (codes.contains(str(room, "celebrityCode"))
                        && (updatedAt == null || updatedAt.isEmpty() || str(room, "updatedAt").compareTo(updatedAt) < 0)) {
                    rooms.add(room);
                }
            }
            rooms.sort((a, b) -> str(b, "updatedAt").compareTo(str(a, "updatedAt")));
        }
        JsonObject answer = Call.ok();
        answer.add("messageList", page(messages, "2".equals(type) ? null : call.param("createdAt")));
        JsonArray roomList = new JsonArray();
        for (int i = 0; i < rooms.size() && i < PAGE; i++) {
            roomList.add(rooms.get(i).deepCopy());
        }
        answer.add("communityList", roomList);
        return answer;
    }

    /** Newest first, older than the cursor when one is sent, at most one page. */
    static JsonArray page(List<JsonObject> messages, String cursor) {
        List<JsonObject> sorted = new ArrayList<>(messages);
        sorted.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        JsonArray list = new JsonArray();
        for (JsonObject m : sorted) {
            if (cursor != null && !cursor.isEmpty() && str(m, "createdAt").compareTo(cursor) >= 0) {
                continue;
            }
            if (list.size() == PAGE) {
                break;
            }
            list.add(m.deepCopy());
        }
        return list;
    }

    static List<JsonObject> favorites(Store store, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        String userId = user.get("userId").getAsString();
        for (JsonElement e : store.list("favorites")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject favorite(Store store, JsonObject user, String code) {
        for (JsonObject f : favorites(store, user)) {
            if (str(f, "code").equals(code)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject rankEntry(JsonObject user, int rank) {
        JsonObject entry = new JsonObject();
        entry.addProperty("rank", rank);
        entry.add("userId", user.get("userId"));
        entry.addProperty("nick", str(user, "name"));
        entry.addProperty("userProfileImage", str(user, "userProfileImage"));
        entry.addProperty("userProfileThumbnailImage", str(user, "userProfileThumbnailImage"));
        entry.addProperty("userDecoImage", str(user, "userDecoImage"));
        entry.addProperty("userDecoThumbnailImage", str(user, "userDecoThumbnailImage"));
        entry.addProperty("totalPoint", points(user));
        entry.addProperty("country", str(user, "country"));
        entry.addProperty("isUserDeleted", "n");
        return entry;
    }

    private static int points(JsonObject user) {
        return user.has("totalPoint") ? user.get("totalPoint").getAsInt() : 0;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
