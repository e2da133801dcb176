package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the tab screens (a TabHost whose tabs are activities started by LocalActivityManager) run
 * as the framework runs them, for the tests that open them: Robolectric's own shadows keep tab
 * specs aside without indicators and give every activity the parent set on its shadow only.
 */
final class TabScreenShadows {

    private TabScreenShadows() {
    }

    /** The framework's own TabHost: indicators in the TabWidget, tab content from the specs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The framework's own tab spec, which the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * LocalActivityManager starts the tabs through ActivityThread, whose system context
     * Robolectric leaves unset; no tab activity is an SDK sandbox activity.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** An activity started inside another one has that one as its parent, as attach() set it. */
    @Implements(Activity.class)
    public static class EmbeddedActivity extends ShadowActivity {
        @RealObject
        private Activity embedded;

        @Override
        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(embedded, "mParent");
        }
    }
}
