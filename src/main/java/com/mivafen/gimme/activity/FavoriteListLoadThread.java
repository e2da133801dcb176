/*
 * Background thread that builds the request arguments for one favorites request type and passes
 * them to activity.apiClient. Type 202 uses the favorite-list arguments, 206 uses selectedRoom's
 * id and 213 uses selectedRoomId. Any other type sends null arguments.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class FavoriteListLoadThread extends Thread {
    private final int listType;

    final CommunityFavoriteActivity activity;

    FavoriteListLoadThread(CommunityFavoriteActivity activity, int type) {
        this.activity = activity;
        listType = type;
    }

    public void run() {
        ArrayList reslist = null;

        switch (listType) {
            case 202:
                reslist = activity.buildFavoriteListArgs();
                break;
            case 206:
                reslist = activity.buildCommunityIdArgs(activity.selectedRoom.getId());
                break;
            case 213:
                reslist = activity.buildCommunityIdArgs(activity.selectedRoomId);
                break;
            default:
                break;
        }

        activity.apiClient.request(listType, reslist);
    }
}
