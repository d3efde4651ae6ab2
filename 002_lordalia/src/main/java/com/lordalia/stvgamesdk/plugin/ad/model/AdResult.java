/*
 * Holds one ad reply, which Gson fills from the ad request: the list of ad items under placards
 * and a status string.
 */
package com.lordalia.stvgamesdk.plugin.ad.model;

import java.util.List;

public class AdResult {
    private List<AdItem> placards;
    private String status;

    public List<AdItem> getPlacards() {
        return placards;
    }

    public void setPlacards(List<AdItem> placards) {
        this.placards = placards;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
