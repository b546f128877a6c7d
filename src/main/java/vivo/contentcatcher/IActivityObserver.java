/*
 * The AIDL-style contract for an activity pause and resume observer, together with its binder
 * transport. Stub.asInterface returns the in-process implementation when the binder is local, and
 * a Proxy otherwise. Proxy methods write userId, taskId and the optional ComponentName into a
 * Parcel and send it one-way, and Stub.onTransact reads them back in that order and calls the
 * implementing subclass. DESCRIPTOR and the codes 1 (resumed) and 2 (paused) form the wire
 * contract between the two ends.
 */
package vivo.contentcatcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IActivityObserver extends IInterface
{
  public static final String DESCRIPTOR = "vivo.contentcatcher.IActivityObserver";

  void activityPaused(int userId, int taskId, ComponentName componentName) throws RemoteException;
  void activityResumed(int userId, int taskId, ComponentName componentName) throws RemoteException;

  /**
   * Helpers for a Parcelable that may be null: writeTypedObject writes 1 before the object or a
   * lone 0, and readTypedObject returns null when it reads 0.
   */
  class _Parcel {
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
      if ((parcel.readInt()!= 0)) {
          return creator.createFromParcel(parcel);
      } else {
          return null;
      }
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
      if (val!= null) {
        parcel.writeInt(1);
        val.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }

  /**
   * Empty implementation: both callbacks ignore their arguments, and there is no binder.
   */
  class Default implements IActivityObserver
  {
    @Override
    public void activityResumed(int userId, int taskId, ComponentName componentName) {
    }

    @Override
    public void activityPaused(int userId, int taskId, ComponentName componentName) {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }

  abstract class Stub extends Binder implements IActivityObserver {
    static final int TRANSACTION_activityResumed = 1;
    static final int TRANSACTION_activityPaused = 2;

    public Stub() {
    // Attaching the interface lets a same-process queryLocalInterface return this Stub directly.
    attachInterface(this, DESCRIPTOR);
    }

    public static IActivityObserver asInterface(IBinder obj) {
      // A null binder yields a null observer rather than a Proxy.
      if ((obj == null)) {
        return null;
      }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null)&&(iin instanceof IActivityObserver))) {
          return ((IActivityObserver)iin);
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }


      public static class Proxy implements IActivityObserver {
          private IBinder mRemote;

          public Proxy(IBinder obj) {
            mRemote = obj;
          }

          public IBinder asBinder() {
            return mRemote;
          }

          public String getInterfaceDescriptor() {
            return DESCRIPTOR;
          }

          @Override
          public void activityResumed(int userId, int taskId, ComponentName componentName) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
              data.writeInterfaceToken(DESCRIPTOR);
              data.writeInt(userId);
              data.writeInt(taskId);
              _Parcel.writeTypedObject(data, componentName, 0);
              // Sent with FLAG_ONEWAY and no reply parcel, so the caller does not block on the
              // receiver, and no result or handler exception comes back.
              mRemote.transact(Stub.TRANSACTION_activityResumed, data, null, FLAG_ONEWAY);
            } finally {
              // The obtained Parcel is recycled in finally so that a failed transact does not leak
              // it.
              data.recycle();
            }
          }

          @Override
          public void activityPaused(int userId, int taskId, ComponentName componentName) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
              data.writeInterfaceToken(DESCRIPTOR);
              data.writeInt(userId);
              data.writeInt(taskId);
              _Parcel.writeTypedObject(data, componentName, 0);
              mRemote.transact(Stub.TRANSACTION_activityPaused, data, null, FLAG_ONEWAY);
            } finally {
              data.recycle();
            }
          }
      }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel _reply, int flags) throws RemoteException {
      // Codes 1 through 16777215 are the user range and must begin with DESCRIPTOR as the
      // interface token; enforceInterface throws if the token differs.
      if (((code>= 1)&&(code<= 16777215))) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          _reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_activityResumed: {
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // A leading 0 in the data passes a null ComponentName to activityResumed.
          ComponentName _arg2 = _Parcel.readTypedObject(data, ComponentName.CREATOR);
          activityResumed(_arg0, _arg1, _arg2);
          return true;
        }
        case TRANSACTION_activityPaused: {
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          ComponentName _arg2 = _Parcel.readTypedObject(data, ComponentName.CREATOR);
          activityPaused(_arg0, _arg1, _arg2);
          return true;
        }
        default: {
          return super.onTransact(code, data, _reply, flags);
        }
      }
    }
  }
}
