/*
 * Entry point for device discovery: create returns a FindDeviceApiImpl, and callers hand it a
 * ScanResultListener whose hooks cover BLE, Wi-Fi and service scans, connection setup and results,
 * payloads, NFC touches and connection-center events. Each hook is an empty method, so a subclass
 * overrides only the events it needs. Two static accessors expose the listener collection and
 * binder flag kept on FoundDeviceStub without going through an instance.
 */
package com.vivo.aiengine.find.device.sdk;

import app.finddevice.FindDeviceApiImpl;

import app.handler.FoundDeviceStub;

import app.payload.Payload;

import calrenor.model.ConnectionInfo;
import calrenor.model.ConnectionResult;
import calrenor.model.TransferStatus;

import scan.ScanInfo;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.List;

/**
 * 提供寻找设备能力的相关接口
 *
 */
public abstract class FoundDeviceApi {

    /**
     * 结果监听器
     *
     */
    public abstract static class ScanResultListener {

        /**
         * 重写后，可以接收sdk扫描出来的广播包消息
         *
         */
        public void onFoundBleDevice(BluetoothDevice device, ScanResult result, String qrcodeString) {
        }

        /**
         * Same event as onFoundBleDevice, but the device comes as an id and a name rather than a
         * BluetoothDevice.
         */
        public void onFoundBleDeviceForS(String deviceId, String deviceName,
                                         ScanResult result, String qrcodeString) {
        }

        /**
         * 重写后，可以接收sdk扫描出来的广播包更新消息
         *
         */
        public void onBleDeviceUpdate(BluetoothDevice device, ScanResult result, String qrcodeString) {
        }

        /**
         * Id-and-name counterpart of onBleDeviceUpdate, carrying the same ScanResult and QR
         * string.
         */
        public void onBleDeviceUpdateForS(String deviceId, String deviceName, ScanResult result, String qrcodeString) {
        }

        /**
         * 发现wifi设备的回调
         *
         */
        public void onFoundWifiDevice(android.net.wifi.ScanResult results, String qrcodeString) {

        }

        public void onFoundService(ScanInfo payload) {

        }

        /**
         * Reports a change in the binder connection; connected is the new state.
         */
        public void onBinderStateChanged(boolean connected) {

        }

        /**
         * quickBond连接,连接状态开始回调
         *
         */
        public void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo) {

        }

        /**
         * quickBond连接结果回调
         *
         */
        public void onConnectionResult(String endpointId, ConnectionResult connectionResult) {

        }

        /**
         * calreNor 连接断开回调
         *
         */
        public void onDisconnected(String endpointId, int retcode) {

        }

        /**
         * Reports, per endpoint, that the transfer layer moved to the state in transferStatus.
         */
        public void onTransferLayerSwitched(String endpointId, TransferStatus transferStatus){

        }

        /**
         * 收到quickBond数据回调
         *
         */
        public void onReceivePayload(String endpointId, Payload payload) {

        }


        /**
         * 连接状态改变回调
         *
         */
        public void onConnectionStateChange(String deviceName) {

        }

        /**
         * NFC触碰回调
         *
         */
        public void onNfcTouched(List<NfcTouchedInfo> tagInfoList, int enabled) {

        }

        /**
         * NFC触碰的第二次回调
         *
         */
        public void onNfcTouchedSecondCallback(List<NfcTouchedInfo> tagInfoList, int enabled) {

        }

        /**
         * 连接中心事件回调
         */
        public void onConnectCenterEvent(Bundle stringID) {

        }

        public void onReceive(String deviceName) {

        }

    }

    /**
     * 创建FoundDeviceApi方法
     *
     */
    public static FoundDeviceApi create(Context context) {
        // The context is not passed on; every call builds a new FindDeviceApiImpl.
        return new FindDeviceApiImpl();
    }

    /**
     * 设置结果监听器
     *
     */
    public abstract void setResultListener(ScanResultListener allListener);

    public static Object getObjectReference() {
        // Returned as Object, so a caller must cast it to use it.
        return FoundDeviceStub.listeners;
    }

    public static boolean isBinderAlive() {
        // Reads the static flag directly, so the answer is only as current as the last write to
        // FoundDeviceStub.binderConnected.
        return  FoundDeviceStub.binderConnected;
    }
}
