/*
 * Wraps a platform security-key proxy to give per-package AES and RSA encryption, decryption,
 * signing and verification, with a TEE path (mode 2) and a software path (mode 3). getInstance
 * keeps one instance per package and runs syncDeviceInfo, which queries device info, may drop to
 * soft mode, and fills the shared CipherState with mode, unique id, key versions and token. Each
 * operation first asks isKeyAvailable, which can pull new keys from a server through refreshKey,
 * fetchKeyFromServer and storeKeyData. It then calls the proxy in a loop that shouldRetry limits
 * to two attempts and wraps the output in a CipherPacket. The public encrypt and sign methods
 * catch switchable errors, call switchToSoftMode and retry in mode 3.
 */
package app.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy;
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.EncryptType;
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.KeyType;
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.OperateType;
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult;
import com.vivo.seckeysdk.utils.SDKCipherConfig;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import app.bluetooth3.BleScanClient;

import com.bumptech.glide.FontCallbackAndHelpers;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import keystate.CipherState;
import keystate.UpdateKeyResult;
import keystate.UpdateKeyTask;

import crypto.CipherPacket;

import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import securitykey.ActionLog;
import securitykey.CipherData;
import securitykey.CipherLog;
import securitykey.SecureCipherBase;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * Holds all mutable cipher data in one CipherState shared by every method. The synchronized
 * methods (syncDeviceInfo, isKeyAvailable, refreshKey) lock on this instance, so one cached
 * instance per package serialises its key sync and key updates.
 */
public final class PlatformCipher extends SecureCipherBase {

    /**
     * Cache keyed by package name. getInstance reads and writes it only while holding the
     * PlatformCipher class lock.
     */
    public static volatile HashMap<String, PlatformCipher> instances = new HashMap<>();

    public final CipherState state;
    /**
     * Set to 7 in the constructor, which is the OR of key-type flags 1, 2 and 4. storeKeyData and
     * getUpdateKeyString use it so that one update covers all three key types.
     */
    public final int updateKeyType;
    /**
     * Becomes true only after a successful syncDeviceInfo. getUniqueId and isKeyAvailable test it;
     * isKeyAvailable re-runs the sync while it is false.
     */
    public boolean available;
    /**
     * Packs one key version per byte: byte 0 for key type 1, byte 1 for type 2, byte 2 for type 4.
     * fetchTeeDeviceInfo fills it, and extractKeyVersion unpacks it.
     */
    public int teeKeyVersion;
    public boolean autoUpdateKey;
    /**
     * Set true by fetchTeeDeviceInfo when the TEE query succeeds with a non-empty id. Nothing in
     * this class sets it back to false. refreshKey, setCipherMode and updateKeyFromBusinessServer
     * branch on it.
     */
    public boolean supportTee;
    /**
     * Packed the same way as teeKeyVersion, but for soft mode. Its low byte selects the key-name
     * prefix in buildKeyName.
     */
    public int softKeyVersion;
    public static int defaultKeyVersion = -1;

    public PlatformCipher(Context context) {
        super();
        this.state = new CipherState();
        // Long.MAX_VALUE makes curTime - lastAttemptTime negative in isKeyAvailable. The timed TEE
        // retry therefore cannot fire until a real attempt time has been stored.
        state.lastAttemptTime = Long.MAX_VALUE;
        // A new instance starts in TEE mode (2) with config mode 1 (auto). The first
        // syncDeviceInfo may still move it to mode 3.
        state.cipherMode = 2;

        BleScanClient client = new BleScanClient();
        client.primary = null;
        client.secondary = null;
        client.tertiary = null;
        client.quaternary = "com.vivo.services.cipher.utils.SecurityKeyProxy";

        // Creates the platform proxy by reflection through its private no-arg constructor and
        // stores it in client.tertiary. If the class or constructor is missing, the error is
        // logged and tertiary stays null.
        try {
            Class<?> clazz = Class.forName("com.vivo.services.cipher.utils.SecurityKeyProxy");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            client.tertiary = constructor.newInstance();
        } catch (Throwable e) {
            CipherLog.logThrowable(e);
        }
        state.client = client;
        this.available = false;
        this.autoUpdateKey = true;
        this.softKeyVersion = 0;
        this.teeKeyVersion = 0;
        this.supportTee = false;
        this.updateKeyType = 7;

        state.context = context;
        state.configMode = 1;
        // For the system package "android" none of the package fields below are filled in, so
        // packageName, appName, primary and secondary keep their defaults.
        if (!context.getPackageName().equals("android")) {
            state.packageName = context.getPackageName();
            state.appName = state.packageName;
            String pkgName = state.packageName;
            if (pkgName == null || TextUtils.isEmpty(pkgName)) {
                state.appName = "unknown";
            } else {
                // appName is the last dot-separated segment of the package, e.g.
                // "com.example.demo" gives "demo". A name with no dot is used whole.
                int index = pkgName.lastIndexOf('.');
                if (index != -1) {
                    state.appName = pkgName.substring(index + 1);
                }
            }
            // Names longer than 16 characters are cut to their first 15, e.g. a 20-character name
            // becomes 15 characters.
            if (state.appName.length() > 16) {
                state.appName = state.appName.substring(0, 15);
            }
            client.primary = context;
            client.secondary = context.getPackageName();
            "android".equals(client.secondary);
        }
        CipherLog.logInfo(state, "Create new PlatformCipher");
    }

    public static PlatformCipher getInstance(Context context) {
        // The class lock makes the check, create and put sequence atomic, so two threads asking
        // for the same package get one instance.
        synchronized (PlatformCipher.class) {
            String moduleName;
            // The "android" package is refused and gets null. Any other package name becomes the
            // cache key.
            if (!context.getPackageName().equals("android")) {
                if (context.getPackageName().equals("android")) {
                    moduleName = null;
                } else {
                    moduleName = context.getPackageName();
                }
            } else {
                CipherLog.logWarn("SecurityKey", "getInstance moduleName inputed is null");
                return null;
            }

            if (moduleName == null || TextUtils.isEmpty(moduleName)) {
                CipherLog.logWarn("SecurityKey", "getInstance package name is null or empty");
                return null;
            }

            PlatformCipher cipher = instances.containsKey(moduleName) ? instances.get(moduleName) : null;
            // The new instance is cached before syncing. If the sync throws, it stays cached with
            // available false, and later isKeyAvailable calls try the sync again.
            if (cipher == null) {
                cipher = new PlatformCipher(context);
                instances.put(moduleName, cipher);
                try {
                    cipher.syncDeviceInfo(true);
                    cipher.available = true;
                } catch (Exception e) {
                    VLog.e("SecurityKey", "PlatformCipher init fail,Error: " + e.getMessage(), e);
                }
            }
            return cipher;
        }
    }

    /**
     * Builds the key name for packets and the token. Mode 2 uses the bare package name. Any other
     * mode picks a prefix from the low byte of softKeyVersion, which is the soft version of key
     * type 1. For example, a low byte of 2 gives the "_v2" prefix joined to the package by "@".
     * Versions other than 1, 2 and 6 throw code 185.
     */
    public final String buildKeyName(int cipherMode) throws SecurityKeyException {
        String moduleName;
        if(cipherMode == 2){
            moduleName = state.packageName;
        } else {
            int keyVersion = 255 & this.softKeyVersion;
            switch (keyVersion) {
                case 1:
                    moduleName = "jnisgmain@" + state.packageName;
                    break;
                case 2:
                    moduleName = "jnisgmain_v2@" + state.packageName;
                    break;
                case 6:
                    moduleName = "jnisgmain_v6@" + state.packageName;
                    break;
                default:
                    throw new SecurityKeyException("key version not found", 185);
            }
        }
        return moduleName;
    }

