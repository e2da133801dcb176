package com.mivafen.gimme.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivafen.stub.server.StandInServer;

/** What the stars and games tests share besides AppTestSupport: the favourites the server holds, scrolls and drags. */
final class StarsGamesTestSupport {

    private StarsGamesTestSupport() {
    }

    /** The codes the server holds as the user's favourites. */
    static java.util.Set<String> favourites(StandInServer server, String userId) {
        java.util.Set<String> codes = new java.util.HashSet<String>();
        synchronized (server.store) {
            for (JsonElement e : server.store.list("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (userId.equals(f.get("userId").getAsString())) {
                    codes.add(f.get("code").getAsString());
                }
            }
        }
        return codes;
    }

    static JsonObject favourite(StandInServer server, String userId, String code) {
        synchronized (server.store) {
            for (JsonElement e : server.store.list("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (userId.equals(f.get("userId").getAsString()) && code.equals(f.get("code").getAsString())) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its last row (down) or its first (up), as a finger would. */
    static void scrollToEnd(ListView list, boolean down) {
        for (int i = 0; i < 200; i++) {
            boolean there = down
                    ? list.getLastVisiblePosition() >= list.getCount() - 1
                            && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight()
                    : list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
            if (there) {
                break;
            }
            list.scrollListBy(down ? 400 : -400);
            AppTestSupport.idle(20);
        }
        AppTestSupport.idle(100);
    }

    /** A finger drag on the view, from y0 to y1 in steps, as a pull on a list. */
    static void drag(View view, float y0, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, y0);
        float step = (y1 - y0) / 4;
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, y0 + step * i);
        }
        touch(view, MotionEvent.ACTION_UP, y1);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
