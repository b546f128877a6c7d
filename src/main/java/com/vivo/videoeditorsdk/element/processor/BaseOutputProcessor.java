/*
 * Routes processor messages to an output-side handler named by prefixing "output-" to the given
 * output name. onMessageReceived sends the setup, port-connect and release codes, with their KVSet
 * payload, to the matching method. It then hands every message to the base MessageHandler.
 * Subclasses implement setup and connect, and release stops the runner.
 */
package com.vivo.videoeditorsdk.element.processor;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public abstract class BaseOutputProcessor extends MessageHandler {
    public BaseOutputProcessor(String outputName, Element parent) {
        super(StringUtils2.concat("output-", outputName), 1);
    }

    @Override
    public int onMessageReceived(Message msg) {
        int what = msg.what();
        KVSet kvSet_msg = msg.peekContent();

        switch (what) {
            case ProcessorEvent.MSG_SETUP:
                setup(kvSet_msg);
                break;
            case ProcessorEvent.MSG_PORT_CONNECT:
                connect(kvSet_msg);
                break;
            case ProcessorEvent.MSG_RELEASE:
                release();
                break;
        }

        // The return values of setup, connect and release are discarded here, so the result is
        // always the base handler's.
        return super.onMessageReceived(msg);
    }

    public int release() {
        return stopRunner();
    }

    public abstract int setup(KVSet param);
    public abstract int connect(KVSet param);
}
