/*
 * Encoder lifecycle stages, set in order by config, start and stop.
 */
package com.vivo.videoeditorsdk.codec.encoder;

public enum CodecState {
    IDLE,
    CONFIGED,
    STARTED,
    STOPED
}
