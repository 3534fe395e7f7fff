/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.adunit.adapter;

import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

/** A custom network's adapter: the mediation initializes the network through it. */
public abstract class BaseAdapter {
    public abstract void init(AdData adData, Context context, NetworkInitializationListener listener);

    public abstract String getNetworkSDKVersion();

    public abstract String getAdapterVersion();
}
