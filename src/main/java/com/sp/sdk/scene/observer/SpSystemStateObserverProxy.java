/*
 * Sender side of a remote system state observer: it wraps an IBinder and turns each onNotify call
 * into a one-way Binder transaction carrying the major scene, the minor scene and the extra
 * Bundle.
 */
package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;

/**
 * 系统状态监听者。
 */
public class SpSystemStateObserverProxy implements ISpSystemStateObserver {

    private IBinder mRemote;

    public SpSystemStateObserverProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    private void transactEvent(int majorScene, int minorScene, Bundle bundle, int code) {
        // The Parcel comes from the pool and is recycled in finally, even when transact throws.
        Parcel data = Parcel.obtain();

        try {
            SdkLog.i("SceneEventObserverProxy transactEvent "
                    + "major: " + majorScene
                    + ", code: " + code
                    + ", extra: " + (bundle != null ? bundle.toString() : "null"));
            // Token, two ints and Bundle form the wire layout, and the receiving side must read
            // them in this same order.
            data.writeInterfaceToken("com.vivo.common.SceneEventObserver");
            data.writeInt(majorScene);
            data.writeInt(minorScene);
            data.writeBundle(bundle);

            // 异步发出去，跨进程
            mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("transactEvent proxy failed" , e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onNotify(int majorScene, int minorScene, Bundle extra) {
        SdkLog.i("major scene: " + majorScene + ", minor scene: " + minorScene
                + ", extra: " + (extra != null ? extra.toString() : "null"));
        // FIRST_CALL_TRANSACTION is the code for this call; because transactEvent sends with
        // FLAG_ONEWAY, it passes no reply parcel and does not wait for the receiver.
        transactEvent(majorScene, minorScene, extra, IBinder.FIRST_CALL_TRANSACTION);
    }
}
