/*
 * Decodes a wireless sport device advertisement into a ReducedPacket using a shorter fixed layout.
 * It then reads an optional account-key block from manufacturer-specific data looked up under id
 * 2103 at every API level. An exception is logged, and the method returns the packet built so far.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.PacketSource;
import bluetooth.packet.ReducedPacket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;

import annotation.Keep;

import app.compat.TwsCompatUtils;
import app.caltavo.parse.Parser;
import logutil.TwsLogUtils;

/**
 * 无线运动设备解析
 *
 */
@Keep
public class WirelessSportParserV1 implements Parser {
    private static final String TAG = "WirelessSportParserV1";

    /**
     * Uses a shorter layout: vendor info at offset+13, size at offset+14, and footer at offset+15
     * to offset+18. A record too short for this layout yields null before any packet is created.
     */
    @Override
    public PacketSource parse(int offset, BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        ReducedPacket data = null;

        try {
            byte[] bytes = scanRecord.getBytes();
            // offset+19 bytes is the minimum that keeps the footer at offset+15 to offset+18 in
            // bounds.
            if (offset < 0 || null == bytes || bytes.length < offset + 19) {
                return null;
            }

            data = new ReducedPacket(1, bluetoothDevice);
            data.showState = ((bytes[offset + 3] & 0xff) << 8) + (bytes[offset + 2] & 0xff);
            data.packetType = bytes[offset + 12];
            data.vendorSpecificInfo = bytes[offset + 13];
            data.payloadSize = bytes[offset + 14] & 0xff;
            byte[] mBinaryFooter = new byte[4];
            System.arraycopy(bytes, offset + 15, mBinaryFooter, 0, 4);
            data.payload = mBinaryFooter;

            // Always read from the ScanRecord, with no branch on API level.
            byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(2103);
            TwsLogUtils.logInfoFormatted(TAG, "parse manufacturerSpecificData: %s", TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData));
            if (null != manufacturerSpecificData) {
                // Only null is ruled out, so an empty array throws at index 0 and ends in the
                // catch with payload3 unset. Marker byte 9 selects the account block.
                if (manufacturerSpecificData[0] == 9) {
                    int accountKeyCount = manufacturerSpecificData[1];
                    TwsLogUtils.logInfoFormatted(TAG, "parse manufacturerSpecificData bloom data accountNum: %d", (int) accountKeyCount);
                    if (accountKeyCount > 0) {
                        // 账号数据长度为 accountKeyCount * 6 / 5 + 4
                        int dataSize = accountKeyCount * 6 / 5 + 4;
                        byte[] allAccountKeys = new byte[dataSize];
                        System.arraycopy(manufacturerSpecificData, 1, allAccountKeys, 0, dataSize);
                        data.payload3 = allAccountKeys;
                    }
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "parse: ", e);
            TwsCompatUtils.logThirdAppFlag();
        }

        return data;

    }
}
