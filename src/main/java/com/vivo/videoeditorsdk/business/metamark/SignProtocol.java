/*
 * Builds and parses a small binary frame around a signature, and computes the HMAC-SHA256 that
 * goes inside it. The frame is the four magic bytes, an 8-byte big-endian CRC32, then a data range
 * of version, sign type, a 2-byte big-endian length, the signature and two reserved bytes. The CRC
 * covers only that data range. parseMac reverses build for well-formed input, and verifyHmac
 * recomputes a signature to compare with a given one.
 */
package com.vivo.videoeditorsdk.business.metamark;

import com.vivo.videoeditorsdk.business.metamark.exception.MetamarkException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 水印签名协议
 */
public class SignProtocol {
    private static final byte[] magic = new byte[]{0x0D, 0x09, 0x06, 0x09};
    private static final byte[] version = new byte[]{0x00, 0x01};
    private static final byte[] signType = new byte[]{0x01};
    private static final byte[] reserved = new byte[]{0x00, 0x00};

    /**
     * build水印签名自定义协议的数据
     *
     * @param signData 签名数据
     * @return 返回protocol协议数据
     */
    public static byte[] build(byte[] signData) {
        // The 8 and the 2 are the CRC field and the length field. For a 32-byte HMAC the frame is
        // 4 + 8 + 2 + 1 + 2 + 32 + 2 = 51 bytes, and the data range after the first 12 bytes is 39
        // bytes.
        byte[] out = new byte[magic.length + 8 + version.length + signType.length + 2 + signData.length + reserved.length];
        byte[] dataDomainRange = new byte[out.length - 12];
        byte[] signDataLen = new byte[2];
        // The length is stored as two big-endian bytes, so it ranges from 0 to 65535; a length of
        // 32 is stored as 0x00 0x20.
        signDataLen[0] = (byte) (signData.length >>> 8);
        signDataLen[1] = (byte) signData.length;

        System.arraycopy(version, 0, dataDomainRange, 0, version.length);
        System.arraycopy(signType, 0, dataDomainRange, version.length, signType.length);
        System.arraycopy(signDataLen, 0, dataDomainRange, version.length + signType.length, signDataLen.length);
        System.arraycopy(signData, 0, dataDomainRange, version.length + signType.length + signDataLen.length, signData.length);
        System.arraycopy(reserved, 0, dataDomainRange, version.length + signType.length + signDataLen.length + signData.length, reserved.length);

        // CRC32.getValue fits in 32 bits, so the first four of the eight CRC bytes are always
        // zero.
        long crc32 = crc32(dataDomainRange);
        byte[] crc32Be = new byte[8];
        crc32Be[0] = (byte) (crc32 >>> 56);
        crc32Be[1] = (byte) (crc32 >>> 48);
        crc32Be[2] = (byte) (crc32 >>> 40);
        crc32Be[3] = (byte) (crc32 >>> 32);
        crc32Be[4] = (byte) (crc32 >>> 24);
        crc32Be[5] = (byte) (crc32 >>> 16);
        crc32Be[6] = (byte) (crc32 >>> 8);
        crc32Be[7] = (byte) crc32;


        // The data range must be filled and checksummed before it is copied in, because its CRC is
        // placed ahead of it, right after the magic.
        System.arraycopy(magic, 0, out, 0, magic.length);
        System.arraycopy(crc32Be, 0, out, magic.length, crc32Be.length);
        System.arraycopy(dataDomainRange, 0, out, magic.length + crc32Be.length, dataDomainRange.length);
        return out;
    }


    /**
     * 计算CRC32
     *
     * @param data crc32签名的内容
     * @return crc32数据
     */
    private static long crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    /**
     * 计算HmacSHA256
     *
     * @param key  签名的密钥
     * @param data 要签名的数据
     * @return sha256值
     */
    public static byte[] hmac(byte[] key, String data) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            // The text is encoded as UTF-8, so the same string gives the same bytes on any
            // platform. Any failure, such as SecretKeySpec rejecting an empty key, is rethrown as
            // MetamarkException.
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new MetamarkException(e);
        }
    }

    /**
     * 解析水印签名自定义协议的签名数据
     *
     * @param data 签名数据
     */
    public static byte[] parseMac(byte[] data) {
        // Any input under 20 bytes is rejected before slicing; after that the magic and then the
        // CRC are checked, in that order.
        if (data.length < 20) {
            throw new MetamarkException("签名数据长度不符合规范");
        }
        byte[] getMagic = new byte[4];
        byte[] getCrc32 = new byte[8];

        byte[] dataDomainRange = new byte[data.length - 12];
        System.arraycopy(data, 0, getMagic, 0, 4);
        System.arraycopy(data, 4, getCrc32, 0, 8);

        if (!Arrays.equals(getMagic, magic)) {
            throw new MetamarkException("签名数据不对,请检查是否为AIGC签名数据");
        }
        System.arraycopy(data, 12, dataDomainRange, 0, dataDomainRange.length);
        long crc32 = crc32(dataDomainRange);

        // Rebuilds the stored CRC as a big-endian unsigned value, masking each byte with 0xFF so
        // that sign extension cannot set high bits.
        long getData = 0;
        for (int i = 0; i < 8; i++) {
            getData = (getData << 8) | (getCrc32[i] & 0xFF);
        }

        if (crc32 != getData) {
            throw new MetamarkException("签名数据校验失败,请检查是否存在数据篡改");
        }
        byte[] signDataLen = new byte[2];

        System.arraycopy(dataDomainRange, version.length+signType.length, signDataLen, 0, 2);
        // Reads the big-endian length (bytes 0x00 0x20 give 32), then copies that many bytes
        // starting right after version, type and length, at offset 5 of the data range.
        int signDataLenVal = 0;
        for (int i = 0; i < 2; i++) {
            signDataLenVal = (signDataLenVal << 8) | (signDataLen[i] & 0xFF);
        }

        byte[] signData = new byte[signDataLenVal];
        System.arraycopy(dataDomainRange, version.length+signType.length+2, signData, 0, signData.length);
        return signData;
    }

    public static boolean verifyHmac(byte[] key, String data, byte[] hmac){
        // Returns true only when the HMAC recomputed over data with key matches hmac byte for
        // byte; a null hmac gives false.
        return Arrays.equals(hmac(key, data), hmac);
    }
}
