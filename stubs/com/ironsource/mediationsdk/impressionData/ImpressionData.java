/* Stand-in for the ironSource mediation SDK (not served here; no ad network fills here). */
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final Double revenue;

    /**
     * Only four of the SDK's impression fields exist here, set straight from the constructor.
     */
    public ImpressionData(String adNetwork, String adUnit, String instanceName, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAdNetwork() { return adNetwork; }

    public String getAdUnit() { return adUnit; }

    public String getInstanceName() { return instanceName; }

    public Double getRevenue() { return revenue; }
}
