/*
 * Holds one target object and two ints, and serves as a sample-size source or a scroll listener
 * depending on which constructor built it. As a size source, index is the fixed sample size and
 * level is the sample count. ViewOffsetBehavior builds it around a View and stores that view's
 * laid-out top in index and left in level. As a scroll listener, only the end of an overscroll
 * fling does anything.
 */
package behavior;

import android.util.SparseArray;
import android.view.View;

import app.scroll.ScrollListener;
import app.theme.tws.ThemeWorkTask;

import com.vivo.tws.touch.TouchOperationActivity;

import extractor.SampleSizeSource;

import timing.ParsableByteArray;

public final class OffsetHelper implements SampleSizeSource, ScrollListener {
    public final Object target;
    public int index;
    public int level;

    @Override
    public void OnTransContent(float value) {}

    @Override
    public void OnScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {}

    @Override
    public void OnFlingOverScrollStart() {}

    @Override
    public void OnUserInterruptScroll() {}

    @Override
    public void OnFlingOverScrollEnd() {
        // The target must be a TouchOperationActivity here, or the cast throws ClassCastException;
        // the task gets both ints, this helper and 2, and runs 100 ms later on the tab layout.
        TouchOperationActivity activity = (TouchOperationActivity) target;
        View tabLayout = activity.tabLayout;
        int targetOffset = index;
        int currentOffset = level;
        tabLayout.postDelayed(new ThemeWorkTask(targetOffset, currentOffset, this, 2), 100L);
        activity.setNestedScrollListenerWrapper(null);
    }

    @Override
    public int fixedSampleSize() {
        return index;
    }

    @Override
    public int sampleCount() {
        return level;
    }

    @Override
    public int nextSampleSize() {
        // An index of -1 means sizes vary, so each call reads the next one from the target, which
        // must then be a ParsableByteArray.
        if (index == -1) {
            return ((ParsableByteArray) target).x();
        }
        return index;
    }

    public OffsetHelper(View view) {
        this.target = view;
    }

    public OffsetHelper(int i, int i2, Object obj) {
        this.target = obj;
        this.index = i;
        this.level = i2;
    }

    public OffsetHelper(int i, int i2, SparseArray sparseArray) {
        this.target = sparseArray;
        this.index = i;
        this.level = i2;
    }

}