    @Override
    public final byte[] rsaDecrypt(byte[] encryptedData) throws SecurityKeyException {
        // Rejects null input with 102 and an unavailable type-2 key with 101. It then parses the
        // packet, limits the body to 256 bytes (code 131), checks the key version and accepts only
        // type tags 6 or 7. rsaEncryptInternal writes tag 7.
        long begin = System.currentTimeMillis();
        CipherState state = this.state;
        if (encryptedData == null) {
            throw StringUtils2.createCipherException(state, "rsaDecrypt input data is null", "invalid input params!", 102);
        }
        if (!this.isKeyAvailable(2)) {
            throw StringUtils2.createCipherException(state, "security key cipher is not available rD", "not available!", 101);
        }
        CipherData data = CipherData.parse(encryptedData);
        int encryptionType = data.type;
        byte[] payload = data.data;
        // The length check runs before checkKeyVersion, so oversized input fails with 131 without
        // triggering a key refresh.
        if (payload.length > 256) {
            CipherLog.logError(state, "rsaDecrypt input data length:" + payload.length + " max length:256");
            throw new SecurityKeyException("input length > 256", 131);
        }
        // May refresh keys from the server for a format-2 packet whose key version differs from
        // the device's. It throws 153 or 155 when the versions cannot be reconciled.
        this.checkKeyVersion(data, 2, "rsaDecrypt");
        if (6 != encryptionType && 7 != encryptionType) {
            CipherLog.logError(state, "rsaDecrypt decrypt type " + encryptionType + " is not supported");
            throw new SecurityKeyException("encrypt type of data is not supported", 154);
        }
        int retryCount = 0;
        // Each pass makes one proxy call. shouldRetry allows one repeat after a failure, so a
        // persistent error costs two calls before it is thrown with the proxy's code.
        while (true) {
            int code;
            VivoSecurityKeyResult ret = state.client.decryptData(
                    data.data,
                    data.getFormatVersion(), SecurityKeyProxy.EncryptType.RSA.ordinal(),
                    SecurityKeyProxy.KeyType.SK.getId(), data.keyVersion);
            code = ret.err;
            // On success, shouldRetry returns false and the output is returned. A failure that is
            // no longer retried is thrown; logCipherError adds environment details when the code
            // means a key-version mismatch.
            if (!this.shouldRetry(21315, ++retryCount, ret)) {
                if (code != 0) {
                    this.logCipherError(ret, data, 2, "rsaDecrypt");
                    throw new SecurityKeyException("rsa decrypt error", code);
                }
                byte[] decryptDatas = ret.output;
                if (decryptDatas != null) {
                    long lapse = System.currentTimeMillis() - begin;
                    CipherLog.logDebug(state, "rsaDecrypt consume time: " + lapse);
                    return decryptDatas;
                }
                throw StringUtils2.createCipherException(state, "rsaDecrypt operateData is null", "rsa decrypt error", 1000);
            }
        }
    }

    @Override
    public final int getCurCipherMode() {
        CipherState state0 = this.state;
        try {
            if (state0.cipherMode == 2 && state0.configMode == 1 && !this.isKeyAvailable(1) && !this.isKeyAvailable(2) && !this.isKeyAvailable(4)) {
                this.switchToSoftMode();
            }
        } catch (SecurityKeyException e) {
            CipherLog.logException(state0, "isKeyReady Fail. Error: " + e.getMessage(), e);
            this.switchToSoftMode();
        }
        return state0.cipherMode;
    }

    /**
     * Unpacks one byte of a packed version word. For versions 0x030201, key type 1 gives 1, type 2
     * gives 2 and type 4 gives 3. Any other key type gives 0.
     */
    public static int extractKeyVersion(int versions, int keyType) {
        switch (keyType) {
            case 1:
                return versions & 255;
            case 2:
                return (versions >> 8) & 255;
            case 4:
                return (versions >> 16) & 255;
            default:
                return 0;
        }
    }

    /**
     * Records every outcome through ActionLog except for action 21322, which is the verify path of
     * signFastInternal. A zero error code always ends the loop. A failure is repeated only while
     * retryCount is below 2: the first failure (count 1) gets one more attempt, and the second
     * (count 2) ends it.
     */
    public final boolean shouldRetry(int action, int retryCount, VivoSecurityKeyResult result) {
        int code = result.err;
        CipherState state = this.state;
        if (action != 21322) {
            String tag = ActionLog.tag;
            ActionLog.record(state.context, state.cipherMode, retryCount, action, code, "");
        }
        if (code == 0) {
            return false;
        }
        CipherLog.logError(state, "Actiontype " + ActionLog.describeAction(action) + "error: " + code);
        return retryCount < 2;
    }

    @Override
    public final boolean isAutoUpdateKey() {
        return autoUpdateKey;
    }

    /**
     * Builds the key name before validating input, so an unknown soft key version fails with 185
     * even for null input. Input is limited to 245 bytes (code 130), and key type 4 must be
     * available.
     */
    public final byte[] rsaEncryptInternal(int cipherMode, byte[] inputIn) throws SecurityKeyException {
        long begin = System.currentTimeMillis();
        String keyName = buildKeyName(cipherMode);
        CipherState state = this.state;
        if (inputIn == null) {
            throw StringUtils2.createCipherException(state, "rsaEncrypt input data is null", "invalid input params!", 102);
        }
        if (inputIn.length > 245) {
            CipherLog.logError(state, "rsaEncrypt input data length:" + inputIn.length + "max length:245");
            throw new SecurityKeyException("input length > 245", 130);
        }
        if (!this.isKeyAvailable(4)) {
            throw StringUtils2.createCipherException(state, "security key cipher is not available while rE", "not available!", 101);
        }
        int retryCount = 0;
        int keyVersion;
        byte[] encryptedData;
        while (true) {
            // Encrypts in the mode passed by the caller, not necessarily the instance's current
            // mode. The proxy returns the key version, which is then written into the packet.
            VivoSecurityKeyResult ret = state.client.encryptData(
                    cipherMode, SecurityKeyProxy.EncryptType.RSA.ordinal(),
                    SecurityKeyProxy.KeyType.VK.getId(), inputIn);
            int code = ret.err;
            if (!this.shouldRetry(21314, ++retryCount, ret)) {
                if (code != 0) {
                    CipherLog.logError(state, "rsaEncrypt error:" + code);
                    throw new SecurityKeyException("rsa encrypt error", code);
                }
                byte[] decryptDatas = ret.output;
                if (decryptDatas == null) {
                    throw StringUtils2.createCipherException(state, "rsaEncrypt operateData is null", "rsa encrypt error", 1000);
                }
                keyVersion = ret.keyVersion;
                encryptedData = decryptDatas;
                break;
            }
        }

        // Wraps the ciphertext as type 7, the tag rsaDecrypt accepts, with the key version and key
        // name. build() fills the packet bytes that are returned.
        CipherPacket entry = FontCallbackAndHelpers.a(1);
        entry.keyVersion = keyVersion;
        entry.keyType = 7;
        entry.body = encryptedData;
        entry.keyName = keyName;
        entry.build();
        byte[] outputBytes = entry.packet;
        long lapse = System.currentTimeMillis() - begin;
        CipherLog.logDebug(state, "rsaEncrypt consume time: " + lapse);
        return outputBytes;
    }

    /**
     * Lists the codes treated as transient. fetchKeyFromServer retries on them and marks
     * failureState 1, isKeyAvailable keeps the failure state at 1 for them, and isSwitchableError
     * lets them trigger a fall back to soft mode. Codes 157 (no network), 161 (timeout), 171 and
     * 172, raised in this class, are among them.
     */
    public static boolean isRetryableError(int code) {
        return code == 162 || code == 157 || code == 161 || code == 163 ||
                code == 156 || code == 166 || code == 167 || code == 164 || code == 168 ||
                code == 169 || code == 170 || code == 171 || code == 172 || code == 165;
    }

    @Override
    public final byte[] getProtocolHeader(int encryptionType) throws SecurityKeyException
    {
        int keyType;
        if (encryptionType != 5) {
            if (encryptionType == 6 || encryptionType == 10) {
                keyType = 2;
            } else if (encryptionType == 15 || encryptionType == 17) {
                keyType = 1;
            } else {
                keyType = 0;
            }
        } else {
            keyType = 1;
        }
        // getKeyVersion may switch the instance to soft mode first, so the version read here can
        // come from the soft set.
        int keyVersion = this.getKeyVersion(keyType);
        String token = state.token;

        CipherPacket entry = FontCallbackAndHelpers.a(1);
        entry.keyVersion = keyVersion;
        entry.keyType = encryptionType;
        entry.keyName = token;
        entry.build();

        return entry.header;
    }

    /**
     * Only true in TEE mode. It covers negative proxy codes (for example -201 from the sign and
     * verify input checks) and the transient codes in isRetryableError. In soft mode every error
     * is final.
     */
    public final boolean isSwitchableError(int code) {
        CipherState state = this.state;
        return state.cipherMode == 2 && (code < 0 || isRetryableError(code));
    }

