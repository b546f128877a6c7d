/*
 * Posted task with two modes, picked by type. Type 0, posted by scheduleReset, closes the gatt and
 * returns every connection field to its constructor value. Any other type tears the manager down:
 * it clears initialized and unregisters both receivers. It then disconnects, posts a type-0 reset
 * and clears the context.
 */
package gatt;

import logutil.TwsLogUtils;

public final class GattResetTask implements Runnable {

    @Override
    public void run() {
        switch (type) {
            case 0:
                TwsLogUtils.logInfo("GattManager", "reset start");
                // disconnect returns early when context is null. The teardown branch relies on
                // this by disconnecting before it clears context.
                manager.disconnect();
                manager.needsDiscovery = true;
                manager.headerPending = true;
                manager.notifyPending = manager.bondPending = manager.syncPending = true;
                manager.device = null;
                manager.characteristic = null;
                manager.retryCount = 0;
                // The value 6 matches the one set in the constructor.
                manager.connectCount = 6;
                manager.writing = false;
                // Queued messages are dropped, not sent.
                manager.pendingQueue.clear();
                TwsLogUtils.logInfo("GattManager", "reset end");
                break;
            default:
                manager.initialized = false;
                if (manager.accountReceiver != null) {
                    try {
                        // An unregister failure is only logged. The finally block always clears
                        // the field, so the receiver is not unregistered a second time.
                        manager.context.unregisterReceiver(manager.accountReceiver);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("GattManager", "unRegisterAccountReceiver: ", e);
                    } finally {
                        manager.accountReceiver = null;
                        TwsLogUtils.logInfo("GattManager", "unRegisterAccountReceiver mAccountReceiver = null");
                    }
                }
                if (manager.bondStateReceiver != null) {
                    try {
                        manager.context.unregisterReceiver(manager.bondStateReceiver);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("GattManager", "unRegisterBondStateChangeReceiver: ", e);
                    } finally {
                        manager.bondStateReceiver = null;
                        TwsLogUtils.logInfo("GattManager", "unRegisterBondStateChangeReceiver mBondStateChangeReceiver = null");
                    }
                }
                TwsLogUtils.logInfo("GattManager", "destory reset");
                // The reset is only posted, so it runs after this task, when context is already
                // null. Disconnect here while context is still set.
                manager.disconnect();
                manager.scheduleReset();
                manager.context = null;
                break;
        }
    }

    public final GattManager manager;
    public final int type;

    public GattResetTask(GattManager manager, int type) {
        this.manager = manager;
        this.type = type;
    }
}
