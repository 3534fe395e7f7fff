/* Stand-in for the ironSource Ad Quality SDK (not served here). */
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    final String userId;

    ISAdQualityConfig(String userId) { this.userId = userId; }

    public static class Builder {
        private String userId;

        public Builder setUserId(String id) {
            userId = id;
            return this;
        }

        public ISAdQualityConfig build() { return new ISAdQualityConfig(userId); }
    }
}
