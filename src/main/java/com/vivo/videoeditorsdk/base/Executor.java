/*
 * Standalone message handler that runs ExecuteUnits on its own thread and names itself with a
 * fresh VE id. execute wraps a unit and its config in a message for this handler and posts it.
 * With stop true, a second unit posted to VEMonitor after the first one finishes stops this
 * executor's runner, so shutdown is requested from VEMonitor rather than this executor's thread.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.element.VEMonitor;

public class Executor extends MessageHandler {

    public Executor(String name) {
        // Uses thread priority 1 when none is given.
        super(name + "[" + VE.GetId() + "]", 1);
    }

    public Executor(String name, int threadPriority) {
        super(name + "[" + VE.GetId() + "]", threadPriority);
    }

    public int stop() {
        return stopRunner();
    }

    public int execute(Message.ExecuteUnit unit, KVSet config) {
        return execute(unit, config, false);
    }

    public int execute(Message.ExecuteUnit unit, KVSet config, boolean stop) {
        Message msg = new Message(unit, this, config);
        if (stop) {
            msg.setFinishExecute(new Message.ExecuteUnit() {
                @Override
                public int execute(Message ignoredMsg) {
                    return new Message(new Message.ExecuteUnit() {
                        @Override
                        public int execute(Message ignoredMsg) {
                            return stopRunner();
                        }
                    }, VEMonitor.get()).post();
                }
            });
        }
        return msg.post();
    }
}