    /**
     * Queries device info and rebuilds mode, unique id, key version, key hash and token. With
     * getAll true both TEE and soft info are fetched, which also refreshes both packed version
     * fields. Otherwise only the current mode's info is fetched. Any failure throws "init failed!"
     * and leaves available unchanged.
     */
    public final synchronized void syncDeviceInfo(boolean getAll) throws SecurityKeyException {
        int oldMode;
        String oldMsg;
        VivoSecurityKeyResult defaultRet = null;
        CipherState state0 = this.state;
        oldMode = state0.cipherMode;
        String logInfo = "sync device information getAll=" + getAll + ",realCipherMode=" + oldMode;
        CipherLog.logDebug(state0, logInfo);
        VivoSecurityKeyResult keyDevicesRet;
        VivoSecurityKeyResult softDevicesRet = null;
        if (getAll) {
            keyDevicesRet = this.fetchTeeDeviceInfo();
            softDevicesRet = this.fetchSoftDeviceInfo();
        } else if (oldMode == 2) {
            keyDevicesRet = this.fetchTeeDeviceInfo();
        } else {
            softDevicesRet = this.fetchSoftDeviceInfo();
            keyDevicesRet = null;
        }
        // Auto fallback happens only in auto config: a TEE failure with a switchable code moves to
        // mode 3 and uses the soft result, fetching it now if it was not fetched above. In fixed
        // TEE config the TEE result is used even when it failed.
        if (oldMode == 2) {
            if (state0.configMode == 1 && (keyDevicesRet == null || this.isSwitchableError(keyDevicesRet.err))) {
                oldMode = 3;
                state0.cipherMode = oldMode;
                defaultRet = softDevicesRet != null ? softDevicesRet : this.fetchSoftDeviceInfo();
            } else {
                defaultRet = keyDevicesRet;
            }
        } else if (oldMode == 3 && softDevicesRet != null) {
            defaultRet = softDevicesRet;
        }
        // defaultRet stays null when the mode is neither 2 nor 3. It is then reported as code
        // 1000.
        if (defaultRet == null) {
            oldMode = state0.cipherMode;
            oldMsg = "realCipherMode=" + SecurityKeyCipher.modeToString(oldMode) + ",mCipherMode=" + SecurityKeyCipher.modeToString(state0.configMode) + ",getAll=" + getAll;
            CipherLog.logError(state0, "Get device information return null," + oldMsg);
            throw new SecurityKeyException("init failed!", 1000);
        }
        if (defaultRet.err != 0) {
            CipherLog.logError(state0, "Get device information error: " + defaultRet.err + ",realCipherMode=" + SecurityKeyCipher.modeToString(state0.cipherMode) + ",mCipherMode=" + SecurityKeyCipher.modeToString(state0.configMode) + ",getAll=" + getAll);
            throw new SecurityKeyException("init failed!", defaultRet.err);
        } else {
            // The final mode is decided by the returned id, not by the mode that was requested. An
            // id of "0000" forces mode 3 and any other id gives mode 2, so a caller's
            // setCipherMode choice can be overridden here.
            if (defaultRet.message.equals("0000")) {
                state0.cipherMode = 3;
            } else {
                state0.cipherMode = 2;
            }
            state0.uniqueId = defaultRet.message;
            // For the "0000" id, the code calls the proxy's unique-id method by reflection. A
            // non-empty result replaces the stored id; a null or empty one leaves "0000".
            if (state0.uniqueId.equals("0000")) {
                BleScanClient client = state0.client;
                String proxyClassName = (String) client.quaternary;
                Object uniqueIdObj = CipherLog.invokeMethod(client.tertiary, proxyClassName, "vivoKeystoreGetUniqueID", new Class[0], new Object[0]);
                String uniqueId;
                if (uniqueIdObj == null) {
                    uniqueId = "";
                } else {
                    uniqueId = (String) uniqueIdObj;
                }
                if (!TextUtils.isEmpty(uniqueId)) {
                    state0.uniqueId = uniqueId;
                }
            }

            state0.keyVersion = defaultRet.keyVersion;
            state0.appSignHash = CipherLog.parseEccKeyHash(defaultRet.eccPublicKey);
            // The token is rebuilt for the final mode, so it changes whenever the mode changes
            // (bare package name in mode 2, prefixed name in mode 3).
            this.state.token = this.buildKeyName(this.state.cipherMode);
            this.available = true;
        }
    }

    /**
     * Applies only to packets with format version 2. It compares the packet's key version with the
     * TEE version byte for keyType. For example, teeKeyVersion 0x030201 and keyType 2 give 2, and
     * a packet version of 3 is a mismatch.
     */
    public final void checkKeyVersion(CipherData data, int keyType, String tag) throws SecurityKeyException {
        int keyVersion = data.getFormatVersion();
        int cipherKeyVersion = data.keyVersion;
        int keyVersionCode;
        String msg;
        if (keyVersion == 2) {
            keyVersion = data.getFormatVersion();
            cipherKeyVersion = data.keyVersion;
            if (keyVersion == 2 && cipherKeyVersion != extractKeyVersion(this.teeKeyVersion, keyType)) {
                StringBuilder builder = StringConcatHelpers.z(tag, " key version is not match current:");
                keyVersionCode = this.state.getKeyVersionFor(keyType);
                msg = builder.append(keyVersionCode).append(" target:").append(cipherKeyVersion).toString();
                CipherLog.logNotice(this.state, msg);
                msg = tag + " Please check env info. machine's env:" + CipherData.describeEnv(this.state.getKeyVersionFor(keyType)) + ". but cipher's env:" + CipherData.describeEnv(cipherKeyVersion);
                CipherLog.logNotice(this.state, msg);
                String errMsg;

                // With auto update off, a mismatch fails straight away with 153. With it on, the
                // key is refreshed once and compared again.
                if (!this.autoUpdateKey) {
                    errMsg = "security key not match";
                    throw new SecurityKeyException(errMsg, 153);
                } else {
                    // A successful refresh ends in storeKeyData, which runs syncDeviceInfo(true),
                    // so teeKeyVersion is fresh for the comparison below. refreshKey returns false
                    // for a device or region it does not allow, and that becomes code 155.
                    boolean refreshRet = this.refreshKey(keyType, true);
                    if (!refreshRet) {
                        msg = tag.concat(" update key fail");
                        CipherLog.logError(this.state, msg);
                        throw new SecurityKeyException("update key fail", 155);
                    }

                    cipherKeyVersion = data.keyVersion;
                    int keyVersion2 = extractKeyVersion(this.teeKeyVersion, keyType);
                    if (cipherKeyVersion != keyVersion2) {
                        msg = tag.concat(" key version still not match after sync key with server");
                        CipherLog.logError(this.state, msg);
                        throw new SecurityKeyException("security key not match", 153);
                    }
                }
            }
        }
    }

    @Override
    public final byte[] exportKey(int keyType) throws SecurityKeyException
    {
        CipherState state0 = this.state;
        byte[] dataExported = null;
        long begin = System.currentTimeMillis();

        // Probes for the platform exportKey method by reflection. If it is missing, the method
        // returns null before any key check.
        try {
            Class clazz = Class.forName("com.vivo.services.cipher.SecurityKeyCipher");
            clazz.getDeclaredMethod("exportKey", Integer.TYPE).setAccessible(true);
        } catch (Exception e) {
            String error = "exportKey interface not exist";
            CipherLog.logError(state0, error);
            return dataExported;
        }

        // Export needs key type 1 to be available and the instance to be in TEE mode. Both
        // failures use code 101.
        if (!this.isKeyAvailable(1)) {
            String prefix = "security key cipher is not available while e";
            String suffix = "not available!";
            throw StringUtils2.createCipherException(state0, prefix, suffix, 101);
        } else if (state0.cipherMode != 2) {
            String prefix = "Not support key exported";
            String suffix = "not available!";
            throw StringUtils2.createCipherException(state0, prefix, suffix, 101);
        } else {
            int retryCount = 0;
            byte[] data = null;

            while (true) {
                // The payload argument (data) is always null here. The request carries only the
                // operation, the key type and the package identity.
                VivoSecurityKeyResult ret = state0.client.invokeSecurityOperate(state0.cipherMode, SecurityKeyProxy.OperateType.EXPORT_KEY.ordinal(), 0, keyType, 0, state0.client.resolvePackageName(), state0.client.getSigningKeyBase64(), data);
                int code = ret.err;
                ++retryCount;
                if (!this.shouldRetry(21319, retryCount, ret)) {
                    if (code == 0) {
                        byte[] decryptDatas = ret.output;
                        if (decryptDatas != null) {
                            dataExported = decryptDatas;
                            break;
                        } else {
                            String err = "exportKey operateData is null";
                            String userMsg = "security storage read error";
                            throw StringUtils2.createCipherException(state0, err, userMsg, 1000);
                        }
                    } else {
                        CipherLog.logError(state0, "exportKey error: " + code);
                        // Codes -16 and -26 end the loop without an exception and return data,
                        // which is null. Any other failure throws with the proxy's code.
                        if (code != -16 && code != -26) {
                            String msg = "security storage read error";
                            throw new SecurityKeyException(msg, code);
                        } else {
                            dataExported = data;
                            break;
                        }
                    }
                }
            }

            long lapse = System.currentTimeMillis() - begin;
            CipherLog.logInfo(state0, "exportKey consume time: " + lapse);
            return dataExported;
        }
    }

