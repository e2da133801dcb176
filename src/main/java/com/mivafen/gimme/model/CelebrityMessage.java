/*
 * Holds one message of a celebrity chat as a serializable object, filled from a server JSON object
 * by parseJson and read through getters. parseJson copies the plain fields, turns the server date
 * string into a long through AppUtil.parseDate, and appends one ImageInfo per image entry, each
 * carrying the cache path its original image maps to. All the image getters read that one list:
 * getImages hands it out directly, while the other three copy one column of it.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CelebrityMessage implements Serializable {
    int id;
    String userId;
    String celebrityCode;
    /**
     * True when the server sent "c" as isWho; any other value, or a missing key, gives false.
     */
    boolean isWho;
    long createdAt;
    String message;
    /**
     * Starts empty and only grows: parseJson and addImage append to it, and nothing here removes
     * entries.
     */
    ArrayList<ImageInfo> images = new ArrayList<>();
    UserProfile profile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addImage(int id, String originalUrl, String thumbnailUrl, String localPath) {
        images.add(new ImageInfo(id, originalUrl, thumbnailUrl, localPath));
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Catches only NullPointerException; when one is thrown, fields set before it keep their new
     * values and the rest keep their old ones. Calling it twice on the same object appends the
     * images a second time.
     */
    public void parseJson(Context context, JSONObject json) {
        try {
            setId(json.optInt("id"));
            setUserId(json.optString("userId"));
            setCelebrityCode(json.optString("celebrityCode"));
            setWho(json.optString("isWho").equals("c"));
            setMessage(json.optString("message"));
            setCreatedAt(AppUtil.parseDate(json.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));

            JSONObject images = json.optJSONObject("images");
            if(images != null) {
                // Looks up the fixed keys image1 through image10, so at most ten images are read
                // and gaps are skipped; e.g. keys image1 and image3 give two entries in that
                // order, and an image11 key is never read.
                for(int i = 1 ; i <= 10 ; i++) {
                    JSONObject image = images.optJSONObject("image" + i);
                    if(image != null) {
                        int id = image.optInt("id");
                        String originUrl = image.optString("imageOrignal");
                        String thumbnailUrl = image.optString("imageThumbnail");
                        String localImage = "";
                        // An empty original URL leaves the local path empty instead of building a
                        // cache path from it.
                        if(!TextUtils.isEmpty(originUrl)) {
                            File file = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(originUrl));
                            localImage = file.getAbsolutePath();
                        }
                        addImage(id, originUrl, thumbnailUrl, localImage);
                    }
                }
            }
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setCelebrityCode(String celebrityCode) {
        this.celebrityCode = celebrityCode;
    }

    public void setWho(boolean who) {
        isWho = who;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWho() {
        return isWho;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCelebrityCode() {
        return celebrityCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, so changes made through it change this message's images.
     */
    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    /**
     * Builds a new list on each call, in image order, so changing it does not change the stored
     * images; getThumbnailImages and getOriginalPaths work the same way.
     */
    public ArrayList<String> getOriginalImages() {
        ArrayList<String> items = new ArrayList<>();
        for(ImageInfo info: images) {
            items.add(info.originalUrl);
        }
        return items;
    }

    public ArrayList<String> getThumbnailImages() {
        ArrayList<String> items = new ArrayList<>();
        for(ImageInfo info: images) {
            items.add(info.thumbnailUrl);
        }
        return items;
    }

    /** The cache paths the original images are downloaded to. */
    public ArrayList<String> getOriginalPaths() {
        ArrayList<String> items = new ArrayList<>();
        for(ImageInfo info: images) {
            items.add(info.originalPath);
        }
        return items;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
