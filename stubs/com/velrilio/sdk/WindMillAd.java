// Stand-in for the ad SDK's entry point; the ad SDK is not part of this project. It records the
// app id it is started with, and fills each load from an inventory that the host puts placements in.
package com.velrilio.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WindMillAd {
    private static final WindMillAd sharedAds = new WindMillAd();
    private final Map<String, String> eCPMs = new HashMap<>();
    private final Set<String> failingAtPlay = new HashSet<>();
    private String appId;

    public static WindMillAd sharedAds() {
        return sharedAds;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setDebugEnable(boolean enable) {
    }

    public void startWithAppId(Context context, String appId, WMAdConfig config) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Stand-in only: puts placementId into the inventory with its eCPM. With failAtPlay, each show
     * of it fails.
     */
    public void putPlacement(String placementId, String eCPM, boolean failAtPlay) {
        eCPMs.put(placementId, eCPM);
        if (failAtPlay) {
            failingAtPlay.add(placementId);
        } else {
            failingAtPlay.remove(placementId);
        }
    }

    /**
     * What a load of placementId gets: null when it fills, else the error.
     */
    WindMillError load(String placementId) {
        if (TextUtils.isEmpty(appId)) {
            return WindMillError.ERROR_NOT_STARTED;
        }
        return eCPMs.containsKey(placementId) ? null : WindMillError.ERROR_NO_FILL;
    }

    String eCPM(String placementId) {
        return eCPMs.get(placementId);
    }

    boolean failsAtPlay(String placementId) {
        return failingAtPlay.contains(placementId);
    }
}
