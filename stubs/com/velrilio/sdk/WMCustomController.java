// Stand-in for the ad SDK's privacy controls, which the host overrides.
package com.velrilio.sdk;

public class WMCustomController {
    public boolean isCanUseAppList() {
        return true;
    }
}
