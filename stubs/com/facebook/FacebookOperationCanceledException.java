/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: a login the user left.
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
