/*
 * Binder transport for a one-way observer that is told when an activity pauses or resumes, with a
 * user id, a task id and a possibly null ComponentName. Stub.asInterface wraps a binder and yields
 * the local object in-process or a Proxy otherwise. The Proxy packs each call into a Parcel, and
 * the receiving Stub.onTransact unpacks it in the same order and calls the subclass's
 * activityPaused or activityResumed. Both ends must agree on DESCRIPTOR and on the two transaction
 * codes.
 */
package vivo.accessibilityenhance;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IActivityObserverCompat extends IInterface
{
  public static final String DESCRIPTOR = "vivo.accessibilityenhance.IActivityObserverCompat";

  void activityPaused(int userId, int taskId, ComponentName componentName) throws RemoteException;
  void activityResumed(int userId, int taskId, ComponentName componentName) throws RemoteException;

  /**
   * Encoding for an object that may be null, shared by Proxy and Stub: an int marker 1 followed by
   * the object, or a lone 0 for null. readTypedObject must see exactly what writeTypedObject
   * wrote.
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
   * Does nothing for either event and has no binder behind it.
   */
  class Default implements IActivityObserverCompat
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

  abstract class Stub extends Binder implements IActivityObserverCompat {
    static final int TRANSACTION_activityResumed = 1;
    static final int TRANSACTION_activityPaused = 2;

    public Stub() {
    // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can find
    // it within the same process.
    attachInterface(this, DESCRIPTOR);
    }

    public static IActivityObserverCompat asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
        // A same-process binder returns the Stub itself and skips parceling; any other binder gets
        // a Proxy that forwards calls over transact.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null)&&(iin instanceof IActivityObserverCompat))) {
          return ((IActivityObserverCompat)iin);
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }


      public static class Proxy implements IActivityObserverCompat {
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
              // FLAG_ONEWAY with a null reply means the call does not wait for the receiver and
              // nothing comes back.
              mRemote.transact(Stub.TRANSACTION_activityResumed, data, null, FLAG_ONEWAY);
            } finally {
              // Recycling in finally returns the Parcel to the pool even when transact throws.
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
      // Only the user codes FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION (0x00ffffff) must
      // carry the interface token, and a mismatched token makes enforceInterface throw. System
      // codes such as INTERFACE_TRANSACTION skip this check.
      if (((code>= 1)&&(code<= 16777215))) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          _reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_activityResumed: {
          // Reads must follow the Proxy's write order: userId, then taskId, then the marked
          // ComponentName.
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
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
          // Unknown codes fall through to Binder's default handling.
          return super.onTransact(code, data, _reply, flags);
        }
      }
    }
  }
}
