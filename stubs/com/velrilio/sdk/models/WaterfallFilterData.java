// Stand-in for the ad SDK's view of one ad source of a placement, as it hands it to a filter.
package com.velrilio.sdk.models;

public class WaterfallFilterData {
    private final String placementId;
    private final String channelId;
    private final String bidType;
    private final String adnPlacementId;
    private final String price;

    public WaterfallFilterData(String placementId, String channelId, String bidType, String adnPlacementId, String price) {
        this.placementId = placementId;
        this.channelId = channelId;
        this.bidType = bidType;
        this.adnPlacementId = adnPlacementId;
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBidType() {
        return bidType;
    }

    public String getAdnPlacementId() {
        return adnPlacementId;
    }

    public String getPrice() {
        return price;
    }
}
