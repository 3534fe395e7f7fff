/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.adunit.adapter.listener;

/** What a custom rewarded video reports to the mediation: an interstitial's events and the reward. */
public interface RewardedVideoAdListener extends InterstitialAdListener {
    void onAdRewarded();
}
