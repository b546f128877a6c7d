/*
 * Converts Parcelable objects to and from byte arrays by Parcel marshalling. parcelData writes an
 * object and returns the marshalled bytes. getParcelable loads bytes into a fresh Parcel, rewinds
 * it, and builds an instance through the class's static CREATOR, which getCreator finds by
 * reflection and caches. The bytes are read in the layout that class's writeToParcel produced, so
 * both sides need the same class.
 */
package com.vivo.vipc.databus.utils;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ParcelHelp {
    private static final String TAG = "ParcelHelp";
    /**
     * Keyed by Class.toString(), for example "class a.b.Foo", and guarded by locking the map
     * itself. Only non-null creators are stored, so a class without CREATOR is reflected again on
     * each call.
     */
    private static final HashMap<String, Parcelable.Creator<?>> mCreators =
            new HashMap<String, Parcelable.Creator<?>>();

    private static Parcelable.Creator getCreator(Class<?> targetType) {
        Parcelable.Creator sCreator;
        String key = targetType.toString();
        synchronized (mCreators) {
            sCreator = mCreators.get(key);
            if (sCreator == null) {
                try {
                    // getField sees only public fields, including inherited ones.
                    Field f = targetType.getField("CREATOR");
                    sCreator = (Parcelable.Creator) f.get(null);
                } catch (IllegalArgumentException | IllegalAccessException
                        | NoSuchFieldException e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (sCreator != null) {
                    mCreators.put(key, sCreator);
                }
            }
        }
        return sCreator;
    }

    /**
     * Null data returns null quietly, while a null classType throws. Every later failure,
     * including the ParcelFormatException below, is caught, logged and turned into a null result.
     */
    public static Parcelable getParcelable(Class<?> classType, byte[] data) {
        Parcelable result = null;
        if (data == null) {
            LogUtils.e(TAG, "process---bytes=null");
            return result;
        }
        if (classType == null) {
            String message = "classType is null, it has no ParameterizedType";
            LogUtils.e(TAG, message);
            throw new IllegalArgumentException(message);
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so the read must start from zero.
        parcel.setDataPosition(0);
        try {
            Parcelable.Creator creator = getCreator(classType);
            if (creator == null) {
                String raw = classType.toString();
                String message = "Parcelable protocol requires a non-null static Parcelable.Creator object called "
                        + "CREATOR on class " + raw;
                LogUtils.e(TAG, message);
                throw new ParcelFormatException(message);
            }
            result = (Parcelable) creator.createFromParcel(parcel);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        } finally {
            // Runs on every path, so the pooled Parcel goes back even when creation fails.
            parcel.recycle();
        }
        return result;
    }

    public static byte[] parcelData(Parcelable parcelableData) {
        Parcel parcel = Parcel.obtain();
        // The object's own describeContents() value is passed as the write flags.
        parcelableData.writeToParcel(parcel, parcelableData.describeContents());
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
