/*
 * Handler for the message detail activity whose switch has no cases, so every message it receives
 * is ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

class MessageDetailHandler2 extends Handler {
    final CommunityMessageDetailActivity activity;

    MessageDetailHandler2(CommunityMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        }

    }
}
