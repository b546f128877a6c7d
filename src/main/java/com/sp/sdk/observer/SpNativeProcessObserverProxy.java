/*
 * Forwards native process start and death events to a remote observer as one-way Binder
 * transactions, each carrying the interface token and the record in a pooled Parcel.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpNativeProcessRecord;

public class SpNativeProcessObserverProxy implements ISpNativeProcessObserver {

    private final IBinder mRemote;

    public SpNativeProcessObserverProxy(IBinder obj) {
        mRemote = obj;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * writeTypedObject writes 0 for a null record, or 1 followed by its fields. FLAG_ONEWAY with
     * no reply returns without waiting. The finally block recycles the Parcel even after a logged
     * RemoteException.
     */
    private void transactEvent(Parcelable p, int transcode) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpNativeProcessObserver");
            data.writeTypedObject(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            mRemote.transact(transcode, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException remoteE) {
            SdkLog.e("transactEvent proxy failed", remoteE);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onNativeProcessStart(SpNativeProcessRecord p) {
        // transaction code: process start
        transactEvent(p, 1);
    }

    @Override
    public void onNativeProcessDied(SpNativeProcessRecord p) {
        // transaction code: process died
        transactEvent(p, 2);
    }
}
