package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Protocol version 4: a packet encrypted with a random key agreed over ECC (AES-GCM); the header
 * also carries the IV, the additional data, the GCM tag and the sender's ECC public key.
 */
public class RandomKeyPackage extends CipherPacket {
    public byte[] iv;
    public byte[] additionalData;
    public byte[] galoisMac;
    public byte[] eccPublicKey;

    public RandomKeyPackage() {
    }

    public RandomKeyPackage(byte[] data) throws SecurityKeyException {
        super(data);
    }

    @Override
    protected int protocolVersion() {
        return 4;
    }

    @Override
    protected void writeExtra(ByteArrayOutputStream out) {
        writeField(out, iv);
        writeField(out, additionalData);
        writeField(out, galoisMac);
        writeField(out, eccPublicKey);
    }

    @Override
    protected void readExtra(ByteBuffer buffer) {
        iv = readField(buffer);
        additionalData = readField(buffer);
        galoisMac = readField(buffer);
        eccPublicKey = readField(buffer);
    }
}
