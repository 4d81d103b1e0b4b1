// Stand-in for the ad SDK's reward of a rewarded ad.
package com.velrilio.sdk.reward;

public class WMRewardInfo {
}
