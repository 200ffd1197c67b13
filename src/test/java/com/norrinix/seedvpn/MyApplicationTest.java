/*
 * Robolectric test of the upgrade step that MyApplication's onCreate runs on stored preferences.
 * After the app's own start, AVC is 9. Calling onCreate again with AVC still at 9 leaves ABCN
 * alone, while calling it with AVC set back to 8 removes ABCN and writes 9 again. Teardown clears
 * the process-wide singletons.
 */
package com.norrinix.seedvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrinix.seedvpn.CrossCutting.PreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.hilt.EntryPoints;
import di.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @After
    public void tearDown() {
        TestEnv.resetSingletons();
    }

    @Test
    public void aFreshInstallUpgradesOnceAndTheNextStartDoesNot() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferencesManager prefs = EntryPoints.get(app, AppComponent.class).preferencesManagerProvider.get();
        // The default of 1 is returned only when AVC is missing, so reading 9 shows that the first
        // start wrote it.
        assertEquals(9, prefs.getInt("AVC", 1));
        assertTrue(app.lifecycleCallbacks != null);

        prefs.putInt("ABCN", 4);
        app.onCreate();
        assertEquals(4, prefs.getInt("ABCN", 0));

        prefs.putInt("AVC", 8);
        app.onCreate();
        assertFalse(prefs.sharedPreferences.contains("ABCN"));
        assertEquals(9, prefs.getInt("AVC", 1));
    }
}
