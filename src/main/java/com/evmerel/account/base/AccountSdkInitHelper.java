/*
 * Runs the account SDK's one-time startup behind the static isInited flag. It initialises
 * AccountBaseLib, fills the shared AppPackageInfo singleton with app and SDK identity, registers a
 * listener that clears cached account data after logout, starts password verification, initialises
 * the passport and account-manager proxies when they wrap local presenters, and gives
 * AccountDomainHelper a device-protected storage context. The flag is set only after the last
 * step, so a call that throws midway leaves it false and a later call repeats the whole sequence.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.content.Context;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.manager.AccountServiceManager;
import com.evmerel.account.base.manager.AccountVersionHelper;
import com.evmerel.account.base.presenter.AidlVerifyPasswordTask;
import com.evmerel.account.base.presenter.LocalAccountManagerPresenter;
import com.evmerel.account.base.presenter.LocalPassportPresenter;
import com.evmerel.account.base.presenter.ServiceVerifyPasswordTask;
import com.evmerel.account.base.presenter.VerifyPasswordListener;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.proxy.PassportProxy;
import com.evmerel.account.base.utils.AccountDomainHelper;
import com.evmerel.account.base.utils.AccountLog;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.ThreadPoolUtil;

import vivo.util.VLog;

public class AccountSdkInitHelper {
    public static final String TAG = "AccountSdkInitHelper";
    /**
     * Becomes true only after every step of init has finished; public and mutable, so other code
     * can read or change it.
     */
    public static boolean isInited = false;

    public static void init(Context context) {
        AccountLog.debug(TAG, "------ sdk init begin ------");
        // Repeated calls return here, so no listener is registered and no task is started twice.
        if (isInited) {
            AccountLog.warn(TAG, "sdk has inited!");
            return;
        }
        // Has to run first, because every getContext call below reads the context that this call
        // stores.
        AccountBaseLib.init(context);
        //初始化AppPackageInfo
        AppPackageInfo packageInfo = AppPackageInfo.getInstance();
        Context appContext = AccountBaseLib.getContext();
        // With no context the package fields keep their earlier values and the version check and
        // logs are skipped, but all later steps still run.
        if (appContext != null) {
            packageInfo.context = appContext;
            packageInfo.packageName = AccountUtils.getAppPackageName(appContext);
            packageInfo.versionCode = AccountUtils.getAppVersionCode(packageInfo.context);
            packageInfo.versionName = AccountUtils.getAppVersionName(packageInfo.context);
            packageInfo.isDebug = AccountUtils.isAppDebuggable(packageInfo.context);
            // Kept the same as VERSION_NAME and VERSION_CODE in BuildConfig.
            packageInfo.sdkVersionName = "2.1.9.1";
            packageInfo.sdkVersionCode = 2191;
            packageInfo.isSystemApp = AccountUtils.isSystemSign(appContext, packageInfo.packageName);
            try {
                // 1120 equals ACCOUNT_DEPENDS_PASSPORT in BuildConfig and the minimum tested just
                // below.
                packageInfo.passportSdkVersion = 1120;
            } catch (Throwable e) {
                AccountLog.debug("AppPackageInfo", "app not import account passport sdk");
            }
            packageInfo.passportSdkVersion = packageInfo.passportSdkVersion;
            // Fails only when an imported passport SDK reports a version under 1120; a debuggable
            // app then throws a RuntimeException and a release build only warns.
            if (packageInfo.isImportPassportSdk() && 1120 > packageInfo.passportSdkVersion) {
                AccountLog.warn("AppPackageInfo", "Account Passport sdk version is lower than require version");
                if (packageInfo.isDebug) {
                    throw new RuntimeException("Account Passport sdk version is lower than require version:1120");
                }
            }
            AccountLog.info("AppPackageInfo",
                    "AccountSDK init packageName:" + packageInfo.packageName + ", versionName:"
                    + packageInfo.versionName + ", versionCode:" + packageInfo.versionCode
                    + ", sdkVersionName:" + packageInfo.sdkVersionName + ", sdkVersionCode:"
                    + packageInfo.sdkVersionCode + ", isSystemApp:" + packageInfo.isSystemApp
                    + ", ImportPassportSdk:" + packageInfo.isImportPassportSdk() + ", isDebug:"
                    + packageInfo.isDebug);
            AccountLog.info("AppPackageInfo",
                    "BBKAccount app versionName:" + AccountUtils.getAccountVersionName() + ", versionCode:"
                    + AccountUtils.getAccountVersion());
        }
        // 注册Account退出的监听
        registerAccountExitListener();

        // A single listener object is handed to whichever verification task runs.
        VerifyPasswordListener listener = new VerifyPasswordListener();
        // Runs only if the account app supports it; the AIDL path goes to the thread pool and the
        // other is posted to AccountServiceManager, so neither path waits for a result.
        if (AccountVersionHelper.isSupport(AccountBaseLib.getContext())) {
            if (AccountUtils.isAccountSupportAIDLVerifyPassword()) {
                ThreadPoolUtil.getExecutor().execute(new AidlVerifyPasswordTask(listener));
            } else {
                AccountServiceManager.getInstance().post(new ServiceVerifyPasswordTask(listener));
            }

        }
        // 初始化PassportProxy
        PassportProxy passportProxy = PassportProxy.getInstance();
        // Only a local presenter delegate is initialised; other delegates are left untouched.
        if (passportProxy.delegate instanceof LocalPassportPresenter) {
            passportProxy.init();
        }
        // 初始化AccountManagerProxy
        AccountManagerProxy accountManagerProxy = AccountManagerProxy.getInstance();
        if (accountManagerProxy.delegate instanceof LocalAccountManagerPresenter) {
            accountManagerProxy.init();
        }
        // 初始化设备保护存储的上下文
        if (AccountDomainHelper.instance == null) {
            // Double-checked creation: the second null test inside the lock stops two threads from
            // each creating an instance.
            synchronized (AccountDomainHelper.class) {
                if (AccountDomainHelper.instance == null) {
                    AccountDomainHelper.instance = new AccountDomainHelper();
                }
            }
        }
        AccountDomainHelper domainHelper = AccountDomainHelper.instance;
        Context storageContext = AccountBaseLib.getContext();
        // An existing context is kept. Device-protected storage is readable before the user
        // unlocks the device, unlike the default storage.
        if (storageContext == null) {
            VLog.e("AccountDomainHelper", "ctx is null when init");
        } else if (domainHelper.context == null) {
            domainHelper.context = storageContext.getApplicationContext().createDeviceProtectedStorageContext();
        }

        // Set last so that a failure above allows a full retry.
        isInited = true;
        AccountLog.debug(TAG, "------ sdk init end ------");
    }

    /**
     * Each call registers another listener. On every accounts update the listener checks login
     * state and, when logged out, evicts every entry from AccountInfoCache.
     */
    public static void registerAccountExitListener() {
        AccountLog.debug(TAG, "registerAccountExitListener");
        BBKAccountManager.getInstance().registBBKAccountsUpdateListener(new OnBBKAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                if (!BBKAccountManager.getInstance().isLogin()) {
                    AccountManagerProxy.getInstance();
                    AccountLog.info("AccountManagerProxy", "clearCache");
                    AccountInfoCache.getInstance().cache.evictAll();
                }
            }
        });
    }
}
