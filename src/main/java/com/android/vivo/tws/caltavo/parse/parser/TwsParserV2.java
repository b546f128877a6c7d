/*
 * Decodes a V2 TWS advertisement into an ExtendedPacket. It follows the V1 steps and adds three
 * more: a size byte whose value 255 escapes to a 16-bit little-endian size, a length-prefixed name
 * near offset+37, and bit fields split from the footer's second byte. The three mask-derived
 * fields start at -1 and keep that value when the mask is not positive. Manufacturer data comes
 * from QuickStartHelper above API level 35 and from the ScanRecord under id 2103 below it. An
 * exception is logged, and the method returns the packet filled so far.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.ExtendedPacket;
import bluetooth.packet.PacketSource;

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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * CaltaVo V2 解析
 */
@Keep
public class TwsParserV2 implements Parser {
    private static final String TAG = "TwsParserV2";

    /**
     * Like the V1 layout, but with a two-byte size escape, a name at offset+37 and mask-derived
     * fields. A record too short for the footer yields null before any packet is created.
     */
    @Override
    public PacketSource parse(int offset, BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        ExtendedPacket data = null;

        try {
            byte[] bytes = scanRecord.getBytes();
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
            // Despite its name this is offset+2, the low byte of showState.
            final int offset_four_one = offset + 2;
            final int offset_thirty_seven = offset + 37;
            final int offset_thirty_nine = offset + 39;

            // 获取对端设备出错时返回 null
            ExtendedPacket packet = new ExtendedPacket(1, bluetoothDevice);
            // These three fields keep -1 unless the footer mask read at the end is positive.
            packet.deviceInfoLength = -1;
            packet.deviceInfoOffset = -1;
            packet.accountKeyCount = -1;
            String solution = TwsCaltaVoUtils.productSolution;
            if (EarbudModels.isTws1(-1)) {
                packet.device = TwsCaltaVoUtils.getAnotherDevice(bluetoothDevice);
            } else {
                packet.device = null;
            }
            TwsLogUtils.logDebug("TwsDataV2", "get another device: " + packet.device);
            data = packet;
            data.showState = ((bytes[(offset + 3)] & 0xFF) << 8) + (0xFF & bytes[offset_four_one]);
            data.packetType = bytes[offset_twelve];
            data.platformType = bytes[offset_thirteen];
            data.connectStatistics = bytes[offset_fourteen];
            data.vendorSpecificInfo = bytes[offset_fifteen];
            data.modeBits = bytes[offset_sixteen];

            int rawSize = bytes[offset_seventeen] & 0xff;
            // Escape value: the size is rebuilt from offset+20 (low) and offset+21 (high). For
            // example, 0xE8,0x03 gives 1000.
            if (rawSize == 255) {
                byte[] littleEndianBytes = new byte[]{bytes[(offset + 20)], bytes[(offset + 21)]};
                rawSize = ByteBuffer.wrap(littleEndianBytes).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
            }
            data.payloadSize = rawSize;

            byte[] mBinaryFooter = new byte[4];
            System.arraycopy(bytes, offset_eighteen, mBinaryFooter, 0, 4);
            data.payload = mBinaryFooter;

            byte[] manufacturerSpecificData;
            if (Build.VERSION.SDK_INT > 35) {
                manufacturerSpecificData = QuickStartHelper.extractManufacturerData(bytes);
            } else {
                manufacturerSpecificData = scanRecord.getManufacturerSpecificData(2103);
            }
            // Marker byte 8 selects the account block; any other case only logs an error.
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

            if (offset_thirty_seven < bytes.length) {
                // The name holds lengthByte - 1 bytes and starts at offset+39, one byte past
                // offset+38.
                byte lengthByte = bytes[offset_thirty_seven];
                // lengthByte is signed, so 0, 1 and values of 0x80 and above give no name. The
                // last index copied is offset+37+lengthByte, which is exactly what the bound test
                // checks. For example, lengthByte 5 copies offset+39 to offset+42 and needs a
                // length above offset+42.
                if (lengthByte - 1 > 0 && offset_thirty_seven + (lengthByte - 1) + 1 < bytes.length) {
                    byte[] nameBytes = new byte[lengthByte - 1];
                    System.arraycopy(bytes, offset_thirty_nine, nameBytes, 0, lengthByte - 1);
                    data.name = new String(nameBytes, StandardCharsets.UTF_8);
                }
            }

            // A zero or negative mask leaves the -1 defaults in place. A positive mask has bit 7
            // clear, so bit7_6 is 0 or 1. For example, 0x52 gives deviceInfoLength 12,
            // deviceInfoOffset 1 and accountKeyCount 2.
            byte mask = mBinaryFooter[1];
            if (mask > 0) {
                int bit7_6 = mask >> 6 & 0x3;
                int bit5_4 = mask >> 4 & 0x3;
                int bit3_0 = mask & 0xF;
                TwsLogUtils.logInfo(TAG, "TwsParserV2 deviceName:" + data.name + ", maskData[1]:" + mBinaryFooter[1] + ", bit7_6:" + bit7_6 + ",bit5_4:" + bit5_4 + ",bit3_0:" + bit3_0);
                if (bit7_6 == 0) {
                    data.deviceInfoLength = 11;
                } else if (bit7_6 == 1) {
                    data.deviceInfoLength = 12;

                }

                data.deviceInfoOffset = bit5_4;
                data.accountKeyCount = bit3_0;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "parse: ", e);
            TwsCompatUtils.logThirdAppFlag();
        }
        return data;
    }
}
