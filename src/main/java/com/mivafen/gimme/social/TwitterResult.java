package com.mivafen.gimme.social;

/**
 * Outcome of a Twitter call: 200 on success, otherwise Twitter's error code (-1 when none came).
 */
public class TwitterResult {
    public final int code;

    public TwitterResult(int code) {
        this.code = code;
    }
}
