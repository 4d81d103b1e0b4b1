// Stand-in for the ad SDK's start-up config. The stand-in reads none of it, so the builder keeps
// nothing of what it is given.
package com.velrilio.sdk;

public class WMAdConfig {

    public static class Builder {

        public Builder customController(WMCustomController customController) {
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig();
        }
    }
}
