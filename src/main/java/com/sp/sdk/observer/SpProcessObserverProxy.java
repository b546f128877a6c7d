/*
 * Sends process and package lifecycle events to a remote observer over Binder. Every callback
 * funnels into onProcessEvent with its own code: 1 start, 2 died, 3 foreground, 4 visible, 5
 * package died.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

public class SpProcessObserverProxy implements ISpProcessObserver {

    private IBinder mRemote;

    public SpProcessObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private void onProcessEvent(Parcelable p, int transcode) {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.vivo.common.SpProcessObserver");

            // A hand-written presence marker, 1 then the fields or 0 for null, so the receiver
            // reads the flag before unparceling.
            if(p != null) {
                data.writeInt(1);
                p.writeToParcel(data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else {
                data.writeInt(0);
            }

            // One-way with no reply, so the caller never blocks; a failure is only logged, and the
            // Parcel still returns to the pool.
            mRemote.transact(transcode, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException remoteE) {
            SdkLog.e("onProcessEvent proxy failed", remoteE);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onProcessStart(SpProcessRecord p) {
        // process begin
        onProcessEvent(p, 1);
    }

    @Override
    public void onProcessDied(SpProcessRecord p) {
        onProcessEvent(p, 2);
    }

    @Override
    public void onForeground(SpProcessRecord p) {
        onProcessEvent(p, 3);
    }

    @Override
    public void onProcessVisible(SpProcessRecord p) {
        onProcessEvent(p, 4);
    }

    @Override
    public void onPackageDied(SpPackageRecord pkgRecord) {
        onProcessEvent(pkgRecord, 5);
    }
}
