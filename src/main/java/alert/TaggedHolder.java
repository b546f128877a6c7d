/*
 * Serves many unrelated callback roles in one object: kind records which constructor built it,
 * target holds that role's object, and index holds a number whose meaning changes by role.
 * onResponse and toString branch on kind, while the scroller methods branch on index. Other roles
 * are a lazily filled codec list, bitmap compression, reading length-prefixed integers with index
 * counting the bytes read, bar-chart window alignment, preference-check forwarding and tips-popup
 * blur styling. Most methods cast target to their role's type, so calling one on a holder built
 * for another role throws ClassCastException.
 */
package alert;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Scroller;

import androidx.databinding.ViewDataBinding;
import androidx.preference.LogJoiner;

import app.barchart.AbstractBarChartView;
import app.earbud3.EarUtils;
import app.equalizer.EqTestCase;
import app.equalizer.EqualizerTables;
import app.equalizer.QuickTestList;
import app.overscroll.ReboundOverScroller2;
import app.overscroll.SpringPresets;
import app.tips.TipsPopupStyle;
import app.touch.DelayedTask;
import app.touch.TouchOperationFragment;
import ear.human.RenviLiaRepository;

import bindingcallback.CheckedChangeCallback;

import bytes.BytesResource;

import codec.MediaCodecListCompat;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.quabetra.QuabeTraReporter;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.ui.databinding.ActivityProfileSettingsBindingImpl;
import com.vivo.ui.base.widget.CustomSettingPreference;
import com.vivo.ui.base.widget.PreferenceCheckedCallback;
import com.vivo.ui.base.widget.WaitTarget;

import extractor.ExtractorInput;

import image.cache.Options;

import indexing.IndexedItem;

import logutil.TwsLogUtils;

import pipeline.Transformer;


import app.seekbar.SeekBarTouchListener;

import text.indent.Resource;

import timing.ParsableByteArray;

import app.dialog.AlertParams;
import app.dialog.VDialog;

