/*
 * Routes processor messages to an input-side handler named by prefixing "input-" to the given
 * input name. onMessageReceived reads the message code and its KVSet payload and sends the setup,
 * port-connect and release codes to the matching method. It then passes every message on to the
 * base MessageHandler. Subclasses supply setup and connect, while release stops the runner.
 */
package com.vivo.videoeditorsdk.element.processor;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public abstract class BaseInputProcessor extends MessageHandler {
    public BaseInputProcessor(String inputName, Element parent) {
        super(StringUtils2.concat("input-", inputName), 1);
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

        // Handled and unhandled codes both end here, and the int results of setup, connect and
        // release are dropped, so callers only see the base handler's return value.
        return super.onMessageReceived(msg);
    }

    public int release() {
        return stopRunner();
    }

    public abstract int setup(KVSet param);
    public abstract int connect(KVSet param);

}
