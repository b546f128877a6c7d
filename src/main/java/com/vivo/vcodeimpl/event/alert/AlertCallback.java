package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;

/**
 * Implemented by AlertEventReporter, which reports the alert and fuses the module.
 */
public interface AlertCallback {
    /**
     * 上报警告
     * @param qualityData 警告数据
     * @param module 警告所属模块
     */
    void onAlert(QualityInfo qualityData, String module);
}
