package com.vivo.videoeditorsdk.codec.muxer;

/**
 * Lifecycle of VMediaMuxer: IDLE, then CONFIGED, STARTED and STOPED.
 */
public enum MuxerState {
    IDLE,       // idle
    CONFIGED,   // configed
    STARTED,    // started
    STOPED      // stoped
}
