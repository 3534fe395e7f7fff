/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.model;

/** The custom network's settings the mediation hands to its ad unit adapters. */
public class NetworkSettings {
}
