/*
 * Rebuilds a BadgeDrawable$SavedState from a Parcel for kind 18, reading its fields in one fixed
 * order, and makes arrays of that type for the same kind.
 */
package parcel.metadata;

import android.os.Parcel;

import com.google.android.material.badge.BadgeDrawable$SavedState;

/**
 * Branches of ParcelableCreator for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ParcelableCreatorUnused {

    // createFromParcel, case 18
    private static Object createFromParcel(int type, Parcel parcel) {
        switch (type) {
            case 18:
                BadgeDrawable$SavedState badgeDrawable$SavedState = new BadgeDrawable$SavedState();
                badgeDrawable$SavedState.c = 255;
                badgeDrawable$SavedState.d = -1;
                // Five ints, a string and four more ints come before the flag read below. The
                // writer must use this same order, and the presets for c and d are replaced by the
                // values read.
                badgeDrawable$SavedState.a = parcel.readInt();
                badgeDrawable$SavedState.b = parcel.readInt();
                badgeDrawable$SavedState.c = parcel.readInt();
                badgeDrawable$SavedState.d = parcel.readInt();
                badgeDrawable$SavedState.e = parcel.readInt();
                badgeDrawable$SavedState.f = parcel.readString();
                badgeDrawable$SavedState.g = parcel.readInt();
                badgeDrawable$SavedState.h = parcel.readInt();
                badgeDrawable$SavedState.j = parcel.readInt();
                badgeDrawable$SavedState.k = parcel.readInt();
                // The last int stands for a boolean: any non-zero value, such as 1, gives true,
                // and 0 gives false.
                badgeDrawable$SavedState.i = parcel.readInt() != 0;
                return badgeDrawable$SavedState;
        }
    }

    // newArray, case 18
    private static Object[] newArray(int type, int i) {
        switch (type) {
            case 18:
                return new BadgeDrawable$SavedState[i];
        }
    }
}
