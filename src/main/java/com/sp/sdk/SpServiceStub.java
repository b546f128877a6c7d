/*
 * Dispatches incoming binder transactions on the server side. Each transaction is matched by its
 * numeric code, its arguments are read from the data parcel in a fixed order, the matching
 * ISpServiceManager method is called (its implementation is left to a subclass), and the result is
 * written to the reply parcel. asInterface is the client-side entry point: it returns the local
 * object when the binder lives in this process and otherwise wraps the binder in SpServiceProxy.
 * The constructor registers this object under the same descriptor string that the cases enforce,
 * which is what lets queryLocalInterface find it.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.SpActivityObserverStub;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.observer.SpProcessObserverStub;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.SpSystemStateObserverStub;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

/**
 * Subclasses supply the service behaviour. This class only owns the table of transaction codes and
 * the argument and reply layout for each code.
 */
public abstract class SpServiceStub extends Binder implements ISpServiceManager {

    public SpServiceStub() {
        // Attaching the descriptor to this object makes queryLocalInterface on this binder return
        // it, so callers in the same process skip parceling. The string must equal the token each
        // case enforces.
        this.attachInterface(this, "com.vivo.common.SpServer");
    }

    /**
     * Cast an IBinder object into an ISpServiceManager interface,
     * generating a proxy if needed.
     */
    public static ISpServiceManager asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy, so callers must check the result before
        // use.
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface returns the interface attached under this descriptor only when the
        // binder object lives in the calling process. For a binder from another process it returns
        // null.
        IInterface iin = obj.queryLocalInterface("com.vivo.common.SpServer");
        // The instanceof test rejects a local object attached under the same descriptor but of
        // another type. A failure here, or a null result, falls through to the proxy path.
        if (((iin != null) && (iin instanceof ISpServiceManager))) {
            SdkLog.i("local same package");
            return ((ISpServiceManager) iin);
        }
        SdkLog.i("remote diff package");
        // Any other binder is wrapped, so each call goes out through transact and arrives at
        // onTransact on the side that owns the binder.
        return new SpServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so handing it to another process sends this object, and
        // calls made on it come back through onTransact.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes cluster in blocks of a thousand: 2001 to 2015 cover process and native-process
        // queries, and 10001 to 10003 cover silent reboot requests. Within a case, the reads must
        // follow exactly the order and types the sender wrote, because a Parcel carries no field
        // names and one mismatch shifts every later read.
        switch (code) {
            // This framework meta transaction skips the token check and simply answers with the
            // descriptor string, so a client can learn which interface the binder serves.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.vivo.common.SpServer");
                return true;
            }
            case 1: {
                // enforceInterface consumes the interface token the sender wrote first and throws
                // SecurityException if it does not match this descriptor, so all argument reads
                // start after it.
                data.enforceInterface("com.vivo.common.SpServer");
                int _result = this.getApiVersion();
                // The no-exception header must come before the payload, because the caller's
                // readException consumes this header before reading the result.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 8001: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpSceneEventRecord _arg0;
                // readTypedObject reads a presence int and returns null when it is zero, so
                // reportAppScene may receive null. Nothing is written to reply for this code.
                _arg0 = data.readTypedObject(SpSceneEventRecord.CREATOR);
                this.reportAppScene(_arg0);
                return true;
            }
            case 2001: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                // Java evaluates arguments left to right, so the name string, then the observer
                // binder, then the string list are read in that order. The binder is converted
                // through SpProcessObserverStub.asInterface before being passed on.
                boolean _result = this.registerProcessObserver(_arg0,
                        SpProcessObserverStub.asInterface(data.readStrongBinder()),
                        data.createStringArrayList());
                reply.writeNoException();
                // Booleans travel as ints, with 1 for true and 0 for false.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 2002: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _result = this.unregisterProcessObserver(
                        SpProcessObserverStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 2003: {
                data.enforceInterface("com.vivo.common.SpServer");
                int _arg0;
                _arg0 = data.readInt();
                boolean _arg1;
                // Only an int of exactly 1 decodes as true here. A sender that wrote 2 would be
                // read as false, whereas the 3009 case treats any nonzero int as true.
                _arg1 = (data.readInt() == 1);
                SpProcessRecord _result = this.getProcessRecord(_arg0, _arg1);
                reply.writeNoException();
                // writeTypedObject writes 0 for a null record, or 1 followed by the record, so a
                // missing process reaches the caller as null. The flag tells the record's
                // writeToParcel that it is writing a return value.
                reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2004: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                boolean _arg1;
                _arg1 = (data.readInt() == 1);
                List<SpProcessRecord> _result = this.getProcessRecordByName(_arg0, _arg1);
                reply.writeNoException();
                // writeTypedList writes the element count followed by each element, and writes -1
                // as the count for a null list, so the reader can tell an empty result from a null
                // one.
                reply.writeTypedList(_result);
                return true;
            }
            case 2005: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _arg0;
                _arg0 = (data.readInt() == 1);
                List<SpProcessRecord> _result = this.getForegroundProcessRecord(_arg0);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2006: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _arg0;
                _arg0 = (data.readInt() == 1);
                List<SpProcessRecord> _result = this.getAllProcessRecord(_arg0);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2007: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                boolean _arg1;
                _arg1 = (data.readInt() == 1);
                // The raw List type leaves the element type unchecked at compile time, but
                // writeTypedList still requires each element to be a Parcelable or null.
                List _result = this.getPackageRecord(_arg0, _arg1);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2008: {
                data.enforceInterface("com.vivo.common.SpServer");
                int _arg0;
                _arg0 = data.readInt();
                boolean _arg1;
                _arg1 = (data.readInt() == 1);
                List _result = this.getPackageRecordByUid(_arg0, _arg1);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2009: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _arg0;
                _arg0 = (data.readInt() == 1);
                List _result = this.getAllPackageRecord(_arg0);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2012: {
                data.enforceInterface("com.vivo.common.SpServer");
                // No arguments follow the token. The recent-task snapshot goes back as a nullable
                // typed object.
                SpRecentTask _result = this.getRecentTask();
                reply.writeNoException();
                reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2013: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                List<SpNativeProcessRecord> _result = this.getNativeProcessRecordByName(_arg0);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 2014: {
                data.enforceInterface("com.vivo.common.SpServer");
                int _arg0;
                _arg0 = data.readInt();
                SpNativeProcessRecord _result = this.getNativeProcessRecordByPid(_arg0);
                reply.writeNoException();
                // A pid with no record is sent as the null marker 0 rather than as an empty
                // record.
                reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 2015: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _arg0;
                _arg0 = (data.readInt() == 1);
                List<SpNativeProcessRecord> _result = this.getAllNativeProcessRecords(_arg0);
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case 3001: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                boolean _result = this.registerActivityObserver(_arg0,
                        SpActivityObserverStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3002: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _result = this.unregisterActivityObserver(
                        SpActivityObserverStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3003: {
                data.enforceInterface("com.vivo.common.SpServer");
                // Nothing is read after the token. The answer is a single 1 or 0 int.
                boolean _result = this.isMonkeyTesting();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3004: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                String _arg1;
                _arg1 = ParcelUtils.readString(data);
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                // Two strings and then three ints are read in sender order and passed on
                // unchanged. Because the call returns nothing, only the no-exception header is
                // written.
                this.setGameSecen(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
            }
            case 3005: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                android.os.Bundle _arg1;
                // A fresh Bundle is filled in place by readFromParcel, so setBundle always
                // receives a non-null object. Case 6002 instead uses readBundle, which can return
                // null.
                _arg1 = new android.os.Bundle();
                _arg1.readFromParcel(data);
                boolean _result = this.setBundle(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3006: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                android.os.Bundle _result = this.getBundle(_arg0);
                reply.writeNoException();
                // A null result is replaced by an empty Bundle, so the reply always carries a
                // bundle. As a result, the caller cannot tell a null answer from an empty one.
                if ((_result == null)) {
                    _result = new android.os.Bundle();
                }
                _result.writeToParcel(reply, 0);
                return true;
            }
            case 3007: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                boolean _result = this.registerMiscObserver(_arg0,
                        SpMiscObserverStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3008: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _result = this.unregisterMiscObserver(
                        SpMiscObserverStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3009: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                // Eight arguments are read: a nullable caller record, two strings, an int, and
                // four flags for which any nonzero int counts as true.
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                String _arg1;
                _arg1 = ParcelUtils.readString(data);
                String _arg2;
                _arg2 = ParcelUtils.readString(data);
                int _arg3;
                _arg3 = data.readInt();
                boolean _arg4;
                _arg4 = (0 != data.readInt());
                boolean _arg5;
                _arg5 = (0 != data.readInt());
                boolean _arg6;
                _arg6 = (0 != data.readInt());
                boolean _arg7;
                _arg7 = (0 != data.readInt());
                this.killPackage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                // This case breaks out of the switch instead of returning, so control reaches the
                // final return true. Nothing is written to reply, not even the no-exception
                // header.
                break;
            }
            case 5001: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                boolean _result = this.registerSystemStateObserver(_arg0,
                        SpSystemStateObserverStub.asInterface(data.readStrongBinder()),
                        data.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 5002: {
                data.enforceInterface("com.vivo.common.SpServer");
                boolean _result = this.unregisterSystemStateObserver(
                        SpSystemStateObserverStub.asInterface(data.readStrongBinder()),
                        data.createTypedArrayList(SpSystemStateManager.SystemStateRecord.CREATOR));
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 5003: {
                data.enforceInterface("com.vivo.common.SpServer");
                String _arg0;
                _arg0 = ParcelUtils.readString(data);
                int _arg1;
                _arg1 = data.readInt();
                // The string key and the int are passed through as read, and the int result is
                // returned unchanged.
                int _result = this.getSystemState(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 6001: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpeedUpRequestRecord _arg0;
                // As with 8001, only the request is read and no reply data is written.
                _arg0 = data.readTypedObject(SpeedUpRequestRecord.CREATOR);
                this.speedUp(_arg0);
                return true;
            }
            case 6002: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                String _arg1;
                _arg1 = ParcelUtils.readString(data);
                android.os.Bundle _arg2;
                // readBundle returns null when the sender wrote a null bundle, so evaluate must
                // accept null extras.
                _arg2 = data.readBundle();
                long _result = this.evaluate(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 6003: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                int _arg1;
                _arg1 = data.readInt();
                String _arg2;
                _arg2 = ParcelUtils.readString(data);
                int _arg3;
                _arg3 = data.readInt();
                // Reads a caller record, an int, a string and an int, in that order. The boolean
                // result goes back as 1 or 0.
                boolean _result = this.removeTask(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 6004: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                int _arg1;
                _arg1 = data.readInt();
                String _arg2;
                _arg2 = ParcelUtils.readString(data);
                int[] _result = this.removeTaskForApp(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // writeIntArray writes the length and then the elements, or -1 for a null array,
                // so the caller can tell null from empty.
                reply.writeIntArray(_result);
                return true;
            }
            case 9001: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                long _result = this.acquireAvailableMemory(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 9002: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                java.util.ArrayList<java.lang.String> _arg1;
                // createStringArrayList returns null when the sender wrote a count of -1, so
                // acquireCameraMemoryUsage may receive null.
                _arg1 = data.createStringArrayList();
                long _result = this.acquireCameraMemoryUsage(_arg0, _arg1);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 7001: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                java.util.ArrayList<SpProtectRecord> _arg1;
                // The protect records are rebuilt one by one through SpProtectRecord.CREATOR. The
                // same layout is used by the removal case below.
                _arg1 = data.createTypedArrayList(SpProtectRecord.CREATOR);
                boolean _result = this.addProtectList(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 7002: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                java.util.ArrayList<SpProtectRecord> _arg1;
                _arg1 = data.createTypedArrayList(SpProtectRecord.CREATOR);
                boolean _result = this.removeProtectList(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 7003: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                // Only the caller record follows the token.
                boolean _result = this.removeAllProtect(_arg0);
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 10001: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                SpSilentRebootRequest _arg1;
                _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
                // The caller record and the request are each read as nullable typed objects, in
                // that order.
                boolean _result = this.addRequest(_arg0, _arg1);
                reply.writeLong(((_result) ? (1) : (0)));
                reply.writeNoException();
                return true;
            }
            case 10002: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                SpSilentRebootRequest _arg1;
                _arg1 = data.readTypedObject(SpSilentRebootRequest.CREATOR);
                boolean _result = this.cancelByRequest(_arg0, _arg1);
                reply.writeLong(((_result) ? (1) : (0)));
                reply.writeNoException();
                return true;
            }
            case 10003: {
                data.enforceInterface("com.vivo.common.SpServer");
                SpCallerRecord _arg0;
                _arg0 = data.readTypedObject(SpCallerRecord.CREATOR);
                boolean _result = this.cancelByOwner(_arg0);
                reply.writeNoException();
                // The boolean result is widened to a long, 1 for true and 0 for false, rather than
                // sent as an int.
                reply.writeLong(((_result) ? (1) : (0)));
                return true;
            }
            default: {
                // Binder.onTransact handles the framework's own codes and returns false for any
                // other code, so the caller sees the transaction as unhandled.
                return super.onTransact(code, data, reply, flags);
            }
        }
        // Reached only by a case that breaks instead of returning, which in this switch is 3009
        // alone.
        return true;
    }
}