    /**
     * Queries the TEE (mode 2) for its unique id and packed key versions, with up to two attempts.
     * A successful call sets teeKeyVersion. A non-empty id also sets supportTee and deviceUid,
     * which buildRequestParams later sends as "uid".
     */
    public final VivoSecurityKeyResult fetchTeeDeviceInfo() {
        int retryCount = 0;
        VivoSecurityKeyResult ret;
        do {
            CipherState state = this.state;
            ret = state.client.invokeSecurityOperate(2,
                    SecurityKeyProxy.OperateType.GET_UNIQUE_ID.ordinal(),
                    0, 0, 0,
                    state.client.resolvePackageName(), state.client.getSigningKeyBase64(), null
            );
            String uniqueTitle = ret.message;
            if (ret.err == 0) {
                teeKeyVersion = ret.keyVersion;
                if (!TextUtils.isEmpty(uniqueTitle)) {
                    supportTee = true;
                    state.deviceUid = uniqueTitle;
                }
            }
            retryCount++;
        } while (this.shouldRetry(21310, retryCount, ret));
        return ret;
    }

    /**
     * Queries soft mode (mode 3) with the same retry rule. Only softKeyVersion is recorded, so the
     * soft id never reaches deviceUid or supportTee.
     */
    public final VivoSecurityKeyResult fetchSoftDeviceInfo() {
        int retryCount = 0;
        VivoSecurityKeyResult ret;
        do {
            CipherState state = this.state;
            ret = state.client.invokeSecurityOperate(3,
                    SecurityKeyProxy.OperateType.GET_UNIQUE_ID.ordinal(),
                    0, 0, 0,
                    state.client.resolvePackageName(), state.client.getSigningKeyBase64(), null
            );
            if (ret.err == 0) softKeyVersion = ret.keyVersion;
            retryCount++;
        } while (this.shouldRetry(21310, retryCount, ret));
        return ret;
    }

    @Override
    public final int getSoftKeyVersion(int keyType) {
        int softKeyVersion1 = softKeyVersion;
        return extractKeyVersion(softKeyVersion1, keyType);
    }

    @Override
    public final int getTEEKeyVersion(int keyType) {
        return extractKeyVersion(teeKeyVersion, keyType);
    }

    @Override
    public final boolean isSupportTEE() {
        return supportTee;
    }

    @Override
    public final String getToken() {
        return state.token;
    }

    @Override
    public final String getUniqueId() {
        CipherState state0 = state;
        if (!this.available) {
            String err = "security key cipher is not available while g";
            CipherLog.logError(state0, err);
            return "Unknown";
        } else {
            return state0.uniqueId;
        }
    }

    @Override
    public final boolean updateKey() throws SecurityKeyException {
        CipherState state0 = this.state;
        String log = "Update all key";
        CipherLog.logInfo(state0, log);
        boolean ret = this.refreshKey(7, false);
        return ret;
    }

    /**
     * Serialised on the instance lock. It reads the region system property, and falls back to a
     * second property when the first is "unknown" or "N". Server updates go ahead only for "N" or
     * values starting with "CN", on a TEE-capable device with network. A null context or any other
     * region returns false.
     */
    public final boolean refreshKey(int keyType, boolean isRSAKeyCacheValid) throws SecurityKeyException {
        synchronized (this) {
            CipherState state0 = this.state;

            String log = "Update key " + keyType + ", autoUpdateKey " + this.autoUpdateKey;
            CipherLog.logDebug(state0, log);
            Context context1 = state0.context;
            String countryCode0;

            if (context1 != null) {
                countryCode0 = UpdateKeyTask.readSystemProperty(context1, "ro.product.country.region");
                if ("unknown".equals(countryCode0) || "N".equals(countryCode0)) {
                    countryCode0 = UpdateKeyTask.readSystemProperty(context1, "ro.product.customize.bbk");
                }

                String countryCode = "countryCode:" + countryCode0;
                CipherLog.logMessage(countryCode);
                if (countryCode0 != null && ("N".equals(countryCode0) || countryCode0.startsWith("CN"))) {
                    if (!this.supportTee) {
                        CipherLog.logError(state0, "Update key fail: device is not supported tee");
                        return false;
                    } else if (!CipherLog.isNetworkAvailable(state0.context)) {
                        String err = "updateKey network is not Available";
                        CipherLog.logWarn("SecurityKey", err);
                        // Code 157 is in isRetryableError, so isKeyAvailable's timed retry keeps
                        // failureState at 1 after a network outage and does not mark it 2.
                        throw new SecurityKeyException("network is not Available", 157);
                    } else {
                        // Fetches raw key data, then stores it in the TEE. storeKeyData re-syncs
                        // device info, so key versions are current when this returns true.
                        byte[] rawResult = this.fetchKeyFromServer(null, keyType, isRSAKeyCacheValid);
                        this.storeKeyData(rawResult);
                        return true;
                    }
                } else {
                    CipherLog.logError(state0, "Not Allowed to Update key from F machine");
                    return false;
                }
            } else {
                CipherLog.logError(state0, "Not Allowed to Update key from F machine");
                return false;
            }
        }
    }

    @Override
    public final boolean setCipherMode(int msg) throws SecurityKeyException {
        String logMsg = "switch mode of cipher to " + msg;
        CipherState state0 = this.state;
        CipherLog.logDebug(state0, logMsg);
        state0.configMode = msg;
        if (msg == 1) {
            if (this.supportTee) {
                state0.cipherMode = 2;
            } else {
                state0.cipherMode = 3;
            }
        } else {
            state0.cipherMode = msg;
        }

        this.syncDeviceInfo(false);
        return true;
    }

    @Override
    public final boolean setAutoUpdateKey(boolean autoUpdate) {
        String msg = "setAutoUpdateKey  " + autoUpdate;
        CipherLog.logDebug(this.state, msg);
        this.autoUpdateKey = autoUpdate;
        return autoUpdate;
    }

    @Override
    public final int getKeyVersion(int keyType) {
        CipherState state0 = this.state;

        try {
            if (state0.cipherMode == 2 && state0.configMode == 1) {
                boolean ready = this.isKeyAvailable(keyType);
                if (!ready) {
                    this.switchToSoftMode();
                }
            }
        } catch (SecurityKeyException e) {
            CipherLog.logException(state0, "isKeyReady Fail. Error: " + e.getMessage(), e);
            this.switchToSoftMode();
        }

        return state0.getKeyVersionFor(keyType);
    }

    @Override
    public final byte[] rsaEncrypt(byte[] input, String 配置) throws SecurityKeyException {
        CipherState state0 = this.state;
        int cipherMode = state0.cipherMode;

        try {
            JSONObject parameters = new JSONObject(配置);
            cipherMode = parameters.getInt("cipherMode");
        } catch (JSONException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
        }

        try {
            byte[] encryptedData = this.rsaEncryptInternal(cipherMode, input);
            return encryptedData;
        } catch (SecurityKeyException e) {
            // Whether to fall back is judged by the instance's current mode, not the mode taken
            // from the options. The retry always encrypts in mode 3.
            if (this.isSwitchableError(e.getErrorCode()) && this.switchToSoftMode()) {
                CipherLog.logNotice(state0, "rsa Encrypt Auto Switch to Soft Mode");
                return this.rsaEncryptInternal(3, input);
            } else {
                throw e;
            }
        }
    }

    @Override
    public final byte[] rsaEncrypt(byte[] input) throws SecurityKeyException {
        CipherState state0 = this.state;
        try {
            return rsaEncryptInternal(state0.cipherMode, input);
        } catch (SecurityKeyException e0) {
            if (isSwitchableError(e0.getErrorCode()) && switchToSoftMode()) {
                CipherLog.logNotice(state0, "rsa Encrypt Auto Switch to Soft Mode");
                // After a successful switch, state0.cipherMode holds whatever mode syncDeviceInfo
                // settled on, and the retry uses it.
                return rsaEncryptInternal(state0.cipherMode, input);
            }
            throw e0;
        }
    }

