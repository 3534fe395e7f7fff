/* Stand-in for Google Play Billing (the Play Store billing service cannot be reached here). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
