/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

/** A custom network's interstitial: the mediation loads, checks and shows it. */
public abstract class BaseInterstitial<Adapter extends BaseAdapter> {
    public BaseInterstitial(NetworkSettings networkSettings) {
    }

    public abstract boolean isAdAvailable(AdData adData);

    public abstract void loadAd(AdData adData, Activity activity, InterstitialAdListener listener);

    public abstract void showAd(AdData adData, InterstitialAdListener listener);
}
