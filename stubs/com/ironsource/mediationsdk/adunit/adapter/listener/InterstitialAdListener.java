/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

/** What a custom interstitial reports to the mediation. */
public interface InterstitialAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage);

    void onAdOpened();

    void onAdStarted();

    void onAdShowSuccess();

    void onAdVisible();

    void onAdShowFailed(int errorCode, String errorMessage);

    void onAdClicked();

    void onAdEnded();

    void onAdClosed();
}
