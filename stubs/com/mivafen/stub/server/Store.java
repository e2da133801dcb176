/*
 * Stand-in for the app's API server (which can't be had here): its in-memory store.
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data: seed.json read into one JSON tree that the commands read and change.
 * Each top-level key of seed.json is a list (users, celebrities, messages, ...) or an object.
 * Commands lock the store (synchronized on it) while they change it.
 */
public class Store {

    public final JsonObject data;
    private final AtomicLong ids = new AtomicLong(100000);
    private final Map<String, byte[]> images = new HashMap<>();

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json is missing or broken", e);
        }
    }

    /** The list under this key, made empty on first use. */
    public synchronized JsonArray list(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** The object under this key, made empty on first use. */
    public synchronized JsonObject object(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /** The first entry of the list whose field equals the value (compared as strings), or null. */
    public synchronized JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement f = o.get(field);
            if (f != null && f.isJsonPrimitive() && value.equals(f.getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** A new id, unique in this store. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A new auth token for the user, stored on it. */
    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("authToken", token);
        return token;
    }

    /** The user holding this auth token, or null. */
    public synchronized JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : find("users", "authToken", token);
    }

    /** The time now as the app's server dates read: "yyyy-MM-dd HH:mm:ss" in GMT+9. */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        return f.format(new Date());
    }

    /** The user as get_my_profile / get_user_profile hand it out: a copy without password and token. */
    public synchronized JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("authToken");
        return copy;
    }

    /** Keeps an uploaded file and gives its address, `{server}/img/up/<id>.<ext>`. */
    public synchronized String putImage(byte[] bytes, String ext) {
        String name = "up/" + nextId() + "." + ext;
        images.put(name, bytes);
        return "{server}/img/" + name;
    }

    /** An uploaded file by its name under /img/, or null. */
    public synchronized byte[] image(String name) {
        return images.get(name);
    }
}
