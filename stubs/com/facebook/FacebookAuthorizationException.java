/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: a refused authorization.
 */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
