package com.ellalor.animecix;

/**
 * The app as Robolectric runs it. Android always has a default uncaught-exception handler, which ACRA.init needs;
 * a plain JVM has none, so the host's part sets one before App is created.
 */
public class TestApp extends App {
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { throw new RuntimeException(e); });
        }
    }
}
