package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Protocol version 3: a packet encrypted with the fixed key; the header also carries the IV.
 */
public class FixedKeyPackage extends CipherPacket {
    public byte[] iv;

    public FixedKeyPackage() {
    }

    public FixedKeyPackage(byte[] data) throws SecurityKeyException {
        super(data);
    }

    @Override
    protected int protocolVersion() {
        return 3;
    }

    @Override
    protected void writeExtra(ByteArrayOutputStream out) {
        writeField(out, iv);
    }

    @Override
    protected void readExtra(ByteBuffer buffer) {
        iv = readField(buffer);
    }
}
