/*
 * Stand-in for the app's API server (which can't be had here): one request as a command sees it.
 */
package com.mivafen.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The parsed request: the `_JSON_` params (or headers / query for the other paths) and file parts. */
public class Call {

    public final StandInServer server;
    public final Store store;
    public final JsonObject params;
    public final Map<String, byte[]> files;

    Call(StandInServer server, JsonObject params, Map<String, byte[]> files) {
        this.server = server;
        this.store = server.store;
        this.params = params;
        this.files = files;
    }

    /** A param as a string (a list or object as its JSON), or null when it was not sent. */
    public String param(String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public long longParam(String name, long fallback) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The user that the request's auth token belongs to, or null for an unknown token. */
    public JsonObject user() {
        return store.userByToken(param("authToken"));
    }

    /** `{"code":"SUCCESS"}`. */
    public static JsonObject ok() {
        return code("SUCCESS");
    }

    public static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** `{"code":"SUCCESS","data":data}`. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }
}
