/* Stand-in for the ironSource mediation SDK (not served here; no ad network fills here). */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int rewardAmount;

    public Placement(int rewardAmount) { this.rewardAmount = rewardAmount; }

    public int getRewardAmount() { return rewardAmount; }
}
