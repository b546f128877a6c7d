package com.vivo.upgradelibrary.common.bean;

/**
 * The push message that started an upgrade query.
 */
public final class PushUpdateInfo {
    public String msgId;
    public String msgVersion;
    public String msgType;
    public String msgTime;
}
