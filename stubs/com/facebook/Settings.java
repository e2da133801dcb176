/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: the SDK's log settings.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
