package com.google.android.gms.ads;

/** Stand-in for the unserved ads SDK (com.google.android.gms.ads): only the members the app calls; no ad is ever there. */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