    @Override
    public final byte[] aesEncrypt(byte[] input, String option) throws SecurityKeyException {
        // Runs availability, pacing and size checks before the options are parsed, so a bad input
        // fails even with valid options.
        checkEncryptInput(input);
        CipherState state0 = state;

        int targetMode = state0.cipherMode;
        int encryptionType = 5;
        try {
            // Unlike the RSA and sign variants, missing keys are tested with has(), so either
            // field may be left out. The defaults are the current mode and encryption type 5.
            JSONObject optionsObj = new JSONObject(option);
            if (optionsObj.has("cipherMode")) {
                targetMode = optionsObj.getInt("cipherMode");
            }
            if (optionsObj.has("encryptionType")) {
                encryptionType = optionsObj.getInt("encryptionType");
            }
        } catch (JSONException parseEx) {
            VLog.e("SecurityKey", "Error: " + parseEx.getMessage(), parseEx);
        }

        try {
            return aesEncryptInternal(input, targetMode, encryptionType);
        } catch (SecurityKeyException securityKeyError) {
            if (!isSwitchableError(securityKeyError.getErrorCode()) || !switchToSoftMode()) {
                throw securityKeyError;
            }
            CipherLog.logNotice(state0, "Aes Encrypt Auto Switch to Soft Mode");
            // The retry keeps the encryption type from the options, so the packet tag is the same
            // in both modes.
            return aesEncryptInternal(input, 3, encryptionType);
        }
    }

    @Override
    public final byte[] aesEncrypt(byte[] input) throws SecurityKeyException {
        CipherState state0 = this.state;
        try {
            checkEncryptInput(input);
            // Encryption type 5 is the only tag aesDecrypt accepts, so packets from this overload
            // can be decrypted by it.
            return aesEncryptInternal(input, state0.cipherMode, 5);
        } catch (SecurityKeyException e0) {
            if (isSwitchableError(e0.getErrorCode()) && switchToSoftMode()) {
                CipherLog.logNotice(state0, "Aes Encrypt Auto Switch to Soft Mode");
                checkEncryptInput(input);
                return aesEncryptInternal(input, state0.cipherMode, 5);
            }
            throw e0;
        }
    }

    @Override
    public final byte[] aesDecrypt(byte[] encryptedData) throws SecurityKeyException {
        long jStartTime = System.currentTimeMillis();
        CipherState state0 = this.state;
        // The checks run in a fixed order: null input (102), key type 1 availability (101),
        // pacing, body size, key version, then type tag.
        if (encryptedData != null) {
            if (this.isKeyAvailable(1)) {
                // keep at least 20 ms between two AES calls
                long lastCallTime = state0.lastCallTime;
                if (jStartTime > lastCallTime) {
                    long diff = jStartTime - lastCallTime;
                    if (diff < 20) {
                        try {
                            Thread.sleep(20 - diff);
                        } catch (InterruptedException e) {
                            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
                        }
                    }
                }
                CipherData data = CipherData.parse(encryptedData);
                int encryptionType = data.type;
                byte[] payload = data.data;
                // The limit is 204800 + 16 bytes. The plaintext limit in checkEncryptInput is
                // 204800, and the 16 extra bytes are allowed for the encrypted body.
                if (payload.length <= 204816) {
                    this.checkKeyVersion(data, 1, "aesDecrypt");
                    if (5 != encryptionType) {
                        CipherLog.logError(state0, "aesDecrypt decrypt type " + encryptionType + " is not supported");
                        throw new SecurityKeyException("encrypt type of data is not supported", 154);
                    }
                    int retryCount = 0;
                    while (true) {
                        int code;
                        VivoSecurityKeyResult ret = state0.client.decryptData(
                                data.data,
                                data.getFormatVersion(), SecurityKeyProxy.EncryptType.AES.ordinal(),
                                SecurityKeyProxy.KeyType.EK.getId(), data.keyVersion);
                        code = ret.err;
                        if (!this.shouldRetry(21313, ++retryCount, ret)) {
                            if (code != 0) {
                                this.logCipherError(ret, data, 1, "aesDecrypt");
                                throw new SecurityKeyException("aes decrypt error", code);
                            }
                            byte[] decryptDatas = ret.output;
                            if (decryptDatas != null) {
                                long jEndTime = System.currentTimeMillis();
                                long jConsumeTime = jEndTime - jStartTime;
                                CipherLog.logDebug(state0, "aesDecrypt consume time: " + jConsumeTime);
                                // The pacing timestamp is refreshed only on success. After a
                                // failed decrypt, the next AES call is not delayed.
                                state0.lastCallTime = System.currentTimeMillis();
                                return decryptDatas;
                            }
                            throw StringUtils2.createCipherException(state0, "aesDecrypt operateData is null", "aes decrypt error", 1000);
                        }
                    }

                } else {
                    CipherLog.logError(state0, "aesDecrypt input data length " + payload.length + " max length:204816");
                    throw new SecurityKeyException("input length > 200k + 16", 121);
                }
            } else {
                throw StringUtils2.createCipherException(state0, "security key cipher is not available while aD", "not available!", 101);
            }
        } else {
            throw StringUtils2.createCipherException(state0, "aesDecrypt input data is null", "invalid input params!", 102);
        }
    }

    @Override
    public final byte[] signFast(byte[] input) throws SecurityKeyException
    {
        CipherState state0 = this.state;
        try {
            this.checkEncryptInput(input);
            String content = CipherLog.bytesToSignString(input);
            byte[] data = content.getBytes();
            byte[] encryptedData = this.signFastInternal(data, state0.cipherMode, 21321);
            return encryptedData;
        } catch (SecurityKeyException e0) {
            if (isSwitchableError(e0.getErrorCode()) && switchToSoftMode()) {
                CipherLog.logNotice(state0, "Aes Encrypt Auto Switch to Soft Mode");
                checkEncryptInput(input);
                String content = CipherLog.bytesToSignString(input);
                byte[] data = content.getBytes();
                return signFastInternal(data, state0.cipherMode, 21321);
            }
            throw e0;
        }
    }

    @Override
    public final boolean signatureVerifyFast(byte[] data, byte[] signature) throws SecurityKeyException
    {
        CipherState state = this.state;
        byte[] resultData;
        try {
            checkEncryptInput(data);
            String content = CipherLog.bytesToSignString(data);
            byte[] bytes = content.getBytes();
            resultData = signFastInternal(bytes, state.cipherMode, 21322);
        } catch (SecurityKeyException e0) {
            if (!isSwitchableError(e0.getErrorCode()) || !switchToSoftMode()) {
                throw e0;
            }
            CipherLog.logNotice(state, "Aes Encrypt Auto Switch to Soft Mode");
            checkEncryptInput(data);
            String content = CipherLog.bytesToSignString(data);
            byte[] bytes = content.getBytes();
            resultData = signFastInternal(bytes, state.cipherMode, 21322);
        }
        CipherData cipherData = CipherData.parse(resultData);
        byte[] signatureData = CipherData.parse(signature).data;
        // Arrays.equals is true only for equal lengths and equal bytes, so a body made under
        // another key version fails the comparison.
        return Arrays.equals(cipherData.data, signatureData);
    }

    @Override
    public final byte[] sign(byte[] input, String optionsStr) throws SecurityKeyException {
        CipherState state0 = this.state;

        int targetMode = state0.cipherMode;

        try {
            JSONObject options = new JSONObject(optionsStr);
            targetMode = options.getInt("cipherMode");
        } catch (JSONException jsonEx) {
            String msg = "Error: " + jsonEx.getMessage();
            VLog.e("SecurityKey", msg, jsonEx);
        }

        try {
            return signInternal(targetMode, input);
        } catch (SecurityKeyException securityKeyError) {
            boolean canDowngrade = isSwitchableError(securityKeyError.getErrorCode());
            boolean switchedToSoft = false;

            if (canDowngrade) {
                switchedToSoft = switchToSoftMode();
            }

            if (!switchedToSoft) {
                throw securityKeyError;
            }

            CipherLog.logNotice(state0, "Sign Auto Switch to Soft Mode");
            return signInternal(3, input);
        }
    }

    @Override
    public final byte[] sign(byte[] input) throws SecurityKeyException {
        CipherState state0 = this.state;
        try {
            return signInternal(state0.cipherMode, input);
        } catch (SecurityKeyException e0) {
            if (isSwitchableError(e0.getErrorCode()) && switchToSoftMode()) {
                CipherLog.logNotice(state0, "Sign Auto Switch to Soft Mode");
                return signInternal(state0.cipherMode, input);
            }
            throw e0;
        }
    }

