/*
 * Holds one banner read from a JSON object: parse copies the id, url, Android link and the start
 * and end strings, and missing keys become 0 or an empty string.
 */
package com.mivafen.gimme.model;

import org.json.JSONObject;

public class Banner {

    private int id;
    private String url;
    private String linkAndroid;
    private String startAt;
    private String endAt;

    public int getId() {
        return id;
    }

    public void parse(JSONObject data) {
        id = data.optInt("id");
        url = data.optString("url");
        linkAndroid = data.optString("linkAndroid");
        startAt = data.optString("startAt");
        endAt = data.optString("endAt");
    }

    public String getUrl() {
        return url;
    }

    public String getLinkAndroid() {
        return linkAndroid;
    }
}
