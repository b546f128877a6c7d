package securitykey;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import crypto.CipherPacket;

/**
 * The parts of a ciphertext packet that the native cipher reads: the protocol version, the key
 * version and key type from the header, and the body.
 */
public final class CipherData {
    public int formatVersion;
    public int keyVersion;
    public int type;
    public byte[] data;

    /** The packet's protocol version (the header's big-endian short at offset 10). */
    public int getFormatVersion() {
        return formatVersion;
    }

    /** The key version as the env text that the cipher's logs print. */
    public static String describeEnv(int keyVersion) {
        return "keyVersion=" + keyVersion;
    }

    /** Reads a packet of any protocol version; a broken header or body throws. */
    public static CipherData parse(byte[] packet) throws SecurityKeyException {
        CipherPacket entry = FontCallbackAndHelpers.b(packet);
        CipherData cipherData = new CipherData();
        cipherData.formatVersion = ((packet[10] & 0xFF) << 8) | (packet[11] & 0xFF);
        cipherData.keyVersion = entry.keyVersion;
        cipherData.type = entry.keyType;
        cipherData.data = entry.body;
        return cipherData;
    }
}
