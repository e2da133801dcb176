/*
 * Holds the app's list of chat rooms in one lazily created shared instance. loadRooms replaces the
 * whole list from a server array, building each ChatRoom from its roomInfo object and judging
 * ownership against the userId sent next to it; addRoom, hasRoom and removeRoom match rooms by id,
 * and getRooms hands out the live list.
 */
package com.mivafen.gimme.model;

import android.content.Context;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomManager {
    private static RoomManager instance;
    private ArrayList<ChatRoom> rooms;

    private RoomManager() {
        rooms = new ArrayList<ChatRoom>();
    }

    public static RoomManager getInstance() {
        if(instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    public void loadRooms(Context context, JSONArray roomsArray) {
        // A null array leaves the current rooms untouched rather than clearing them.
        if(roomsArray == null) {
            return;
        }

        // Rooms are collected in a separate list and swapped in only after the loop, so an
        // exception while reading one entry leaves the previous rooms in place.
        ArrayList<ChatRoom> roomList = new ArrayList<ChatRoom>();
        for(int i = 0 ; i < roomsArray.length() ; i++) {
            String myId = roomsArray.optJSONObject(i).optString("userId");
            JSONObject room = roomsArray.optJSONObject(i).optJSONObject("roomInfo");
            ChatRoom roomItem = new ChatRoom();
            roomItem.setId(room.optInt("id"));
            roomItem.setUserId(room.optString("userId"));
            roomItem.setCelebrityCode(room.optString("celebrityCode"));
            roomItem.setRoomName(room.optString("roomName"));
            roomItem.setOpen("y".equals(room.optString("isOpen")));
            roomItem.setThumbnailImage(room.optString("thumbnailImage"));
            roomItem.setOriginalImage(room.optString("originalImage"));
            roomItem.setLanguage(room.optString("language"));
            roomItem.setUrl(room.optString("url"));
            // These counts must be integer strings; a missing key gives "" and Integer.valueOf
            // then throws NumberFormatException.
            roomItem.setMessageCnt(Integer.valueOf(room.optString("messageCnt")));
            roomItem.setImageCnt(Integer.valueOf(room.optString("imageCnt")));
            roomItem.setStatus(room.optString("status"));
            long createdAt = AppUtil.parseDate(room.optString("createdAt"), context.getResources().getString(R.string.server_date_template));
            long updatedAt = AppUtil.parseDate(room.optString("updatedAt"), context.getResources().getString(R.string.server_date_template));
            roomItem.setCreatedAt(createdAt);
            roomItem.setUpdatedAt(updatedAt);

            roomItem.setMine(roomItem.getUserId().equals(myId));

            roomList.add(roomItem);
        }
        rooms.clear();
        rooms.addAll(roomList);
    }

    /**
     * Does nothing when a room with the same id is already listed; loadRooms does not make this
     * check.
     */
    public void addRoom(ChatRoom room) {
        for(ChatRoom roomItem : rooms) {
            if(roomItem.getId() == room.getId()) {
                return;
            }
        }

        rooms.add(room);
    }

    public boolean hasRoom(int id) {
        for(ChatRoom roomItem : rooms) {
            if(roomItem.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public void clear() {
        rooms.clear();
    }

    public void removeRoom(ChatRoom room) {
        int idx = 0;
        for(ChatRoom r: rooms) {
            if(r.getId() == room.getId()) {
                // Breaking right after the removal matters: continuing the for-each over the
                // changed list would throw ConcurrentModificationException. Only the first room
                // with that id is removed.
                rooms.remove(idx);
                break;
            }
            idx++;
        }
    }

    /**
     * Returns the live list, so changes made through it change the manager's rooms.
     */
    public ArrayList<ChatRoom> getRooms() {
        return rooms;
    }
}
