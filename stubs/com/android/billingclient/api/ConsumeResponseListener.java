/* Stand-in for Google Play Billing (the Play Store billing service cannot be reached here). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
