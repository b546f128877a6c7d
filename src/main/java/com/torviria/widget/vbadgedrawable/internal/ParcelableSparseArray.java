/*
 * Stores Parcelable values under int keys and flattens them into a Parcel as a count, a key array
 * and a value array. The two-argument constructor reads them back in that same order to rebuild
 * the map, and CREATOR builds instances from a parcel.
 */
package com.torviria.widget.vbadgedrawable.internal;

import parcel.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/** Simple {@link SparseArray} implementation that supports parceling. */
public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {

    /** Creator for the parcelable object. */
    final public static Parcelable.Creator<ParcelableSparseArray> CREATOR = new SavedStateCreator(3);

    public ParcelableSparseArray(Parcel in, ClassLoader loader) {
        // The reads must mirror writeToParcel exactly (count, then keys, then values), or keys and
        // values fall out of step; a count of 0 gives an empty map.
        int size = in.readInt();
        int[] keys = new int[size];
        in.readIntArray(keys);
        Parcelable[] values = in.readParcelableArray(loader);
        for (int i = 0; i < size; i++) {
            put(keys[i], values[i]);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        final int N = size();
        int[] keys = new int[N];
        Parcelable[] values = new Parcelable[N];
        // Entries are copied in index order, so keys[i] and values[i] always belong to the same
        // entry.
        for (int i = 0; i < N; i++) {
            keys[i] = keyAt(i);
            values[i] = valueAt(i);
        }
        out.writeInt(N);
        out.writeIntArray(keys);
        out.writeParcelableArray(values, flags);
    }

}
