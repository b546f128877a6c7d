package app.caltavo;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.datepicker.r;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {

    // case 5
    private static void run5(Object target, int value) {
        {
                ((RecyclerView) target).x0(value);
                return;
        }
    }

    // case 6
    private static void run6(Object target, int value) {
        {
                ((r) target).i.x0(value);
                return;
        }
    }

    // Constructor of DispatchRunnable that no file calls; it needs classes the tree lacks.
    private static final class Constructors {
        public final int kind;
        public final Object target;
        public int value;

        /**
         * Case 5 casts target to RecyclerView, so the object passed must be one at run time.
         */
        public Constructors(int value, androidx.viewpager2.widget.l_2 recyclerView) {
            this.kind = 5;
            this.value = value;
            this.target = recyclerView;
        }
    }
}
