/*
 * Stand-in for the app's API server and its community chat server (which can't be had here): the
 * commands of the community area (rooms, favourite rooms, room passwords, the room chat paths).
 */
package com.mivafen.stub.server;

import static com.mivafen.stub.server.StarsCommands.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Store keys (seed.json):
 * - communityRooms: as ChatRoom.parseJson reads them (id, userId, celebrityCode, roomName, isOpen
 *   "y"/"n", thumbnailImage, originalImage, language, url "{server}/community/", messageCnt,
 *   imageCnt, status "y", "n" once deleted, createdAt, updatedAt).
 * - communityRoomPasswords: roomId, password (kept apart so that no room answer carries it).
 * - communityFavorites: userId, roomId. communityUnlocks: userId, roomId (a hidden room whose
 *   password the user gave; its owner needs none).
 * - communityMessages: as CelebrityMessage.parseJson reads them (id, roomId, userId, celebrityCode,
 *   isWho "f"/"c", message, createdAt, images {"image1": {id, imageOrignal, imageThumbnail}, ...}).
 * Rooms: {@value #PAGE} a page; a user makes at most {@value #ROOMS_PER_STAR} rooms of a celebrity
 * (ERROR_PERMISSION_FAIL), room names are unique among live rooms (ERROR_DB_DUPLICATED).
 * Chat: newest first, {@value #PAGE} messages a page older than the message id sent; a deleted room
 * answers ERROR_DATABASE_NOT_FOUND, a hidden room not unlocked ERROR_PERMISSION_FAIL.
 */
final class CommunityCommands {

    static final int PAGE = 10;
    static final int IMAGE_PAGE = 30;
    static final int ROOMS_PER_STAR = 3;
    static final String ROOMS = StarsCommands.ROOMS;

    private CommunityCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_community_room_list", CommunityCommands::roomList);
        server.register("get_community_favorite_list", CommunityCommands::favoriteList);
        server.register("set_community_create", CommunityCommands::create);
        server.register("set_community_delete", CommunityCommands::delete);
        server.register("set_community_favorite_insert", CommunityCommands::favoriteInsert);
        server.register("set_community_favorite_delete", CommunityCommands::favoriteDelete);
        server.register("set_community_room_pw_check", CommunityCommands::passwordCheck);
        server.register("get_community_room_one", CommunityCommands::roomOne);
        server.register("get_user_detail_info", CommunityCommands::userDetails);
        server.register("set_community_update", CommunityCommands::update);
        server.register("SetMessageInsert", CommunityCommands::messageInsert);
        server.register("GetMessageList", CommunityCommands::messageList);
        server.register("GetMessageImageList", CommunityCommands::imageList);
        server.register("SetMessageDelete", CommunityCommands::messageDelete);
        server.register("SetMessageUpdate", CommunityCommands::messageUpdate);
    }

    /** 201: live rooms; type 1 by message count (cursor "value" = the last count), else newest first (cursor = createdAt). */
    private static JsonObject roomList(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        boolean byCount = "1".equals(call.param("type"));
        String value = call.param("value");
        Set<String> languages = new HashSet<>();
        JsonElement langs = call.params.get("language");
        if (langs != null && langs.isJsonArray()) {
            for (JsonElement l : langs.getAsJsonArray()) {
                languages.add(l.getAsString());
            }
        }
        Set<String> myStars = new HashSet<>();
        for (JsonElement e : call.store.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "userId").equals(str(user, "userId"))) {
                myStars.add(str(f, "code"));
            }
        }
        boolean onlyMine = "y".equals(call.param("myCelebrity"));
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement e : call.store.list(ROOMS)) {
            JsonObject r = e.getAsJsonObject();
            if (!"y".equals(str(r, "status"))
                    || (onlyMine && !myStars.contains(str(r, "celebrityCode")))
                    || (!languages.isEmpty() && !languages.contains(str(r, "language")))) {
                continue;
            }
            if (value != null && !value.isEmpty()) {
                if (byCount ? r.get("messageCnt").getAsLong() >= Long.parseLong(value)
                        : str(r, "createdAt").compareTo(value) >= 0) {
                    continue;
                }
            }
            rooms.add(r);
        }
        if (byCount) {
            rooms.sort((a, b) -> Long.compare(b.get("messageCnt").getAsLong(), a.get("messageCnt").getAsLong()));
        } else {
            rooms.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < rooms.size() && i < PAGE; i++) {
            data.add(rooms.get(i).deepCopy());
        }
        return Call.ok(data);
    }

    /** 202: the user's favourite rooms, each as {userId (the asking user), roomInfo}. */
    private static JsonObject favoriteList(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : call.store.list("communityFavorites")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject room = call.store.find(ROOMS, "id", str(f, "roomId"));
            if (str(f, "userId").equals(str(user, "userId")) && room != null) {
                JsonObject entry = new JsonObject();
                entry.add("userId", user.get("userId"));
                entry.add("roomInfo", room.deepCopy());
                data.add(entry);
            }
        }
        return Call.ok(data);
    }

    /** 203: a new room of the user (image part "image", password when hidden); its owner's hidden room is unlocked for him. */
    private static JsonObject create(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("celebrityCode");
        String name = call.param("roomName");
        if (call.store.find("celebrities", "code", code) == null || name == null || name.trim().isEmpty()) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        if (nameTaken(call.store, name, -1)) {
            return Call.code("ERROR_DB_DUPLICATED");
        }
        int mine = 0;
        for (JsonElement e : call.store.list(ROOMS)) {
            JsonObject r = e.getAsJsonObject();
            if ("y".equals(str(r, "status")) && str(r, "userId").equals(str(user, "userId"))
                    && str(r, "celebrityCode").equals(code)) {
                mine++;
            }
        }
        if (mine >= ROOMS_PER_STAR) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", call.store.nextId());
        room.add("userId", user.get("userId"));
        room.addProperty("celebrityCode", code);
        room.addProperty("roomName", name);
        room.addProperty("isOpen", "n".equals(call.param("isOpen")) ? "n" : "y");
        String image = call.files.containsKey("image") ? call.store.putImage(call.files.get("image"), "jpg") : "";
        room.addProperty("thumbnailImage", image);
        room.addProperty("originalImage", image);
        room.addProperty("language", call.param("language") == null ? "" : call.param("language"));
        room.addProperty("url", "{server}/community/");
        room.addProperty("messageCnt", 0);
        room.addProperty("imageCnt", 0);
        room.addProperty("status", "y");
        room.addProperty("createdAt", Store.now());
        room.addProperty("updatedAt", Store.now());
        call.store.list(ROOMS).add(room);
        setPassword(call.store, str(room, "id"), "n".equals(str(room, "isOpen")) ? call.param("password") : null);
        return Call.ok(room.deepCopy());
    }

    /** 215: the owner changes name, image, openness / password and language. */
    private static JsonObject update(Call call) {
        JsonObject user = call.user();
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        JsonObject denied = owned(user, room, true);
        if (denied != null) {
            return denied;
        }
        String name = call.param("roomName");
        if (name != null && !name.trim().isEmpty()) {
            if (nameTaken(call.store, name, room.get("id").getAsLong())) {
                return Call.code("ERROR_DB_DUPLICATED");
            }
            room.addProperty("roomName", name);
        }
        if (call.files.containsKey("image")) {
            String image = call.store.putImage(call.files.get("image"), "jpg");
            room.addProperty("thumbnailImage", image);
            room.addProperty("originalImage", image);
        }
        if (call.param("isOpen") != null) {
            room.addProperty("isOpen", "n".equals(call.param("isOpen")) ? "n" : "y");
            setPassword(call.store, str(room, "id"), "n".equals(str(room, "isOpen")) ? call.param("password") : null);
        }
        if (call.param("language") != null && !call.param("language").isEmpty()) {
            room.addProperty("language", call.param("language"));
        }
        room.addProperty("updatedAt", Store.now());
        return Call.ok(room.deepCopy());
    }

    /** 204: the owner deletes the room: it stays in favourite lists with status "n". */
    private static JsonObject delete(Call call) {
        JsonObject user = call.user();
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        JsonObject denied = owned(user, room, false);
        if (denied != null) {
            return denied;
        }
        room.addProperty("status", "n");
        room.addProperty("updatedAt", Store.now());
        return Call.ok();
    }

    /** 205: adds the room to the user's favourites (once). */
    private static JsonObject favoriteInsert(Call call) {
        JsonObject user = call.user();
        String roomId = call.param("roomId");
        JsonObject missing = roomThere(call, user, roomId);
        if (missing != null) {
            return missing;
        }
        addUserRoom(call.store, "communityFavorites", user, roomId);
        return Call.ok();
    }

    /** 206: removes the room from the user's favourites. */
    private static JsonObject favoriteDelete(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject f = userRoom(call.store, "communityFavorites", user, call.param("roomId"));
        if (f != null) {
            call.store.list("communityFavorites").remove(f);
        }
        return Call.ok();
    }

    /** 212: the hidden room's password; a wrong one answers ERROR_USERINFO_MISMATCHED. */
    private static JsonObject passwordCheck(Call call) {
        JsonObject user = call.user();
        String roomId = call.param("roomId");
        JsonObject missing = roomThere(call, user, roomId);
        if (missing != null) {
            return missing;
        }
        JsonObject pw = call.store.find("communityRoomPasswords", "roomId", roomId);
        if (pw != null && !str(pw, "password").equals(call.param("password"))) {
            return Call.code("ERROR_USERINFO_MISMATCHED");
        }
        addUserRoom(call.store, "communityUnlocks", user, roomId);
        return Call.ok();
    }

    /** 213: one room. */
    private static JsonObject roomOne(Call call) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        return room == null ? Call.code("ERROR_DATABASE_NOT_FOUND") : Call.ok(room.deepCopy());
    }

    /** 214: the profiles of the comma-separated user ids (nickname = the user's name). */
    private static JsonObject userDetails(Call call) {
        JsonArray data = new JsonArray();
        String ids = call.param("userId");
        Set<String> seen = new HashSet<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject u = call.store.find("users", "userId", id.trim());
            if (u != null && seen.add(id.trim())) {
                JsonObject p = new JsonObject();
                p.add("userId", u.get("userId"));
                p.add("nickname", u.get("name"));
                p.add("userProfileThumbnailImage", u.get("userProfileThumbnailImage"));
                p.add("userDecoThumbnailImage", u.get("userDecoThumbnailImage"));
                data.add(p);
            }
        }
        return Call.ok(data);
    }

    /** SetMessageInsert: a message of the user in the room, with the image parts image1..N. */
    private static JsonObject messageInsert(Call call) {
        JsonObject user = chatUser(call);
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        JsonObject denied = access(call.store, room, user);
        if (denied != null) {
            return denied;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", call.store.nextId());
        m.add("roomId", room.get("id"));
        m.add("userId", user.get("userId"));
        m.add("celebrityCode", room.get("celebrityCode"));
        m.addProperty("isWho", "c".equals(call.param("isWho")) ? "c" : "f");
        m.addProperty("message", call.param("message") == null ? "" : call.param("message"));
        m.addProperty("createdAt", Store.now());
        JsonObject images = new JsonObject();
        putImages(call, images);
        m.add("images", images);
        call.store.list("communityMessages").add(m);
        recount(call.store, room);
        return Call.ok(m.deepCopy());
    }

    /** GetMessageList: newest first, older than the message id sent ("id", empty for the first page). */
    private static JsonObject messageList(Call call) {
        JsonObject user = chatUser(call);
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        JsonObject denied = access(call.store, room, user);
        if (denied != null) {
            return denied;
        }
        long before = call.longParam("id", Long.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages(call.store, room)) {
            if (m.get("id").getAsLong() < before) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = 0; i < list.size() && i < PAGE; i++) {
            data.add(list.get(i).deepCopy());
        }
        return Call.ok(data);
    }

    /** GetMessageImageList: the room's message images, newest first, older than "createdAt". */
    private static JsonObject imageList(Call call) {
        JsonObject user = chatUser(call);
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        JsonObject denied = access(call.store, room, user);
        if (denied != null) {
            return denied;
        }
        String before = call.param("createdAt");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages(call.store, room)) {
            if (before != null && !before.isEmpty() && str(m, "createdAt").compareTo(before) >= 0) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : slots(m).entrySet()) {
                JsonObject image = e.getValue().getAsJsonObject().deepCopy();
                image.add("createdAt", m.get("createdAt"));
                image.add("messageId", m.get("id"));
                list.add(image);
            }
        }
        list.sort((a, b) -> {
            int c = str(b, "createdAt").compareTo(str(a, "createdAt"));
            return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
        });
        JsonArray data = new JsonArray();
        for (int i = 0; i < list.size() && i < IMAGE_PAGE; i++) {
            data.add(list.get(i));
        }
        return Call.ok(data);
    }

    /** SetMessageDelete: the writer, or the room's owner, deletes a message. */
    private static JsonObject messageDelete(Call call) {
        JsonObject user = chatUser(call);
        JsonObject m = call.store.find("communityMessages", "id", call.param("messageId"));
        JsonObject missing = inRoom(call, user, m);
        if (missing != null) {
            return missing;
        }
        JsonObject room = call.store.find(ROOMS, "id", call.param("roomId"));
        if (!str(m, "userId").equals(str(user, "userId")) && !str(room, "userId").equals(str(user, "userId"))) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        call.store.list("communityMessages").remove(m);
        recount(call.store, call.store.find(ROOMS, "id", call.param("roomId")));
        return Call.ok();
    }

    /** SetMessageUpdate: the writer changes the text; imageNDelete=y drops slot N, image parts replace the pictures. */
    private static JsonObject messageUpdate(Call call) {
        JsonObject user = chatUser(call);
        JsonObject m = call.store.find("communityMessages", "id", call.param("messageId"));
        JsonObject missing = inRoom(call, user, m);
        if (missing != null) {
            return missing;
        }
        if (!str(m, "userId").equals(str(user, "userId"))) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        m.addProperty("message", call.param("message") == null ? "" : call.param("message"));
        JsonObject images = m.getAsJsonObject("images");
        for (int i = 1; i <= 10; i++) {
            if ("y".equals(call.param("image" + i + "Delete"))) {
                images.remove("image" + i);
            }
        }
        putImages(call, images);
        recount(call.store, call.store.find(ROOMS, "id", call.param("roomId")));
        return Call.ok(m.deepCopy());
    }

    /** Null when the signed-in user owns the room (a live one where asked), else the error answer. */
    private static JsonObject owned(JsonObject user, JsonObject room, boolean live) {
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        if (room == null || live && !"y".equals(str(room, "status"))) {
            return Call.code("ERROR_DATABASE_NOT_FOUND");
        }
        if (!str(room, "userId").equals(str(user, "userId"))) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        return null;
    }

    /** Null when the user is signed in and the room is there, else the error answer. */
    private static JsonObject roomThere(Call call, JsonObject user, String roomId) {
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        if (call.store.find(ROOMS, "id", roomId) == null) {
            return Call.code("ERROR_DATABASE_NOT_FOUND");
        }
        return null;
    }

    /** Null when the user is signed in and message m is one of the call's room, else the error answer. */
    private static JsonObject inRoom(Call call, JsonObject user, JsonObject m) {
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        if (m == null || !str(m, "roomId").equals(call.param("roomId"))) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        return null;
    }

    /** The chat paths send the auth token as "accessToken". */
    private static JsonObject chatUser(Call call) {
        return call.store.userByToken(call.param("accessToken"));
    }

    /** Null when the user (signed in) may read and write in the room, else the error answer. */
    private static JsonObject access(Store store, JsonObject room, JsonObject user) {
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        if (room == null || !"y".equals(str(room, "status"))) {
            return Call.code("ERROR_DATABASE_NOT_FOUND");
        }
        if ("n".equals(str(room, "isOpen")) && !str(room, "userId").equals(str(user, "userId"))
                && userRoom(store, "communityUnlocks", user, str(room, "id")) == null) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        return null;
    }

    /** The row of "list" (communityFavorites, communityUnlocks) that holds the user and the room, or null. */
    private static JsonObject userRoom(Store store, String list, JsonObject user, String roomId) {
        for (JsonElement e : store.list(list)) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(str(user, "userId")) && str(r, "roomId").equals(roomId)) {
                return r;
            }
        }
        return null;
    }

    /** Adds the user and the room to "list", once. */
    private static void addUserRoom(Store store, String list, JsonObject user, String roomId) {
        if (userRoom(store, list, user, roomId) == null) {
            JsonObject r = new JsonObject();
            r.add("userId", user.get("userId"));
            r.addProperty("roomId", Long.parseLong(roomId));
            store.list(list).add(r);
        }
    }

    private static boolean nameTaken(Store store, String name, long exceptId) {
        for (JsonElement e : store.list(ROOMS)) {
            JsonObject r = e.getAsJsonObject();
            if ("y".equals(str(r, "status")) && str(r, "roomName").equals(name) && r.get("id").getAsLong() != exceptId) {
                return true;
            }
        }
        return false;
    }

    private static void setPassword(Store store, String roomId, String password) {
        JsonObject pw = store.find("communityRoomPasswords", "roomId", roomId);
        if (pw != null) {
            store.list("communityRoomPasswords").remove(pw);
        }
        if (password != null && !password.isEmpty()) {
            pw = new JsonObject();
            pw.addProperty("roomId", Long.parseLong(roomId));
            pw.addProperty("password", password);
            store.list("communityRoomPasswords").add(pw);
        }
    }

    private static List<JsonObject> messages(Store store, JsonObject room) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("communityMessages")) {
            if (str(e.getAsJsonObject(), "roomId").equals(str(room, "id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The message's image slots in their order (image1, image2, ...). */
    private static Map<String, JsonElement> slots(JsonObject m) {
        Map<String, JsonElement> sorted = new TreeMap<>((a, b) -> Integer.compare(
                Integer.parseInt(a.substring(5)), Integer.parseInt(b.substring(5))));
        JsonObject images = m.getAsJsonObject("images");
        if (images != null) {
            for (Map.Entry<String, JsonElement> e : images.entrySet()) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        return sorted;
    }

    /** The uploaded parts image1..image10 into their slots. */
    private static void putImages(Call call, JsonObject images) {
        for (int i = 1; i <= 10; i++) {
            byte[] bytes = call.files.get("image" + i);
            if (bytes != null && bytes.length > 0) {
                String url = call.store.putImage(bytes, "jpg");
                JsonObject image = new JsonObject();
                image.addProperty("id", call.store.nextId());
                image.addProperty("imageOrignal", url);
                image.addProperty("imageThumbnail", url);
                images.add("image" + i, image);
            }
        }
    }

    /** The room's message and image counts, and its last change. */
    private static void recount(Store store, JsonObject room) {
        if (room == null) {
            return;
        }
        int images = 0;
        List<JsonObject> list = messages(store, room);
        for (JsonObject m : list) {
            images += slots(m).size();
        }
        room.addProperty("messageCnt", list.size());
        room.addProperty("imageCnt", images);
        room.addProperty("updatedAt", Store.now());
    }
}
