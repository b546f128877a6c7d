/*
 * Keeps a pager's saved state (the parent state, a position and a begin-fake-page flag) and moves
 * it through a Parcel in one fixed order, shared by the reading constructor and writeToParcel.
 */
package com.vivo.tws.feature.views;

import parcel.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pager's saved state is kept as a nested class, which the parcel creator builds by kind.
 */
public class RtlViewPager {

    public static class SavedState implements Parcelable {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new SavedStateCreator(7);
        public final boolean mIsBeginFakePage;
        public final int mPosition;
        public final Parcelable mSuperState;

        /**
         * A null loader falls back to this class's loader, and the flag byte reads as true for any
         * nonzero value.
         */
        public SavedState(Parcel parcel, ClassLoader loader) {
            this.mSuperState = parcel.readParcelable(loader == null ? this.getClass().getClassLoader() : loader);
            this.mPosition = parcel.readInt();
            this.mIsBeginFakePage = parcel.readByte() != 0;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.mSuperState, i);
            parcel.writeInt(this.mPosition);
            parcel.writeByte((byte) (mIsBeginFakePage ? 1 : 0));
        }
    }
}
