/*
 * Connects a Unity game to a rewarded-video and interstitial ad SDK. Init starts the SDK,
 * PrepareGameLoadAd preloads up to three rewarded and three interstitial slots from JSON id lists,
 * and ShowVideoAD plays a ready slot for the requested ids or else loads one rewarded ad on
 * demand. When both a rewarded and an interstitial slot are ready, the one whose cache reports the
 * higher eCPM is played. Results reach the game through NotifyGame as JSON messages with a numeric
 * ret code, and the show request and the SDK callbacks share the RewardParam and isInterstitialAD
 * fields. Init has to run before the other methods because they all use the activity it stores,
 * and PrepareGameLoadAd has to run before ShowVideoAD can find preloaded slots.
 */
package com.solsario.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.solsario.ad.IDodAD;
import com.solsario.platform.PlatformInterface;
import com.solsario.utilities.DodBaseContext;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one on-demand rewarded instance plus three preload slots of each kind. Slot n serves the
 * id at index n-1 of the matching list, so any id listed after the third is kept in the list but
 * never gets a slot or an instance.
 */
public class SigmobImp implements IDodAD {
    private static final String TAG = "SigmobImp";
    /**
     * Result codes sent as ret: 0 for a payout or a closed interstitial, -1 when the on-demand
     * load fails, -2 when building the on-demand request throws, -3 when playback fails, and -4
     * when a preload fails.
     */
    private static final int HaveLoadedAdError = -1;
    private static final int PlayVideoAdSuccess = 0;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;
    private static final int PrepareLoadedAdError = -4;
    /**
     * Set by Init and used to post UI tasks, construct every instance and show every ad, so Init
     * must come before any other call on this object.
     */
    private Activity mContext;
    /**
     * Name of the Unity object that NotifyGame sends each OnMessage to.
     */
    private String mCallbackGoName;
    private String adAppID;
    /**
     * On-demand instance built by loadAd when ShowVideoAD finds no ready slot; it is separate from
     * the three preload slots and is replaced on each fallback.
     */
    private WMRewardAd windRewardedVideoAd;
    /**
     * Preload slots filled by PrepareGameLoadAd from indices 0, 1 and 2 of the rewarded id list;
     * ShowVideoAD uses one only when it exists and reports isReady.
     */
    private WMRewardAd windRewardedVideoAd1;
    private WMRewardAd windRewardedVideoAd2;
    private WMRewardAd windRewardedVideoAd3;

    private WMInterstitialAd mInterstitialAd;
    /**
     * Interstitial preload slots for indices 0, 1 and 2 of the interstitial id list, chosen by
     * ShowVideoAD the same way as the rewarded slots.
     */
    private WMInterstitialAd mInterstitialAd1;
    private WMInterstitialAd mInterstitialAd2;
    private WMInterstitialAd mInterstitialAd3;

    /**
     * Static, so every instance of this class shares the one value: the show request stores it and
     * the reward and close callbacks read it.
     */
    private static String RewardParam = "";
    private boolean isNeedLoadAd = false;
    private boolean isInterstitialAD = false;


    /**
     * Rewarded code ids in the order PrepareGameLoadAd received them. ShowVideoAD uses the
     * position of a matching id to choose a slot, so this order has to stay aligned with
     * windRewardedVideoAd1 to windRewardedVideoAd3.
     */
    private List<String> rewardList;



    /**
     * Interstitial code ids in received order, aligned by position with mInterstitialAd1 to
     * mInterstitialAd3 in the same way.
     */
    private List<String> interstitialList;

    @Override
    public void LoadAdReadyEvent(String eventParam) {
    }

