package com.google.android.gms.ads;

/** Stand-in for the unserved ads SDK (com.google.android.gms.ads): only the members the app calls; no ad is ever there. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
