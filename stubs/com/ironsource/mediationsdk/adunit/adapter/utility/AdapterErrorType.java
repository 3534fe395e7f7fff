/* Stand-in for the ironSource mediation SDK's custom-adapter API (not served here): what the custom adapters override and call. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public enum AdapterErrorType {
    ADAPTER_ERROR_TYPE_NO_FILL
}
