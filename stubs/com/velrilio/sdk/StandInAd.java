// Stand-in: what the rewarded and interstitial ads of the ad SDK stand-in share. An ad loads from
// the inventory of WindMillAd, its outcome coming on the main thread later, as a network's would,
// and a ready ad plays once.
package com.velrilio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StandInAd {
    private final String placementId;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                WindMillError error = WindMillAd.sharedAds().load(placementId);
                ready = error == null;
                if (ready) {
                    loaded(placementId);
                } else {
                    loadFailed(error, placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The ready ad's cache: a JSON array with one {"eCPM": "..."} object, empty when nothing is ready.
     */
    public Object checkValidAdCaches() {
        JSONArray caches = new JSONArray();
        if (ready) {
            try {
                caches.put(new JSONObject().put("eCPM", WindMillAd.sharedAds().eCPM(placementId)));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return caches;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        boolean playable = ready && !WindMillAd.sharedAds().failsAtPlay(placementId);
        ready = false;
        if (playable) {
            played(new AdInfo(placementId));
        } else {
            playFailed(WindMillError.ERROR_PLAY_FAILED, placementId);
        }
    }

    /**
     * A destroyed ad drops the outcome of a load that is still under way.
     */
    public void destroy() {
        ready = false;
        mainThread.removeCallbacksAndMessages(null);
    }

    protected abstract void loaded(String placementId);

    protected abstract void loadFailed(WindMillError error, String placementId);

    /**
     * Runs the listener's callbacks of one whole play, from its start to the close.
     */
    protected abstract void played(AdInfo info);

    protected abstract void playFailed(WindMillError error, String placementId);
}
