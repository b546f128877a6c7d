/*
 * Lists four selectors, ALL, VERSION, BATTERY and PLATFORM, with no data or behaviour.
 */
package com.vivo.service.communication.event;

public enum SimpleEarInfoEvent$Type {

    ALL,
    VERSION,
    BATTERY,
    PLATFORM,
    ;

}
