/*
 * Serializable model of one chat room, filled from a server JSON object by parseJson and read
 * through getters. parseJson maps the "y" flag to a boolean, parses both counts and both dates,
 * and sets isMine by comparing the room's user id with the signed-in user's. RoomManager.loadRooms
 * fills the same fields from the same keys itself instead of calling parseJson. newFlag is not
 * touched by parsing and changes only through setNewFlag.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRoom implements Serializable {
    int id;
    String userId;
    String celebrityCode;
    String roomName;
    boolean isOpen;
    long createdAt;
    long updatedAt;
    String thumbnailImage;
    String originalImage;
    int messageCnt;
    int imageCnt;
    String language;
    String url;
    String status;
    boolean isMine;
    String newFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void parseJson(Context context, JSONObject json) {
        setId(json.optInt("id"));
        setUserId(json.optString("userId"));
        setCelebrityCode(json.optString("celebrityCode"));
        setRoomName(json.optString("roomName"));
        // Only the exact string "y" opens the room; "Y", "yes" or a missing key give false.
        setOpen("y".equals(json.optString("isOpen")));
        setThumbnailImage(json.optString("thumbnailImage"));
        setOriginalImage(json.optString("originalImage"));
        setLanguage(json.optString("language"));
        setUrl(json.optString("url"));
        // messageCnt and imageCnt arrive as strings and must hold decimal integers: a missing key
        // gives "", Integer.valueOf then throws NumberFormatException, and since parseJson does
        // not catch it the room is left half filled.
        setMessageCnt(Integer.valueOf(json.optString("messageCnt")));
        setImageCnt(Integer.valueOf(json.optString("imageCnt")));
        setStatus(json.optString("status"));
        // Both dates use the pattern in the server_date_template string resource, the same one the
        // other models here pass to AppUtil.parseDate.
        long createdAt = AppUtil.parseDate(json.optString("createdAt"), context.getResources().getString(R.string.server_date_template));
        long updatedAt = AppUtil.parseDate(json.optString("updatedAt"), context.getResources().getString(R.string.server_date_template));
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);

        // Ownership here is checked against the user id of MyProfile.getInstance(), whereas
        // RoomManager.loadRooms uses the userId sent next to roomInfo.
        String myId = MyProfile.getInstance().getUserId();
        // getUserId() holds an optString result, which is "" rather than null for a missing key,
        // so a room without a userId counts as mine only if MyProfile's id is also "".
        setMine(getUserId().equals(myId));
    }

    public void setCelebrityCode(String celebrityCode) {
        this.celebrityCode = celebrityCode;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getMessageCnt() {
        return messageCnt;
    }

    public void setMessageCnt(int messageCnt) {
        this.messageCnt = messageCnt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getImageCnt() {
        return imageCnt;
    }

    public void setImageCnt(int imageCnt) {
        this.imageCnt = imageCnt;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCelebrityCode() {
        return celebrityCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLanguage() {
        return language;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    /**
     * "n" once the room's new messages have been read.
     */
    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }
}
