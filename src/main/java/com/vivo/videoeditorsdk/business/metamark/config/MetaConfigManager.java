package com.vivo.videoeditorsdk.business.metamark.config;

/**
 * Configuration of the AIGC mark: the metadata key the mark is stored under, and the unified
 * social credit identifier (USCI) of the service provider that goes into the producer and
 * propagator codes. The provider sets its USCI before marks are written.
 */
public class MetaConfigManager {
    // 元数据中AIGC标识的键
    public static String aigcKey = "AIGC";
    // 服务提供方统一社会信用代码
    public static String usci = "";

    public static String getAigcKey() {
        return aigcKey;
    }

    public static String getUsci() {
        return usci;
    }
}