    /**
     * Produces an RSA signature with key type 2 and wraps it as tag 9, which signatureVerify
     * accepts. The key name is built first, then null (102), size over 204800 (140) and
     * availability (101) are checked.
     */
    public final byte[] signInternal(int cipherMode, byte[] input) throws SecurityKeyException {
        long begin = System.currentTimeMillis();
        String keyName = buildKeyName(cipherMode);
        CipherState state = this.state;
        if (input == null) {
            throw StringUtils2.createCipherException(state, "sign input data is null", "invalid input params!", 102);
        }
        if (input.length > 204800) {
            CipherLog.logError(state, "sign input data length " + input.length + " max length:204800");
            throw new SecurityKeyException("input length > 200k", 140);
        }
        if (!this.isKeyAvailable(2)) {
            throw StringUtils2.createCipherException(state, "security key cipher is not available while s", "not available!", 101);
        }
        int retryCount = 0;
        int keyVersion;
        byte[] signatureData;
        while (true) {
            VivoSecurityKeyResult ret;
            // Empty input is not sent to the proxy and gets a local -201 result. Trace: two
            // attempts with -201, then an exception with code -201. Because it is negative, sign()
            // in TEE mode treats it as switchable and tries once more in soft mode.
            if (input.length != 0 && input.length <= 204800) {
                ret = state.client.invokeSecurityOperate(cipherMode, SecurityKeyProxy.OperateType.SIGN.ordinal(), 0, SecurityKeyProxy.KeyType.SK.ordinal(), 0, state.client.resolvePackageName(), state.client.getSigningKeyBase64(), input);
            } else {
                CipherLog.logWarn("SecurityKeyProxy", "input data error");
                ret = new VivoSecurityKeyResult(-201);
            }
            int code = ret.err;
            if (!this.shouldRetry(21316, ++retryCount, ret)) {
                if (code != 0) {
                    CipherLog.logError(state, "sign error: " + code);
                    throw new SecurityKeyException("sk sign error:", code);
                }
                byte[] signedData = ret.output;
                if (signedData != null) {
                    keyVersion = ret.keyVersion;
                    signatureData = signedData;
                    break;
                }
                throw StringUtils2.createCipherException(state, "sign operateData is null", "sk sign error:", 1000);
            }
        }

        CipherPacket entry = FontCallbackAndHelpers.a(1);
        entry.keyVersion = keyVersion;
        entry.keyType = 9;
        entry.body = signatureData;
        entry.keyName = keyName;
        entry.build();
        byte[] result = entry.packet;
        CipherLog.logDebug(state, "sign consume time: " + (System.currentTimeMillis() - begin));
        return result;
    }

    @Override
    public final boolean signatureVerify(byte[] data, byte[] signature) throws SecurityKeyException {
        long begin = System.currentTimeMillis();
        CipherState state = this.state;
        if (data == null || signature == null) {
            throw StringUtils2.createCipherException(state, "signatureVerify input data is null", "invalid input params!", 102);
        }
        if (data.length > 204800) {
            CipherLog.logError(state, "signatureVerify input data length " + data.length + " max length:204800");
            throw new SecurityKeyException("input length > 200k", 141);
        }
        if (!this.isKeyAvailable(4)) {
            throw StringUtils2.createCipherException(state, "security key cipher is not available while v", "not available!", 101);
        }
        CipherData cipherData = CipherData.parse(signature);
        int encryptionType = cipherData.type;
        byte[] payload = cipherData.data;
        if (payload.length != 256) {
            CipherLog.logError(state, "signatureVerify length: " + payload.length + " must equals 256");
            throw new SecurityKeyException("sign length != 256", 142);
        }
        this.checkKeyVersion(cipherData, 4, "signatureVerify");
        if (10 != encryptionType && 9 != encryptionType) {
            CipherLog.logError(state, "signatureVerify decrypt type " + encryptionType + "is not supported");
            throw new SecurityKeyException("encrypt type of data is not supported", 154);
        }

        // input data followed by the signature payload
        int signLength = data.length + payload.length;
        byte[] concatenatedData = new byte[signLength];
        System.arraycopy(data, 0 , concatenatedData, 0, data.length);
        System.arraycopy(payload, 0 , concatenatedData, data.length, payload.length);
        int retryCount = 0;

        while (true) {
            VivoSecurityKeyResult ret;
            // 205056 is 204800 + 256, the largest length the earlier checks let through. Since the
            // body is always 256 bytes, this check always passes here.
            if (signLength != 0 && signLength <= 205056) {
                // The packet's format version is passed where other calls pass the cipher mode, so
                // verification follows the mode recorded in the signature, not the instance's
                // current mode.
                ret = state.client.invokeSecurityOperate(cipherData.getFormatVersion(), SecurityKeyProxy.OperateType.VERIFY.ordinal(), 0, SecurityKeyProxy.KeyType.VK.ordinal(), cipherData.keyVersion, state.client.resolvePackageName(), state.client.getSigningKeyBase64(), concatenatedData);
            } else {
                CipherLog.logWarn("SecurityKeyProxy", "input data error");
                ret = new VivoSecurityKeyResult(-201);
            }
            int code = ret.err;
            if (!this.shouldRetry(21317, ++retryCount, ret)) {
                if (code != 0) {
                    this.logCipherError(ret, cipherData, 4, "signatureVerify");
                    throw new SecurityKeyException("sign verify error ", code);
                }
                CipherLog.logDebug(state, "signatureVerify consume time: " + (System.currentTimeMillis() - begin));
                return true;
            }
        }
    }

    @Override
    public final String getUpdateKeyString() {
        String result = this.buildRequestParams(this.updateKeyType);
        return result;
    }

    @Override
    public final boolean updateKeyFromBusinessServer(String url) throws SecurityKeyException {
        if (TextUtils.isEmpty(url)) {
            throw LogJoiner.a(602, "SecurityKey", "updateKeyFromBusinessServer url4GET is empty", "Invalied url");
        }

        CipherState state0 = this.state;
        if (!supportTee) {
            String err = "Update key fail: device is not supported tee";
            CipherLog.logError(state0, err);
            return false;
        }
        if (!CipherLog.isNetworkAvailable(state0.context)) {
            throw LogJoiner.a(157, "SecurityKey", "updateKeyFromBusinessServer network is not Available", "network is not Available");
        }

        CipherLog.logDebug(state0, "Platform.updateKeyFromBusinessServer enter");
        // With key type 0, buildRequestParams fails its range check and returns null, so the
        // update task gets the url and null params.
        byte[] rawResult = this.fetchKeyFromServer(url, 0, false);
        this.storeKeyData(rawResult);
        return true;
    }

    /**
     * The third parameter is only passed to shouldRetry as the action code: 21321 for signing,
     * 21322 for verifying. It encrypts in the given mode and wraps the result as tag 17.
     */
    public final byte[] signFastInternal(byte[] input, int cipherType, int defaultKeyVersion) throws SecurityKeyException {
        long begin = System.currentTimeMillis();
        String keyName = buildKeyName(cipherType);
        CipherState state = this.state;

        int retryCount = 0;
        int encryptType;
        byte[] encryptedData;

        while (true) {
            VivoSecurityKeyResult ret = state.client.encryptData(
                    cipherType, SecurityKeyProxy.EncryptType.AES.ordinal(),
                    SecurityKeyProxy.KeyType.EK.getId(), input
            );

            int code = ret.err;
            if (!this.shouldRetry(defaultKeyVersion, ++retryCount, ret)) {
                if (code != 0) {
                    CipherLog.logError(state, "signFastImpl error: " + code);
                    throw new SecurityKeyException("aes encrypt error", code);
                } else {
                    byte[] operateData = ret.output;
                    if (operateData != null) {
                        encryptType = ret.keyVersion;
                        encryptedData = operateData;
                        break;
                    }
                    throw StringUtils2.createCipherException(state, "signFastImpl operateData is null ", "aes encrypt error", 1000);
                }
            }
        }

        CipherPacket entry = FontCallbackAndHelpers.a(1);
        entry.keyVersion = encryptType;
        entry.keyType = 17;
        entry.body = encryptedData;
        entry.keyName = keyName;
        entry.build();
        byte[] hash = entry.packet;
        long consumeTime = System.currentTimeMillis() - begin;
        CipherLog.logDebug(state, "signFastImpl consume time: " + consumeTime);
        // Shares the pacing timestamp with the AES methods, so a fast sign also delays the next
        // AES call that starts within 20 ms.
        state.lastCallTime = System.currentTimeMillis();
        return hash;
    }

    @Override
    public final boolean storeKey(String keys) throws SecurityKeyException {
        if (TextUtils.isEmpty(keys)) {
            return false;
        }

        byte[] rawResult = CipherLog.decodeStringToBytes(keys);
        this.storeKeyData(rawResult);
        return true;
    }

