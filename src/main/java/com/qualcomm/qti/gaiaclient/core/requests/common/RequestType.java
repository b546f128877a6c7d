package com.qualcomm.qti.gaiaclient.core.requests.common;

/**
 * <p>The kinds of request the client runs.</p>
 */
public enum RequestType {
    DISCONNECT_DEVICE,
    FETCH_ANC_DATA,
    FETCH_VOICE_UI_DATA,
    GET_BONDED_DEVICES,
    SET_ANC_INFO,
    SET_ASSISTANT,
    START_UPGRADE
}