import vipc.helper.ResponseCallback2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class TaggedHolder implements ResponseCallback2, MediaCodecListCompat, WaitTarget,
        PreferenceCheckedCallback, SeekBarTouchListener, IndexedItem, Transformer,
        com.torviria.core.utils.ThemeUtils.OnBlurResultListener {
    public final int kind;
    public Object target;
    public int index;

    /**
     * Builds dialog parameters. The theme wrapper is made from i or from the resolved default
     * theme, and index keeps i as given, 0 included.
     */
    public TaggedHolder(ContextWrapper contextWrapper, int i) {
        this.kind = 21;
        Class dialogClass = VDialog.sheetMenuClass;
        int resolvedTheme;
        // A value with a non-zero top byte is already a theme resource id; otherwise the default dialog theme is resolved.
        if ((i >>> 24 & 0xff) >= 1) {
            resolvedTheme = i;
        } else {
            TypedValue typedValue = new TypedValue();
            contextWrapper.getTheme().resolveAttribute(2130968656, typedValue, true);
            resolvedTheme = typedValue.resourceId;
        }
        this.target = new AlertParams(new ContextThemeWrapper(contextWrapper, resolvedTheme));
        this.index = i;
    }

    /**
     * index is the id passed along with every check change to the binding's callback.
     */
    public TaggedHolder(CheckedChangeCallback activityProfileSettingsBindingImpl, int i) {
        this.kind = 8;
        this.target = (ViewDataBinding) activityProfileSettingsBindingImpl;
        this.index = i;
    }

    /**
     * index -1 marks that no align index has been set yet; setAlignIndex logs it as the previous
     * value.
     */
    public TaggedHolder(AbstractBarChartView abstractBarChartView) {
        this.kind = 19;
        this.target = abstractBarChartView;
        this.index = -1;
    }

    /**
     * index is 0 only when both flags are false, otherwise 1; target stays null.
     */
    public TaggedHolder(boolean hasRenviLia, boolean isOnHead) {
        this.kind = 17;
        this.index = !hasRenviLia && !isOnHead ? 0 : 1;
    }

    /**
     * Kind 20 prepares JPEG at quality 100 for transform. Any other kind gets an 8-byte scratch
     * buffer for readVarint, with index 0 as its byte counter.
     */
    public TaggedHolder(int i) {
        this.kind = i;
        switch (i) {
            case 20: {
                this.target = Bitmap.CompressFormat.JPEG;
                this.index = 100;
                return;
            }
            default:
                this.target = new ParsableByteArray(8);
                return;
        }
    }

    /**
     * Only kind is set; target stays null and index stays 0.
     */
    public TaggedHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    public TaggedHolder(QuickTestList quickTestList) {
        this.kind = 10;
        this.target = new ArrayList();
        // Each of the 8 bands starts at its quick gain plus 4 as a ceiling, and every checked case
        // with a lower gain lowers it; unchecked cases are ignored. Example: a ceiling of 6 with
        // checked gains 5 and 3 in that band ends at 3. The band must be 0 to 7, or the array
        // access throws.
        int[] iArr = new int[8];
        int i = 0;
        while (i < 8) {
            iArr[i] = EqualizerTables.QUICK_GAINS[i] + 4;
            i = i + 1;
        }
        for (int i2 = 0; i2 < quickTestList.getTotalCount(); i2 = i2 + 1) {
            int gain = ((EqTestCase) quickTestList.getList().get(i2)).getGain();
            int band = ((EqTestCase) quickTestList.getList().get(i2)).getBand();
            if (((EqTestCase) quickTestList.getList().get(i2)).isCheck()) {
                if (gain < iArr[band]) {
                    iArr[band] = gain;
                }
            }
        }
        int i3 = 0;
        // One case is built per band, with its gain used for both gain arguments, and index ends
        // as the band count 8.
        while (i3 < 8) {
            ((ArrayList) this.target)
                    .add(
                            new EqTestCase(
                                    i3, EqualizerTables.BAND_FREQS[i3], iArr[i3], iArr[i3]));
            TwsLogUtils.logVerbose(
                    "BinauralList", "gainSet[" + i3 + "]: " + iArr[i3]);
            i3 = i3 + 1;
        }
        this.index = 8;
    }

    /**
     * This is the border-effect owner: BorderEffectConsumer reads target as this holder.
     */
    public TaggedHolder(ViewEffectHolder viewEffectHolder) {
        this.kind = 0;
        this.index = 1;
        this.target = viewEffectHolder;
    }

    public TaggedHolder(int kind, Object target) {
        // index stays 0.
        this.kind = kind;
        this.target = target;
    }

    /**
     * Here the first argument becomes index and the second becomes kind.
     */
    public TaggedHolder(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }

    /**
     * Every scroller method branches on index alone. At 1 target is a platform Scroller, at 2 a
     * rebound scroller, and any other value does nothing or returns 0 or false.
     */
    public void abort() {
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return;
            }
            ((ReboundOverScroller2) this.target).finish();
            return;
        }
        ((Scroller) this.target).abortAnimation();
    }

    @Override
    public MediaCodecInfo getCodecInfoAt(int i) {
        // target starts null for this role and is filled on first use with the codec array for the
        // MediaCodecList kind held in index (REGULAR_CODECS 0, ALL_CODECS 1). Later calls reuse
        // that array, and an index outside it throws.
        if ((MediaCodecInfo[]) this.target == null) {
            this.target = new MediaCodecList(this.index).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.target)[i];
    }

    @Override
    public boolean isFeatureSupported(
            String str,
            String str2,
            MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureSupported(str);
    }

    @Override
    public boolean isFeatureRequired(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(str);
    }

    public boolean getIsNeedScale() {
        if (this.index == 2) {
            ReboundOverScroller2 reboundOverScroller2 = (ReboundOverScroller2) this.target;
            SpringPresets scrollerX = reboundOverScroller2.scrollerX;
            // Scaling is needed while either axis is still moving, meaning it is not finished and
            // has non-zero velocity. Any index other than 2 returns false.
            if (scrollerX.finished || scrollerX.currentVelocity == 0) {
                SpringPresets scrollerY = reboundOverScroller2.scrollerY;
                if (scrollerY.finished || scrollerY.currentVelocity == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBlurResult(boolean x_IncomingCallCardVisible) {
        TipsPopupStyle tipsPopupStyle = (TipsPopupStyle) this.target;
        tipsPopupStyle.reverseFill = x_IncomingCallCardVisible;
        // Kind 8 is the tips popup's blur callback: a failed blur restores the background color
        // held in index and the stroke color resource.
        if (!x_IncomingCallCardVisible) {
            tipsPopupStyle.mTipsLayout.setBackgroundColor(this.index);
            tipsPopupStyle.mTipsLayout.setStrokeColor(
                    tipsPopupStyle.context.getResources().getColor(2131100610));
        }
    }

    public int getCurrentY() {
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return 0;
            }
            return ((ReboundOverScroller2) this.target).scrollerY.currentPosition;
        }
        return ((Scroller) this.target).getCurrY();
    }

    public int getTargetY() {
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return 0;
            }
            return ((ReboundOverScroller2) this.target).scrollerY.finalPosition;
        }
        return ((Scroller) this.target).getFinalY();
    }

    public boolean isFinished() {
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return false;
            }
            return ((ReboundOverScroller2) this.target).isFinished();
        }
        return ((Scroller) this.target).isFinished();
    }

    /**
     * Whether the scroller is over-scrolled, that is, its spring is still running: only the
     * rebound scroller (index 2) springs; a plain Scroller (index 1) never does.
     */
    public boolean isSettled() {
        if (this.index != 2) {
            return false;
        }
        return !((ReboundOverScroller2) this.target).isFinished();
    }

    public void setTargetY(int i) {
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return;
            }
            SpringPresets springPresets = ((ReboundOverScroller2) this.target).scrollerY;
            // Moving the rebound target also clears finished, so the Y spring runs again toward
            // the new position; a Scroller only moves its end point.
            springPresets.finalPosition = i;
            springPresets.finished = false;
            return;
        }
        ((Scroller) this.target).setFinalY(i);
    }

    @Override
    public int getCodecCount() {
        // This shares the lazy codec array with getCodecInfoAt, so whichever of the two is called
        // first fills it.
        if ((MediaCodecInfo[]) this.target == null) {
            this.target = new MediaCodecList(this.index).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.target).length;
    }

    @Override
    public boolean secureDecodersExplicit() {
        return true;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void onPreferenceChecked(
            CustomSettingPreference customSettingPreference,
            boolean x_IncomingCallCardVisible) {
        ((ActivityProfileSettingsBindingImpl) this.target)
                ._internalCallbackOnCheckedChanged(this.index, customSettingPreference, x_IncomingCallCardVisible);
    }

    public void fling(int i, int i2, int i3) {
        if (this.index != 2) {
            return;
        }
        ReboundOverScroller2 reboundOverScroller2 = (ReboundOverScroller2) this.target;
        // Only the rebound scroller can fling. It switches to mode 1 and refreshes the static
        // frame interval, which is shared by all instances, before the Y spring starts with the
        // three arguments.
        reboundOverScroller2.mode = 1;
        ReboundOverScroller2.frameInterval = reboundOverScroller2.getFrameDeltaTime();
        reboundOverScroller2.scrollerY.start(i, i2, i3, 1);
    }

    public void startScroll2(int i, int i2) {
        // i is the start Y and i2 the Y distance. The rebound scroller gets an explicit duration
        // of 250, while the Scroller uses its own default duration.
        int typeMask = this.index;
        if (typeMask != 1) {
            if (typeMask != 2) {
                return;
            }
            ((ReboundOverScroller2) this.target).startScroll(0, i, 0, i2, 250);
            return;
        }
        ((Scroller) this.target).startScroll(0, i, 0, i2);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 19: {
                // Kind 19 prints the chart's align index, which is -1 before any alignment.
                return "" + this.index;
            }
            default: {
                return super.toString();
            }
        }
    }

    @Override
    public Resource transform(Resource resource, Options options) {
        // Compression uses the format in target and the quality in index (JPEG at 100 for kind
        // 20). The input resource is recycled only after compress has read the bitmap, and the
        // bytes become a new resource.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.target, this.index, byteArrayOutputStream);
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }

    // Reads a variable-length integer whose byte count is given by the leading zero bits of the first byte.
    public long readVarint(ExtractorInput input) {
        ParsableByteArray scratch = (ParsableByteArray) this.target;
        byte[] data = scratch.data;
        int i = 0;
        input.readFully(data, 0, 1);
        int firstByte = scratch.data[0] & 0xff;
        // A zero first byte has no length marker, so Long.MIN_VALUE is returned after one byte
        // read, and index is not advanced.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 128;
        int extraBytes = 0;
        // The first set bit from the top marks the length: each zero bit above it adds one extra
        // byte, and the marker bit is cleared from the value.
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        int value = firstByte & ~mask;
        input.readFully(scratch.data, 1, extraBytes);
        // Extra bytes are appended big-endian. Example: 0x42 0x86 gives marker 0x40 and one extra
        // byte, so the value goes from 0x02 to (0x02 << 8) + 0x86 = 646, and index grows by 2.
        while (i < extraBytes) {
            byte[] bytes = scratch.data;
            i++;
            value = (bytes[i] & 0xff) + (value << 8);
        }
        // index accumulates the total bytes read across calls.
        this.index = extraBytes + 1 + this.index;
        return value;
    }

    public void setAlignIndex(int alignIndex) {
        AbstractBarChartView chartView = (AbstractBarChartView) this.target;
        ArrayList entries = chartView.bars;
        int halfCount = chartView.visibleCount;
        // The visible window runs from alignIndex minus visibleCount to alignIndex plus twice
        // visibleCount minus 1, clamped to 0 and to the last bar. With no bars, the empty
        // placeholders set the size. Example: visibleCount 3, alignIndex 2 and 5 bars give begin
        // -1 → 0 and end 7 → 4.
        int start = chartView.beginIndex = alignIndex - halfCount;
        chartView.endIndex = halfCount * 2 + alignIndex - 1;
        if (start < 0) {
            chartView.beginIndex = 0;
        }
        int size;
        if (entries.isEmpty()) {
            size = chartView.emptyBars.size();
        } else {
            size = entries.size();
        }
        if (chartView.endIndex >= size) {
            size--;
            chartView.endIndex = size;
        }
        StringBuilder builder = new StringBuilder("set mAlignIndex: ");
        androidx.activity.StringConcatHelpers.D(builder, this.index, " to ", alignIndex, ", mEndIndex: ");
        LogJoiner.n(builder, chartView.endIndex, "AbsBarChartView");
        // index is updated only after logging, so the log shows both the old and the new align
        // index.
        this.index = alignIndex;
    }

    @Override
    public void onResponse(String str) {
        // kind picks the reply handler. In each one a parse failure is logged and a null result is
        // ignored. Kind 11 still reaches its own case even though default is written above it.
        switch (this.kind) {
            case 2: {
                try {
                    // Only this branch reuses the repository's Gson; the other branches build a
                    // new Gson for each reply.
                    SimpleEarInfo simpleEarInfo =
                            ((Gson) ((RenviLiaRepository) this.target).gson)
                                    .fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo != null) {
                        EarUtils.reportRenviLia(simpleEarInfo, 1, this.index + 1);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "RenviLiaRepository",
                            "parse SimpleEarInfo failed",
                            e);
                }
                return;
            }
            case 6: {
                // The touch page's earbud status reply: kept as the status notification keeps
                // it, then the summaries are refreshed on the UI thread.
                TouchOperationFragment fragment = (TouchOperationFragment) this.target;
                try {
                    EarbudStatus earbudStatus = new Gson().fromJson(str, EarbudStatus.class);
                    if (earbudStatus != null) {
                        fragment.earbudInfo.earbudStatus = earbudStatus;
                        fragment.uiHandler.post(new DelayedTask(fragment, 1));
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "TouchOperationNewFragment",
                            "get_earbud_status onResponse",
                            e);
                }
                return;
            }
            default: {
                try {
                    SimpleEarInfo simpleEarInfo2 = new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo2 != null) {
                        QuabeTraReporter.reportQuabeTraStatus(
                                simpleEarInfo2,
                                ((QuabeTraPreference) this.target).dualData,
                                this.index);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "QuabeTraPreference",
                            "parse SimpleEarInfo failed",
                            e);
                }
                return;
            }
            case 11: {
                try {
                    SimpleEarInfo simpleEarInfo3 = new Gson().fromJson(str, SimpleEarInfo.class);
                    if (simpleEarInfo3 != null) {
                        QuabeTraReporter.reportDeviceClick(
                                simpleEarInfo3,
                                ((BluetoothDevicePreference) this.target).quabeTraData,
                                this.index);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "BluetoothDevicePreference",
                            "parse SimpleEarInfo failed",
                            e);
                }
                return;
            }
        }
    }
}
