/*
 * Enumerates upgrade progress events, each tied to a fixed integer code grouped by phase: -1 for
 * no event, 0 to 2 for checking, 10 to 15 for download and 20 to 25 for install. value() gives the
 * code and valueOf(int) maps a code back.
 */
package com.vivo.tws.bean;

public enum OtaEvent {
    // 未接收到任何升级功能的消息
    NOT_EVENT(-1),

    // 开始检查升级
    CHECK_START(0),

    // 检查升级结果失败
    CHECK_FAILED(1),

    // 检查升级完成
    CHECK_FINISH(2),

    // 开始下载
    DOWNLOAD_START(10),

    // 下载进度
    DOWNLOAD_PROGRESS(11),

    // 下载失败
    DOWNLOAD_FAILED(12),

    // 下载成功
    DOWNLOAD_SUCCESSFUL(13),

    // 每次都要询问用户
    DOWNLOAD_MOBILE_ASK_EVERY_TIME(14),

    // 移动网络下禁止下载
    DOWNLOAD_MOBILE_FORBID(15),

    // 开始升级
    INSTALL_START(20),

    // 升级进度
    INSTALL_PROGRESS(21),

    // 升级失败
    INSTALL_FAILED(22),

    // 升级中途停止升级
    INSTALL_STOPPED(23),

    // 升级成功
    INSTALL_SUCCESSFUL(24),

    // 重启
    INSTALL_REBBOT(25);

    private int mValue;

    private OtaEvent(int value) {
        this.mValue = value;
    }

    public int value() {
        return this.mValue;
    }

    /**
     * Cached once because values() builds a new array on each call.
     */
    private static final OtaEvent[] VALUES = OtaEvent.values();

    /**
     * Linear scan over VALUES; it returns null for any code not listed, for example 3 or 16, so
     * callers must check the result.
     */
    public static OtaEvent valueOf(int value) {
        for (OtaEvent code : VALUES) {
            if (code.mValue == value) {
                return code;
            }
        }

        return null;
    }
}
