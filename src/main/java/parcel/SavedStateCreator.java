/*
 * A single Parcelable creator serving several saved-state types, chosen by kind. Kind 1 builds
 * NavigationView.SavedState, kinds 3 and 5 build one of two ParcelableSparseArray classes, kind 4
 * yields the shared empty AbsSavedState, and any other kind builds RtlViewPager.SavedState. The
 * one-argument createFromParcel and newArray follow the same mapping, so all three must change
 * together when a kind is added.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import com.google.android.material.navigation.NavigationView;
import com.torviria.widget.vbadgedrawable.internal.ParcelableSparseArray;
import com.vivo.tws.feature.views.RtlViewPager;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int type) {
        this.kind = type;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader classLoader) {
        // Any kind outside 1 to 5 falls through to RtlViewPager.SavedState.
        switch (this.kind) {
            case 1:
                return new NavigationView.SavedState(source, classLoader);
            case 3:
                return new ParcelableSparseArray(source, classLoader);
            case 4:
                // Reads one parcelable as the super state; only null is accepted, which gives the
                // shared EMPTY_STATE instead of a new object.
                if (source.readParcelable(classLoader) == null) {
                    return AbsSavedState.EMPTY_STATE;
                }
                throw new IllegalStateException("superState must be null");
            case 5:
                return new com.google.android.material.internal.ParcelableSparseArray(source, classLoader);
            default:
                return new RtlViewPager.SavedState(source, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 1:
                return new NavigationView.SavedState[size];
            case 3:
                return new ParcelableSparseArray[size];
            case 4:
                // Kind 4 gets a plain AbsSavedState array, matching the EMPTY_STATE it returns.
                return new AbsSavedState[size];
            case 5:
                return new com.google.android.material.internal.ParcelableSparseArray[size];
            default:
                return new RtlViewPager.SavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 1:
                return new NavigationView.SavedState(parcel, null);
            case 3:
                return new ParcelableSparseArray(parcel, null);
            case 4:
                // Kind 4 reuses the two-argument path with a null class loader, so the same null
                // check applies.
                return createFromParcel(parcel, null);
            case 5:
                return new com.google.android.material.internal.ParcelableSparseArray(parcel, null);
            default:
                return new RtlViewPager.SavedState(parcel, null);
        }
    }
}
