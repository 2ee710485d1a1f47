package com.android.billingclient.api;

/** Stand-in for Play billing (com.android.billingclient), a store not rebuilt here: a connected store where this user has bought nothing. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
