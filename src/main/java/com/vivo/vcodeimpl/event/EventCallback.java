package com.vivo.vcodeimpl.event;

/**
 * Single-method callback that receives only an event ID and no parameters.
 */
public interface EventCallback {
    /**
     * 事件上报
     * @param eventId 事件 ID
     */
    void onEvent(String eventId);
}
