/*
 * When started, sends one request for CommunityMessageListActivity on this thread, building
 * parameters from the request code. Codes 204 to 206 share the current-room arguments. Codes 208
 * and 210 go to the room's own URL with paging and message-id arguments. Code 213 sends room
 * arguments built from the room id, and 214 sends user-profile arguments. Any other code is sent
 * with null parameters.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.network.RequestParam;

import java.util.ArrayList;

class MessageListLoaderThread extends Thread {
    final CommunityMessageListActivity activity;
    private final int requestCode;

    MessageListLoaderThread(CommunityMessageListActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        switch (requestCode) {
            case 204:
            case 205:
            case 206: {
                ArrayList<RequestParam> params = activity.buildCurrentRoomArgs();
                activity.requestSender.sendRequest(requestCode, params);
                break;
            }
            case 208: {
                ArrayList<RequestParam> params = activity.buildMessageListArgs();
                // This overload takes the room's URL, so message list and message id requests go
                // to the room's address rather than the default one.
                activity.requestSender.sendRequest(requestCode, activity.roomInfo.getUrl(), params);
                break;
            }
            case 210: {
                ArrayList<RequestParam> params = activity.buildMessageIdArgs();
                activity.requestSender.sendRequest(requestCode, activity.roomInfo.getUrl(), params);
                break;
            }
            case 213: {
                ArrayList<RequestParam> params = activity.buildRoomArgs(activity.roomInfo.getId());
                activity.requestSender.sendRequest(requestCode, params);
                break;
            }
            case 214: {
                ArrayList<RequestParam> params = activity.buildUserProfileArgs();
                activity.requestSender.sendRequest(requestCode, params);
                break;
            }
            default:
                activity.requestSender.sendRequest(requestCode, null);
        }
    }
}
