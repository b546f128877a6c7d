/*
 * Holds the state for a two-connection feature: an enable flag, a connecting flag, an operation
 * type and a list of Device entries. Each Device is either parsed from a packed byte record or
 * built from separate values. The list starts as a CopyOnWriteArrayList so it can be read while
 * other threads change it, but setDevices installs whatever list it is given. Outer equality
 * compares toString output, so every printed field, including each device's printed form, decides
 * whether two instances are equal.
 */
package com.vivo.tws.bean;

import android.text.TextUtils;

import com.torviria.core.utils.ByteUtils;

import annotation2.Keep;

import logutil.TwsLogUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 双连接数据类
 */
@Keep
public class QuabeTraData implements Serializable {
    private static final String TAG = "QuabeTraData";

    /**
     * Values for optType; the code here only stores and prints them.
     */
    public static final int OPT_TYPE_DEFAULT = 0;
    public static final int OPT_TYPE_UPDATE_DEVICE_FROM_CARD = 1;
    public static final int OPT_TYPE_UPDATE_DEVICE_FROM_LIST = 2;

    private int optType = OPT_TYPE_DEFAULT;
    /**
     * Copy-on-write lets iteration run over a snapshot while other threads add or remove entries.
     * A list passed to setDevices replaces this one and need not behave the same way.
     */
    private List<Device> devices = new CopyOnWriteArrayList<>();
    private boolean isEnable;
    private boolean isConnecting;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            TwsLogUtils.logInfo(TAG, "this == obj true");
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Compares printed forms, so two instances are equal when their flags, optType and device
        // strings match, even if the devices differ in fields toString leaves out. Each mac is
        // compared through the helper call Device.toString applies, not as the raw string.
        String str1 = obj.toString();
        String toString = toString();
        TwsLogUtils.logInfo(TAG, "this == obj string = " + TextUtils.equals(str1, toString));
        return TextUtils.equals(str1, toString);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this object.
     */
    public synchronized List<Device> getDevices() {
        return devices;
    }

