package com.mivafen.gimme.model;

/**
 * One celebrity code CodeManager loads, with its status and other flags.
 */
public class CodeEntry {

    boolean enabled;
    boolean other;
    String code;

    CodeEntry(boolean enabled, boolean other, String code) {
        this.enabled = enabled;
        this.other = other;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
