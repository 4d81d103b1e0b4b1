/*
 * Decides whether an ad load should be blocked by checking a request's data against rule maps held
 * in the inherited stack, returning the error for the first rule whose conditions all hold, or
 * null when none does. A rule may limit the channel id, the bidding type, the network placement id
 * and a price interval. Three private helpers score the last three conditions as 0 for not set, 1
 * for a match and 2 for a miss. A 2 from any of them skips the rule; otherwise the mix of 0s and
 * 1s picks the error. PriceInterval builds JSON text in the shape the price helper parses.
 */
package com.velrilio.sdk;

import android.text.TextUtils;

import com.velrilio.sdk.models.WMFilter;
import com.velrilio.sdk.models.WaterfallFilterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The placement id passed to the constructor is the only per-instance state; rules come from the
 * inherited stack, and doFilter returns null while that stack is empty.
 */
public class WMWaterfallFilter extends WMFilter {

    /**
     * Compared with each request's placement id; when it is null or empty, doFilter blocks
     * nothing.
     */
    private String placementID;

    /**
     * Keys looked up in each rule map; a rule that lacks one of these keys leaves that condition
     * unchecked rather than failing it.
     */
    public static String KEY_CHANNEL_ID = "channelId";
    public static String KEY_E_CPM = "eCpm";
    public static String KEY_BIDDING_TYPE = "biddingType";
    public static String KEY_ADN_PLACEMENT_ID = "adnPlacementId";

    public static String C2S = "c2s";
    public static String S2S = "s2s";
    public static String NORMAL = "normal";

    public WMWaterfallFilter(String placementID) {
        this.placementID = placementID;
    }

    /**
     * Example: new PriceInterval().withMinPrice(10).withMaxPrice(20).toString() gives JSON holding
     * minPrice 10 and maxPrice 20, which filterAdPrice, reading it from a rule's eCpm string,
     * matches for prices from 10 to 20 inclusive.
     */
    public static class PriceInterval {

        /**
         * These key names are read back by filterAdPrice, so the two must stay the same for a
         * built interval to be recognised.
         */
        static String MIN_PRICE = "minPrice";
        static String MAX_PRICE = "maxPrice";
        private JSONObject jsonObject;

        /**
         * Starts with an empty object, so toString gives {} until a bound is set, and
         * filterAdPrice treats {} as no price condition.
         */
        public PriceInterval(){
            jsonObject = new JSONObject();
        }

