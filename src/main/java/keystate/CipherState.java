package keystate;

import android.content.Context;

import app.bluetooth3.BleScanClient;
import app.security.PlatformCipher;

/**
 * Working state of the platform cipher: the key client, the modes it runs in, the identity of the
 * calling app and the time of the last calls.
 */
public final class CipherState {
    public Context context;
    public BleScanClient client;
    /** Mode in use: 2 for the hardware key store, 3 for the soft keys. */
    public int cipherMode;
    /** Mode the caller asked for. */
    public int configMode;
    /** 1 after a hardware failure, 2 once soft mode was taken for it. */
    public int failureState;
    public String packageName;
    public String appName;
    public String uniqueId;
    public String deviceUid;
    public String token;
    public String appSignHash;
    /** Key versions of the key types, one byte each. */
    public int keyVersion;
    public long lastCallTime;
    public long lastAttemptTime;

    /** Version of the key of one type (1, 2 or 4); 0 for any other type. */
    public final int getKeyVersionFor(int keyType) {
        return PlatformCipher.extractKeyVersion(keyVersion, keyType);
    }
}
