package app.tasks;

import android.util.LongSparseArray;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {

    // case 15
    private static void run15(Object target, Object argument) {
        {
            androidx.compose.ui.contentcapture.e_2 translationNode = (androidx.compose.ui.contentcapture.e_2)target;
            LongSparseArray longSparseArray = (LongSparseArray)argument;
            com.bumptech.glide.d_2.q(translationNode, longSparseArray);
            return;
        }
    }
}
