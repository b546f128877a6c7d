package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Protocol version 1: a packet whose header holds only the key version, type and name.
 */
public class CipherPacketV1 extends CipherPacket {
    public CipherPacketV1() {
    }

    public CipherPacketV1(byte[] data) throws SecurityKeyException {
        super(data);
    }

    @Override
    protected int protocolVersion() {
        return 1;
    }
}
