/*
 * Mutable holder of one device's identity, battery, state, image and signature bytes, width,
 * height, pair code and URL, with no logic.
 */
package com.android.vivo.tws.caltavo.manager;

public final class CaltaVoDeviceInfo {
    public String address;
    public int battery;
    public String name;
    public String productName;
    public String version;
    public int state;
    public byte[] image;
    public byte[] signature;
    public int width;
    public int height;
    public String pairCode;
    public String url;
}
