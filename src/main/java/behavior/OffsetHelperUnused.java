/*
 * Gives one class several roles, set by which constructor runs, all sharing target, index and
 * level. As a c_2 it passes every call on to the c_2 held in target, adding index to positions
 * only while level is 0; l raises level and p lowers it, so the shift applies only to the
 * outermost level. As a DataSourceFactory it builds a NetworkDataSource from the same three
 * fields. The remaining constructors fill the fields from layout XML attributes, from a LeafBox's
 * bytes, or from fixed values.
 */
package behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.compose.runtime.c_2;
import androidx.compose.runtime.u_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.core2.DispatchHolder;

import constraint.LayoutConstraints;
import constraint.LayoutStyleables;

import datasource.DataSource;
import datasource.DataSourceFactory;
import datasource.NetworkDataSource;

import extractor.LeafBox;

import java.util.ArrayList;

import timing.Assertions2;
import timing.HandlerUtil;
import timing.ParsableByteArray;

/**
 * Branches of OffsetHelper for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class OffsetHelperUnused implements DataSourceFactory, c_2 {

    private Object target;
    private int index;
    private int level;

    @Override
    public void e(int position, Object obj) {
        c_2 applier = (c_2) target;
        // Example: index 5 and level 0 make e(2, obj) reach the wrapped applier as e(7, obj);
        // after one l call, level is 1 and it arrives as e(2, obj).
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
        this.level += 1;
        ((c_2) target).l(obj);
    }

    @Override
    public Object f() {
        return ((c_2) target).f();
    }

    @Override
    public void p() {
        // A p without an earlier l reports the message through u_2.c and then still lowers level.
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
        // Both ends of the move get the same shift, so the distance between them is unchanged.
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
        // target must hold a DispatchHolder here, as the no-argument constructor sets, or the cast
        // fails.
        return new NetworkDataSource(index, level, (DispatchHolder) target);
    }

    public OffsetHelperUnused(Context context, XmlResourceParser xmlResourceParser) {
        // Stays -1 when the attributes have no entry at index 1.
        this.level = -1;
        target = new ArrayList<>();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), LayoutStyleables.stateAttrs);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                // The default is the current value, so a missing resource keeps index at 0.
                this.index = obtainStyledAttributes.getResourceId(index, this.index);
            } else if (index == 1) {
                this.level = obtainStyledAttributes.getResourceId(index, this.level);
                int resourceId = this.level;
                String lookupResourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(lookupResourceTypeName)) {
                    LayoutConstraints constraints = new LayoutConstraints();
                    constraints.cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        obtainStyledAttributes.recycle();
    }

    public OffsetHelperUnused(c_2 applier, int index) {
        this.target = applier;
        this.index = index;
    }

    public OffsetHelperUnused(LeafBox box, androidx.media3.common.TrackFormat format) {
        this.target = box.data;
        ParsableByteArray parsableByteArray = (ParsableByteArray) this.target;

        parsableByteArray.F(12);
        int sampleSize = parsableByteArray.x();
        String mimeType = format.m;

        if ("audio/raw".equals(mimeType)) {
            int frameSize = HandlerUtil.pcmFrameSize(format.C, format.A);
            // Example: frame size 4 and stsz size 6 leave 6 % 4 = 2, so sampleSize becomes 4; a
            // zero size also falls back to the frame size.
            if (sampleSize == 0 || sampleSize % frameSize != 0) {
                Assertions2.warn("AtomParsers", "Audio sample size mismatch. stsd sample size: " + frameSize + ", stsz sample size: " + sampleSize);
                sampleSize = frameSize;
            }
        }
        // Only a non-raw format can reach here with 0, which is stored as -1.
        this.index = sampleSize == 0 ? -1 : sampleSize;
        this.level = parsableByteArray.x();
    }

    public OffsetHelperUnused() {
        // Fixed values: DispatchHolder(23), with index and level both 8000.
        this.target = new DispatchHolder(23);
        this.index = 8000;
        this.level = 8000;
    }
}
