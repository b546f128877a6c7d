package com.galsanex.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.material.internal.SharedParcelableCreator;

/**
 * Time picker. Only the saved state of its delegate is referenced from this tree: the shared
 * parcel creator (SharedParcelableCreator, case 6) rebuilds it.
 */
public class VTimePicker {

    public abstract static class AbstractTimePickerDelegate {

        /**
         * The view state the picker keeps across a configuration change.
         */
        public static class SavedState extends View.BaseSavedState {
            public static final Parcelable.Creator<SavedState> CREATOR = new SharedParcelableCreator<>(6);

            public SavedState(Parcel in) {
                super(in);
            }
        }
    }
}
