// Stand-in for the ad SDK's interstitial ad: a play runs start, end, then the close.
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.StandInAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

public class WMInterstitialAd extends StandInAd {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.getPlacementId());
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(WindMillError error, String placementId) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void played(AdInfo info) {
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }

    @Override
    protected void playFailed(WindMillError error, String placementId) {
        listener.onInterstitialAdPlayError(error, placementId);
    }
}
