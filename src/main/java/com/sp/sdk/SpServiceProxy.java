/*
 * Client-side proxy that turns each ISpServiceManager call into a Binder transaction on the remote
 * object held in mRemote. Most methods follow the same path. They obtain pooled Parcels, write the
 * interface token and then the arguments in a fixed order, and call transact with a
 * method-specific code. Then readException surfaces any server-side exception, the result is read
 * from the reply, and both Parcels are recycled in finally. Arguments and reply fields are
 * positional, so their order and types must match what the receiving side reads and writes for
 * that code. Caught failures are logged and become sentinel results such as null, false, -1 or the
 * caller's default.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.ams.SpKillPackageHelper;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.sp.sdk.util.ParcelUtils;

import java.util.List;

/**
 * Each call obtains its own Parcels, and the only field is final, so calls share no mutable state
 * through this object.
 */
public class SpServiceProxy implements ISpServiceManager {
    /**
     * There is no null check on this binder. With a null binder, methods that catch Exception
     * return their failure value, while methods that catch only RemoteException let the
     * NullPointerException reach the caller.
     */
    private final IBinder mRemote;

    public SpServiceProxy(IBinder remote) {
        this.mRemote = remote;
    }

    /**
     * Hands back the wrapped binder itself, the same object passed to the constructor.
     */
    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Code 1 sends only the interface token, and the reply holds the status header followed by one
     * int. Any Exception, including one rethrown by readException, yields -1.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public int getApiVersion() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token is written first in every transaction, ahead of all arguments, and the
            // same string is used in every method of this class.
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Flag 0 makes the call synchronous: transact blocks until the other side has filled
            // reply.
            this.mRemote.transact(1, data, reply, 0);
            // readException consumes the status header at the start of the reply and rethrows any
            // exception written there. Without this call, readInt would read the header instead of
            // the result and return 0.
            reply.readException();
            // The return expression is evaluated before finally runs, so the int is copied out of
            // reply before reply is recycled.
            return reply.readInt();
        } catch (Exception e) {
            SdkLog.e("getApiVersion failed!", e);
            return -1;
        } finally {
            // Recycling in finally returns both Parcels to the pool on success and on failure;
            // neither may be used after this point.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2006 sends isOnlyGroup and reads back a typed list of SpProcessRecord. Null comes back
     * both when the call fails and when the server wrote a length of -1, so null alone does not
     * tell which happened.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpProcessRecord> getAllProcessRecord(boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // Booleans go over the wire as ints, 1 for true and 0 for false, so the receiving side
            // must read an int at this position.
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2006, data, reply, 0);
            reply.readException();
            // createTypedArrayList reads a length, then builds each element through
            // SpProcessRecord.CREATOR. An element written with a 0 presence marker becomes a null
            // entry in the list.
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same request and reply layout as getAllProcessRecord; only the transaction code, 2005,
     * differs.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpProcessRecord> getForegroundProcessRecord(boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2005, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getForegroundProcessRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2004 takes the name first and the flag second. Swapping these two writes would shift
     * every later read on the receiving side.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpProcessRecord> getProcessRecordByName(String name, boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // The string is written through ParcelUtils rather than data.writeString, so the
            // receiving side must decode it with the matching reader.
            ParcelUtils.writeString(data, name);
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2004, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2003 writes pid and the flag as two consecutive ints and expects a single nullable
     * record back rather than a list.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public SpProcessRecord getProcessRecord(int pid, boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(pid);
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2003, data, reply, 0);
            reply.readException();
            // readTypedObject reads a presence int first; 0 yields null, and any other value
            // builds one record through CREATOR.
            return reply.readTypedObject(SpProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2009 takes only the flag and reads the reply as SpPackageRecord elements; the CREATOR
     * must match the type the server wrote, or the reads drift out of step.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpPackageRecord> getAllPackageRecord(boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2009, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllPackageRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2007 sends the package name and then the flag, and still reads a list of
     * SpPackageRecord rather than one record.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpPackageRecord> getPackageRecord(String packageName, boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, packageName);
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2007, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2008 sends uid and then the flag as two ints, and the reply is a list of
     * SpPackageRecord.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpPackageRecord> getPackageRecordByUid(int uid, boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(uid);
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2008, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpPackageRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getPackageRecordByUid failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2015 sends only the flag, and the reply elements are built with
     * SpNativeProcessRecord.CREATOR.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean isOnlyGroup) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(isOnlyGroup ? 1 : 0);
            this.mRemote.transact(2015, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Unlike getProcessRecord, code 2014 sends only the pid with no group flag. The reply is one
     * nullable SpNativeProcessRecord.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeInt(pid);
            this.mRemote.transact(2014, data, reply, 0);
            reply.readException();
            return reply.readTypedObject(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2013 sends the name alone, with no flag, and reads a list that may hold several native
     * records.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            this.mRemote.transact(2013, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(SpNativeProcessRecord.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2001 sends the name, the observer's binder and a string list, giving the server a
     * reference through which it can call back into the observer. A null observer is written as a
     * null binder rather than skipped, so later fields keep their positions.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean registerProcessObserver(String name, ISpProcessObserver processObserver, List<String> list) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            // writeStringList writes -1 for a null list and 0 for an empty one, so the server can
            // tell null from empty.
            data.writeStringList(list);
            this.mRemote.transact(2001, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as success; 0, or any caught failure, gives false.
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2002 sends only the observer's binder, so that binder is the only thing the server can
     * use to identify which registration to drop.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean unregisterProcessObserver(ISpProcessObserver processObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            this.mRemote.transact(2002, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2010 sends no filter list, unlike registerProcessObserver. Only RemoteException is
     * caught here, so a runtime exception rethrown by readException propagates to the caller.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean registerNativeProcessObserver(String name, ISpNativeProcessObserver processObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            this.mRemote.transact(2010, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
            return false;
        } finally {
            // Here data is recycled before reply; the order has no effect because both are
            // released on every path.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Code 2011 carries only the binder. As with registration, only RemoteException is turned into
     * false.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver processObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(processObserver != null ? processObserver.asBinder() : null);
            this.mRemote.transact(2011, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting, and no reply Parcel is
     * obtained or read. Exceptions thrown by the server are never seen here; only a local
     * RemoteException is logged.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public void speedUp(SpeedUpRequestRecord record) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            // writeTypedObject writes 0 for a null record, or 1 followed by the record's own
            // fields, so null is encodable.
            data.writeTypedObject(record, 0);
            this.mRemote.transact(6001, data, null, 1);
        } catch (RemoteException e) {
            SdkLog.e("speedUp failed!", e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Code 6002 sends the caller record, the target package and a Bundle, and reads one long back.
     * A RemoteException returns -1, while a runtime exception from readException propagates.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public long evaluate(SpCallerRecord callerRecord, String targetPackageName, Bundle config) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            ParcelUtils.writeString(data, targetPackageName);
            // writeBundle writes a -1 marker for a null config, so null is allowed here; setBundle
            // writes the bundle body directly and cannot take null.
            data.writeBundle(config);
            this.mRemote.transact(6002, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } catch (RemoteException e) {
            SdkLog.e("evaluate failed: " + e);
            return -1;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The fields go out as the caller record, taskId, packageName and ignoreFlags. For example,
     * removeTask(rec, 12, pkg, 0) writes the record, then 12, then the string, then 0.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean removeTask(SpCallerRecord callerRecord, int taskId, String packageName, int ignoreFlags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeInt(taskId);
            ParcelUtils.writeString(data, packageName);
            data.writeInt(ignoreFlags);
            this.mRemote.transact(6003, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("removeTask failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * On success, createIntArray returns whatever the server wrote, which is null if it wrote a
     * length of -1. On RemoteException, the empty array from tasks is returned instead.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public int[] removeTaskForApp(SpCallerRecord callerRecord, int userId, String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // This zero-length array is used only as the failure result.
        int[] tasks = new int[0];
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeInt(userId);
            ParcelUtils.writeString(data, packageName);
            this.mRemote.transact(6004, data, reply, 0);
            reply.readException();
            return reply.createIntArray();
        } catch (RemoteException e) {
            SdkLog.e("removeTaskForApp failed: " + e);
            return tasks;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2012 has no arguments and reads one nullable SpRecentTask; any Exception gives null.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public SpRecentTask getRecentTask() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            this.mRemote.transact(2012, data, reply, 0);
            reply.readException();
            return reply.readTypedObject(SpRecentTask.CREATOR);
        } catch (Exception e) {
            SdkLog.e("getRecentTask failed!", e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * defValue is sent to the server as well as kept locally, and the reply int is returned
     * unchanged. For example, if the server replies 3, the method returns 3 whatever defValue was.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public int getSystemState(String stateName, int defValue) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, stateName);
            data.writeInt(defValue);
            this.mRemote.transact(5003, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } catch (RemoteException e) {
            SdkLog.e("getSystemState failed!", e);
            // On failure this returns the caller's defValue.
            return defValue;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 5001 sends the name, the observer binder and a typed list of SystemStateRecord.
     * writeTypedList writes -1 for a null list, and otherwise the count followed by each element
     * with a presence marker.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean registerSystemStateObserver(String name, ISpSystemStateObserver stateObserver, List<SpSystemStateManager.SystemStateRecord> systemStateRecords) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            data.writeStrongBinder(stateObserver != null ? stateObserver.asBinder() : null);
            data.writeTypedList(systemStateRecords);
            this.mRemote.transact(5001, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("registerSceneEventObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Unlike the other unregister calls here, this one sends a record list after the binder, in
     * the same order that registration uses after the name.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean unregisterSystemStateObserver(ISpSystemStateObserver systemStateObserver, List<SpSystemStateManager.SystemStateRecord> systemStateRecords) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(systemStateObserver != null ? systemStateObserver.asBinder() : null);
            data.writeTypedList(systemStateRecords);
            this.mRemote.transact(5002, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("unregisterSceneEventObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * This is a one-way call with code 8001, like speedUp. It obtains no reply and sees no
     * server-side result or exception.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public void reportAppScene(SpSceneEventRecord sceneEvent) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(sceneEvent, 0);
            this.mRemote.transact(8001, data, null, 1);
        } catch (RemoteException e) {
            SdkLog.e("reportAppScene failed!", e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Code 10001 writes two typed objects, the caller record first and then the request, and any
     * nonzero reply counts as success.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean addRequest(SpCallerRecord record, SpSilentRebootRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(record, 0);
            data.writeTypedObject(request, 0);
            this.mRemote.transact(10001, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("addRequest failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as addRequest (record, then request) under code 10002, so the two calls can
     * share server-side parsing.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean cancelByRequest(SpCallerRecord record, SpSilentRebootRequest request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(record, 0);
            data.writeTypedObject(request, 0);
            this.mRemote.transact(10002, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("cancelByRequest failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10003 sends only the caller record, with no request object.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean cancelByOwner(SpCallerRecord record) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(record, 0);
            this.mRemote.transact(10003, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("cancelByOwner failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3001 sends the name and the observer binder. Because Exception is caught, every
     * failure, including a rethrown server exception, becomes false.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean registerActivityObserver(String name, ISpActivityObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            this.mRemote.transact(3001, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3002 sends only the binder, and every caught Exception gives false.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean unregisterActivityObserver(ISpActivityObserver observer) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            this.mRemote.transact(3002, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3007 follows the same name-then-binder layout as registerActivityObserver.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean registerMiscObserver(String name, ISpMiscObserver miscObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            data.writeStrongBinder(miscObserver != null ? miscObserver.asBinder() : null);
            this.mRemote.transact(3007, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerMiscObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3008 sends only the binder, and every caught Exception gives false.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean unregisterMiscObserver(ISpMiscObserver miscObserver) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeStrongBinder(miscObserver != null ? miscObserver.asBinder() : null);
            this.mRemote.transact(3008, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("unregisterMiscObserver failed!", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Only a reply of exactly 1 counts as success, so a reply of 2 gives false, unlike the nonzero
     * checks elsewhere.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean setBundle(String name, Bundle b) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        // The body is written with writeToParcel, which has no null marker, so a null bundle is
        // replaced by an empty one to keep the layout valid.
        if (b == null) {
            b = new Bundle();
        }
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            b.writeToParcel(data, 0);
            this.mRemote.transact(3005, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 1) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("setBundle failed.", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The method returns a non-null Bundle on every normal return: empty when the call fails,
     * otherwise filled from the reply after the status header.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public Bundle getBundle(String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle b = new Bundle();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            this.mRemote.transact(3006, data, reply, 0);
            reply.readException();
            // readFromParcel reads the bundle body directly, mirroring the writeToParcel layout
            // that setBundle uses.
            b.readFromParcel(reply);
        } catch (Exception e) {
            SdkLog.e("getBundle failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return b;
    }

    /**
     * The call is synchronous (flag 0) but returns nothing, and the reply is read only for its
     * status header. The caller waits for the server to finish but learns no outcome, and failures
     * are only logged. The fields go out as name, pkgName, uid, action, timeOut.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public void setGameSecen(String name, String pkgName, int uid, int action, int timeOut) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            ParcelUtils.writeString(data, name);
            ParcelUtils.writeString(data, pkgName);
            data.writeInt(uid);
            data.writeInt(action);
            data.writeInt(timeOut);
            this.mRemote.transact(3004, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            SdkLog.e("setGameSecen failed.", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3003 has no arguments. The result is true only when the reply int is exactly 1, and any
     * caught Exception gives false.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean isMonkeyTesting() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ret = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            this.mRemote.transact(3003, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 1) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("isMonkeyTesting failed.", e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3009 sends the caller record, target package, reason and minAppId, then four booleans
     * as 1/0 ints in the order cleanCache, requestRestart, isForMonkey, lock. On RemoteException
     * the kill is performed in-process through SpKillPackageHelper instead.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public void killPackage(SpCallerRecord record, String targetPackage, String reason, int minAppId, boolean cleanCache, boolean requestRestart, boolean isForMonkey, boolean lock) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(record, 0);
            ParcelUtils.writeString(data, targetPackage);
            ParcelUtils.writeString(data, reason);
            data.writeInt(minAppId);
            data.writeInt(cleanCache ? 1 : 0);
            data.writeInt(requestRestart ? 1 : 0);
            data.writeInt(isForMonkey ? 1 : 0);
            data.writeInt(lock ? 1 : 0);
            this.mRemote.transact(3009, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // callingPkgName is read from record here, so record must be non-null on this path.
            SdkLog.e(record.callingPkgName + "killPackage RemoteException: " + e);
            // The helper takes lock before reason and minAppId last, and isForMonkey and the
            // caller record are not passed. This reordering must be kept in step with both
            // signatures.
            SpKillPackageHelper.getInstance().doKillPackageInSP(targetPackage, cleanCache, requestRestart, lock, reason, minAppId);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 7001 writes the caller record and then the typed list of protect records. A null list
     * is sent as -1.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean addProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> protectRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeTypedList(protectRecord);
            this.mRemote.transact(7001, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            // The log line reads callingPkgName, so callerRecord must be non-null when this path
            // runs.
            SdkLog.e("addProtectList " + callerRecord.callingPkgName + " failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Same layout as addProtectList under code 7002: the caller record, then the typed list.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean removeProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> protectRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeTypedList(protectRecord);
            this.mRemote.transact(7002, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("removeProtectList " + callerRecord.callingPkgName + " failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 7003 sends only the caller record, with no list.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public boolean removeAllProtect(SpCallerRecord callerRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            this.mRemote.transact(7003, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } catch (RemoteException e) {
            SdkLog.e("removeAllProtect " + callerRecord.callingPkgName + " failed: " + e);
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 9001 sends the caller record and a string list of package names and reads one long. A
     * RemoteException returns -1.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public long acquireCameraMemoryUsage(SpCallerRecord callerRecord, List<String> pkgNames) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            data.writeStringList(pkgNames);
            this.mRemote.transact(9001, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } catch (RemoteException e) {
            SdkLog.e("acquireCameraMemoryUsage " + callerRecord.callingPkgName + " failed: " + e);
            return -1;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The result starts at -1 and is overwritten only after readException passes, so a
     * RemoteException leaves -1.
     */
    @Override // com.sp.sdk.ISpServiceManager
    public long acquireAvailableMemory(SpCallerRecord callerRecord) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long availableMem = -1;
        try {
            data.writeInterfaceToken("com.vivo.common.SpServer");
            data.writeTypedObject(callerRecord, 0);
            this.mRemote.transact(9002, data, reply, 0);
            reply.readException();
            availableMem = reply.readLong();
        } catch (RemoteException e) {
            SdkLog.e("acquireAvailableMemory " + callerRecord.callingPkgName + " failed: " + e);
        } finally {
            reply.recycle();
            data.recycle();
        }
        // The long was already copied out of reply before finally recycled it, so returning it
        // after the try block is valid.
        return availableMem;
    }
}
