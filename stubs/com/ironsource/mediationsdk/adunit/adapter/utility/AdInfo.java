/* Stand-in for the ironSource mediation SDK (not served here; no ad network fills here). */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    final String adUnit;

    public AdInfo(String adUnit) { this.adUnit = adUnit; }
}
