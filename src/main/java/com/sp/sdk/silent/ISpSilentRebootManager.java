package com.sp.sdk.silent;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

/**
 * 静默重启管理者接口
 */
public interface ISpSilentRebootManager extends IISpServiceManager {
    /**
     * These codes must stay distinct and must agree with the service side's handling of the three
     * methods below.
     */
    int TRANSACTION_SILENT_REBOOT_REQUEST = 10001;
    int TRANSACTION_SILENT_REBOOT_CANCEL_BY_REQUEST = 10002;
    int TRANSACTION_SILENT_REBOOT_CANCEL_BY_OWNER = 10003;

    /**
     * 增加申请者
     * @param caller 申请者
     * @param reason 静默重启请求
     */
    boolean addRequest(SpCallerRecord caller, SpSilentRebootRequest reason);

    /**
     * 按请求取消申请者
     * @param caller 申请者
     * @param reason 静默重启请求
     */
    boolean cancelByRequest(SpCallerRecord caller, SpSilentRebootRequest reason);

    /**
     * 取消申请者的全部请求
     * @param caller 申请者
     */
    boolean cancelByOwner(SpCallerRecord caller);
}
