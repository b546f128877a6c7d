/*
 * Records account sign-in and sign-out as tracker events. begin saves the account id and type to
 * preferences, storing the id in encrypted form, then reports a login. end reads the saved id
 * back, decrypts it, reports a logout and clears the saved account. Both run synchronized on the
 * single instance, and only one account can be signed in at a time.
 */
package com.vivo.vcodeimpl.event.account;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.bean.EncryptedId;
import com.vivo.vcodeimpl.io.preference.AppPrefs;
import com.vivo.vcodeimpl.security.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录登出的事件上报
 */
public final class AccountEventTracker {
    private static final String TAG = RuleUtil.genTag("AccountEvent");

    public static AccountEventTracker getInstance() {
        return AccountEventHolder.getInstance();
    }

    public void begin(String accountId, int accountType, long currentTime) {
        synchronized (this) {
            // An empty string id still passes; only null, a non-positive type or a non-positive
            // time is rejected.
            if (accountId == null || accountType <= 0 || currentTime <= 0) {
                LogUtil.e(TAG, "AccountEvent begin invalid params");
                return;
            }
            String lastAccountId = AppPrefs.AccountPrefs.getAccountId();
            int lastAccountType = AppPrefs.AccountPrefs.getAccountType();
            // A saved id with a nonzero type means a sign-in is already recorded, so a second
            // begin without end reports nothing.
            if (!TextUtils.isEmpty(lastAccountId) && lastAccountType != 0) {
                LogUtil.w(TAG, StringUtil.concat("AccountEvent has signed in [id:", lastAccountId, ", type:", lastAccountType, "]"));
                return;
            }
            EncryptedId encryptedId = CryptoUtil.encrypt(accountId);
            if (encryptedId == null) {
                LogUtil.e(TAG, "encrypted Id error, discard");
                return;
            }
            // Without a ready account-id string, the cipher bytes and IV are stored
            // Base64-encoded; otherwise the string is stored directly and no IV is written.
            if (TextUtils.isEmpty(encryptedId.getAccountId())) {
                try {
                    AppPrefs.AccountPrefs.setAccountId(Base64.encodeToString(encryptedId.getCipherId(), Base64.DEFAULT));
                    AppPrefs.AccountPrefs.setAccountType(accountType);
                    AppPrefs.AccountPrefs.setAccountIv(Base64.encodeToString(encryptedId.getIv(), Base64.DEFAULT));
                } catch (Exception e) {
                    LogUtil.e(TAG, " base error", e);
                    // Even when storing fails here, execution continues to the login report below.
                    CryptoUtil.reportError("2", new String(encryptedId.getCipherId(), StandardCharsets.UTF_8), new String(encryptedId.getIv(), StandardCharsets.UTF_8));
                }
            } else {
                AppPrefs.AccountPrefs.setAccountId(encryptedId.getAccountId());
                AppPrefs.AccountPrefs.setAccountType(accountType);
            }
            // The event carries the plain account id passed in, not the encrypted form.
            report(accountId, accountType, true, currentTime);
        }
    }

    public void end(long currentTime) {
        synchronized (this) {
            int type = AppPrefs.AccountPrefs.getAccountType();
            // A positive saved type is the marker that a sign-in is pending; zero or negative
            // means there is nothing to end.
            if (type > 0) {
                String accountId = AppPrefs.AccountPrefs.getAccountId();
                if (TextUtils.isEmpty(accountId)) {
                    LogUtil.e(TAG, "AccountEvent end: ignore caused by got id is empty");
                    return;
                }
                // Decryption uses the IV saved by begin; an empty result is treated as failure.
                accountId = CryptoUtil.decrypt(accountId, AppPrefs.AccountPrefs.getAccountIv());
                if (!TextUtils.isEmpty(accountId)) {
                    report(accountId, type, false, currentTime);
                } else {
                    LogUtil.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
                }
                // The account is cleared whether or not decryption succeeded, so the next begin
                // can proceed.
                AppPrefs.AccountPrefs.clearAccount();
                return;
            }
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got type is " + type);
        }
    }

    private void report(String accountId, int accountType, boolean isStart, long currentTime) {
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        String eventId = CommonEventUtil.getAccountEventId(moduleId);
        // 登录数据组装，V1
        Map<String, String> params = new HashMap<>(4);
        // Payload: "v" is the format version, "in" is "1" for login and "0" for logout, and "tp"
        // is the account type.
        params.put("v", "1");
        params.put("id", accountId);
        params.put("in", isStart ? "1" : "0");
        params.put("tp", String.valueOf(accountType));
        SingleEvent event = new SingleEvent(moduleId, eventId, currentTime, 0L, params);
        TrackerImpl.getInstance().onSingleEvent(event);
    }

    private AccountEventTracker() {
    }

    /**
     * 单例模式
     */
    public static class AccountEventHolder {
        /**
         * The holder class creates the instance when it is first loaded, on the first getInstance
         * call.
         */
        static private final AccountEventTracker INSTANCE = new AccountEventTracker();

        public static AccountEventTracker getInstance() {
            return INSTANCE;
        }
    }
}
