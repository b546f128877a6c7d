package app.tws.core;

import app.weldezo.ipc.ITwsNotifier;

/**
 * Has no equals override, so list removal matches only this same instance.
 */
public final class TwsDeviceEntry {
    public int key;
    public ITwsNotifier device;
    /**
     * 监听binder error的实例
     */
    public TwsDeathRecipient deathRecipient;

    @Override
    public String toString(){
        return String.valueOf(key);
    }
}
