/*
 * Smoke test under Robolectric that checks three things. The application object is GimmeFan,
 * R.string.app_name resolves to "Gimme", and AppUtil's version parser answers. A broken R class,
 * resource package or manifest fails here first.
 */
package com.mivafen.gimme.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.mivafen.gimme.app.GimmeFan;
import com.mivafen.gimme.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fails when R, the resource package or the manifest stop reaching the app. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void appStartsWithItsResourcesAndRules() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GimmeFan);
        assertEquals("Gimme", app.getString(R.string.app_name));
        // The expected 10203 is the first five of the digits 1, 0, 2, 0, 3, 0 in "10.20.30".
        assertEquals(10203, AppUtil.parseVersionCode("10.20.30"));
    }
}
