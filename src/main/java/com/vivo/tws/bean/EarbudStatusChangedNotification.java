/*
 * Pairs a change-kind string with an EarbudStatus so that both travel together under the JSON keys
 * changed and status.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;

public class EarbudStatusChangedNotification {
    /**
     * These six constants are the kind strings; the constructor and setChanged accept any string,
     * including null.
     */
    public static final String IS_FROM_EARBUD_CHANGED = "is_from_earbud_changed";
    public static final String VERSION_CHANGED = "version_changed";
    public static final String BATTERY_CHANGED = "battery_changed";
    public static final String FEATURES_CHANGED = "features_state_changed";
    public static final String EAR_STATE_CHANGED = "ear_state_changed";
    public static final String EARBUDS_CONNECT_STATE_CHANGED = "earbuds_connect_state_changed";

    @Override
    public String toString() {
        return "EarbudStatusChangedNotification{" +
                "changed = '" + changed + '\'' +
                ",status = '" + status + '\'' +
                '}';
    }

    @SerializedName("changed")
    private String changed;

    @SerializedName("status")
    private EarbudStatus status;

    /**
     * Stores the given status reference, so later changes to that EarbudStatus show through
     * getStatus; pass a copy made with cloneFrom to keep a fixed snapshot.
     */
    public EarbudStatusChangedNotification(String changed, EarbudStatus status) {
        this.changed = changed;
        this.status = status;
    }

    public String getChanged() {
        return changed;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public EarbudStatus getStatus() {
        return status;
    }

    public void setStatus(EarbudStatus status) {
        this.status = status;
    }
}
