package com.mivafen.gimme.activity;

/** The shared test support under the name the messages tests still call it by; see {@link AppTestSupport}. */
final class StartAccountTestSupport extends AppTestSupport {

    private StartAccountTestSupport() {
    }
}
