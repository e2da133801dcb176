package com.mivafen.gimme.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the item shop's TabHost run as on a device: Robolectric's own TabHost shadow keeps the tabs
 * to itself, so the shop's tab widget would stay empty and its tab activities never start. This
 * shadow (with its tab spec one) takes its place and changes nothing.
 */
@Implements(TabHost.class)
public class ItemShopTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs, which Robolectric's shadow keeps to itself as well. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    /**
     * The LocalActivityManager starts the tab activities through the ActivityThread, which first
     * asks the package manager (not there under Robolectric) whether an intent is an SDK sandbox
     * one; the shop's tabs are not.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthorityShadow {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }
}
