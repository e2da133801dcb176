/*
 * Stand-in for the maker's sign-in SDK (com.mivafen.sdk.auth), which is not served here: the kind
 * of account a game login is made with.
 */
package com.mivafen.sdk.auth;

public enum LoginType {
    FAN
}
