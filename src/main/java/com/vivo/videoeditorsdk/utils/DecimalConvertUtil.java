/*
 * Converts between ints, longs and big-endian byte arrays, with the most significant byte at index
 * 0, and logs arrays for debugging. Bytes are masked with 0xff so that negative bytes read as 0 to
 * 255.
 */
package com.vivo.videoeditorsdk.utils;

import android.util.Log;

import java.util.ArrayList;

public class DecimalConvertUtil {
    /**
     * int转byte
     */
    public static byte intToByte(int data) {
        byte b = (byte) data;
        return b;
    }

    /**
     * byte转int
     */
    public static int byteToInt(byte data) {
        int mask = 0xff;
        int temp = 0;
        int n = 0;
        // Masking strips sign extension: byte -1 gives 255, not -1.
        temp = data & mask;
        n |= temp;
        return n;
    }

    /**
     * bs4个字节转int
     */
    public static int bytesToInt(byte[] bs) {
        // Reads the first four bytes big-endian, so {1,2,3,4} gives 0x01020304; the array needs at
        // least four elements.
        int int1 = (bs[3] & 0xff);
        int int2 = ((bs[2] & 0xff) << 8);
        int int3 = ((bs[1] & 0xff) << 16);
        int int4 = (bs[0] & 0xff) << 24;
        return int1 | int2 | int3 | int4;
    }

    //long 转byte[]  long为8个字节
    public static byte[] longToBytes(long n) {
        ArrayList<Long> arrayList = new ArrayList<Long>();
        // Collects bytes least significant first and stops once the unsigned shift leaves zero, so
        // leading zero bytes are dropped: 256 gives {1,0}, and 0 gives an empty array.
        while (n != 0) {
            arrayList.add(n % 256);
            n = n >>> 8;
        }
        byte[] result = new byte[arrayList.size()];
        int index = 0;
        // Walking the list backwards puts the most significant byte first.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            byte byteItem = arrayList.get(i).byteValue();
            result[index++] = byteItem;
        }
        return result;
    }

    //long 转byte[]  long为4个字节
    public static byte[] longTo4Bytes(long value) {
        byte[] bs = new byte[4];
        // Only the low 32 bits of value are kept.
        bs[0] = (byte) ((value >> 24) & 0xFF);
        bs[1] = (byte) ((value >> 16) & 0xFF);
        bs[2] = (byte) ((value >> 8) & 0xFF);
        bs[3] = (byte) (value & 0xFF);
        return bs;
    }

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        //由高位到低位
        for (int i = 0; i < bytes.length; i++) {
            // Each step shifts the earlier bytes up 8 bits; with more than eight bytes, the first
            // ones are shifted out of the long.
            value = (value << 8) + (bytes[i] & 0xFF);  //往高位游
        }
        return value;
    }

    public static void printBytes(byte[] bs){
        Log.d("DecimalConvertUtil", "printBytes: bs.size = "+bs.length);
        for (int i = 0; i < bs.length; i++) {
            // Logs each byte as an unsigned value from 0 to 255.
            Log.d("DecimalConvertUtil", "printBytes: "+i+" = "+(bs[i] & 0xFF));
        }
    }
}
