/*
 * Decodes a V1 TWS advertisement into a ReducedPacket. After the length check it may resolve the
 * peer device, then reads header fields and a four-byte footer at fixed positions after offset.
 * Last, it takes an account-key block from manufacturer-specific data. That data comes from
 * QuickStartHelper on API levels above 35 and from the ScanRecord under id 2103 on lower levels.
 * An exception at any step is logged, and the method returns the packet built so far rather than
 * null.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.PacketSource;
import bluetooth.packet.ReducedPacket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Build;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.quickstart.QuickStartHelper;

import annotation.Keep;

import app.compat.TwsCompatUtils;
import app.caltavo.parse.Parser;
import logutil.TwsLogUtils;

/**
 * CaltaVo V1 解析
 *
 */
@Keep
public class TwsParserV1 implements Parser {
    private static final String TAG = "TwsParserV1";

    /**
     * Reads header fields and the footer at offset+18 to offset+21, then the account-key block
     * from manufacturer data. A record too short for the footer yields null before any packet is
     * created.
     */
    @Override
    public PacketSource parse(int offset, BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        ReducedPacket data = null;

        try {
            byte[] bytes = scanRecord.getBytes();
            // offset+22 bytes is the minimum that keeps the footer copy of offset+18 to offset+21
            // in bounds.
            if (offset < 0 || null == bytes || bytes.length < offset + 22) {
                return null;
            }
            final int offset_twelve = offset + 12;
            final int offset_thirteen = offset + 13;
            final int offset_fourteen = offset + 14;
            final int offset_fifteen = offset + 15;
            final int offset_sixteen = offset + 16;
            final int offset_seventeen = offset + 17;
            final int offset_eighteen = offset + 18;
            // Despite its name this points at offset+2, the low byte of showState.
            final int offset_four = offset + 2;
            // 获取对端设备出错时返回 null
            ReducedPacket packet = new ReducedPacket(0, bluetoothDevice);
            String solution = TwsCaltaVoUtils.productSolution;
            // The peer device is resolved only when EarbudModels.isTws1(-1) holds; otherwise
            // device is set to null.
            if (EarbudModels.isTws1(-1)) {
                packet.device = TwsCaltaVoUtils.getAnotherDevice(bluetoothDevice);
            } else {
                packet.device = null;
            }
            TwsLogUtils.logDebug("TwsDataV1", "get another device: " + packet.device);
            data = packet;
            // Little-endian, with offset+2 low and offset+3 high. For example, 0x01 and 0x02 give
            // 0x0201 = 513.
            data.showState = ((bytes[(offset + 3)] & 0xFF) << 8) + (0xFF & bytes[offset_four]);
            data.packetType = bytes[offset_twelve];
            data.platformType = bytes[offset_thirteen];
            data.connectStatistics = bytes[offset_fourteen];
            data.vendorSpecificInfo = bytes[offset_fifteen];
            data.modeBits = bytes[offset_sixteen];
            data.payloadSize = bytes[offset_seventeen] & 0xff;

            byte[] mBinaryFooter = new byte[4];
            System.arraycopy(bytes, offset_eighteen, mBinaryFooter, 0, 4);
            data.payload = mBinaryFooter;

            byte[] manufacturerSpecificData;
            if (Build.VERSION.SDK_INT > 35) {
                manufacturerSpecificData = QuickStartHelper.extractManufacturerData(bytes);
            } else {
                manufacturerSpecificData = scanRecord.getManufacturerSpecificData(2103);
            }
            // Marker byte 8 selects the account block. A missing or empty array, or any other
            // marker, only logs an error and leaves payload3 unset.
            if (null != manufacturerSpecificData && manufacturerSpecificData.length > 0 && manufacturerSpecificData[0] == 8) {
                int accountKeyCount = manufacturerSpecificData[1];
                TwsLogUtils.logInfo(TAG, "manufacturerSpecificData:" + TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData) + ",accountNum:" + accountKeyCount);
                if (accountKeyCount > 0) {
                    // 账号数据长度为 accountKeyCount * 6 / 5 + 4
                    int dataSize = accountKeyCount * 6 / 5 + 4;
                    byte[] allAccountKeys = new byte[dataSize];
                    System.arraycopy(manufacturerSpecificData, 1, allAccountKeys, 0, dataSize);
                    data.payload3 = allAccountKeys;
                }
            } else {
                TwsLogUtils.logError(TAG, "error: manufacturerSpecificData:" + TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData));
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "parse: ", e);
            TwsCompatUtils.logThirdAppFlag();
        }

        return data;
    }
}
