/*
 * Checks the byte and colour helpers of WidgetUtils and ByteUtils against fixed values worked out
 * by hand. The last test passes a four-callback listener to SystemStyleConfig.k. Each callback
 * writes its own label into one shared slot, so the assertion sees which callback wrote last.
 */
package com.torviria.core.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The byte helpers read and write the earbud protocol's fields, and a widget that follows the
 * system colours falls back to its own colours where the ROM gives none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetUtilsTest {

    @Test
    public void macAndHexRoundTrip() {
        // u parses six colon-separated hex pairs into bytes; pairs above 0x7F come back as
        // negative bytes, hence the (byte) casts in the expected array.
        byte[] mac = WidgetUtils.u("A1:B2:C3:04:05:FF");
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, 4, 5, (byte) 0xFF}, mac);
        assertEquals("A1:B2:C3:04:05:FF", ByteUtils.bytesToMac(mac));
        // S gives the same six bytes as upper-case hex with no separators.
        assertEquals("A1B2C30405FF", WidgetUtils.S(mac));
    }

    @Test
    public void readsAndWritesNumbers() {
        byte[] frame = new byte[6];
        // Writes 0x1234 into the two bytes at indices 2 and 3 of a six-byte frame; bytesToInt
        // reads the same span back.
        ByteUtils.putInt(0x1234, 2, 2, frame);
        assertEquals(0x1234, ByteUtils.bytesToInt(frame, 2, 2));
        byte[] payload = {9, 0, 0, 1, 2};
        // Reading from offset 1 skips the leading 9; the bytes 0, 0, 1, 2 read high byte first
        // give 1 * 256 + 2 = 258.
        assertEquals(258L, ByteUtils.readLong(1, false, payload));
        // With true, the same bytes 0, 0, 1, 2 are read low byte first: 1 << 16 plus 2 << 24 =
        // 0x02010000.
        assertEquals(0x01000000L * 2 + 0x010000L, ByteUtils.readLong(1, true, new byte[]{0, 0, 0, 1, 2}));
        assertArrayEquals(new byte[]{2, 3}, ByteUtils.subBytes(2, new byte[]{1, 2, 3, 4}));
    }

    @Test
    public void colourHelpers() {
        // withAlpha replaces only the alpha byte: 51 is 0x33, so opaque black becomes 0x33000000.
        assertEquals(0x33000000, ByteUtils.withAlpha(0xFF000000, 51));
        assertTrue(ByteUtils.isNightMode(0xFF101010));
        assertFalse(ByteUtils.isNightMode(0xFFF0F0F0));
        assertFalse(WidgetUtils.h0(0));
        assertTrue(WidgetUtils.h0(0x7f060001));
    }

    @Test
    public void followsDefaultColoursWithoutSystemColours() {
        Context context = RuntimeEnvironment.getApplication();
        final String[] called = new String[1];
        // Each callback records its own label, so at most one label is left in the slot after the
        // call returns.
        SystemStyleConfig.k(context, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                called[0] = "day";
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                called[0] = "night";
            }

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                called[0] = "rom13";
            }

            @Override
            public void setViewDefaultColor() {
                called[0] = "default";
            }
        }, 0);
        // A day, night or rom13 label here would mean one of the system-colour callbacks ran after
        // the default one.
        assertEquals("default", called[0]);
    }
}