    public int getOptType() {
        return optType;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Clears only the device list; the enable flag, the connecting flag and optType keep their
     * values.
     */
    public void reset() {
        devices.clear();
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    /**
     * Swaps in the caller's list by reference; toString prints null if null is passed.
     */
    public synchronized void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    @Override
    public String toString() {
        return "QuabeTraData{" +
                "isEnable=" + isEnable +
                ", isConnecting=" + isConnecting +
                ", optType=" + optType +
                ", devices=" + (devices!=null? Arrays.toString(devices.toArray()):"null") +
                '}';
    }

    /**
     * 设备实体
     */
    @Keep
    public static class Device implements Serializable {
        /**
         * Byte record layout: mac in bytes 0–5, cod in bytes 6–8, connection state at byte 9, name
         * length at byte 10 and name content from byte 11. The constructor takes the name as every
         * byte from 11 to the end and does not read the length byte.
         */
        public static final int INDEX_SUM = 0;
        public static final int LEN_SUM = 1;
        private static final int INDEX_MAC = 0;
        private static final int LEN_MAC = 6;
        private static final int INDEX_COD = INDEX_MAC + LEN_MAC;
        private static final int LEN_COD = 3;
        private static final int INDEX_CONNECTION_STATE = INDEX_COD + LEN_COD;
        private static final int LEN_CONNECT_STATE = 1;
        public static final int INDEX_NAME_LEN = INDEX_CONNECTION_STATE + LEN_CONNECT_STATE;
        private static final int LEN_NAME_LEN = 1;
        private static final int INDEX_NAME_CONTENT = INDEX_NAME_LEN + LEN_NAME_LEN;
        private int cod;
        private boolean isAudioPlaying;
        private boolean isConnected;
        /**
         * 0 means disconnected, 1 connected and 2 connecting, which is the value isConnecting
         * checks for.
         */
        private int connectState = 0;
        private boolean isHost = false;
        /**
         * Set once per instance: the byte constructor derives it from cod through two helper
         * calls, while the value constructor copies cod as it is.
         */
        private final int deviceTypeFromCOD;
        private String mac;
        private String name;

        /**
         * 从字节数据解析设备信息
         *
         * @param data 设备字节数据
         */
        public Device(byte[] data) {
            mac = ByteUtils.bytesToMac(Arrays.copyOfRange(data, INDEX_MAC, INDEX_MAC + LEN_MAC));
            cod = ByteUtils.bytesToInt(data, INDEX_COD, LEN_COD);
            // data must hold at least 10 bytes, otherwise reading index 9 throws
            // ArrayIndexOutOfBoundsException. The byte is signed: 0 means not connected, 1 means
            // connected, and 2 or more means connected and playing; 0x80 and above read as
            // negative and count as not connected.
            int connectState = data[INDEX_CONNECTION_STATE];
            isConnected = connectState > 0;
            isAudioPlaying = connectState > 1;
            name = ByteUtils.bytesToString(data, INDEX_NAME_CONTENT,
                    data.length - INDEX_NAME_CONTENT);
            // Only 0 or 1 is stored here, so a parsed device never reports isConnecting, even when
            // the state byte was 2.
            this.connectState = isConnected ? 1 : 0;
            deviceTypeFromCOD = android.support.v4.media.session.EarbudHelpers.E(android.support.v4.media.session.EarbudHelpers.j(cod));
        }

        /**
         * Unlike the byte constructor, this stores cod itself as deviceTypeFromCOD, without any
         * conversion.
         */
        public Device(String mac, boolean isConnected, int cod, String name, boolean isAudioPlaying) {
            this.mac = mac;
            this.isConnected = isConnected;
            this.isAudioPlaying = isAudioPlaying;
            this.cod = cod;
            this.name = name;
            this.connectState = isConnected ? 1 : 0;
            deviceTypeFromCOD = cod;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Device device = (Device) o;
            // mac and name must be non-null, or this throws NullPointerException. connectState,
            // isHost and deviceTypeFromCOD play no part here.
            if (device.getMac().equals(this.getMac())
                    && device.getName().equals(this.getName())
                    && device.isConnected() == this.isConnected()
                    && device.cod == this.cod
                    && device.isAudioPlaying == this.isAudioPlaying) {
                return true;
            }
            return false;
        }

        public int getCod() {
            return cod;
        }

        public int getConnectState() {
            return connectState;
        }

        public int getDeviceTypeFromCOD() {
            return deviceTypeFromCOD;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            // Uses a subset of the fields equals checks, so equal devices always share a hash. A
            // playing copy and a silent copy can share a hash yet still be unequal.
            return Objects.hash(mac, name, isConnected, cod);
        }

        public boolean isAudioPlaying() {
            return isAudioPlaying;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public boolean isConnecting() {
            // Only a setConnectState(2) call makes this true, because the constructors and
            // setConnected write only 0 or 1.
            return connectState == 2;
        }

        public boolean isHost() {
            return isHost;
        }

        public void setCod(int cod) {
            this.cod = cod;
        }

        /**
         * Leaves isConnected alone, so setConnectState(1) does not mark the device as connected.
         */
        public void setConnectState(int connectState) {
            this.connectState = connectState;
        }

        public void setConnected(boolean connected) {
            // Keeps connectState in step with the flag (true gives 1, false gives 0) and
            // overwrites a connecting value of 2.
            isConnected = connected;
            this.connectState = isConnected ? 1 : 0;
        }

        public void setHost(boolean host) {
            isHost = host;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // The mac is passed through a helper call before it is printed, and the outer equals
            // also depends on this string.
            return "Device{" +
                    "mac='" + android.support.v4.media.session.EarbudHelpers.I(mac) + '\'' +
                    ", isConnected=" + isConnected +
                    ", connectState=" + connectState +
                    ", cod=" + cod +
                    ", name='" + name + '\'' +
                    ", isHost=" + isHost +
                    ", isAudioPlaying=" + isAudioPlaying +
                    ", deviceTypeFromCOD=" + deviceTypeFromCOD +
                    '}';
        }
    }

}
