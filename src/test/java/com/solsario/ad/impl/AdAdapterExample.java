/*
 * Two walkthroughs that print rather than assert. One stocks the ad SDK's placement inventory and
 * drives SigmobImp through Init, a preload, three shows and destroy, idling the main looper
 * wherever loads are pending. The other prints a three-rule waterfall filter's verdict on four ad
 * sources.
 */
package com.solsario.ad.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velrilio.sdk.WMWaterfallFilter;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the Unity game's part, and the ad SDK's part for the waterfall filter, under
 * Robolectric. Run with: mvn -q test -Dtest=AdAdapterExample
 * The Unity stand-in prints each message that reaches the game object.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAdapterExample {

    @Test
    public void game() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A placement must be in the inventory before its load runs.
        WindMillAd.sharedAds().putPlacement("reward_a", "120", false);
        WindMillAd.sharedAds().putPlacement("inter_a", "150", false);
        WindMillAd.sharedAds().putPlacement("reward_c", "60", false);
        // reward_b is left out of the inventory: its preload gets no fill.

        SigmobImp ad = new SigmobImp();
        ad.Init(activity, "AdManager", "");
        System.out.println("SDK started with app id " + WindMillAd.sharedAds().getAppId());
        // Both arguments are JSON arrays of placement ids.
        ad.PrepareGameLoadAd("[\"reward_a\",\"reward_b\"]", "[\"inter_a\"]");
        // The SDK's loads finish on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial's eCPM 150 beats the rewarded ad's 120; then only the rewarded ad is ready.
        ad.ShowVideoAD("{\"CodeId\":\"reward_a\",\"InterstitialCodeId\":\"inter_a\"}");
        // Showing clears an ad's ready flag, so inter_a cannot win again without a reload.
        ad.ShowVideoAD("{\"CodeId\":\"reward_a\",\"InterstitialCodeId\":\"inter_a\"}");
        // reward_c was not prepared: it is loaded on demand.
        ad.ShowVideoAD("{\"CodeId\":\"reward_c\"}");
        // The on-demand load of reward_c is posted to the main thread, so its result reaches the
        // game only during this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ad.onDestroy();
    }

    @Test
    public void waterfallFilter() {
        WMWaterfallFilter filter = new WMWaterfallFilter("reward_a");
        Map<String, Object> channels = new HashMap<>();
        channels.put(WMWaterfallFilter.KEY_CHANNEL_ID, Arrays.asList("13", "16"));
        Map<String, Object> price = new HashMap<>();
        // The bounds must be in PriceInterval's string form; a plain "10-50" matches no price.
        price.put(WMWaterfallFilter.KEY_E_CPM, new WMWaterfallFilter.PriceInterval().withMinPrice(10).withMaxPrice(50).toString());
        Map<String, Object> bidding = new HashMap<>();
        bidding.put(WMWaterfallFilter.KEY_BIDDING_TYPE, WMWaterfallFilter.S2S);
        // The first rule whose every condition matches decides.
        filter.stack.addAll(Arrays.asList(channels, price, bidding));

        // Expected: adn1 (channel 13) hits rule 1's general error, adn2 (price 30) gets the price
        // error, adn3 (s2s) gets the bidding error, and adn4 prints null.
        for (WaterfallFilterData source : new WaterfallFilterData[] {
                new WaterfallFilterData("reward_a", "13", "c2s", "adn1", "80"),
                new WaterfallFilterData("reward_a", "21", "c2s", "adn2", "30"),
                new WaterfallFilterData("reward_a", "21", "s2s", "adn3", "80"),
                new WaterfallFilterData("reward_a", "21", "c2s", "adn4", "80")}) {
            System.out.println("source " + source.getAdnPlacementId() + " (channel " + source.getChannelId() + ", "
                    + source.getBidType() + ", price " + source.getPrice() + "): " + filter.doFilter(source));
        }
    }
}
