/*
 * Runs secure-key operations (AES and RSA encryption and decryption, signing, verification,
 * fixed-key and random-key AES) through a native library. Each operation builds a NativeRequest
 * with an operate type, encrypt type, key version and data, passes it to SDKCipherNative.execute,
 * and makes up to two attempts as decided by shouldRetry. Results come back either as raw output
 * or wrapped in a package that records key version, key type and key name. initCipher must run
 * first on an instance whose config holds a context, because it fills the config fields that the
 * token, key names and key versions are read from.
 */
package com.vivo.seckeysdk.utils;

import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.bumptech.glide.FontCallbackAndHelpers;

import crypto.CipherPacket;
import crypto.FixedKeyPackage;
import crypto.RandomKeyPackage;

import java.security.SecureRandom;
import java.util.Arrays;

import securitykey.ActionLog;
import securitykey.CipherConfig;
import securitykey.CipherData;
import securitykey.CipherLog;
import securitykey.SecureCipherBase;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public final class NativeSecurityKey extends SecureCipherBase {
    public static final NativeSecurityKey[] instances = new NativeSecurityKey[2];
    /**
     * Shared state for every operation. initCipher refuses to run while this is null, and most
     * other methods read it without a check, so it must be assigned and initCipher must succeed
     * before any cipher call.
     */
    public CipherConfig config = null;
    /**
     * Fixed at construction; when true, shouldRetry records each native attempt through ActionLog.
     */
    public final boolean debugLog;

    public NativeSecurityKey(boolean bDebugLog) {
        this.debugLog = bDebugLog;
    }

    // 返回是否需要重试
    public final boolean shouldRetry(int pkgtype, int actiontype, int index, NativeResponse response) {
        // Called after every execute with the attempt count already incremented. A null response
        // or a nonzero error code asks for another attempt only while index is below 2. Trace: the
        // first call passes index 1 and a failure returns true; the second call passes index 2 and
        // returns false. Each operation therefore makes at most two native calls, and the caller
        // then inspects the last response.
        if (response != null) {
            // Action type 21322 is the one signatureVerifyFast passes, so its attempts are never
            // recorded even in debug mode.
            if (debugLog && actiontype != 21322) {
                ActionLog.record(config.context, pkgtype, index, actiontype, response.getErr());
            }

            if (response.getErr() == 0) {
                return false;
            } else {
                CipherLog.logMessage("SecurityKey",("Actiontype " + ActionLog.actionName(actiontype) + "error: " + response.getErr()));
                if (index >= 2) {
                    return false;
                } else {
                    return true;
                }
            }

        } else {
            // A null response is recorded with the code 1000 because there is no error code to
            // read from it.
            if (debugLog && actiontype != 21322) {
                ActionLog.record(config.context, pkgtype, index, actiontype, 1000);
            }
            CipherLog.logMessage("SecurityKey",("Actiontype " + ActionLog.actionName(actiontype) + "return null"));
            if (index >= 2) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Every operation that talks to native code calls this first, so a library that failed to load
     * surfaces as a SecurityKeyException, not a failure inside a native call.
     */
    public static void checkLibLoaded() throws SecurityKeyException {
        // 检查 lib 库加载状态
        if (!SDKCipherNative.isLoadSoOK) {
            throw LogJoiner.a(182, "SecurityKey", "SDKCipherNative libvivoseckey.so is load failed, please check!",
                    "libvivoseckey.so is load failed,please check!");
        }
    }

    /**
     * Steps must run in this order: check config, mark the native class, check the library,
     * initialise native code, query the unique-id operation, then fill uniqueId, keyVersion,
     * cipherMode, packageName and shortName, and finally derive the token. Returns false on any
     * native failure or missing package name.
     */
    public final boolean initCipher() {
        if (config == null || config.context == null) {
            CipherLog.logMessage("SecurityKey","Configure or context is null!");
            return false;
        }

        // step init
        SDKCipherNative.initClass = true;
        // When the library is absent this returns true before any later step runs. The config
        // keeps its previous uniqueId, keyVersion, packageName and token, and the next cipher call
        // fails in checkLibLoaded.
        if (!SDKCipherNative.isLoadSoOK) {
            CipherLog.logMessage("SecurityKey","SDKCipherNative libvivoseckey.so is load failed, please check!");
            return true;
        }

        if (!SDKCipherNative.init(this.config.context)) {
            CipherLog.logMessage("SecurityKey","SDKCipherNative init fail!");
            return false;
        }
        // step getuniqueid
        NativeRequest request = new NativeRequest();
        // Encrypt type 0 is sent because this request only asks for identity and key data, not a
        // cipher operation.
        request.setOperateType(SDKCipherNative.OperateType.GET_UNIQUE_ID.ordinal());
        request.setEncryptType(0);

        NativeResponse response = SDKCipherNative.execute(request);
        if (response == null) {
            CipherLog.logMessage("SecurityKey","SDKCipherNative get fail: response is null");
            return false;
        }
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","SDKCipherNative get fail:" + response.getErr());
            return false;
        }

        String uid = "unknown";
        if (TextUtils.isEmpty(uid)) {
            uid = "Unknown";
        }
        this.config.uniqueId = uid;
        // The key version comes from this response. getKeyVersion, the decrypt version checks and
        // resolveToken all read it through config.versionFor.
        this.config.keyVersion = response.getKeyVersion();
        byte [] shakey = response.getPubicKeyHash();
        CipherLog.logKeyHash(shakey);

        // step update the pkgname
        String packageName = this.config.context.getPackageName();
        if (packageName == null) {
            CipherLog.logMessage("SecurityKey","sdk cipher packageName fail");
            return false;
        }
        // Mode 4 is one of the modes resolveToken accepts, so the token is built from the key
        // version rather than falling back to the bare package name.
        this.config.cipherMode = 4;
        this.config.packageName = packageName;
        this.config.shortName = packageName;
        if (!TextUtils.isEmpty(packageName)) {
            // The short name is the text after the last dot. For example, "com.example.notes"
            // gives "notes". A name without dots is kept whole.
            int pos = packageName.lastIndexOf('.');
            if (pos != -1) {
                this.config.shortName = packageName.substring(pos + 1);
            }
        } else {
            this.config.shortName = "unknown";
        }
        // Short names of up to 16 characters are kept. A 20-character name becomes its first 15
        // characters.
        if (this.config.shortName.length() > 16) {
            this.config.shortName = this.config.shortName.substring(0, 15);
        }
        // This must come last because the token reads cipherMode and packageName, which are set
        // just above.
        resolveToken();
        return true;
    }

    @Override
    public boolean updateKey() {
        // Always reports failure; key updates are not performed by this class.
        return false;
    }

    @Override
    public int getCurCipherMode() {
        // Like the getters below, this reads config directly, so it throws NullPointerException if
        // config was never assigned.
        return this.config.cipherMode;
    }

    @Override
    public String getToken() {
        return this.config.token;
    }

    @Override
    public int getKeyVersion(int pkgtype) {
        return this.config.versionFor(pkgtype);
    }

    @Override
    public String getUniqueId() {
        return this.config.uniqueId;
    }

    /**
     * Modes 1, 3 and 4 get a versioned token built from the package name. Any other mode uses the
     * package name unchanged.
     */
    public final void resolveToken() {
        // 不支持的模式，token 直接使用包名
        if (this.config.cipherMode != 4 && this.config.cipherMode != 1 && this.config.cipherMode != 3) {
            this.config.token = this.config.packageName;
            return;
        }
        int version = this.config.versionFor(1);
        if (version == 1) {
            this.config.token = "jnisgmain@" + this.config.packageName;
        } else if (version == 2) {
            this.config.token = "jnisgmain_v2@" + this.config.packageName;
        } else {
            this.config.token = "jnisgmain_v6@" + this.config.packageName;
        }
    }

    @Override
    public boolean setCipherMode(int mode) {
        // Only modes 3 and 4 are accepted, and this recomputes the token. config.cipherMode itself
        // is not written here, so the token follows the mode already stored.
        if (mode == 3 || mode == 4) {
            resolveToken();
            return true;
        } else {
            CipherLog.logMessage("SecurityKey","setCipherMode not supported:" + mode);
            return false;
        }
    }

    @Override
    public byte[] getProtocolHeader(int keytype) throws SecurityKeyException {
        checkLibLoaded();

        // 获取key信息
        int keyversion = 0;
        // Key types 6 and 10 read versionFor(2); types 5, 15 and 17 read versionFor(1); type 16
        // uses 1. Any other key type leaves the version at 0.
        switch (keytype) {
            case 6:
                keyversion = this.config.versionFor(2);
                break;
            case 10:
                keyversion = this.config.versionFor(2);
                break;
            case 5:
            case 15:
            case 17:
                keyversion = this.config.versionFor(1);
                break;
            case 16:
                keyversion = 1;
                break;
        }

        //只有fixkey 单独处理
        if (keytype == 16) {
            // Type 16 gets a package with a fresh random 16-byte IV and the fixed-key name. Only
            // the header is returned, so the IV travels inside that header.
            String keyname = "fixedKey@" + this.config.packageName;
            SecureRandom random = new SecureRandom();
            byte[] iv = new byte[16];
            random.nextBytes(iv);

            // The cast requires FontCallbackAndHelpers.a(3) to return a FixedKeyPackage; anything
            // else throws ClassCastException.
            FixedKeyPackage seckeypkg = (FixedKeyPackage) FontCallbackAndHelpers.a(3);

            seckeypkg.keyVersion = 1;
            seckeypkg.keyType = keytype;
            seckeypkg.keyName = keyname;
            seckeypkg.iv = iv;
            seckeypkg.build();
            return seckeypkg.header;
        } else {
            // The key name is looked up from the chosen version. An unlisted key type therefore
            // asks keyNameFor about version 0.
            String keyname = this.config.keyNameFor(keyversion);
            CipherPacket seckeypkg = FontCallbackAndHelpers.a(1);
            seckeypkg.keyVersion = keyversion;
            seckeypkg.keyType = keytype;
            seckeypkg.keyName = keyname;
            seckeypkg.build();
            return seckeypkg.header;
        }
    }

    @Override
    public byte[] aesEncrypt(byte[] data) throws SecurityKeyException {
        // Uses key type 5 and the current versionFor(1).
        return encryptAes(data, 5, this.config.versionFor(1));
    }

    @Override
    public byte[] aesEncrypt(byte[] data, String opt) throws SecurityKeyException {
        int keytype = 5;
        try {
            // The options string may override the key type through "encryptionType". For example,
            // {"encryptionType":15} yields a packet marked type 15. A string that does not parse
            // is logged and the default 5 is kept.
            JSONObject jsonObject = new JSONObject(opt);
            if (jsonObject.has("encryptionType")) {
                keytype = jsonObject.getInt("encryptionType");
            }
        } catch (JSONException e) {
            VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
        }
        // The chosen key type only labels the output packet; the native request is always plain
        // AES whatever the type.
        return encryptAes(data, keytype, this.config.versionFor(1));
    }

    @Override
    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        // Lets the caller pick the key version while the packet is still marked type 5.
        return encryptAes(data, 5, keyVersion);
    }

    @Override
    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        checkLibLoaded();

        // The packet header supplies both the key version and the key type; only the parsed body
        // is sent to native code.
        CipherData cipherData = CipherData.parse(data);
        int keyVersion = cipherData.keyVersion;
        int keyType = cipherData.type;

        // Only types 3, 4, 5, 15 and 17 pass; anything else throws with code 154 before native
        // code runs.
        switch (keyType) {
            case 3:
            case 4:
            case 5:
            case 15:
            case 17:
                break;
            default: {
                // not support
                CipherLog.logMessage("SecurityKey",(("aesDecrypt decrypt type " + keyType + " is not supported")));
                throw new SecurityKeyException("encrypt type of data is not supported", 154);
            }
        }

        int sdk_currentKeyVersion = this.config.versionFor(1);

        // Data written under a newer key than the config knows is refused. With current version 2,
        // data at version 3 throws code 183, while versions 1 and 2 go through.
        if (keyVersion > sdk_currentKeyVersion) {
            throw LogJoiner.a(183, "SecurityKey",
                    "aesDecrypt  not supported for pkg.KeyVersion(" + keyVersion + ") > " + "sdk_currentKeyVersion(" + sdk_currentKeyVersion + ")",
                    "decrypt  keyversion  of the data is greater than the currently supported version");
        }

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.DECRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES.ordinal());
        // The data's own version is sent, not the current one, so older packets still decrypt with
        // their key.
        request.setKeyVersion(keyVersion);
        request.setData(cipherData.data);
        NativeResponse response;
        int i = 0;
        // The count starts at 0 and is incremented before shouldRetry sees it, which is what
        // limits the loop to two calls.
        do {
            response = SDKCipherNative.execute(request);
            i ++;
        } while (shouldRetry(4, 21313, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesDecrypt response is null", "unknown error!");
        }

        // A native error code becomes the exception's code. A success with null output is treated
        // as an unknown error with code -1000.
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","aesDecrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesDecrypt output is null", "unknown error!");
        }
        return response.getOutput();
    }

    public final byte[] encryptAes(byte[] data, int type, int keyversion) throws SecurityKeyException {
        checkLibLoaded();

        NativeRequest request = new NativeRequest();
        // Shared by all aesEncrypt overloads. The type argument only ends up in the packet header.
        request.setOperateType(SDKCipherNative.OperateType.ENCRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES.ordinal());
        request.setData(data);
        request.setKeyVersion(keyversion);

        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, 21312, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncrypt response is null", "unknown error!");
        }

        if (response.getErr()!= 0) {
            CipherLog.logMessage("SecurityKey","aesEncrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncrypt output is null", "unknown error!");
        }

        // The packet records the version the native side reports it used, and the key name derived
        // from that version. Decryption later reads that version back from the header, even if it
        // differs from the one requested.
        String keyname = this.config.keyNameFor(response.getKeyVersion());
        int usedkeyversion = response.getKeyVersion();
        byte[] output = response.getOutput();

        CipherPacket seckeypkg = FontCallbackAndHelpers.a(1);
        seckeypkg.keyVersion = usedkeyversion;
        seckeypkg.keyType = type;
        seckeypkg.body = output;
        seckeypkg.keyName = keyname;
        seckeypkg.build();

        // Returns the full packet (header plus body), unlike getProtocolHeader, which returns only
        // the header.
        return seckeypkg.packet;

    }

    @Override
    public byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException {
        checkLibLoaded();

        // The fixed-key name and body must both be present; otherwise it throws codes 150 and 151.
        FixedKeyPackage fixedKeyPackage = (FixedKeyPackage) FontCallbackAndHelpers.b(data);

        if (TextUtils.isEmpty(fixedKeyPackage.keyName)) {
            throw LogJoiner.a(150, "SecurityKey", "buildProtocolPackage packageName is empty!", "crypto header problem");
        }
        if (fixedKeyPackage.body == null) {
            throw LogJoiner.a(151, "SecurityKey", "buildProtocolPackage body is null!", "crypto body problem");
        }

        int keyVersion = fixedKeyPackage.keyVersion;
        byte[] iv = fixedKeyPackage.iv;
        String tmp = new String(iv);
        // The IV from the package must hold at least 16 bytes, matching the 16 bytes
        // aesEncryptByFixed writes; shorter IVs throw code -10.
        if (iv.length <= 15) {
            throw new SecurityKeyException("aes decrypt error", -10);
        }

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.DECRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES_FIXED.ordinal());
        request.setKeyVersion(keyVersion);

        // iv + body
        byte[] body = fixedKeyPackage.body;
        // Native code expects the IV and ciphertext as one buffer. For example, a 16-byte IV and a
        // 32-byte body give 48 bytes, with the body starting at offset 16.
        byte[] dataBuffer = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, dataBuffer, 0, iv.length);
        System.arraycopy(body, 0, dataBuffer, iv.length, body.length);
        request.setData(dataBuffer);

        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(6, 21313, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesDecrypt response is null", "unknown error!");
        }

        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","aesDecrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesDecrypt output is null", "unknown error!");
        }
        return response.getOutput();
    }

    @Override
    public byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException {
        checkLibLoaded();

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.ENCRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES_FIXED.ordinal());

        // iv + body
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] body = data;
        byte[] dataBuffer = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, dataBuffer, 0, iv.length);
        System.arraycopy(body, 0, dataBuffer, iv.length, body.length);
        request.setData(dataBuffer);

        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(6, 21312, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncryptByFixed response is null", "unknown error!");
        }

        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey", "aesEncryptByFixed fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncryptByFixed output is null", "unknown error!");
        }

        // The packet is always version 1, type 16 and named after the package. The IV is stored
        // separately so aesDecryptByFixed can rebuild the IV-plus-body buffer.
        String keyname = "fixedKey@" + this.config.packageName;
        int usedkeyversion = 1;
        byte[] output = response.getOutput();

        FixedKeyPackage seckeypkg = (FixedKeyPackage) FontCallbackAndHelpers.a(3);
        seckeypkg.keyVersion = usedkeyversion;
        seckeypkg.keyType = 16;
        seckeypkg.body = output;
        seckeypkg.keyName = keyname;
        seckeypkg.iv = iv;
        seckeypkg.build();

        return seckeypkg.packet;
    }



    @Override
    public byte[] rsaEncrypt(byte[] data) throws SecurityKeyException {
        // RSA uses the versionFor(2) key, the same slot getProtocolHeader reads for types 6 and
        // 10.
        int keyversion = this.config.versionFor(2);
        return  rsaEncrypt(data, keyversion);
    }

    @Override
    public byte[] rsaEncrypt(byte[] data, String opt) throws SecurityKeyException {
        // The options string is not read; this behaves exactly like rsaEncrypt(data).
        return  rsaEncrypt(data);
    }

    @Override
    public byte[] rsaEncrypt(byte[] data, int keyversion) throws SecurityKeyException {
        checkLibLoaded();

        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.ENCRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.RSA.ordinal());
        request.setData(data);
        request.setKeyVersion(keyversion);
        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, 21314, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "rsaEncrypt response is null", "unknown error!");
        }
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","rsaEncrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "rsaEncrypt output is null", "unknown error!");
        }

        String keyname = this.config.keyNameFor(response.getKeyVersion());
        int usedkeyversion = response.getKeyVersion();
        byte[] output = response.getOutput();

        CipherPacket seckeypkg = FontCallbackAndHelpers.a(1);
        seckeypkg.keyVersion = usedkeyversion;
        // RSA output is always marked type 7, whatever version was used.
        seckeypkg.keyType = 7;
        seckeypkg.body = output;
        seckeypkg.keyName = keyname;
        seckeypkg.build();

        return seckeypkg.packet;

    }

    @Override
    public byte[] rsaDecrypt(byte[] data) throws SecurityKeyException {
        checkLibLoaded();

        // Unlike aesDecrypt, the key type in the header is not checked here; only the version is
        // compared with versionFor(2).
        CipherData cipherData = CipherData.parse(data);

        int sdk_currentKeyVersion = this.config.versionFor(2);
        int keyVersion = cipherData.keyVersion; //数据的版本

        if (keyVersion > sdk_currentKeyVersion) {
            throw LogJoiner.a(183, "SecurityKey",
                    "rsaDecrypt  not supported for pkg.KeyVersion(" + keyVersion + ") > " + "sdk_currentKeyVersion(" + sdk_currentKeyVersion + ")",
                    "decrypt  keyversion  of the data is greater than the currently supported version");
        }

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.DECRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.RSA.ordinal());
        request.setKeyVersion(keyVersion);
        request.setData(cipherData.data);
        NativeResponse response;

        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, 21315, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "rsaDecrypt response is null", "unknown error!");
        }

        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","rsaDecrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "rsaDecrypt output is null", "unknown error!");
        }
        return response.getOutput();
    }
    
    @Override
    public byte[] sign(byte[] data, String opt) throws SecurityKeyException {
        // The options string is not read; signing always uses versionFor(2).
        return  sign(data) ;
    }

    @Override
    public byte[] sign(byte[] data) throws SecurityKeyException {
        int keyversion = this.config.versionFor(2);
        return  sign(data, keyversion);
    }


    @Override
    public byte[] sign(byte[] data, int keyversion) throws SecurityKeyException {
        checkLibLoaded();

        NativeRequest request = new NativeRequest();
        // Signing sends encrypt type 0, as the unique-id request does, because only the operate
        // type selects the action.
        request.setOperateType(SDKCipherNative.OperateType.SIGN.ordinal());
        request.setEncryptType(0);
        request.setData(data);
        request.setKeyVersion(keyversion);
        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, 21316, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "sign response is null", "unknown error!");
        }
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","sign fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "sign output is null", "unknown error!");
        }

        String keyname = this.config.keyNameFor(response.getKeyVersion());
        int usedkeyversion = response.getKeyVersion();
        byte[] output = response.getOutput();

        CipherPacket seckeypkg = FontCallbackAndHelpers.a(1);
        seckeypkg.keyVersion = usedkeyversion;
        // Signatures are always packed as type 9, and the packet is what signatureVerify later
        // parses.
        seckeypkg.keyType = 9;
        seckeypkg.body = output;
        seckeypkg.keyName = keyname;
        seckeypkg.build();

        return seckeypkg.packet;
    }

    @Override
    public boolean signatureVerify(byte[] data, byte[] signData) throws SecurityKeyException {
        checkLibLoaded();

        // The signature arrives as a packet; only its body is the raw signature sent to native
        // code.
        CipherData cipherData = CipherData.parse(signData);
        byte[] sign = cipherData.data;

        // The version limit here comes from versionFor(4), not from the versionFor(2) slot that
        // sign uses.
        int sdk_currentKeyVersion = this.config.versionFor(4);
        int keyVersion = cipherData.keyVersion; //数据的版本

        if (keyVersion > sdk_currentKeyVersion) {
            throw LogJoiner.a(183, "SecurityKey",
                    "signatureVerify  not supported for pkg.KeyVersion(" + keyVersion + ") > " + "sdk_currentKeyVersion(" + sdk_currentKeyVersion + ")",
                    "decrypt  keyversion  of the data is greater than the currently supported version");
        }

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.VERIFY.ordinal());
        request.setEncryptType(0);
        request.setKeyVersion(keyVersion);

        // 两个byte 拼一起，主要是要同时传数据 head数据
        byte[] datatmp = new byte[data.length + sign.length];
        System.arraycopy(data, 0, datatmp, 0, data.length);
        System.arraycopy(sign, 0, datatmp, data.length, sign.length);
        request.setData(datatmp);
        NativeResponse response;

        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, 21317, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "signatureVerify response is null", "unknown error!");
        }

        // A native error code means the signature did not verify and returns false. A null
        // response, an unloaded library or a version above the limit throws instead.
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey","sign fail:" + response.getErr());
            return false;
        } else {
            return true;
        }
    }

    // 以 AES 加密数据的字符串形式作为签名
    @Override
    public byte[] signFast(byte[] data) throws SecurityKeyException {
        // The input is first turned into a string with CipherLog.bytesToString, then re-encoded
        // with the platform default charset. The encryption of those bytes under versionFor(1)
        // serves as the signature.
        String useId = CipherLog.bytesToString(data);
        byte[] userIdBytes = useId.getBytes();

        return encryptWithType(userIdBytes, this.config.versionFor(1), 21321);
    }

    /**
     * Same request as encryptAes, except the packet type is always 17 and the caller chooses the
     * action type passed to shouldRetry.
     */
    public final byte[] encryptWithType(byte[] data, int keyversion, int actiontype) throws SecurityKeyException {
        checkLibLoaded();

        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.ENCRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES.ordinal());
        request.setData(data);
        request.setKeyVersion(keyversion);

        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(4, actiontype, i, response));
        if (response == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncrypt response is null", "unknown error!");
        }

        if (response.getErr()!= 0) {
            CipherLog.logMessage("SecurityKey","aesEncrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-1000, "SecurityKey", "aesEncrypt output is null", "unknown error!");
        }

        String keyname = this.config.keyNameFor(response.getKeyVersion());
        int usedkeyversion = response.getKeyVersion();
        byte[] output = response.getOutput();

        CipherPacket seckeypkg = FontCallbackAndHelpers.a(1);
        seckeypkg.keyVersion = usedkeyversion;
        // Type 17 is among the types aesDecrypt accepts, so these packets also pass its type
        // check.
        seckeypkg.keyType = 17;
        seckeypkg.body = output;
        seckeypkg.keyName = keyname;
        seckeypkg.build();

        return seckeypkg.packet;
    }

    @Override
    public boolean signatureVerifyFast(byte[] data, byte[] signData) throws SecurityKeyException {
        // The data is converted exactly as signFast converts it, so the two byte sequences match
        // for the same input.
        String userIdBytes = CipherLog.bytesToString(data);

        //数据解析对比
        CipherData cipherData = CipherData.parse(signData);
        byte[] sign = cipherData.data;
        int sdk_currentKeyVersion = cipherData.keyVersion;

        // The key version is taken from the signature packet, with no check against the config.
        // Action type 21322 keeps these attempts out of ActionLog.
        byte[] newEncryEcodedData = encryptWithType(userIdBytes.getBytes(), sdk_currentKeyVersion, 21322);
        CipherData newCipherData = CipherData.parse(newEncryEcodedData);

        // Only the parsed bodies are compared; true only when the freshly encrypted body equals
        // the stored body byte for byte.
        return Arrays.equals(newCipherData.data, sign);
    }

    @Override
    public byte[] exportKey(int keyType) throws SecurityKeyException {
        // Always throws code 152; no key type is ever exported.
        throw LogJoiner.a(152, "SecurityKey", "exportKey not supported", "operate mode not match");
    }

    @Override
    public byte[] aesRandomKeyEncrypt(byte[] data) throws SecurityKeyException {
        checkLibLoaded();
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.ENCRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES_RANDOM.ordinal());

        // iv 12 + body
        SecureRandom random = new SecureRandom();
        // This mode uses a 12-byte IV sent in its own request field rather than prepended to the
        // data. No key version is set on the request.
        byte[] iv_12 = new byte[12];
        random.nextBytes(iv_12);
        request.setIV(iv_12);
        request.setData(data);
        NativeResponse response;

        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(8, 21312, i, response));
        // The random-key paths report failures with code -3, not the -1000 the other paths use.
        if (response == null) {
            throw LogJoiner.a(-3, "SecurityKey", "aesRandomKeyEncrypt response is null", "aes encrypt error");
        }

        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey", "aesRandomKeyEncrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-3, "SecurityKey", "aesRandomKeyEncrypt output is null", "aes encrypt error");
        }

        String keyname = "randomkey_v1@" + this.config.packageName;
        byte[] output = response.getOutput();
        // The native side returns additional data, a MAC and an ECC public key. All three must be
        // stored in the package, because aesRandomKeyDecrypt sends each one back.
        byte[] Adtmp = response.getAdditionalData();
        byte[] macTmp = response.getGaloisMAC();
        byte[] eccPublicKey = response.getEccPublicKey();

        // Random-key packages are always version 5, type 18, and named "randomkey_v1@" plus the
        // package name.
        RandomKeyPackage seckeypkg = (RandomKeyPackage) FontCallbackAndHelpers.a(4);
        seckeypkg.keyName = keyname;
        seckeypkg.keyVersion = 5;
        seckeypkg.keyType = 18;
        seckeypkg.body = output;
        seckeypkg.iv = iv_12;
        seckeypkg.additionalData = Adtmp;
        seckeypkg.galoisMac = macTmp;
        seckeypkg.eccPublicKey = eccPublicKey;
        seckeypkg.build();
        return seckeypkg.packet;
    }

    @Override
    public byte[] aesRandomKeyDecrypt(byte[] data) throws SecurityKeyException {
        checkLibLoaded();

        // The package's own version goes into the request, and each stored field is read back to
        // build the decrypt request.
        RandomKeyPackage randomkeypkg = (RandomKeyPackage) FontCallbackAndHelpers.b(data);
        int keyVersion = randomkeypkg.keyVersion;

        // 业务数据
        NativeRequest request = new NativeRequest();
        request.setOperateType(SDKCipherNative.OperateType.DECRYPT.ordinal());
        request.setEncryptType(SDKCipherNative.EncryptType.AES_RANDOM.ordinal());
        request.setKeyVersion(keyVersion);

        // iv + aad  + mac + randow + galoiskey + body
        byte[] iv = randomkeypkg.iv;
        byte[] additident = randomkeypkg.additionalData;
        byte[] mac = randomkeypkg.galoisMac;
        byte[] randowkey = randomkeypkg.eccPublicKey;
        byte[] body = randomkeypkg.body;

        // Each field goes into its own request slot, mirroring what aesRandomKeyEncrypt received
        // and stored.
        request.setIV(iv);
        request.setAdditionalData(additident);
        request.setGaloisMAC(mac);
        request.setEccPublicKey(randowkey);
        request.setData(body);

        NativeResponse response;
        int i = 0;
        do {
            response = SDKCipherNative.execute(request);
            i++;
        } while (shouldRetry(8, 21313, i, response));
        if (response == null) {
            throw LogJoiner.a(-3, "SecurityKey", "aesRandomKeyDecrypt response is null", "aes decrypt error");
        }
        if (response.getErr() != 0) {
            CipherLog.logMessage("SecurityKey", "aesRandomKeyDecrypt fail:" + response.getErr());
            throw new SecurityKeyException(response.getErr());
        } else if (response.getOutput() == null) {
            throw LogJoiner.a(-3, "SecurityKey", "aesRandomKeyDecrypt output is null", "aes decrypt error");
        }
        return response.getOutput();
    }

}