    /**
     * Returns null unless deviceUid, packageName and appSignHash are non-empty and keyType is
     * between 1 and 7. For keyType 7 the output has the pairs uid, kt, ktp=7, pkh and cc. Their
     * order follows HashMap iteration and is not fixed.
     */
    public final String buildRequestParams(int keyType) {
        CipherState state0 = this.state;
        if (TextUtils.isEmpty(state0.deviceUid) || TextUtils.isEmpty(state0.packageName) || keyType <= 0 || keyType > 7 || TextUtils.isEmpty(state0.appSignHash)) {
            StringBuilder errBuilder = new StringBuilder("Request(update key) params: id=");
            errBuilder.append(state0.uniqueId);
            errBuilder.append(";packageName=");
            StringUtils2.appendFields(errBuilder, state0.token, ";keyType=", keyType, ";appSignHash=");
            CipherLog.logError(state0, errBuilder.append(state0.appSignHash).toString());
            return null;
        }
        HashMap params = new HashMap();
        params.put("uid", state0.deviceUid);
        params.put("kt", state0.packageName);
        params.put("ktp", String.valueOf(keyType));
        params.put("pkh", state0.appSignHash);
        String result = null;

        Context localeContext = state0.context;
        String country = UpdateKeyTask.readSystemProperty(localeContext, "ro.product.country.region");
        // Uses the same region fallback as refreshKey, so the "cc" value sent matches the value
        // the region check saw.
        if ("unknown".equals(country) || "N".equals(country)) {
            country = UpdateKeyTask.readSystemProperty(localeContext, "ro.product.customize.bbk");
        }
        params.put("cc", country);

        StringBuffer appendParams = new StringBuffer();
        try
        {
            Iterator itEntry = params.entrySet().iterator();
            while(itEntry.hasNext())
            {
                Map.Entry entry = (Map.Entry) itEntry.next();
                String key = (String) entry.getKey();
                appendParams.append(key);
                appendParams.append("=");
                String value = (String) entry.getValue();
                // Each value is URL-encoded as UTF-8. A null region value makes encode throw; that
                // is caught below, and the method returns null.
                value = URLEncoder.encode(value, "utf-8");
                appendParams.append(value);
                appendParams.append("&");
            }
            // Removes the trailing "&" left by the loop. The map always has five entries, so the
            // buffer is never empty here.
            appendParams.deleteCharAt(appendParams.length() - 1);
            return appendParams.toString();
        } catch (Exception e)
        {
            CipherLog.logException(state0, "Build request data Error: " + e.getMessage(), e);
        }

        return result;
    }

    /**
     * Calls requestKeyFromNetwork and records each failure under action 21311. A
     * SecurityKeyException with a transient code on the first attempt gets one retry. On the
     * second attempt, a transient code sets failureState to 1 before the exception is rethrown. A
     * non-transient code is rethrown at once. Any other exception becomes code 171.
     */
    public final byte[] fetchKeyFromServer(String urlEndpoint, int keyType, boolean isRSAKeyCacheValid) throws SecurityKeyException {
        CipherState state = this.state;
        long begin = System.currentTimeMillis();
        byte[] keys = null;
        int retryCount = 0;

        while(true) {
            ++retryCount;
            try {
                keys = requestKeyFromNetwork(urlEndpoint, keyType, isRSAKeyCacheValid);
            } catch (SecurityKeyException se) {
                int action = 21311;
                int errorCode = se.getErrorCode();
                String userErrorMsg = se.getMessage();
                String tag = ActionLog.tag;
                ActionLog.record(state.context, state.cipherMode, retryCount, action, errorCode, userErrorMsg);

                String logStr = "update key network occur exception:" + se.getErrorCode();
                CipherLog.logError(state, logStr);

                errorCode = se.getErrorCode();
                boolean retryCode = isRetryableError(errorCode);
                // Trace for a timeout (161) twice: attempt 1 is transient with retryCount 1, so it
                // continues; attempt 2 has retryCount 2, so it takes the else branch, sets
                // failureState to 1 and throws 161.
                if (retryCode && 2 != retryCount) {
                    if (retryCount <= 2) {
                        continue;
                    }
                    keys = null;
                } else {
                    errorCode = se.getErrorCode();
                    retryCode = isRetryableError(errorCode);
                    if (retryCode) {
                        state.failureState = 1;
                    }

                    throw se;
                }
            } catch (Exception e) {
                int action = 21311;
                String tag = ActionLog.tag;
                ActionLog.record(state.context, state.cipherMode, retryCount, action, 1000, "");
                String logStr = "update key network occur Error:" + e.getMessage();
                CipherLog.logException(state, logStr, e);
                throw new SecurityKeyException("update key fail", 171);
            }

            long lapse = System.currentTimeMillis() - begin;
            CipherLog.logDebug(state, "Get key from server consume time: " + lapse);
            if (keys != null) {
                return keys;
            }

            throw StringUtils2.createCipherException(state, "update key network keyData is null", "update key fail", 172);
        }
    }

