/*
 * Decodes a combined advertisement into an ExtendedPacket. It reads header fields, a size byte
 * that can escape to a two-byte value, a four-byte footer, an account-key block taken directly
 * from the record at offset+26, and an optional length-prefixed name at offset+44. The second byte
 * of the footer is then split into bit fields that set the device-info length, the device-info
 * offset and the account count. Only offset and null are checked up front, so a record too short
 * for a fixed read raises an exception. The catch logs it and returns the packet filled so far.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.ExtendedPacket;
import bluetooth.packet.PacketSource;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.tws.bean.EarbudModels;

import annotation.Keep;

import app.compat.TwsCompatUtils;
import app.caltavo.parse.Parser;
import logutil.TwsLogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@Keep
public class TwsParserAdvertise implements Parser {
    private static final String TAG = "TwsParserAdvertise";

    @Override
    public PacketSource parse(int offset, BluetoothDevice device, ScanRecord scanRecord) {
        ExtendedPacket data = null;
        try {
            byte[] bytes = scanRecord.getBytes();
            if (offset < 0 || null == bytes) {
                return null;
            }
            final int offsetTwelve = offset + 12;

            final int offsetThirteen = offset + 13;
            final int offsetFourteen = offset + 14;
            final int offsetFifteen = offset + 15;
            final int offsetSixteen = offset + 16;
            final int offsetSeventeen = offset + 17;
            final int offsetEighteen = offset + 18;
            final int offsetTwo = offset + 2;
            final int offsetTwentySix = offset + 26;
            final int offsetFortyFour = offset + 44;

            // 获取对端设备出错时返回 null
            ExtendedPacket packet = new ExtendedPacket(0, device);
            String solution = TwsCaltaVoUtils.productSolution;
            // The peer device is looked up only when EarbudModels.isTws1(-1) holds; otherwise
            // device is set to null explicitly.
            if (EarbudModels.isTws1(-1)) {
                packet.device = TwsCaltaVoUtils.getAnotherDevice(device);
            } else {
                packet.device = null;
            }
            TwsLogUtils.logDebug("TwsDataAdvertise", "get another device: " + packet.device);
            data = packet;
            data.showState = ((bytes[(offset + 3)] & 0xFF) << 8) + (0xFF & bytes[offsetTwo]);
            data.packetType = bytes[offsetTwelve];
            data.platformType = bytes[offsetThirteen];
            data.connectStatistics = bytes[offsetFourteen];
            data.vendorSpecificInfo = bytes[offsetFifteen];
            data.modeBits = bytes[offsetSixteen];

            // 255 works as an escape: the real size becomes the unsigned little-endian value of
            // offset+20 (low) and offset+21 (high). For example, 0x2C,0x01 gives 300. Both bytes
            // also fall inside the footer that is copied next.
            int rawSize = bytes[offsetSeventeen] & 0xff;
            if (rawSize == 255) {
                byte[] littleEndianBytes = new byte[]{bytes[(offset + 20)], bytes[(offset + 21)]};
                rawSize = ByteBuffer.wrap(littleEndianBytes).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
            }
            data.payloadSize = rawSize;

            byte[] mBinaryFooter = new byte[4];
            System.arraycopy(bytes, offsetEighteen, mBinaryFooter, 0, 4);
            data.payload = mBinaryFooter;

            // The eleven bytes at offset+26 to offset+36 are copied straight from the record
            // rather than looked up by manufacturer id, and byte 0 must be 8.
            byte[] manufacturerSpecificData = new byte[11];
            System.arraycopy(bytes, offsetTwentySix, manufacturerSpecificData, 0, 11);
            if (manufacturerSpecificData[0] == 8) {
                int accountKeyCount = manufacturerSpecificData[1];
                TwsLogUtils.logInfo(TAG, "manufacturerSpecificData:" + TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData) + ",accountNum:" + accountKeyCount);
                if (accountKeyCount > 0) {
                    // 账号数据长度为 accountKeyCount * 6 / 5 + 4
                    int dataSize = accountKeyCount * 6 / 5 + 4;
                    if (dataSize <= manufacturerSpecificData.length - 1) {
                        byte[] allAccountKeys = new byte[dataSize];
                        System.arraycopy(manufacturerSpecificData, 1, allAccountKeys, 0, dataSize);
                        data.payload3 = allAccountKeys;
                    }
                }
            } else {
                TwsLogUtils.logError(TAG, "error: manufacturerSpecificData:" + TwsCaltaVoUtils.bytesToHexString(manufacturerSpecificData));
            }
            if (offsetFortyFour < bytes.length) {
                int nameLength = bytes[offsetFortyFour] & 0xFF;
                // The byte at offset+44 is read as unsigned. A length of 0 gives an empty name.
                if (offsetFortyFour + nameLength < bytes.length) {
                    byte[] nameBytes = new byte[nameLength];
                    System.arraycopy(bytes, offset + 45, nameBytes, 0, nameLength);
                    data.name = new String(nameBytes, StandardCharsets.UTF_8);
                }
            }
            // mask is a signed byte, so 0 and values of 0x80 and above skip this block and leave
            // the three fields as the constructor set them. A positive mask has bit 7 clear, so
            // bit7_6 is only 0 or 1. For example, 0x25 gives deviceInfoLength 11, deviceInfoOffset
            // 2 and accountKeyCount 5.
            byte mask = mBinaryFooter[1];
            if (mask > 0) {
                int bit7_6 = mask >> 6 & 0x3;
                int bit5_4 = mask >> 4 & 0x3;
                int bit3_0 = mask & 0xF;
                TwsLogUtils.logInfo(TAG, "advertise deviceName:" + data.name + ", maskData[1]:" + mBinaryFooter[1] + ", bit7_6:" + bit7_6 + ",bit5_4:" + bit5_4 + ",bit3_0:" + bit3_0);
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
