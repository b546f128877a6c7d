package securitykey;

import com.bumptech.glide.e_2;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import crypto.CipherPacket;

/**
 * The parts of a ciphertext packet that the native cipher reads: the key version and key type
 * from the header, and the body.
 */
public final class CipherData {
    public int keyVersion;
    public int type;
    public byte[] data;

    /** Reads a packet of any protocol version; a broken header or body throws. */
    public static CipherData parse(byte[] packet) throws SecurityKeyException {
        CipherPacket entry = e_2.b(packet);
        CipherData cipherData = new CipherData();
        cipherData.keyVersion = entry.keyVersion;
        cipherData.type = entry.keyType;
        cipherData.data = entry.body;
        return cipherData;
    }
}
