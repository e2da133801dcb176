/*
 * Handler for MyBoxActivity whose switch has only a default case, so every message it receives is
 * ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

class MyBoxHandler extends Handler {
    final MyBoxActivity activity;

    MyBoxHandler(MyBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            default:
                break;
        }
    }
}
