// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.ATAdInfo): what TopOn reports about the ad
// that filled a placement (price, network, ids). The stand-in builds one per load with fixed,
// plausible values: eCPM in CNY per thousand impressions, the network by id (8 GDT, 28 Kuaishou),
// the TopOn placement id and scenario the app used, and a fresh show id.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATAdInfo {
    private final String topOnPlacementId;
    private final String topOnAdFormat;
    private final int networkFirmId;
    private final double ecpm;
    private final String adsourceId;
    private final String networkPlacementId;
    private final String showId;
    private String scenarioId;

    public ATAdInfo(String topOnPlacementId, String topOnAdFormat, int networkFirmId, double ecpm,
                    String scenarioId) {
        this.topOnPlacementId = topOnPlacementId == null ? "" : topOnPlacementId;
        this.topOnAdFormat = topOnAdFormat;
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
        this.scenarioId = scenarioId == null ? "" : scenarioId;
        // One ad source per network and format, numbered like TopOn's numeric ad source ids.
        this.adsourceId = String.valueOf(100000 + networkFirmId * 100 + topOnAdFormat.length());
        this.networkPlacementId = networkFirmId + "0" + Math.abs(this.topOnPlacementId.hashCode() % 100000000);
        this.showId = UUID.randomUUID().toString().replace("-", "");
    }

    /** The scenario passed to show() replaces the one entered before loading. */
    public void setScenarioId(String scenarioId) {
        if (scenarioId != null && !scenarioId.isEmpty()) {
            this.scenarioId = scenarioId;
        }
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    /** 1 for a header-bidding ad source, 0 otherwise; the stand-in's sources are waterfall. */
    public int isHeaderBiddingAdsource() {
        return 0;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getShowId() {
        return showId;
    }

    /** Revenue of one impression: eCPM / 1000. */
    public Double getPublisherRevenue() {
        return ecpm / 1000.0;
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getCountry() {
        return "CN";
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public String getTopOnAdFormat() {
        return topOnAdFormat;
    }

    public String getEcpmPrecision() {
        return "publisher_defined";
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getEcpmLevel() {
        return 1;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioRewardName() {
        return "";
    }

    public int getScenarioRewardNumber() {
        return 0;
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public String getCustomRule() {
        return "";
    }

    public int getABTestId() {
        return 0;
    }

    public Map<String, Object> getExtInfoMap() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + topOnPlacementId + ", format=" + topOnAdFormat + ", networkFirmId="
                + networkFirmId + ", ecpm=" + ecpm + ", scenario=" + scenarioId + "}";
    }
}
