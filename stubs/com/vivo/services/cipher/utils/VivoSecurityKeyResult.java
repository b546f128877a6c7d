// Stand-in for the ROM's com.vivo.services.cipher.utils.VivoSecurityKeyResult, the reply of the
// phone's security-key service, which Robolectric's android-all lacks. It only carries the reply's
// fields.
package com.vivo.services.cipher.utils;

public class VivoSecurityKeyResult {
    public int resultCode;
    public byte[] operateData;
    public int keyVersion;
    public String uniqueId;
    public byte[] publicKeyHash;
    public int needUpdateKey;
}