    /**
     * Stores the activity and the callback object name at once, then on the UI thread reads the
     * adAppId setting and starts the shared SDK object with it. An empty id only logs and returns,
     * so the SDK is not started, while the other methods will still build and load instances.
     * eventParam is not read.
     */
    @Override
    public void Init(Activity activity, String callbackName, String eventParam) {
        mContext = activity;
        mCallbackGoName = callbackName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted task, so adAppID may still be unset when Init returns to
                // its caller.
                adAppID = PlatformInterface.GetDodSdkCfg("adAppId");
                if (TextUtils.isEmpty(adAppID)) {
                    Log.d(TAG, "配置錯誤，广告ID不能为空");
                    return;
                }

                // The outer task already runs on the UI thread, so Activity.runOnUiThread runs
                // this inner task right away rather than queueing it.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WindMillAd windMillAd = WindMillAd.sharedAds();
                        windMillAd.setAdult(true);
                        windMillAd.setPersonalizedAdvertisingOn(true);
                        windMillAd.setDebugEnable(false);
                        //初始化
                        windMillAd.startWithAppId(mContext, adAppID, new WMAdConfig.Builder().customController(new WMCustomController(){
                            @Override
                            public boolean isCanUseAppList() {
                                return false;
                            }
                        }).build());
                        Log.d(TAG, "初始化广告");
                    }
                });
            }
        });
    }

    /**
     * Chooses what to play for one show request. eventParam is a JSON object whose CodeId names
     * the rewarded placement and whose optional InterstitialCodeId names the interstitial one;
     * each id is looked up in the lists that PrepareGameLoadAd stored, and only a slot whose ad
     * reports ready is used. If neither kind has a ready slot, it falls back to loadAd. The flags
     * and RewardParam are set before the task is posted, so they are in place before any callback
     * of this show can fire.
     */
    @Override
    public void ShowVideoAD(String eventParam) {
        Log.d(TAG, "ShowVideoAD: " + eventParam);
        // This flag is false here and during preloading, and loadAd sets it to true. Only the
        // on-demand listener reads it; a preload error is always PrepareLoadedAdError.
        isNeedLoadAd = false;
        // Interstitial close callbacks set this to true so NotifyGame adds the isInterstitialAD
        // field. It goes back to false here, when a rewarded ad pays out, and after each message.
        isInterstitialAD = false;
        // The reward and close callbacks echo this value back to the game. NotifyGame clears it
        // after every message but a preload failure, so it covers one show request only.
        RewardParam = eventParam;
        // The lookup, the eCPM comparison and every show call run on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built from the stored lists, so an id that was never passed to PrepareGameLoadAd
                // can only be served by the on-demand fallback.
                JSONArray iArray = new JSONArray(interstitialList);
                JSONArray rArray = new JSONArray(rewardList);
                try {
                    JSONObject jsonObject = new JSONObject(eventParam);
                    // getString throws when CodeId is missing; the catch below only prints the
                    // trace, so the game gets no message for such a request while RewardParam
                    // stays set.
                    String rewardedCodeId = jsonObject.getString("CodeId");
                    String interstitialCodeId = "";
                    if (jsonObject.has("InterstitialCodeId")) {
                        interstitialCodeId = jsonObject.getString("InterstitialCodeId");
                    }
                    Log.d(TAG, "播放的激励视频广告位rewardedCodeId: " + rewardedCodeId);
                    Log.d(TAG, "播放的插屏视频广告位interstitialCodeId: " + interstitialCodeId);

                    WMInterstitialAd mCurrentInterstitialAd = null;
                    WMRewardAd mCurrentRewardAd = null;
                    // The loop does not stop at the first match, so the last ready slot for the
                    // same id wins: with the list [a, b, a], CodeId a and slots 1 and 3 both
                    // ready, slot 3 is chosen. Matches at index 3 or later have no slot and leave
                    // the choice unchanged.
                    for (int i = 0; i < rArray.length(); i++) {
                        String rewardId = rArray.getString(i);
                        if (rewardedCodeId.equals(rewardId) && i == 0) {
                            if (windRewardedVideoAd1 != null && windRewardedVideoAd1.isReady()) {
                                mCurrentRewardAd = windRewardedVideoAd1;
                            }
                        } else if (rewardedCodeId.equals(rewardId) && i == 1) {
                            if (windRewardedVideoAd2 != null && windRewardedVideoAd2.isReady()) {
                                mCurrentRewardAd = windRewardedVideoAd2;
                            }
                        } else if (rewardedCodeId.equals(rewardId) && i == 2) {
                            if (windRewardedVideoAd3 != null && windRewardedVideoAd3.isReady()) {
                                mCurrentRewardAd = windRewardedVideoAd3;
                            }
                        }
                    }
                    // Same search over the interstitial list, with the same rule that the last
                    // ready match wins and indices past 2 are ignored.
                    for (int i = 0; i < iArray.length(); i++) {
                        String interstitialId = iArray.getString(i);

                        if (interstitialCodeId.equals(interstitialId) && i == 0) {
                            if (mInterstitialAd1 != null && mInterstitialAd1.isReady()) {
                                mCurrentInterstitialAd = mInterstitialAd1;
                            }
                        } else if (interstitialCodeId.equals(interstitialId) && i == 1) {
                            if (mInterstitialAd2 != null && mInterstitialAd2.isReady()) {
                                mCurrentInterstitialAd = mInterstitialAd2;
                            }
                        } else if (interstitialCodeId.equals(interstitialId) && i == 2) {
                            if (mInterstitialAd3 != null && mInterstitialAd3.isReady()) {
                                mCurrentInterstitialAd = mInterstitialAd3;
                            }
                        }
                    }
                    Log.d(TAG, "mCurrentInterstitialAd: " + mCurrentInterstitialAd + ",mCurrentRewardAd:" + mCurrentRewardAd);
                    // Both kinds ready: play the one with the higher eCPM. One kind ready: play
                    // that one. Neither ready: load a rewarded ad on demand.
                    if (mCurrentInterstitialAd != null && mCurrentRewardAd != null) {
                        // readableECPM only returns text that Double.parseDouble has already
                        // accepted, or "0", so the comparison below does not throw on a bad eCPM.
                        rewardECPMValue = readableECPM(mCurrentRewardAd.checkValidAdCaches().toString());
                        interstitialECPMValue = readableECPM(mCurrentInterstitialAd.checkValidAdCaches().toString());
                        Log.d(TAG, "rewardECPMValue: " + rewardECPMValue + ",interstitialECPMValue: " + interstitialECPMValue);
                        // Ties go to the rewarded ad. For example, reward "120" against
                        // interstitial "120" shows the rewarded ad, while "90" against "150" shows
                        // the interstitial. Decimals compare as they are, and an eCPM that can't
                        // be read counts as 0.
                        if (Double.parseDouble(rewardECPMValue) >= Double.parseDouble(interstitialECPMValue)) {
                            mCurrentRewardAd.show(mContext, option);
                        } else {
                            mCurrentInterstitialAd.show(mContext, option);
                        }

                    } else if (mCurrentInterstitialAd != null) {
                        mCurrentInterstitialAd.show(mContext, option);
                    } else if (mCurrentRewardAd != null) {
                        mCurrentRewardAd.show(mContext, option);
                    } else {
                        // Reached only when no preloaded slot is ready; the on-demand instance
                        // plays itself once its load succeeds, so the ad appears after the load
                        // time instead of at once.
                        loadAd(eventParam);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Builds a one-off rewarded ad from the CodeId in eventParam, loads it, and plays it on load
     * success. Each call destroys and replaces the previous on-demand instance held in
     * windRewardedVideoAd.
     */
    private void loadAd(String eventParam) {
        Log.d(TAG, "param: " + eventParam);
        // Set before the request is built, so the value is already true when the load error
        // callback of this instance runs.
        isNeedLoadAd = true;
        Log.d(TAG, "点击了播放广告，但是广告ready没准备好，重新加载");
        try {
            JSONObject jsonObject = new JSONObject(eventParam);
            String rewardedCodeId = jsonObject.getString("CodeId");
            // The platform role id is the default user id; a UserID field in eventParam overrides
            // it, and the chosen value goes both into the request and into its user_id option.
            String UserID = PlatformInterface.getRoleID();
            if (jsonObject.has("UserID")) {
                UserID = jsonObject.getString("UserID");
            }
            Map<String, Object> option = new HashMap<>();
            option.put("user_id", String.valueOf(UserID));
            WMRewardAdRequest request = new WMRewardAdRequest(rewardedCodeId, UserID, option);
            if (windRewardedVideoAd != null) {
                windRewardedVideoAd.destroy();
            }
            windRewardedVideoAd = new WMRewardAd(mContext, request);
            windRewardedVideoAd.setRewardedAdListener(new WMRewardAdListener() {
                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    Log.d(TAG, "------onVideoAdLoadSuccess------" + placementId);
                    // The load finishes asynchronously, so readiness is checked again before
                    // playing; this show passes a new empty map rather than the option field.
                    if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                        HashMap<String, String> map = new HashMap<>();
                        windRewardedVideoAd.show(mContext, map);
                    }
                }

                @Override
                public void onVideoAdPlayEnd(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdPlayEnd------" + adInfo.getPlacementId());

                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdPlayStart------" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoAdClicked(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdClicked------" + adInfo.getPlacementId());
                }

                // Closing sends nothing. The game hears of success only from onVideoRewarded, so
                // an on-demand ad closed before payout produces no message at all.
                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdClosed------" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                    Log.d(TAG, "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.getPlacementId());
                    // Cleared so the success message carries no isInterstitialAD field even if an
                    // interstitial close set it earlier.
                    isInterstitialAD = false;
                    NotifyGame(PlayVideoAdSuccess, RewardParam);

                }

                @Override
                public void onVideoAdLoadError(WindMillError error, String placementId) {
                    Log.d(TAG, "------onVideoAdLoadError------" + error.toString() + ":" + placementId);
                    if (isNeedLoadAd) {
                        NotifyGame(HaveLoadedAdError, error.toString());
                    } else {
                        NotifyGame(PrepareLoadedAdError, error.toString());
                    }

                }

                @Override
                public void onVideoAdPlayError(WindMillError error, String placementId) {
                    Log.d(TAG, "------onVideoAdPlayError------" + error.toString() + ":" + placementId);
                    NotifyGame(PlayVideoError, error.toString());
                }
            });
            windRewardedVideoAd.loadAd();

        } catch (Exception e) {
            // Any exception while parsing, building or starting the load is reported with this
            // fixed message instead of the exception text.
            NotifyGame(BuildAdSlotInfoErr, "广告播放失败，请稍后重试");
        }
    }


    /**
     * Takes two JSON arrays of code ids, rewarded then interstitial, and builds and starts loading
     * one instance per id at positions 0 to 2. It runs on the calling thread, unlike ShowVideoAD.
     * An empty argument leaves that kind's list and slots as they were. One try block covers both
     * arrays, so a malformed rewarded array means the interstitial array is not prepared either.
     */
    @Override
    public void PrepareGameLoadAd(String rewardAdLocId, String insertAdLocId) {
        isNeedLoadAd = false;
        Log.d(TAG, "激励广告位: " + rewardAdLocId + ",插屏广告位: " + insertAdLocId);
        try {
            if (!TextUtils.isEmpty(rewardAdLocId)) {
                JSONArray jsonArray = new JSONArray(rewardAdLocId);
                // A fresh list replaces the old one, while slots beyond the new length keep their
                // old instances: if an earlier call listed three ids and this one lists two, slot
                // 3 keeps its instance, but with no third entry in the list ShowVideoAD never
                // selects it.
                rewardList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String re = jsonArray.getString(i);
                    rewardList.add(jsonArray.getString(i));
                    Map<String, Object> option = new HashMap<>();
                    if (i == 0) {
                        // Rewarded slots are rebuilt on every call, with an empty user id and
                        // empty options, the old instance destroyed first.
                        if (windRewardedVideoAd1 != null) {
                            windRewardedVideoAd1.destroy();
                        }
                        windRewardedVideoAd1 = new WMRewardAd(mContext, new WMRewardAdRequest(re, "", option));
                        windRewardedVideoAd1.setRewardedAdListener(new WMRewardAdListener() {
                            // A successful preload only logs; ShowVideoAD learns of it later
                            // through isReady on the slot.
                            @Override
                            public void onVideoAdLoadSuccess(String placementId) {
                                Log.d(TAG, "------onVideoAdLoadSuccess1------" + placementId);
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd1------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart1------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked1------" + adInfo.getPlacementId());

                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed1------" + adInfo.getPlacementId());
                            }

                            // The payout is reported with the parameter of the current show
                            // request, not with anything tied to this slot or its placement.
                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                                Log.d(TAG, "------onVideoRewarded1------" + rewardInfo.toString() + ":" + adInfo.getPlacementId());
                                isInterstitialAD = false;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            // Preload failures report PrepareLoadedAdError whatever isNeedLoadAd
                            // holds, and this listener starts no new load for the slot.
                            @Override
                            public void onVideoAdLoadError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError1------" + error.toString() + ":" + placementId);
                                NotifyGame(PrepareLoadedAdError, error.toString());

                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError1------" + error.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, error.toString());
                            }
                        });
                        windRewardedVideoAd1.loadAd();
                    } else if (i == 1) {
                        // Slots 2 and 3 repeat the setup and listener of slot 1; only their log
                        // tags differ.
                        if (windRewardedVideoAd2 != null) {
                            windRewardedVideoAd2.destroy();
                        }
                        windRewardedVideoAd2 = new WMRewardAd(mContext, new WMRewardAdRequest(re, "", option));
                        windRewardedVideoAd2.setRewardedAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String placementId) {
                                Log.d(TAG, "------onVideoAdLoadSuccess2------" + placementId);
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd2------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart2------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked2------" + adInfo.getPlacementId());

                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed2------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                                Log.d(TAG, "------onVideoRewarded2------" + rewardInfo.toString() + ":" + adInfo.getPlacementId());
                                isInterstitialAD = false;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError2------" + error.toString() + ":" + placementId);
                                NotifyGame(PrepareLoadedAdError, error.toString());
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError2------" + error.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, error.toString());
                            }
                        });
                        windRewardedVideoAd2.loadAd();
                    } else if (i == 2) {
                        if (windRewardedVideoAd3 != null) {
                            windRewardedVideoAd3.destroy();
                        }
                        windRewardedVideoAd3 = new WMRewardAd(mContext, new WMRewardAdRequest(re, "", option));
                        windRewardedVideoAd3.setRewardedAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String placementId) {
                                Log.d(TAG, "------onVideoAdLoadSuccess3------" + placementId);
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd3------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart3------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked3------" + adInfo.getPlacementId());

                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed3------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                                Log.d(TAG, "------onVideoRewarded3------" + rewardInfo.toString() + ":" + adInfo.getPlacementId());
                                isInterstitialAD = false;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError3------" + error.toString() + ":" + placementId);
                                NotifyGame(PrepareLoadedAdError, error.toString());
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError error, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError3------" + error.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, error.toString());
                            }
                        });
                        windRewardedVideoAd3.loadAd();
                    }

                }
            }

            // Reached only after the rewarded array, when given, parsed and loaded without an
            // exception.
            if (!TextUtils.isEmpty(insertAdLocId)) {
                JSONArray jsonArray = new JSONArray(insertAdLocId);
                interstitialList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String re = jsonArray.getString(i);
                    interstitialList.add(jsonArray.getString(i));
                    Map<String, Object> option = new HashMap<>();
                    if (i == 0) {
                        // Like rewarded slots, an interstitial slot is rebuilt on every call for
                        // the id now listed at this position, the old instance destroyed first.
                        if (mInterstitialAd1 != null) {
                            mInterstitialAd1.destroy();
                        }
                        mInterstitialAd1 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(re, "", option));
                        mInterstitialAd1.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess1------" + s);
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 1");
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 1");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClicked: 1");
                            }

                            // An interstitial has no reward callback, so its close is the only
                            // success report for this kind; the message is marked with
                            // isInterstitialAD and echoes RewardParam.
                            @Override
                            public void onInterstitialAdClosed(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClosed: 1" + RewardParam);
                                isInterstitialAD = true;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdLoadError1, msg: " + error);
                                NotifyGame(PrepareLoadedAdError, error.toString());
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdPlayError1, msg: " + error);
                                NotifyGame(PlayVideoError, error.toString());

                            }
                        });
                        mInterstitialAd1.loadAd();
                    } else if (i == 1) {
                        // Slots 2 and 3 repeat slot 1; only the log text differs.
                        if (mInterstitialAd2 != null) {
                            mInterstitialAd2.destroy();
                        }
                        mInterstitialAd2 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(re, "", option));
                        mInterstitialAd2.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess2------" + s);
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 2");
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 2");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClicked: 2");
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClosed: 2" + RewardParam);
                                isInterstitialAD = true;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdLoadError2, msg: " + error);
                                NotifyGame(PrepareLoadedAdError, error.toString());
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdPlayError2, msg: " + error);
                                NotifyGame(PlayVideoError, error.toString());
                            }
                        });
                        mInterstitialAd2.loadAd();
                    } else if (i == 2) {
                        if (mInterstitialAd3 != null) {
                            mInterstitialAd3.destroy();
                        }
                        mInterstitialAd3 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(re, "", option));
                        mInterstitialAd3.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess3------" + s);
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 3");
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 3");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClicked: 3");
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo info) {
                                Log.d(TAG, "onInterstitialAdClosed: 3" + RewardParam);
                                isInterstitialAD = true;
                                NotifyGame(PlayVideoAdSuccess, RewardParam);

                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdLoadError3, msg: " + error);
                                NotifyGame(PrepareLoadedAdError, error.toString());
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError error, String s) {
                                Log.d(TAG, "onInterstitialAdPlayError3, msg: " + error);
                                NotifyGame(PlayVideoError, error.toString());
                            }
                        });
                        mInterstitialAd3.loadAd();
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed; the game receives no message that preloading
            // failed.
            e.printStackTrace();
        }

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Destroys and clears the on-demand instance and every slot of both kinds. The id lists are
     * kept, so a later ShowVideoAD finds no ready slot and goes straight to an on-demand load,
     * which builds a fresh instance.
     */
    @Override
    public void onDestroy() {
        if (windRewardedVideoAd != null) {
            windRewardedVideoAd.destroy();
            windRewardedVideoAd = null;
        }
        if (windRewardedVideoAd1 != null) {
            windRewardedVideoAd1.destroy();
            windRewardedVideoAd1 = null;
        }
        if (windRewardedVideoAd2 != null) {
            windRewardedVideoAd2.destroy();
            windRewardedVideoAd2 = null;
        }
        if (windRewardedVideoAd3 != null) {
            windRewardedVideoAd3.destroy();
            windRewardedVideoAd3 = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mInterstitialAd1 != null) {
            mInterstitialAd1.destroy();
            mInterstitialAd1 = null;
        }
        if (mInterstitialAd2 != null) {
            mInterstitialAd2.destroy();
            mInterstitialAd2 = null;
        }
        if (mInterstitialAd3 != null) {
            mInterstitialAd3.destroy();
            mInterstitialAd3 = null;
        }
    }


    private HashMap option;

    /**
     * Sends one JSON message to the OnMessage method of the Unity object named in Init. For
     * example, ret -3 with a play error becomes {"ret":"-3","msg":"..."}. ret is sent as a string,
     * and isInterstitialAD is added as "True" only while the flag is set; sending clears it.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e(TAG, "通知客户端  ret：" + ret + " msg " + msg);
            JSONObject j = new JSONObject();
            j.put("ret", String.valueOf(ret));
            j.put("msg", msg);
            if (isInterstitialAD) {
                j.put("isInterstitialAD", "True");
            }
            Log.e(TAG, "json " + j);
            // Sent before the flag and RewardParam are cleared, so the message reflects the state
            // at the time of the callback that called this method.
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", j.toString());
            isInterstitialAD = false;
            // Clearing here means a second callback for the same show would report an empty
            // parameter. A preload failure is no result of a show, so it leaves the parameter.
            if (ret != PrepareLoadedAdError) {
                RewardParam = "";
            }
        } catch (Exception e) {
            // A JSON or send failure is only printed; in that case the flag and RewardParam keep
            // their values for the next message.
            e.printStackTrace();
        }
    }

    private Map<String, Object> options;
    /**
     * Last eCPM text read for each kind in ShowVideoAD; both are set and read only inside that
     * method.
     */
    private String rewardECPMValue;
    private String interstitialECPMValue;

    /**
     * Scans a JSON array of objects and returns the eCPM string of the first object that has that
     * key. For [{"id":"x"},{"eCPM":"35.5"}] it returns "35.5". Text that is not such an array
     * raises JSONException, which is rethrown unchecked so readableECPM can catch it.
     */
    public String geteCPM(String jsonArrayStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("eCPM")) {
                    return jsonObject.getString("eCPM");
                }
            }
        } catch (JSONException e) {
            // 处理异常
            throw new RuntimeException(e);
        }
        // Also the result for an empty array, which readableECPM then turns into "0".
        return "";
    }

    /**
     * The eCPM that geteCPM finds in the cache description, or "0" when the text is not a JSON
     * array or the eCPM is not a number, such as "".
     */
    private String readableECPM(String jsonArrayStr) {
        try {
            String eCPMValue = geteCPM(jsonArrayStr);
            // Parsed only to test the text; the text itself is returned, so ShowVideoAD parses the
            // same string again for its comparison.
            Double.parseDouble(eCPMValue);
            return eCPMValue;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "0";
        }
    }
}
