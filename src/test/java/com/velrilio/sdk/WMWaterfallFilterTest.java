/*
 * Pins down WMWaterfallFilter's rule matching. Each rule is a map of conditions that must all
 * match, and rules are tried in order. The first match names the error, and a source that matches
 * none passes with null. Helpers build rules from key/value pairs and build sources on one shared
 * placement.
 */
package com.velrilio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies Android classes such as android.util.Log, which WMFilter's printFilterInfo
 * calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WMWaterfallFilterTest {
    private static final String PLACEMENT = "placement1";

    /**
     * Arguments alternate key then value; an odd count overruns the array, and a non-String key
     * fails the cast.
     */
    private static Map<String, Object> rule(Object... keysAndValues) {
        Map<String, Object> rule = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            rule.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return rule;
    }

    @SafeVarargs
    private static WMWaterfallFilter filter(Map<String, Object>... rules) {
        WMWaterfallFilter filter = new WMWaterfallFilter(PLACEMENT);
        filter.stack.addAll(Arrays.asList(rules));
        return filter;
    }

    private static WaterfallFilterData source(String channelId, String bidType, String adnPlacementId, String price) {
        return new WaterfallFilterData(PLACEMENT, channelId, bidType, adnPlacementId, price);
    }

    /**
     * An eCPM condition must hold PriceInterval's string form; the last test shows a plain
     * "100-200" matching nothing.
     */
    private static String range(int min, int max) {
        return new WMWaterfallFilter.PriceInterval().withMinPrice(min).withMaxPrice(max).toString();
    }

    @Test
    public void aRuleWithNoKeysBlocksEverySourceOfItsPlacementOnly() {
        WMWaterfallFilter filter = filter(rule());
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_FILTER, filter.doFilter(source("1", "c2s", "a1", "10")));
        // The empty rule gives the general error, but only for its own placement; placement2
        // passes.
        assertNull(filter.doFilter(new WaterfallFilterData("placement2", "1", "c2s", "a1", "10")));
    }

    @Test
    public void eachConditionGivesItsErrorAndAMismatchSkipsTheRule() {
        WMWaterfallFilter filter = filter(
                rule(WMWaterfallFilter.KEY_BIDDING_TYPE, WMWaterfallFilter.S2S),
                rule(WMWaterfallFilter.KEY_ADN_PLACEMENT_ID, "a1"),
                rule(WMWaterfallFilter.KEY_BIDDING_TYPE, Arrays.asList(WMWaterfallFilter.C2S),
                        WMWaterfallFilter.KEY_E_CPM, range(100, 200)));
        // s2s hits rule 0's bidding error even though rule 1 would also match: the first match
        // wins.
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER, filter.doFilter(source("1", "s2s", "a1", "150")));
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER, filter.doFilter(source("1", "c2s", "a1", "150")));
        // a2 skips rule 1, and rule 2, which combines bidding type and range, reports the price
        // error; price 50, below the range, passes.
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, filter.doFilter(source("1", "c2s", "a2", "150")));
        assertNull(filter.doFilter(source("1", "c2s", "a2", "50")));
    }

    @Test
    public void channelIdMatchesAsStringOrAsList() {
        WMWaterfallFilter filter = filter(
                rule(WMWaterfallFilter.KEY_CHANNEL_ID, "1"),
                rule(WMWaterfallFilter.KEY_CHANNEL_ID, Arrays.asList("2", "3"), WMWaterfallFilter.KEY_BIDDING_TYPE, "c2s"));
        // Channel 1 matches the string form. Channel 3 with c2s matches the list rule, while
        // channel 3 with s2s misses its bidding condition. Channel 4 matches neither rule.
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_FILTER, filter.doFilter(source("1", "s2s", "a1", "10")));
        assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER, filter.doFilter(source("3", "c2s", "a1", "10")));
        assertNull(filter.doFilter(source("3", "s2s", "a1", "10")));
        assertNull(filter.doFilter(source("4", "c2s", "a1", "10")));
    }

    @Test
    public void aPriceRangeMatchesInsideAndOnItsBounds() {
        WMWaterfallFilter filter = filter(rule(WMWaterfallFilter.KEY_E_CPM, range(100, 200)));
        for (String price : new String[] {"100", "150.5", "200"}) {
            // Both bounds are inclusive: 100 and 200 are blocked, and a decimal such as 150.5 is
            // read.
            assertEquals(WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER, filter.doFilter(source("1", "c2s", "a1", price)));
        }
        assertNull(filter.doFilter(source("1", "c2s", "a1", "99.9")));
        assertNull(filter.doFilter(source("1", "c2s", "a1", "201")));
        // A price that can't be read, or a bound that isn't JSON, matches no price.
        assertNull(filter.doFilter(source("1", "c2s", "a1", null)));
        assertNull(filter(rule(WMWaterfallFilter.KEY_CHANNEL_ID, "1", WMWaterfallFilter.KEY_E_CPM, "100-200"))
                .doFilter(source("1", "c2s", "a1", "150")));
    }
}
