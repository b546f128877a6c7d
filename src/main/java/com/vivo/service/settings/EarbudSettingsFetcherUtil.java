/*
 * Pairs a copy-on-write list of pending setting keys with a one-key fetch.
 */
package com.vivo.service.settings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 延迟上报：耳机信息未就绪时暂存的设置项，稍后逐个重新上报
 */
public interface EarbudSettingsFetcherUtil {
    CopyOnWriteArrayList<String> getPendingKeys();

    void fetch(String key);
}
