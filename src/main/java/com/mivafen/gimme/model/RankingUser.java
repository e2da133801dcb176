/*
 * Represents one row of a ranking list, built by load from a server JSON object and then read
 * through plain getters and setters. load routes each value through its setter, so both paths
 * write the same fields.
 */
package com.mivafen.gimme.model;

import org.json.JSONObject;

public class RankingUser {
    String userId, profileImage, profileThumbnailImage, decoImage, decoThumbnailImage, nick, country;
    int rank, totalPoint;
    boolean deleted;

    public int getRank() {
        return rank;
    }

    /**
     * rank is stored exactly as given, and load takes it from the server's "rank" value rather
     * than from a position in any list.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Server keys differ from field names: "userProfileImage" fills profileImage, "userDecoImage"
     * fills decoImage, and the thumbnails follow the same pattern. Missing keys give "" or 0, and
     * each call overwrites every field. user must be non-null.
     */
    public void load(JSONObject user) {
        setRank(user.optInt("rank"));
        setUserId(user.optString("userId"));
        setProfileImage(user.optString("userProfileImage"));
        setProfileThumbnailImage(user.optString("userProfileThumbnailImage"));
        setDecoImage(user.optString("userDecoImage"));
        setDecoThumbnailImage(user.optString("userDecoThumbnailImage"));
        setNick(user.optString("nick"));
        setTotalPoint(user.optInt("totalPoint"));
        setCountry(user.optString("country"));
        // Only the exact string "y" marks the user deleted; "Y", "yes" or a missing key all give
        // false.
        setDeleted("y".equals(user.optString("isUserDeleted")));
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getNick() {
        return nick;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setProfileThumbnailImage(String profileThumbnailImage) {
        this.profileThumbnailImage = profileThumbnailImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setDecoImage(String decoImage) {
        this.decoImage = decoImage;
    }

    public String getProfileThumbnailImage() {
        return profileThumbnailImage;
    }

    public void setDecoThumbnailImage(String decoThumbnailImage) {
        this.decoThumbnailImage = decoThumbnailImage;
    }

    public String getDecoThumbnailImage() {
        return decoThumbnailImage;
    }

    public String getDecoImage() {
        return decoImage;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
