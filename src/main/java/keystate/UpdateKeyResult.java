package keystate;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * What one key download from the server brought back: the key data on success, else the error.
 */
public final class UpdateKeyResult {
    public boolean success;
    public SecurityKeyException error;
    public byte[] keyData;
}
