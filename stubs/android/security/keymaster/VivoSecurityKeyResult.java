// Stand-in for the ROM's android.security.keymaster.VivoSecurityKeyResult, the older platform's
// reply of the security-key service, which Robolectric's android-all lacks. It only carries the
// reply's fields.
package android.security.keymaster;

public class VivoSecurityKeyResult {
    public int resultCode;
    public byte[] operateData;
    public int keyVersion;
    public String uniqueId;
    public byte[] publicKeyHash;
    public int needUpdateKey;
}
