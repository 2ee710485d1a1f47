package com.android.billingclient.api;

/** Stand-in for Play billing (com.android.billingclient), a store not rebuilt here: a connected store where this user has bought nothing. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
