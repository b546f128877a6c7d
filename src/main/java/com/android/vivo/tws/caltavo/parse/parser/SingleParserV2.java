/*
 * Decodes a V2 single-device advertisement into a ReducedPacket. Header fields and a four-byte
 * footer come from fixed positions after offset, and an optional account-key block comes from
 * manufacturer-specific data. On API levels above 35 that data is extracted from the raw bytes by
 * QuickStartHelper; on lower levels it is read from the ScanRecord under id 2103. An exception is
 * logged, and the method returns whatever packet was built up to that point.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.PacketSource;
import bluetooth.packet.ReducedPacket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Build;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.tws.quickstart.QuickStartHelper;

import annotation.Keep;

import app.compat.TwsCompatUtils;
import app.caltavo.parse.Parser;
import logutil.TwsLogUtils;

/**
 * CaltaVo V2 解析
 *
 */
@Keep
public class SingleParserV2 implements Parser {

    private static final String TAG = "SingleParserV2";

    /**
     * A record shorter than offset+21 yields null before any packet is created.
     */
    @Override
    public PacketSource parse(int offset, BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        ReducedPacket data = null;

        try {
            byte[] bytes = scanRecord.getBytes();
            if (offset < 0 || null == bytes || bytes.length < offset + 21) {
                return null;
            }
            // Despite its name this is offset+17, the start of the footer. The footer therefore
            // spans offset+17 to offset+20, the last index that the length check guarantees.
            final int offsetTen = offset + 17;
            data = new ReducedPacket(1, bluetoothDevice);
            data.showState = ((bytes[offset + 3] & 0xff) << 8) + (bytes[offset + 2] & 0xff);
            data.packetType = bytes[offset + 12];
            data.vendorSpecificInfo = bytes[offset + 13];
            data.platformType = bytes[offset + 14];
            data.modeBits = bytes[offset + 15];
            data.payloadSize = bytes[offset + 16] & 0xff;
            byte[] mBinaryFooter = new byte[4];
            System.arraycopy(bytes, offsetTen, mBinaryFooter, 0, 4);
            data.payload = mBinaryFooter;

            byte[] manufacturerSpecificData;
            if (Build.VERSION.SDK_INT > 35) {
                manufacturerSpecificData = QuickStartHelper.extractManufacturerData(bytes);
            } else {
                manufacturerSpecificData = scanRecord.getManufacturerSpecificData(2103);
            }
            TwsLogUtils.logInfoFormatted(TAG, "parse manufacturerSpecificData: %s", TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData));
            if (null != manufacturerSpecificData && manufacturerSpecificData.length > 0) {
                // Only a block whose first byte is 9 is read. Byte 1 is a signed account count, so
                // values of 0x80 and above are negative and are skipped.
                if (manufacturerSpecificData[0] == 9) {
                    int accountKeyCount = manufacturerSpecificData[1];
                    if (accountKeyCount > 0) {
                        // 账号数据长度为 accountKeyCount * 6 / 5 + 4
                        int dataSize = accountKeyCount * 6 / 5 + 3;
                        TwsLogUtils.logInfoFormatted(TAG, "parse manufacturerSpecificData bloom data accountNum: %d, size: %d", (int) accountKeyCount, dataSize);
                        byte[] allAccountKeys = new byte[dataSize + 1];
                        System.arraycopy(manufacturerSpecificData, 1, allAccountKeys, 0, dataSize + 1);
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
