/*
 * Chooses one of two class names from the flag and instantiates that class by reflection. It uses
 * the class's no-argument constructor. Any Exception, including a missing class, a failed
 * construction or a failed cast, is logged and replaced with EmptyPrivacyStrategy. create
 * therefore never returns null.
 */
package com.torviria.widget.privacycompliance.strategy;

import com.torviria.core.utils.LogUtils2;

/**
 * 隐私策略工厂，通过反射按需实例化策略类。
 */
public class PrivacyStrategyFactory {
    private static final String TAG = "PrivacyStrategyFactory";
    private static final String DOMESTIC_CLASS = "com.torviria.widget.privacycompliance.strategy.DomesticPrivacyStrategy";
    private static final String OVERSEAS_CLASS = "com.torviria.widget.privacycompliance.OverseasPrivacyStrategy";

    /**
     * The private constructor makes create the only entry point.
     */
    private PrivacyStrategyFactory() {
        // 工厂类，不可实例化
    }

    /**
     * 根据版本创建对应的隐私策略实例。
     * 通过反射按需加载策略类，仅实例化目标版本的策略。
     *
     * @param isDomestic true 表示国内版，false 表示海外版
     * @return 对应版本的策略实例；反射失败时返回空实现，避免 null 安全隐患
     */
    public static IPrivacyComplianceStrategy create(boolean isDomestic) {
        String className = isDomestic ? DOMESTIC_CLASS : OVERSEAS_CLASS;
        try {
            Class<?> clazz = Class.forName(className);
            // The target needs an accessible no-argument constructor. A class that is not an
            // IPrivacyComplianceStrategy fails the cast, and that failure is caught below.
            return (IPrivacyComplianceStrategy) clazz.newInstance();
        } catch (Exception e) {
            // 目标类不可用时，返回空实现而非 null
            LogUtils2.e(TAG, "PrivacyStrategyFactory create failed, className=" + className + ", error=" + e);
            return new EmptyPrivacyStrategy();
        }
    }
}
