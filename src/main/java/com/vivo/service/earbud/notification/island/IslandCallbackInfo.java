/*
 * Carries the island type that travels as JSON in the callbackInfos extra. buildCallbackInfoJson
 * writes it and IslandBroadcastReceiver reads it back; the three constants are the types
 * handleIslandStateChange routes on.
 */
package com.vivo.service.earbud.notification.island;

public class IslandCallbackInfo {
    public static final String ISLAND_TYPE_CONNECTION = "island_type_connection";
    public static final String ISLAND_TYPE_LOW_BATTERY = "island_type_low_battery";
    public static final String ISLAND_TYPE_SEIZE = "island_type_seize";
    private String islandType;

    public IslandCallbackInfo(String type) {
        islandType = type;
    }

    public String getIslandType() {
        return islandType;
    }
}
