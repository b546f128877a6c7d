package securitykey;

import android.content.Context;

import app.security.PlatformCipher;

/**
 * Identity and key state of the native security key cipher: the calling app, its token and the
 * key versions the key service reported.
 */
public final class CipherConfig {
    public Context context;
    public String uniqueId;
    public String packageName;
    /** Last part of the package name, at most 15 characters. */
    public String shortName;
    public String token;
    /** Key versions of the key types, one byte each. */
    public int keyVersion;
    public int cipherMode;

    /** Version of the key of one type (1, 2 or 4); 0 for any other type. */
    public final int versionFor(int keyType) {
        return PlatformCipher.extractKeyVersion(keyVersion, keyType);
    }

    /** Name of the app's key of the given version, as the key service knows it. */
    public final String keyNameFor(int version) {
        if (version == 1) {
            return "jnisgmain@" + packageName;
        } else if (version == 2) {
            return "jnisgmain_v2@" + packageName;
        }
        return "jnisgmain_v6@" + packageName;
    }
}
