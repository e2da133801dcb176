/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: what the SDK may log.
 */
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
