/*
 * Fills a request parameter map with device identifiers taken from the shared bridge config's
 * identifier object. Overseas setups add guid, gaid and an id_limited flag; others add vaid; a
 * null value is sent as an empty string. An imei entry is added outside India, blanked on tablets
 * and for missing or known-invalid values, and domestic tablets also send sn.
 */
package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DeviceIdentifierBridge;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.util.ImeiUtils;

import java.util.HashMap;

public class NormalDeviceIdentifierImpl implements DeviceIdentifierBridge {
    @Override
    public final void fillParams(HashMap hashMap) {
        BridgeConfig config = ModuleBridgeHolder.config;
        IIdentifierInter identifier = config.identifier;
        boolean isOverseas = ExtendUtils.isOverseas;
        // Overseas with a null identifier adds nothing and logs nothing; the "your identifier is
        // null" message is only reached on the non-overseas path.
        if (isOverseas) {
            if (identifier != null) {
                if (identifier.getGuid() != null) {
                    hashMap.put("guid", identifier.getGuid());
                } else {
                    hashMap.put("guid", "");
                    LogUtils.debug("NormalDeviceIdentifierImpl", "identifier or GUID is null!");
                }
                if (identifier.getGaid() != null) {
                    hashMap.put("gaid", identifier.getGaid());
                } else {
                    hashMap.put("gaid", "");
                    LogUtils.debug("NormalDeviceIdentifierImpl", "identifier or GAID is null!");
                }
                // The limited flag is always sent as its String.valueOf text, with no empty-string
                // substitute.
                hashMap.put("id_limited", String.valueOf(identifier.getGaidLimited()));
            }
        } else if (identifier != null) {
            if (identifier.getVaid() != null) {
                hashMap.put("vaid", identifier.getVaid());
            } else {
                hashMap.put("vaid", "");
                LogUtils.debug("NormalDeviceIdentifierImpl", "VAID is null!");
            }
        } else {
            LogUtils.debug("NormalDeviceIdentifierImpl", "your identifier is null!");
        }
        // With country code IN the imei key is left out of the map entirely rather than set to
        // empty.
        if (!"IN".equals(ExtendUtils.countryCode)) {
            if ("tablet".equals(SystemUtils.getDeviceType())) {
                hashMap.put("imei", "");
            } else {
                IIdentifierInter imeiIdentifier = config.identifier;
                String imei = imeiIdentifier != null ? imeiIdentifier.getImei() : "";
                String invalidImei = ImeiUtils.invalidImei;
                // A value equal to ImeiUtils.invalidImei is sent as empty, the same as a missing
                // IMEI.
                if (TextUtils.isEmpty(imei) || invalidImei.equals(imei)) {
                    hashMap.put("imei", "");
                } else {
                    hashMap.put("imei", imei);
                }
            }
        }
        if (!isOverseas && "tablet".equals(SystemUtils.getDeviceType())) {
            IIdentifierInter snIdentifier = config.identifier;
            if (snIdentifier != null) {
                // The getSn result is put unchanged, without the empty-string substitute used for
                // the other keys.
                hashMap.put("sn", snIdentifier.getSn());
            }
        }
    }
}
