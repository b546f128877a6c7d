/*
 * Decodes one advertising record in the V0 layout into a FixedPacket by reading fixed positions
 * relative to offset in the raw scan-record bytes. The peer address is rebuilt from six
 * consecutive bytes and resolved through the default Bluetooth adapter. The remaining bytes fill
 * the status, type, sequence and payload fields. An exception while reading is logged, and the
 * method returns the packet filled so far, or null if none was created.
 */
package com.android.vivo.tws.caltavo.parse.parser;

import bluetooth.packet.FixedPacket;
import bluetooth.packet.PacketSource;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import annotation.Keep;

import app.compat.TwsCompatUtils;
import app.caltavo.parse.Parser;
import logutil.TwsLogUtils;

/**
 * CaltaVo V0 版本解析兼容
 *
 */
@Keep
public class ParserV0 implements Parser {
    private static final String TAG = "ParserV0";
    /**
     * The guard needs mBytes.length > offset + OFFSET_MAX. For example, offset 5 needs at least 27
     * bytes, which is one more than the last index read, offset+20.
     */
    private static final int OFFSET_MAX = 21;

    @Override
    public PacketSource parse(int offset, BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        FixedPacket data = null;

        try {
            byte[] mBytes = scanRecord.getBytes();
            // mBytes[offset] is compared as a signed byte, so values of 0x80 and above are
            // negative and are rejected together with values under 21.
            if (offset < 0 || null == mBytes || offset + OFFSET_MAX >= mBytes.length || mBytes[offset] < 21) {
                TwsLogUtils.logError(TAG, "parse data invalid !");
                return null;
            }

            final int offsetThree = offset + 2;
            final int offsetFour = offset + 3;
            final int offsetFive = offset + 4;
            final int offsetSix = offset + 5;
            final int offsetSeven = offset + 6;
            final int offsetEight = offset + 7;
            final int offsetNine = offset + 8;
            final int offsetTen = offset + 9;
            final int offsetEleven = offset + 10;
            final int offsetTwelve = offset + 11;
            final int offsetThirteen = offset + 12;
            final int offsetFourteen = offset + 13;
            final int offsetFifteen = offset + 14;
            final int offsetSixteen = offset + 15;
            final int offsetSeventeen = offset + 16;
            final int offsetEighteen = offset + 17;
            final int offsetNineteen = offset + 18;
            final int offsetTwenty = offset + 19;
            final int offSetTwenties = offset + 20;

            data = new FixedPacket(bluetoothDevice);
            // Preset to -1 so that, if an exception stops parsing before offset+11 is read, the
            // returned packet holds -1 rather than a parsed type.
            data.packetType = -1;
            // Little-endian 16-bit value with offset+3 as the high byte. For example, 0x34 at
            // offset+2 and 0x12 at offset+3 give 0x1234 = 4660.
            data.showState = ((mBytes[offsetFour] & 0xff) << 8) + (mBytes[offsetThree] & 0xff);

            Object[] objs = new Object[6];
            objs[0] = mBytes[offsetFive];
            objs[1] = mBytes[offsetSix];
            objs[2] = mBytes[offsetSeven];
            objs[3] = mBytes[offsetEight];
            objs[4] = mBytes[offsetNine];
            objs[5] = mBytes[offsetTen];
            // %X formats a negative Byte as its unsigned value, so bytes
            // 0x00,0x11,0x22,0x33,0x44,0xAB give "00:11:22:33:44:AB", the upper-case colon form
            // that getRemoteDevice accepts.
            String address = String.format("%02X:%02X:%02X:%02X:%02X:%02X", objs);

            try {
                // An invalid address or a missing adapter throws here. The inner catch logs it and
                // parsing continues, leaving data.device as it was.
                data.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("DataV0", "setAnotherAddress: ", e);
            }
            data.actionType = mBytes[offsetEleven];
            data.packetType = mBytes[offsetTwelve];
            data.platformType = mBytes[offsetThirteen];
            data.connectStatistics = mBytes[offsetFourteen];
            data.vendorSpecificInfo = mBytes[offsetFifteen];
            data.mResultCode = mBytes[offsetSixteen];
            // Big-endian, unlike showState: offset+16 is the high byte, so 0x01,0x02 gives 258.
            data.dataSN = ((mBytes[offsetSeventeen] & 0xFF) << 8) + (mBytes[offsetEighteen] & 0xFF);
            int length = mBytes[offsetTwenty];
            // Also big-endian, with offset+18 as the high byte and offset+19 as the low byte.
            data.payloadBits = ((mBytes[offsetNineteen] & 0xFF) << 8) + (length & 0xFF);
            data.payloadSize = mBytes[offSetTwenties] & 0xFF;
        } catch (Exception e) {
            // data may already be non-null and partly filled at this point, and it is returned as
            // is.
            TwsLogUtils.logErrorWithThrowable(TAG, "parse: ", e);
            TwsCompatUtils.logThirdAppFlag();
        }
        return data;
    }

}
