package com.google.android.gms.ads;

/** Stand-in for the unserved ads SDK (com.google.android.gms.ads): only the members the app calls; no ad is ever there. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
