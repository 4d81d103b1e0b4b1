// Stand-in for the ad SDK's rewarded ad: a play runs start, end, the reward, then the close.
package com.velrilio.sdk.reward;

import android.app.Activity;

import com.velrilio.sdk.StandInAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

public class WMRewardAd extends StandInAd {
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.getPlacementId());
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(WindMillError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void played(AdInfo info) {
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        listener.onVideoRewarded(info, new WMRewardInfo());
        listener.onVideoAdClosed(info);
    }

    @Override
    protected void playFailed(WindMillError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }
}
