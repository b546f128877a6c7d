/*
 * Device information listener whose two callbacks ignore their arguments and do nothing. It
 * reports the UI thread as its execution type.
 */
package com.vivo.service.settings;

import app.events.ExecutionType;
import app.bluetooth.listener.DeviceInformationListener;
import app.protocol2.ErrorCode2;

/**
 * 在UI线程执行的空回调
 */
public final class UiExecutionCallback implements DeviceInformationListener {
    /**
     * 设备信息更新
     *
     * @param errorCode 错误码
     */
    @Override
    public void onDeviceInfoUpdated(ErrorCode2 errorCode) {
    }

    /**
     * 设备信息回调
     *
     * @param deviceInfoItem 设备信息
     */
    @Override
    public void onDeviceInformation(Object deviceInfoItem) {
    }

    @Override
    public ExecutionType getExecutionType() {
        return ExecutionType.UI_THREAD;
    }
}
