/*
 * Stand-in for the Facebook SDK 3 (com.facebook.model), which is not served here: a Graph API result.
 */
package com.facebook.model;

public interface GraphObject {
}
