package com.vivo.vcodeimpl.utils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device and record facts the SDK puts into its events.
 */
public final class DeviceInfoUtil {
    private static final Map<String, ModuleInfo> sModules = new ConcurrentHashMap<>();

    private DeviceInfoUtil() {
    }

    /**
     * A new record id (rid), unique for every stored event: a random UUID without its dashes.
     */
    public static String generateRid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Same as generateRid.
     */
    public static String createRecordId() {
        return generateRid();
    }

    /**
     * Keeps the versions of an installed or updated module for its later events.
     */
    public static void recordModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null && moduleInfo.getModuleId() != null) {
            sModules.put(moduleInfo.getModuleId(), moduleInfo);
        }
    }

    /**
     * The versions a module's events are recorded under now; a module never recorded has only the
     * system's software version.
     */
    public static VersionInfo getVersionInfo(String moduleId) {
        ModuleInfo moduleInfo = moduleId == null ? null : sModules.get(moduleId);
        if (moduleInfo == null) {
            return new VersionInfo(null, null, SystemUtil.getSoftwareVersion());
        }
        return new VersionInfo(moduleInfo.getVersionCode(), moduleInfo.getVersionName(), SystemUtil.getSoftwareVersion());
    }

    public static String getVersionInfoJson(String moduleId) {
        return JsonUtil.versionInfo2json(getVersionInfo(moduleId));
    }
}
