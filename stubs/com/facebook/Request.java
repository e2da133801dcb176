/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: a Graph API request.
 * With nobody signed in, a request completes with an error and no graph object.
 */
package com.facebook;

import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Callback callback;

    private Request(Callback callback) {
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Object place, List<?> tags, Callback callback) {
        return new Request(callback);
    }

    /** Completes at once: without an open session Facebook answers "no active access token". */
    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new Response(null, new FacebookRequestError(2500, "An active access token must be used to query information about the current user.")));
        }
    }
}
