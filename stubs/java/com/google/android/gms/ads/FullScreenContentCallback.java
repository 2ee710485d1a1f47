package com.google.android.gms.ads;

/** Stand-in for the unserved ads SDK (com.google.android.gms.ads): only the members the app calls; no ad is ever there. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
