/*
 * Holds a user's profile as parsed from a server JSON object, with a getter and setter pair for
 * most fields. load fills every field through its setter, so later code can change single values
 * without parsing again. The class is serializable, and MyProfile extends it as one shared
 * instance. toString produces a short text form of a few identifying fields.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfile implements Serializable {
    String userId, name, profileImage, profileThumbnailImage, gender, country, birth, introduce, mobileNumber, initialCountry, decoImage, decoThumbnailImage;
    /**
     * The point values come from separate server keys, and nothing here derives totalPoint from
     * the others.
     */
    int rank, decoId, totalPoint, messagePoint, visiblePoint, gamePoint, gold;
    boolean pushEntireOn, pushOtherOn, alreadyGotGold;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * user must be non-null. Several server keys differ from the field names, for example
     * "userProfileImage" to profileImage, "userDecoId" to decoId and "isAlreadyGetGold" to
     * alreadyGotGold. Missing keys give empty strings, 0 or false, and each call overwrites every
     * field.
     */
    public void load(JSONObject user) {
        // The profile and deco images each arrive as a full image and a thumbnail under separate
        // keys, and are stored separately.
        setProfileImage(user.optString("userProfileImage"));
        setProfileThumbnailImage(user.optString("userProfileThumbnailImage"));
        setDecoId(user.optInt("userDecoId"));
        setDecoImage(user.optString("userDecoImage"));
        setDecoThumbnailImage(user.optString("userDecoThumbnailImage"));
        setUserId(user.optString("userId"));
        setName(user.optString("name"));
        setGender(user.optString("gender"));
        setBirth(user.optString("birth"));
        setIntroduce(user.optString("introduce"));
        setMobileNumber(user.optString("mobileNumber"));
        // Each push setting is true only when the server sends exactly "on"; "ON", "off" or a
        // missing key give false.
        setPushEntireOn("on".equals(user.optString("pushEntireOnOff")));
        setPushOtherOn("on".equals(user.optString("pushOtherOnOff")));
        setGold(user.optInt("gold"));
        setCountry(user.optString("country"));
        setInitialCountry(user.optString("initialCountry"));
        // Only the exact string "y" sets alreadyGotGold.
        setAlreadyGotGold("y".equals(user.optString("isAlreadyGetGold")));
        // Rank and the four point values are read last as plain ints, and absent values become 0.
        setRank(user.optInt("rank"));
        setTotalPoint(user.optInt("totalPoint"));
        setMessagePoint(user.optInt("messagePoint"));
        setVisiblePoint(user.optInt("visiblePoint"));
        setGamePoint(user.optInt("gamePoint"));
    }

    public void setPushEntireOn(boolean pushEntireOn) {
        this.pushEntireOn = pushEntireOn;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPushOtherOn(boolean pushOtherOn) {
        this.pushOtherOn = pushOtherOn;
    }

    public int getMessagePoint() {
        return messagePoint;
    }

    public void setMessagePoint(int messagePoint) {
        this.messagePoint = messagePoint;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setAlreadyGotGold(boolean alreadyGotGold) {
        this.alreadyGotGold = alreadyGotGold;
    }

    public int getVisiblePoint() {
        return visiblePoint;
    }

    public void setVisiblePoint(int visiblePoint) {
        this.visiblePoint = visiblePoint;
    }

    public void setProfileThumbnailImage(String profileThumbnailImage) {
        this.profileThumbnailImage = profileThumbnailImage;
    }

    public int getGamePoint() {
        return gamePoint;
    }

    public void setGamePoint(int gamePoint) {
        this.gamePoint = gamePoint;
    }

    public void setDecoImage(String decoImage) {
        this.decoImage = decoImage;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDecoThumbnailImage() {
        return decoThumbnailImage;
    }

    public void setDecoThumbnailImage(String decoThumbnailImage) {
        this.decoThumbnailImage = decoThumbnailImage;
    }

    public void setDecoId(int decoId) {
        this.decoId = decoId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isPushEntireOn() {
        return pushEntireOn;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public boolean isPushOtherOn() {
        return pushOtherOn;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isAlreadyGotGold() {
        return alreadyGotGold;
    }

    public String getUserId() {
        return userId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setInitialCountry(String initialCountry) {
        this.initialCountry = initialCountry;
    }

    public String getProfileThumbnailImage() {
        return profileThumbnailImage;
    }

    public int getDecoId() {
        return decoId;
    }

    public String getDecoImage() {
        return decoImage;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth() {
        return birth;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getCountry() {
        return country;
    }

    public String getInitialCountry() {
        return initialCountry;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("userId:");
        buffer.append(userId);
        buffer.append(", name:");
        buffer.append(name);
        buffer.append(", image:");
        buffer.append(profileImage);
        buffer.append(", gender:");
        buffer.append(gender);
        buffer.append(", birth:");
        buffer.append(birth);
        buffer.append(", comment:");
        buffer.append(introduce);
        return buffer.toString();
    }
}
