package com.ellalor.animecix;

import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appStartsWithCrashReports() {
        assertTrue(App.instance != null);
        assertTrue(ACRA.INSTANCE.isInitialised());
    }
}
