package parcel;

import android.os.Parcel;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.stateful.ExtendableSavedState;

/**
 * Branches of SavedStateCreator for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class SavedStateCreatorUnused {

    // createFromParcel(Parcel source, ClassLoader classLoader), cases 0, 2, 6
    private static Object createFromParcel(int kind, Parcel source, ClassLoader classLoader) {
        switch (kind) {
            case 0:
                return new DrawerLayout.SavedState(source, classLoader);
            case 2:
                return new ExtendableSavedState(source, classLoader);
            case 6:
                return new ViewPager.SavedState(source, classLoader);
        }
    }

    // newArray(int size), cases 0, 2, 6
    private static Object[] newArray(int kind, int size) {
        switch (kind) {
            case 0:
                return new DrawerLayout.SavedState[size];
            case 2:
                return new ExtendableSavedState[size];
            case 6:
                return new ViewPager.SavedState[size];
        }
    }

    // createFromParcel(Parcel parcel), cases 0, 2, 6
    private static Object createFromParcel(int kind, Parcel parcel) {
        switch (kind) {
            case 0:
                return new DrawerLayout.SavedState(parcel, null);
            case 2:
                return new ExtendableSavedState(parcel, null);
            case 6:
                return new ViewPager.SavedState(parcel, null);
        }
    }
}
