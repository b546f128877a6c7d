package com.vivo.vcodeimpl.utils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * The fields an upload shares for all its events: the module, and as ids the identifiers the
     * app supplied together with the versions the events were recorded under.
     */
    public static void fillCommon(PostEventDataDto dto, String moduleId, VersionInfo versionInfo) {
        dto.setMid(moduleId);
        JSONObject ids = new JSONObject();
        try {
            IIdentifier identifier = IdentifierManager.getInstance().getIdentifier();
            if (identifier != null) {
                ids.put("guid", identifier.getGuid());
                ids.put("aaid", identifier.getAaid());
                ids.put("asid", identifier.getAsid());
                ids.put("oaid", identifier.getOaid());
                ids.put("gaid", identifier.getGaid());
                ids.put("vaid", identifier.getVaid());
                ids.put("sn", identifier.getSN());
                ids.put("did", identifier.getDid());
                ids.put("emmcid", identifier.getEmmcid());
            }
            if (versionInfo != null) {
                ids.put("versionCode", versionInfo.getVersionCode());
                ids.put("versionName", versionInfo.getVersionName());
                ids.put("softwareVersion", versionInfo.getSoftwareVersion());
            }
        } catch (JSONException e) {
            // JSONObject.put only throws for non-finite numbers, which none of these are.
        }
        dto.setIds(ids.toString());
    }

    /**
     * The event id and the device's current network and main sim; the caller overwrites network
     * and sim with the values stored with the event.
     */
    public static void fillEvent(PostEventDataDto.PostEvent event, String moduleId, String eventId) {
        event.setEventId(eventId);
        event.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        event.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
    }

    /**
     * The event type that a held module config gives the event; null when no config names it.
     */
    public static String getEventType(String eventId) {
        ModuleConfig.EventConfig eventConfig = ModuleConfigManager.getInstance().findEventConfig(eventId);
        return eventConfig == null ? null : String.valueOf(eventConfig.getEventType());
    }

    /**
     * The device facts a config request carries: the system's software version.
     */
    public static void fillRequestInfo(RequestConfigDto dto) {
        dto.setSv(SystemUtil.getSoftwareVersion());
    }
}
