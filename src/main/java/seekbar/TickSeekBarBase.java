package seekbar;

import android.content.Context;
import android.graphics.Canvas;
import java.util.List;

/**
 * Base for the tick seek bars: progress snaps to tickCount evenly spaced levels, kept in
 * tickLevels and rebuilt when tickLevelsDirty is set.
 */
public abstract class TickSeekBarBase extends SeekbarColorEffect {
    public int tickCount;
    public int[] tickLevels;
    public boolean tickLevelsDirty = true;
    public int currentTick;
    public boolean tickMarkEnabled;
    public boolean needsRedraw;
    public int tickMarkAlpha = -1;
    public int thumbIntervalHeight;
    public int thumbIntervalPadding;
    public boolean showBorderLight;
    public boolean clipThumbRect;
    public float downX;
    public float downY;
    public int notifiedProgress = Integer.MIN_VALUE;
    public List tickContentDescriptions;

    public TickSeekBarBase(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    /** Called when the user starts dragging the bar. */
    public abstract void updateThumbPosition();

    /** Called when the user stops dragging the bar. */
    public abstract void updateTrackLayout();

    public void setupMinelinTheme() {
    }

    /** Spoken per tick by accessibility, in tick order. */
    @Override
    public void setTickContentDes(List list) {
        this.tickContentDescriptions = list;
    }

    @Override
    public void drawBorderLight(Canvas canvas) {
        drawThumb(canvas);
    }

    /**
     * Spreads tickCount levels evenly from the minimum to the maximum, rounded to whole progress
     * values; fewer than two ticks leave only the minimum.
     */
    public final void computeTickLevels() {
        int count = Math.max(this.tickCount, 1);
        int min = getMinCompat();
        int range = getMax() - min;
        int[] levels = new int[count];
        for (int i = 0; i < count; i++) {
            levels[i] = count == 1 ? min : min + Math.round((float) range * i / (count - 1));
        }
        this.tickLevels = levels;
        this.tickLevelsDirty = false;
    }

    /** The index of the tick nearest to the progress, clamped to 0..tickCount-1. */
    public final int progressToTickIndex(int progress) {
        if (this.tickLevels == null || this.tickLevelsDirty) {
            computeTickLevels();
        }
        int last = this.tickLevels.length - 1;
        if (last <= 0) {
            return 0;
        }
        float step = (float) (getMax() - getMinCompat()) / last;
        int index = Math.round((progress - getMinCompat()) / step);
        return Math.max(0, Math.min(last, index));
    }

    /** The tick level nearest to the progress. */
    public final int progressToTickLevel(int progress) {
        int index = progressToTickIndex(progress);
        return this.tickLevels[index];
    }

    /**
     * Tells the listener of the progress when it differs from the last value told, or always when
     * force is set.
     */
    public final void notifyTickChanged(boolean fromUser, boolean force) {
        int progress = getProgress();
        if (progress == this.notifiedProgress && !force) {
            return;
        }
        this.notifiedProgress = progress;
        if (this.seekBarChangeListener != null) {
            this.seekBarChangeListener.onProgressChanged(progress - this.setMinValue, fromUser);
        }
    }
}
