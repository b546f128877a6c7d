package behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.runtime.c_2;
import androidx.compose.runtime.u_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.core2.DispatchHolder;
import app.scroll.ScrollListener;
import app.theme.tws.ThemeWorkTask;

import com.vivo.tws.touch.TouchOperationActivity;

import constraint.LayoutConstraints;
import constraint.LayoutStyleables;

import datasource.DataSource;
import datasource.DataSourceFactory;
import datasource.NetworkDataSource;

import extractor.LeafBox;
import extractor.SampleSizeSource;

import java.util.ArrayList;

import timing.Assertions2;
import timing.HandlerUtil;
import timing.ParsableByteArray;

/**
 * A target plus two ints; what index and level mean depends on the constructor used and on the
 * interface the caller goes through.
 */
public final class OffsetHelper implements SampleSizeSource, ScrollListener, DataSourceFactory, c_2 {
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
        // Valid only when the target is a TouchOperationActivity; any other target makes this cast
        // throw.
        TouchOperationActivity activity = (TouchOperationActivity) target;
        View tabLayout = activity.tabLayout;
        int targetOffset = index;
        int currentOffset = level;
        // The two stored values go to a ThemeWorkTask posted after 100 ms, before the listener
        // wrapper is cleared.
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
        // -1 marks variable sizes, so each call reads the next size from the table.
        if (index == -1) {
            return ((ParsableByteArray) target).x();
        }
        return index;
    }

    @Override
    public void e(int position, Object obj) {
        c_2 applier = (c_2) target;
        // The offset applies only at depth 0; after l() has descended, positions pass through
        // unchanged.
        int base = level == 0 ? this.index : 0;
        applier.e(position + base, obj);
    }

    @Override
    public void h(int position, Object obj) {
        c_2 applier = (c_2) target;
        int offset = level == 0 ? this.index : 0;
        applier.h(position + offset, obj);
    }

    @Override
    public void l(Object obj) {
        // l and p count nesting depth in level.
        this.level += 1;
        ((c_2) target).l(obj);
    }

    @Override
    public Object f() {
        return ((c_2) target).f();
    }

    @Override
    public void p() {
        // An up call at depth 0 is reported through u_2.c before the decrement runs.
        if (((level > 0) ? 1 : 0) == 0) {
            u_2.c("OffsetApplier up called with no corresponding down");
        }
        this.level--;
        ((c_2) target).p();
    }

    @Override
    public void b(int from, int to, int count) {
        c_2 applier = (c_2) target;
        int base = (level == 0) ? this.index : 0;
        // Both ends shift by the same base, e.g. index 3 turns b(0, 2, 1) into b(3, 5, 1).
        applier.b(from + base, to + base, count);
    }

    @Override
    public void c(int position, int count) {
        c_2 applier = (c_2) target;
        int base = (level == 0) ? this.index : 0;
        applier.c(position + base, count);
    }

    @Override
    public DataSource createDataSource() {
        // The target must be a DispatchHolder, as the no-argument constructor provides.
        return new NetworkDataSource(index, level, (DispatchHolder) target);
    }

    public OffsetHelper(View view) {
        this.target = view;
    }

    public OffsetHelper(Context context, XmlResourceParser xmlResourceParser) {
        // level starts at -1, so it stays -1 when the attribute is absent.
        this.level = -1;
        target = new ArrayList<>();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), LayoutStyleables.stateAttrs);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.index = obtainStyledAttributes.getResourceId(index, this.index);
            } else if (index == 1) {
                this.level = obtainStyledAttributes.getResourceId(index, this.level);
                int resourceId = this.level;
                String lookupResourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // When level names a layout resource, that layout is inflated and its constraints
                // are cloned.
                if ("layout".equals(lookupResourceTypeName)) {
                    LayoutConstraints constraints = new LayoutConstraints();
                    constraints.cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // TypedArray instances must be recycled after use.
        obtainStyledAttributes.recycle();
    }

    public OffsetHelper(c_2 applier, int index) {
        this.target = applier;
        this.index = index;
    }

    public OffsetHelper(LeafBox box, androidx.media3.common.b_2 format) {
        this.target = box.data;
        ParsableByteArray parsableByteArray = (ParsableByteArray) this.target;

        // Skips the 12-byte header, then reads the fixed sample size and the sample count, as in
        // an stsz box.
        parsableByteArray.F(12);
        int sampleSize = parsableByteArray.x();
        String mimeType = format.m;

        if ("audio/raw".equals(mimeType)) {
            int frameSize = HandlerUtil.pcmFrameSize(format.C, format.A);
            // For raw PCM, a size of 0 or one that isn't a whole number of frames is replaced by
            // the frame size, e.g. frame 4 with size 6 becomes 4.
            if (sampleSize == 0 || sampleSize % frameSize != 0) {
                Assertions2.warn("AtomParsers", "Audio sample size mismatch. stsd sample size: " + frameSize + ", stsz sample size: " + sampleSize);
                sampleSize = frameSize;
            }
        }
        // A size of 0 means sizes vary per sample; it is stored as -1 for nextSampleSize.
        this.index = sampleSize == 0 ? -1 : sampleSize;
        this.level = parsableByteArray.x();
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

    public OffsetHelper() {
        this.target = new DispatchHolder(23);
        this.index = 8000;
        this.level = 8000;
    }
}
