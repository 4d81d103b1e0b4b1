/*
 * Contract between the game and one ad implementation: setup, preloading lists of rewarded and
 * interstitial placements, showing an ad, and forwarding the activity's pause, resume and destroy.
 */
package com.solsario.ad;

import android.app.Activity;

/**
 * The game's ad calls. Unity creates the implementation and calls these; results go back to the
 * game object named in Init.
 */
public interface IDodAD {
    void LoadAdReadyEvent(String eventParam);

    void Init(Activity activity, String callbackName, String eventParam);

    void ShowVideoAD(String eventParam);

    void PrepareGameLoadAd(String rewardAdLocId, String insertAdLocId);

    void onPause();

    void onResume();

    void onDestroy();
}