        /**
         * Returns this so calls can be chained; a second call overwrites the earlier minimum. A
         * minimum of -1 is read back by filterAdPrice as if no minimum were set.
         */
        public PriceInterval withMinPrice(int price){
            try {
                if (jsonObject != null){
                    jsonObject.put(MIN_PRICE, price);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Same chaining and overwrite rules as withMinPrice; a maximum of -1 is read back as no
         * maximum.
         */
        public PriceInterval withMaxPrice(int price){
            try {
                if (jsonObject != null){
                    jsonObject.put(MAX_PRICE, price);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Gives the JSON text of the bounds set so far; only whole-number bounds can be stored,
         * since both setters take int.
         */
        @Override
        public String toString() {
            if (jsonObject != null){
                return jsonObject.toString();
            }
            return "";
        }
    }


    /**
     * Walks the rules in stack order and, for the first match, logs the request and the rule index
     * through printFilterInfo before returning its error. It returns null for an empty placement
     * id, null data, an empty stack, no matching rule or any exception.
     */
    @Override
    public WindMillError doFilter(WaterfallFilterData data) {

        try {
            if (TextUtils.isEmpty(placementID)){
                return null;
            }

            if (data == null){
                return null;
            }

            if (stack.isEmpty()){
                return null;
            }

            // Works on a snapshot of the stack; each element is cast to a string-keyed map, and an
            // element of another type throws, is caught below and ends filtering with null.
            List list = new ArrayList<>(stack);
            for (int i = 0 ; i < list.size(); i++){
                // This test does not depend on the rule, so a request for another placement runs
                // through every rule without matching any and gets null.
                if (placementID.equals(data.getPlacementId())){
                    Map<String, Object> map = (Map<String, Object>) list.get(i);
                    Object channelId = map.get(KEY_CHANNEL_ID);
                    // No channelId key means the rule applies to every channel.
                    if (channelId == null){
                        int biddingType = filterAdBiddingType(map,data);
                        int adnPlacementId = filterAdnPlacementID(map,data);
                        int eCpm = filterAdPrice(map,data);
                        // When no helper returned 2: a price match gives the price error;
                        // otherwise a placement-id match gives the source error whatever the
                        // bidding type scored; a bidding-type match alone gives the bidding error;
                        // and no condition beyond the channel gives the plain network error.
                        // Example: a rule with biddingType c2s matching and no other keys scores
                        // 1, 0, 0 and returns the bidding error. A 2 anywhere falls through to the
                        // next rule.
                        if (biddingType == 0) {
                            if (adnPlacementId == 0) {
                                if (eCpm == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                } else if (eCpm == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            } else if (adnPlacementId == 1) {
                                if (eCpm == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                } else if (eCpm == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            }
                        } else if (biddingType == 1) {
                            if (adnPlacementId == 0) {
                                if (eCpm == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                } else if (eCpm == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            } else if (adnPlacementId == 1) {
                                if (eCpm == 0) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                } else if (eCpm == 1) {
                                    printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                    return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                }
                            }
                        }
                    } else {
                        // A string channelId must equal the request's channel id exactly; a
                        // channelId that is neither a string nor a list makes the rule never
                        // match.
                        if (channelId instanceof String){
                            if (channelId.equals(data.getChannelId())){

                                // Same scoring and decision table as the rule without a channel,
                                // applied only once the channel has matched.
                                int biddingType = filterAdBiddingType(map,data);
                                int adnPlacementId = filterAdnPlacementID(map,data);
                                int eCpm = filterAdPrice(map,data);

                                if (biddingType == 0) {
                                    if (adnPlacementId == 0) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (adnPlacementId == 1) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                } else if (biddingType == 1) {
                                    if (adnPlacementId == 0) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (adnPlacementId == 1) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                }
                            }
                        } else if (channelId instanceof List){

                            // A list channelId matches when it contains the request's channel id
                            // by equals, then the same decision table follows.
                            if (((List<?>) channelId).contains(data.getChannelId())){

                                int biddingType = filterAdBiddingType(map,data);
                                int adnPlacementId = filterAdnPlacementID(map,data);
                                int eCpm = filterAdPrice(map,data);

                                if (biddingType == 0) {
                                    if (adnPlacementId == 0) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (adnPlacementId == 1) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                } else if (biddingType == 1) {
                                    if (adnPlacementId == 0) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_BIDDING_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    } else if (adnPlacementId == 1) {
                                        if (eCpm == 0) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_SOURCE_FILTER;
                                        } else if (eCpm == 1) {
                                            printFilterInfo(data, i, WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER);
                                            return WindMillError.ERROR_AD_LOAD_NETWORK_PRICE_FILTER;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception, including a failed cast or one thrown while logging, is printed and
            // the method falls through to return null, so the load is not blocked.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 0 未配置该条件
     * 1 满足
     * 2 不满足
     */
    private int filterAdPrice(Map<String, Object> map, WaterfallFilterData data) {
        // Reads eCpm only as a JSON string: a value of any other type counts as not set and
        // returns 0, while an empty string returns 2 and so disables the whole rule.
        try {
            Object eCpm = map.get(KEY_E_CPM);
            if (eCpm == null){
                return 0;
            }
            if (eCpm instanceof String){
                // 转换成PriceInterval
                if (!TextUtils.isEmpty((String) eCpm)) {
                    JSONObject jsonObject = new JSONObject(String.valueOf(eCpm));
                    // optInt falls back to -1 when a key is missing or cannot be read as an
                    // integer, so -1 marks a bound as absent, and a bound stored as -1 is read the
                    // same way.
                    int maxPrice = jsonObject.optInt(PriceInterval.MAX_PRICE, -1);
                    int minPrice = jsonObject.optInt(PriceInterval.MIN_PRICE, -1);

                    // With both bounds, equal bounds need the exact price, so 10 and 10 match only
                    // 10.0. A larger maximum gives an inclusive range, so 10 to 20 matches 15 but
                    // not 20.5. A maximum below the minimum never matches.
                    if (maxPrice != -1 && minPrice != -1){
                        if (maxPrice == minPrice){
                            if (Double.parseDouble(data.getPrice()) == minPrice){
                                return 1;
                            }
                            return 2;
                        }else if (maxPrice > minPrice){
                            double price = Double.parseDouble(data.getPrice());
                            if (price >= minPrice && price <= maxPrice){
                                return 1;
                            }
                            return 2;
                        }else {
                            return 2;
                        }
                    }else if (maxPrice != -1){
                        if (Double.parseDouble(data.getPrice()) >= maxPrice){
                            return 1;
                        }
                        return 2;
                    }else if (minPrice != -1){
                        double price = Double.parseDouble(data.getPrice());
                        if (price <= minPrice && price > 0){
                            return 1;
                        }
                        return 2;
                    }else {
                        return 0;
                    }
                }
                return 2;
            }
        }catch (Exception e){
            // Malformed JSON, or a null or non-numeric price, ends up here and returns 2, so the
            // rule is skipped rather than applied without its price condition.
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

    /**
     * 0 未配置该条件
     * 1 满足
     * 2 不满足
     */
    private int filterAdBiddingType(Map<String, Object> map, WaterfallFilterData data) {
        // A string value must equal the request's bid type and a list must contain it. A value of
        // another type, or any exception, counts as not set and returns 0, unlike filterAdPrice,
        // which returns 2 on an exception.
        try {
            Object biddingType = map.get(KEY_BIDDING_TYPE);
            if (biddingType == null){
                return 0;
            }

            if (biddingType instanceof String){
                // equals is called on the configured value, so a null bid type in the request
                // scores 2 instead of throwing.
                if (biddingType.equals(data.getBidType())){
                    return 1;
                }else {
                    return 2;
                }
            }else if (biddingType instanceof List){
                List list = (List) biddingType;
                if (list.contains(data.getBidType())){
                    return 1;
                }else {
                    return 2;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 0 未配置该条件
     * 1 满足
     * 2 不满足
     */
    private int filterAdnPlacementID(Map<String, Object> map, WaterfallFilterData data) {
        // Same scoring as filterAdBiddingType, against the request's network placement id; a
        // string must match exactly and a list must contain it.
        try {
            Object adnPlacementId = map.get(KEY_ADN_PLACEMENT_ID);
            if (adnPlacementId == null){
                return 0;
            }

            // A null placement id in the request scores 2 here because equals and contains are
            // called on the configured value; any other value type falls through to 0.
            if (adnPlacementId instanceof String){
                if (adnPlacementId.equals(data.getAdnPlacementId())){
                    return 1;
                }else {
                    return 2;
                }
            }else if (adnPlacementId instanceof List){
                List list = (List) adnPlacementId;
                if (list.contains(data.getAdnPlacementId())){
                    return 1;
                }else {
                    return 2;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
