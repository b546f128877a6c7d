/*
 * Passes the given listener straight to the StreamAnalyser constructor and adds nothing else.
 */
package com.vivo.conn.device.usb;

import protocol.stream.StreamAnalyser;

import io.messages.Listener;

public final class UsbConnectionBase extends StreamAnalyser {
    public UsbConnectionBase(Listener listener) {
        super(listener);
    }
}
