/*
 * Converts a service binder to its interface; notified when lost.
 */
package app.dongle2;

import android.os.IBinder;
import android.os.IInterface;

public interface ServiceBinderFactory {
    IInterface asInterface(IBinder binder);

    void onBinderLost();
}
