package com.ellalor.animecix;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric runs it, with the host's part that Android does on a phone: a default uncaught-exception
 * handler (which ACRA.init needs and a plain JVM lacks) and the manifest's PicassoProvider, which Robolectric
 * doesn't create.
 */
public class TestApp extends App {
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { throw new RuntimeException(e); });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