    /**
     * Runs the update task on a new thread through a FutureTask and blocks the caller for at most
     * 3000 ms. A timeout becomes code 161, which counts as transient. An interrupt or an exception
     * inside the task becomes code 1000.
     */
    public final byte[] requestKeyFromNetwork(String urlEndpoint, int keyType, boolean isRSAKeyCacheValid) throws SecurityKeyException {
        String params = this.buildRequestParams(keyType);
        // Response caching is controlled by the global SDKCipherConfig values read at call time,
        // not by this instance.
        boolean cacheUpdateKeyResponse = SDKCipherConfig.cacheUpdateKeyResponse;
        int cacheResponseMaxTime = SDKCipherConfig.cacheResponseMaxTime;
        CipherState state = this.state;
        UpdateKeyTask task = new UpdateKeyTask(state, params, urlEndpoint, isRSAKeyCacheValid, cacheUpdateKeyResponse, cacheResponseMaxTime);
        FutureTask futureTask = new FutureTask(task);
        Thread syncBackupThd = new Thread(futureTask);
        syncBackupThd.start();

        UpdateKeyResult result;
        try {
            result = (UpdateKeyResult) futureTask.get(3000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeoutException) {
            String err = "update key network timeout:" + timeoutException.getMessage();
            CipherLog.logException(state, err, timeoutException);
            throw new SecurityKeyException("update key time out", 161);
        } catch (Exception e) {
            String exception = "update key network error:" + e.getMessage();
            CipherLog.logException(state, exception, e);
            throw new SecurityKeyException("update key fail", 1000);
        }

        if (result == null) {
            throw StringUtils2.createCipherException(state, "update key network return null", "update key fail", 1000);
        }

        SecurityKeyException updateKeyError = result.error;
        // An unsuccessful result rethrows the task's own exception when it has one, keeping its
        // error code so fetchKeyFromServer can decide whether to retry.
        if (!result.success) {
            if (updateKeyError != null) {
                String exception = "update key network occur exception";
                CipherLog.logError(state, exception);
                throw updateKeyError;
            } else {
                throw StringUtils2.createCipherException(state, "update key network occur unkown error", "update key fail", 1000);
            }
        }

        byte[] keys = result.keyData;
        if (keys == null) {
            throw StringUtils2.createCipherException(state, "update key network keys is null", "update key fail", 1000);
        }

        return keys;
    }

    /**
     * Key data must be at least 32 bytes (code 103). It is written through the proxy's UPDATE
     * operation in mode 2 for all key types (updateKeyType 7). A final failure sets failureState
     * to 2, which keeps isKeyAvailable's timed retry from running again.
     */
    public final void storeKeyData(byte[] keyData) throws SecurityKeyException {
        CipherState state = this.state;
        byte[] keys = keyData;

        String exceptionText;
        String exception;
        if (keys == null || keyData.length < 32) {
            exceptionText = "storeKey: input keyData error";
            exception = "update key fail";
            throw StringUtils2.createCipherException(state, exceptionText, exception, 103);
        }

        long begin = System.currentTimeMillis();
        int retryCount = 0;

        while (true) {
            VivoSecurityKeyResult ret;
            int keyVersion = this.updateKeyType;
            int keys_v2 = 2;
            ret = state.client.invokeSecurityOperate(keys_v2, SecurityKeyProxy.OperateType.UPDATE.ordinal(), 0, keyVersion, 0, state.client.resolvePackageName(), state.client.getSigningKeyBase64(), keys);
            int code = ret.err;
            if (!this.shouldRetry(21311, ++retryCount, ret)) {
                if (code != 0) {
                    CipherLog.logError(state, "updateKeyV2 error: " + code);
                    state.failureState = 2;
                    throw new SecurityKeyException("update key fail", code);
                }

                // A full resync after storing reloads both packed version fields and the token, so
                // checkKeyVersion and isKeyAvailable see the new keys.
                this.syncDeviceInfo(true);
                long lapse = System.currentTimeMillis() - begin;
                CipherLog.logDebug(state, "Save Key consume time: " + lapse);
                return;
            }
        }
    }

    /**
     * Returns a flag for each key type whose current version is 0. For example, versions 3, 0 and
     * 0 for types 1, 2 and 4 give 0 | 2 | 4 = 6. The result is passed to refreshKey as the key
     * types to fetch.
     */
    public final int computeKeyTypeFlags() {
        CipherState state0 = this.state;
        int keyType = 1;

        if (state0.getKeyVersionFor(1) != 0) {
            keyType = 0;
        }

        if (state0.getKeyVersionFor(2) == 0) {
            keyType |= 2;
        }

        if (state0.getKeyVersionFor(4) == 0) {
            keyType |= 4;
        }

        return keyType;
    }

    /**
     * Works only in auto config (1); otherwise it returns false and the caller rethrows its
     * original error. The mode is set to 3 before syncing, so a failed sync returns false and
     * still leaves mode 3.
     */
    public final boolean switchToSoftMode() {
        CipherState state0 = this.state;
        CipherLog.logDebug(state0, "PlatformCipher internal switch mode of cipher to 3");

        if (1 != state0.configMode) {
            CipherLog.logError(state0, "Current mode is not auto");
            return false;
        } else {
            state0.cipherMode = 3;

            try {
                this.syncDeviceInfo(false);
                return true;
            } catch (SecurityKeyException e) {
                VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
                return false;
            }
        }
    }

    /**
     * Shared by both aesEncrypt overloads. It encrypts with key type 1 in the given mode and tags
     * the packet with the caller's encryption type. The caller must have run checkEncryptInput,
     * since no input checks are made here.
     */
    public final byte[] aesEncryptInternal(byte[] input, int cipherType, int encryptionType) throws SecurityKeyException {
        long start = System.currentTimeMillis();
        String label = this.buildKeyName(cipherType);
        CipherState state = this.state;

        int retryCnt = 0;
        int keyVersion;
        byte[] encryptedData;
        while (true) {
            VivoSecurityKeyResult ret = state.client.encryptData(
                    cipherType, SecurityKeyProxy.EncryptType.AES.ordinal(),
                    SecurityKeyProxy.KeyType.EK.getId(), input
            );
            int error = ret.err;
            if (!this.shouldRetry(21312, ++retryCnt, ret)) {
                if (error != 0) {
                    CipherLog.logError(state, "aesEncrypt error: " + error);
                    throw new SecurityKeyException("aes encrypt error", error);
                }

                byte[] operateData = ret.output;
                if (operateData != null) {
                    keyVersion = ret.keyVersion;
                    encryptedData = operateData;
                    break;
                }

                throw StringUtils2.createCipherException(state, "aesEncrypt operateData is null ", "aes encrypt error", 1000);
            }
        }

        CipherPacket entry = FontCallbackAndHelpers.a(1);

        entry.keyVersion = keyVersion;
        entry.keyType = encryptionType;
        entry.body = encryptedData;
        entry.keyName = label;
        entry.build();
        byte[] result = entry.packet;
        long consumeTime = System.currentTimeMillis() - start;
        CipherLog.logDebug(state, "aesEncrypt consume time: " + consumeTime);
        state.lastCallTime = System.currentTimeMillis();
        return result;
    }

    /**
     * Availability of key type 1 is checked before the null check, so an unavailable key reports
     * 101 even for null input. Input above 204800 bytes fails with 120.
     */
    public final void checkEncryptInput(byte[] input) throws SecurityKeyException {
        long timeStamp3 = System.currentTimeMillis();
        CipherState state3 = state;
        if (!isKeyAvailable(1)) {
            throw StringUtils2.createCipherException(state3,
                    "security key cipher is not available while aE", "not available!", 101);
        }

        // keep at least 20 ms between two AES calls
        long lastCall = state3.lastCallTime;
        if (timeStamp3 > lastCall) {
            long diff = timeStamp3 - lastCall;
            if (diff < 20L) {
                try {
                    long sleepTime = 20L - diff;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e0) {
                    VLog.e("SecurityKey", "Error: " + e0.getMessage(), e0);
                }
            }
        }

        if (input == null) {
            throw StringUtils2.createCipherException(state3,
                    "aesEncrypt input data is null", "invalid input params!", 102);
        }

        int len = input.length;
        if (len > 204800) {
            CipherLog.logError(state3,
                    "aesEncrypt input data length " + len + " max length:204800");
            throw new SecurityKeyException("input length > 200k", 120);
        }
    }

    /**
     * Always logs the operation name and code. Only for a key-version mismatch does it add the
     * device's key version, mode and environment and the packet's description. getKeyVersion and
     * getCurCipherMode may switch to soft mode while doing so.
     */
    public final void logCipherError(VivoSecurityKeyResult result, CipherData data, int keyType, String pre)
    {
        StringBuilder builder = new StringBuilder(pre);
        int errorCode = result.err;

        builder.append(" error: ");
        builder.append(errorCode);

        boolean flag = SecurityKeyException.keyVersionNotMatched(errorCode);
        if (flag)
        {
            String tip = " Please check env info ";
            builder.append(tip);

            int keyVersion = this.getKeyVersion(keyType);
            StringBuffer buffer = new StringBuffer();
            buffer.append("{device kt= " + keyType + ", kv=" + keyVersion);
            buffer.append(", mode= ");

            int idCipherMode = getCurCipherMode();
            buffer.append(idCipherMode);

            if (idCipherMode == 3) {
                buffer.append("-Soft");
            } else if (idCipherMode == 2) {
                tip = "-TEE, env= ";
                buffer.append(tip);

                int type = getKeyVersion(keyType);
                String envMsg = CipherData.describeEnv(type);
                buffer.append(envMsg);
            }
            buffer.append("}");

            String content = buffer.toString();
            builder.append(content);

            content = data.toString();
            builder.append(content);
        }

        String builderStr = builder.toString();
        CipherLog.logError(this.state, builderStr);
    }

    /**
     * Synchronized on the instance. A failing first sync throws out of here. With auto update off,
     * it just reports whether keyType has a non-zero version.
     */
    public final synchronized boolean isKeyAvailable(int keyType) throws SecurityKeyException {
        if (!this.available) {
            this.syncDeviceInfo(true);
        }

        if (!this.autoUpdateKey) {
            return this.state.getKeyVersionFor(keyType) != 0;
        }

        CipherState cipherState = this.state;
        // Outside TEE mode, or when the key version is 0, the branch below runs. Inside it, TEE
        // mode returns the result of refreshing every missing key type. Every other path returns
        // true.
        if ((cipherState.cipherMode != 2 && cipherState.configMode != 3) || cipherState.getKeyVersionFor(keyType) == 0) {
            long curTime = System.currentTimeMillis();
            int keyTypeToUpdate = this.computeKeyTypeFlags();

            String msg;
            if (cipherState.cipherMode == 2) {
                msg = "Try to get key " + keyType + "again";
                CipherLog.logNotice(cipherState, msg);
                // The attempt time is stored before the refresh, so the timed retry measures from
                // the latest attempt even when refreshKey throws.
                cipherState.lastAttemptTime = curTime;
                return this.refreshKey(keyTypeToUpdate, false);
            }
            // in auto mode, retry the TEE at most every 8 hours after a network failure
            if (cipherState.failureState == 1 && cipherState.configMode == 1 && cipherState.cipherMode == 3
                    && curTime - cipherState.lastAttemptTime > 28800000L) {
                msg = "Auto try to get keyType " + keyType + " again";
                CipherLog.logInfo(cipherState, msg);

                boolean refreshed;
                try {
                    // Mode 2 is set before syncing so that the sync queries the TEE. The sync may
                    // itself fall back to mode 3 when the TEE answers with a switchable error.
                    cipherState.cipherMode = 2;
                    this.syncDeviceInfo(false);
                    refreshed = this.refreshKey(this.computeKeyTypeFlags(), false);
                } catch (SecurityKeyException securityKeyError) {
                    // A transient failure keeps failureState at 1, so another attempt is allowed
                    // after the next interval. Any other error sets it to 2 and stops these timed
                    // attempts.
                    if (!isRetryableError(securityKeyError.getErrorCode())) {
                        cipherState.failureState = 2;
                    }
                    refreshed = false;
                }

                // On failure the attempt time is stored and mode 3 is restored with a resync. That
                // resync can throw out of isKeyAvailable.
                if (!refreshed) {
                    cipherState.lastAttemptTime = curTime;
                    cipherState.cipherMode = 3;
                    this.syncDeviceInfo(false);
                }
            }
            return true;
        }

        return true;
    }

}
