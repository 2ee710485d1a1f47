package com.google.android.gms.ads.initialization;

/** Stand-in for the unserved ads SDK (com.google.android.gms.ads): only the members the app calls; no ad is ever there. */
public class InitializationStatus {
}
