// Stand-in for the ad SDK's errors: those the SDK stand-in reports, and the filter errors that
// WMWaterfallFilter returns.
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_NOT_STARTED("the SDK was not started with an app id"),
    ERROR_NO_FILL("no ad fills this placement"),
    ERROR_PLAY_FAILED("the ad failed to play"),
    ERROR_AD_LOAD_NETWORK_FILTER("the ad source is filtered out"),
    ERROR_AD_LOAD_NETWORK_PRICE_FILTER("the ad source is filtered out by its price"),
    ERROR_AD_LOAD_NETWORK_SOURCE_FILTER("the ad source is filtered out by its placement id"),
    ERROR_AD_LOAD_NETWORK_BIDDING_FILTER("the ad source is filtered out by its bidding type");

    private final String message;

    WindMillError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return name() + ": " + message;
    }
}
