/*
 * Scrollable temperature chart view that turns raw items into ColumnData through the subclass hook
 * toEntry and keeps them in the index-aligned lists bars, rawData and timestamps. It shows
 * visibleCount columns at a time, and alignHolder.index, the leftmost visible column, is derived
 * from scrollX. Touch drags scroll the content, and on release the view snaps to page boundaries
 * taken from ColumnData.page. When a smooth scroll ends, computeScroll runs checkLoadData to ask
 * the callback for older or newer data, onPageShown to refresh the summary views, and
 * updateYAxisScale to pick and animate a fixed vertical range. onDraw then draws the grid, the
 * axis labels, either an average line with dots or min–max bars, and the threshold lines.
 * onMeasure must run before onSizeChanged, which derives chartWidth and columnWidth; until then
 * columnWidth is zero.
 */
package app.barchart;

import alert.TaggedHolder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.icu.text.DateFormat;
import android.icu.text.DateIntervalFormat;
import android.icu.util.DateInterval;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.vivo.tws.settings.temperature.TemDetailActivity;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.compat.ViewUtils;
import logutil.TwsLogUtils;
import temperature.ChartMode;
import temperature.TemMode;
import temperature.TemPresenter;
import temperature.TipPositionRunnable;
import timeutil.TimeUtils;

/**
 * Subclasses supply toEntry, isDashed and isMarked. The column-select listener is cast to
 * TemDetailActivity wherever it is used, so any other listener type fails with a
 * ClassCastException at the first selection or page refresh.
 */
public abstract class AbstractBarChartView extends View {

    private static final String TAG = "AbsBarChartView";
    /**
     * Set by setNoMoreData and reset only by clearData. While set, checkLoadData issues no further
     * requests in that direction.
     */
    public boolean noMorePrevious, noMoreNext; // 记录无数据了
    public DashPathEffect dashEffect;
    /**
     * The thresholds are compared with column values directly, so they share the data's unit. They
     * set dot colours, split line segments and range bars into bands, and decide whether the
     * boundary lines are drawn. The text of lowThreshold also sizes rightMargin in the
     * constructor.
     */
    public float lowThreshold = 35.4F;   // 低温线
    public float highThreshold = 37.7F;  // 高温线
    public int measuredWidth = 0; // view 测量宽度
    public int measuredHeight = 0; // view 测量高度
    public int touchSlop = 0, minFlingVelocity = 0, maxFlingVelocity = 0;
    /**
     * addData inserts into bars, rawData and timestamps at the same position, and clearData
     * empties all three, so index i refers to the same column in each. getFirstRealData and
     * checkLoadData rely on this.
     */
    public final ArrayList bars = new ArrayList<>(); // 每列数据
    public final ArrayList rawData = new ArrayList<>(); // 原始数据
    public final ArrayList timestamps = new ArrayList<>(); // 每列时间戳
    public float chartWidth = 0, chartHeight = 0;
    public float columnWidth = 0; // 每列宽度
    /**
     * columnWidth is chartWidth divided by this count, and snapping, loading windows and the
     * y-range window are all measured in multiples of it.
     */
    public int visibleCount = 7; // 横向显示条数
    // 纵向缩放最大、小值对应的值动画
    public ValueAnimator minScaleAnimator = ValueAnimator.ofFloat();
    public ValueAnimator maxScaleAnimator = ValueAnimator.ofFloat();
    public final PathInterpolator animInterpolator = new PathInterpolator(0.25f, 0.05f, 0.25f, 1.0f);
    public final RectF chartRect = new RectF(), viewRect = new RectF(); // 图表区域
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative, and here it acts as
     * the "not yet computed" marker. updateYAxisScale checks startMax against it to decide whether
     * to jump or animate.
     */
    public float targetMax = Float.MIN_VALUE, targetMin = Float.MAX_VALUE; // 目标缩放值（纵轴）
    public float startMax = Float.MIN_VALUE, startMin = Float.MAX_VALUE;   // 实际缩放值
    /**
     * onDraw maps every value to a y position using only scaleMin and scaleMax, never the target
     * or start values.
     */
    public float scaleMax = Float.MIN_VALUE, scaleMin = Float.MAX_VALUE;   // 动画缩放值
    /**
     * updateYAxisScale always recomputes this as a third of the target range, so grid lines fall
     * on four evenly spaced values.
     */
    public float yLineGap = 20;           // 分区间隔距离
    // 目前绘制的 y 轴刻度值
    public final ArrayList yLineValues = new ArrayList<>();
    public Direction labelPosition = Direction.LEFT; // 横轴标签位置
    public AggregateMode chartMode = AggregateMode.AVG; // 图表模式
    public ColumnSelectListener columnSelectListener = null; // 选中柱形图监听器
    public ChartCallback dataLoaderListener = null; // 数据加载监听器
    public boolean drawCloseLine = true; // 是否画最后列封闭线
    /**
     * onDraw draws columns from beginIndex through endIndex + 1, one extra so a partly scrolled-in
     * column is covered. Nothing in this class changes either value after this initializer.
     */
    public int beginIndex = 0, endIndex = visibleCount - 1;
    /**
     * alignHolder.index is the absolute index of the leftmost visible column. It is written
     * through setAlignIndex and clamped to zero or more by syncAlignIndex and scrollToAlignIndex.
     */
    public final TaggedHolder alignHolder = new TaggedHolder(this);
    public float lastScrollX = 0;  // 记录最终的 scrollX 坐标
    /**
     * Captured on ACTION_DOWN. On release, ACTION_UP snaps relative to this index, and
     * computeScroll compares against it to decide whether the page changed.
     */
    public int downAlignIndex = -1;        // 记录 down 时的对齐 index
    /**
     * Absolute index into bars, with -1 meaning no selection. dismissSelectedColumn resets it.
     */
    public int selectedIndex = -1;         // 选中要高亮的 item
    /**
     * When true, ACTION_UP skips its own snapping. It also forces computeScroll to refresh the
     * page after a smooth scroll even if the index did not change.
     */
    public boolean isFling = false;        // 是否有快速滑动动作
    public boolean isSmoothScrolling = false;
    public boolean isDragging = false;
    /**
     * Set when a request is issued in checkLoadData. In this class only clearData resets it and
     * isLoadingNext, and a true value blocks further requests in that direction.
     */
    public boolean isLoadingPrevious = false; // 正在向前面加载数据
    public boolean isLoadingNext = false; // 正在向后面面添数据
    /**
     * Placeholder columns used in place of bars, for drawing, alignment and page summary, whenever
     * bars is empty. setEmptyData appends to this list and clearData leaves it alone.
     */
    public final ArrayList emptyBars = new ArrayList<>();
    public boolean isHorizontalDrag = false;
    /**
     * downX anchors the slop direction test in ACTION_MOVE. lastX and lastY hold the previous
     * pointer position used to compute the scroll delta.
     */
    public float lastX = 0, lastY = 0, downX = 0;
    public final int thinStroke;
    public final int thickStroke;
    public final float dotRadius;
    public int rightMargin;
    public final int bottomMargin;
    public final int labelInset;
    public final int barInset;
    public final int topOffset;
    public final float largeTextSize;
    public final float smallTextSize;
    public final Scroller scroller;
    public final VelocityTracker velocityTracker;
    public final GestureDetector gestureDetector;
    public final Paint fillPaint, centerTextPaint, gridPaint, yAxisLinePaint, selectedLinePaint,
            boundaryPaint, dotStrokePaint, dotFillPaint, rangeBarPaint, valueLabelPaint;
    // 色：基线、上下阈值; 低温、高温、正常、温度线、色块
    public final int lowLineColor, highLineColor, lowColor, normalColor, highColor, rangeColor, lowAreaColor, highAreaColor;

    /**
     * Converts the dp and sp sizes to pixels, builds the scroller and gesture plumbing and every
     * paint, then widens rightMargin so the right-hand axis labels fit.
     */
    public AbstractBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        EaseOutQuintInterpolator scrollInterpolator = new EaseOutQuintInterpolator();

        thinStroke = ViewUtils.dpToPixel(context, 1.0f);
        thickStroke = ViewUtils.dpToPixel(context, 3.0f);
        // Outer radius of the ring drawn by drawDot. For example, if dpToPixel returns 3 and 9 px,
        // the radius is 9 + 4.5 = 13.5 px.
        dotRadius = (float) thickStroke + 1.5f * (float) thinStroke;
        rightMargin = ViewUtils.dpToPixel(context, 24);
        bottomMargin = ViewUtils.dpToPixel(context, 24);
        labelInset = thickStroke;
        barInset = thinStroke;
        topOffset = ViewUtils.dpToPixel(context, 18);

        largeTextSize = ViewUtils.spToPx(context, 12.0f);
        smallTextSize = ViewUtils.spToPx(context, 11.0f);

        // The scroller uses an ease-out interpolator, so snap and fling animations decelerate
        // toward the target.
        scroller = new Scroller(context, scrollInterpolator);

        // 手势控制 -start
        this.velocityTracker = VelocityTracker.obtain();
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The fling velocities read here are replaced below. minFlingVelocity becomes 400 dp per
        // second expressed in pixels, for example 1200 at density 3.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.gestureDetector = new GestureDetector(context, new ChartGestureListener(this));
        float density = context.getResources().getDisplayMetrics().density;
        // The paging touch slop, not the ordinary one, sets how far a finger must move
        // horizontally before ACTION_MOVE starts a drag.
        this.touchSlop = configuration.getScaledPagingTouchSlop();
        this.minFlingVelocity = (int) (400.0F * density);
        this.maxFlingVelocity = (int) ((float) configuration.getScaledMaximumFlingVelocity());
        // 手势控制 -end

        // 画笔 -start
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.centerTextPaint = new Paint(1);
        this.centerTextPaint.setColor(Color.BLACK);
        this.centerTextPaint.setStyle(Paint.Style.FILL);
        this.centerTextPaint.setTextSize(30.0F);
        this.centerTextPaint.setTextAlign(Paint.Align.CENTER);
        this.gridPaint = new Paint(1);
        this.gridPaint.setColor(context.getColor(2131099798));
        this.gridPaint.setTextSize(smallTextSize);
        this.gridPaint.setTextAlign(Paint.Align.LEFT);
        this.gridPaint.setStyle(Paint.Style.FILL);
        this.gridPaint.setStrokeWidth((float) thinStroke);
        this.yAxisLinePaint = new Paint(1);
        this.yAxisLinePaint.setColor(context.getColor(2131099850));
        this.yAxisLinePaint.setTextSize(largeTextSize);
        this.yAxisLinePaint.setStrokeWidth((float) thinStroke);
        this.yAxisLinePaint.setTextAlign(Paint.Align.LEFT);
        this.yAxisLinePaint.setStyle(Paint.Style.FILL);
        this.selectedLinePaint = new Paint(1);
        this.selectedLinePaint.setColor(context.getColor(2131099795));
        this.selectedLinePaint.setTextSize(largeTextSize);
        this.selectedLinePaint.setStrokeWidth((float) thinStroke);
        this.selectedLinePaint.setTextAlign(Paint.Align.LEFT);
        this.selectedLinePaint.setStyle(Paint.Style.FILL);
        // 低线、高线、色块
        this.boundaryPaint = new Paint(1);
        this.boundaryPaint.setStyle(Paint.Style.FILL);
        this.boundaryPaint.setStrokeWidth((float) thinStroke);
        // 小圆点 thinStroke + thickStroke
        this.dotStrokePaint = new Paint(1);
        // The ring's stroke is thinStroke + thickStroke wide and is centred on dotRadius. drawDot
        // then covers the middle with a white disc of radius thickStroke from dotFillPaint.
        this.dotStrokePaint.setStrokeWidth((float) (thinStroke + thickStroke));
        this.dotStrokePaint.setStyle(Paint.Style.STROKE);
        this.dotFillPaint = new Paint(1);
        this.dotFillPaint.setStrokeWidth(1.0f);
        this.dotFillPaint.setStyle(Paint.Style.FILL);
        this.dotFillPaint.setColor(Color.WHITE);
        // 圆点间温度线 thinStroke + thickStroke
        this.rangeBarPaint = new Paint(1);
        // Round caps let consecutive segments of the average line, split at threshold crossings,
        // join without visible gaps.
        this.rangeBarPaint.setStrokeWidth((float) (thinStroke + thickStroke));
        this.rangeBarPaint.setStyle(Paint.Style.FILL);
        this.rangeBarPaint.setStrokeCap(Paint.Cap.ROUND);
        // 右侧轴文字
        this.valueLabelPaint = new Paint(1);
        this.valueLabelPaint.setColor(context.getColor(2131099831));
        this.selectedLinePaint.setTextAlign(Paint.Align.LEFT);
        this.lowLineColor = context.getColor(2131099772);
        this.highLineColor = context.getColor(2131099814);

        this.lowColor = context.getColor(2131099826);
        this.normalColor = context.getColor(2131099753);
        this.highColor = context.getColor(2131099814);

        this.rangeColor = context.getColor(2131099797);
        this.lowAreaColor = context.getColor(2131099742);
        this.highAreaColor = context.getColor(2131099743);
        // 画笔 -end

        // 图表上设置最右一刻度文字完整显示
        new Paint.FontMetrics();
        // The label width must be measured at the small size, because onDraw draws the right-hand
        // axis values at smallTextSize.
        valueLabelPaint.setTextSize(smallTextSize);
        float compareW = rightMargin - barInset;
        String compareText = compareW + "";
        float labelWidth = valueLabelPaint.measureText(lowThreshold + "");
        TwsLogUtils.logDebug(TAG, "checkChartRightWidth compare: " + compareText + ", " + labelWidth);
        // The margin becomes whichever is wider, the default 24 dp minus barInset or the width of
        // a sample value such as "35.4", plus barInset. For example, with a 72 px default, a 3 px
        // inset and an 80 px label, rightMargin becomes 83.
        rightMargin = (int) Math.max(compareW, labelWidth) + barInset;
    }

    /**
     * fling 结束后对齐到页边界
     */
    public static void alignIndexAfterFling(AbstractBarChartView view, boolean forward, float velocity) {
        // When every column fits on one screen there is nothing to page through, so the view is
        // left where it is.
        if (view.bars.size() <= view.visibleCount) {
            return;
        }
        float scrollX = (float) view.getScrollX();
        // By default the target is the largest legal scrollX, used when the view is already
        // scrolled past the right end. A negative scrollX snaps to 0 instead.
        float targetX = (float) view.bars.size() * view.columnWidth - view.chartWidth;
        int alignIndex = view.alignHolder.index;
        if (scrollX < 0.0F) {
            targetX = 0.0F;
        } else if (!(scrollX > targetX)) {
            view.lastScrollX = view.getScrollX();
            int offsetCount;
            // This first guess of one screen forward or back is kept only if the page scan below
            // finds no page change.
            if (forward) {
                offsetCount = view.visibleCount + alignIndex;
            } else {
                offsetCount = alignIndex - view.visibleCount;
            }

            TwsLogUtils.logDebug(TAG, "alignIndexAfterFling: alignIndexOnFiling: " + alignIndex + ", offsetCount: " + offsetCount);
            // Forward goes to the first column whose page differs from the aligned column's page,
            // which is the start of the next page. Backward goes to the first column of the
            // aligned column's own page. For example, with pages A, B and C of 7 columns each and
            // alignIndex 9, forward gives 14 and backward gives 7.
            if (forward) {
                for (int i = alignIndex; i < view.bars.size(); ++i) {
                    if (!TextUtils.equals(((ColumnData) view.bars.get(i)).page, ((ColumnData) view.bars.get(alignIndex)).page)) {
                        offsetCount = i;
                        break;
                    }
                }
            } else {
                for (int i = alignIndex; i >= 0; --i) {
                    if (!TextUtils.equals(((ColumnData) view.bars.get(i)).page, ((ColumnData) view.bars.get(alignIndex)).page)) {
                        offsetCount = i + 1;
                        break;
                    }
                }
            }

            // The result is clamped so a full screen of columns stays on screen. With 21 columns
            // and 7 visible, the largest allowed start is 14.
            if (offsetCount < 0) {
                offsetCount = 0;
            } else if (offsetCount > view.bars.size() - view.visibleCount) {
                offsetCount = view.bars.size() - view.visibleCount;
            }

            TwsLogUtils.logDebug(TAG, "align offsetCount: " + offsetCount);
            targetX = (float) offsetCount * view.columnWidth;
        }

        // The target is rounded up to a whole pixel. Setting isSmoothScrolling lets computeScroll
        // run the page refresh once the scroller finishes.
        view.smoothScrollTo((int) Math.ceil((double) targetX), velocity);
        view.isSmoothScrolling = true;
        view.isDragging = false;
        view.invalidate();
    }

    /**
     * Converts each raw item through toEntry and adds the results to the front of the lists (older
     * data) or the back (newer data). It can then re-align to a given timestamp, and afterwards it
     * scrolls, rescales and redraws.
     */
    public final void addData(long alignTimestamp, List list, boolean addPrevious) {
        // A null or empty list changes nothing, and no redraw or loading-flag change happens.
        if (list != null && list.size() != 0) {
            ArrayList entries = new ArrayList();
            ArrayList entryTimestamps = new ArrayList();

            for (Object item : list) {
                ColumnData columnData = this.toEntry(item);
                entryTimestamps.add(Long.valueOf(columnData.timeStamp));
                entries.add(columnData);
            }
            int size = entries.size();

            TwsLogUtils.logDebug(TAG, "addData: size:" + size + " addPre:" + addPrevious + " to alignIndex:-1 mShownMaxCount:" + visibleCount);

            if (addPrevious) {
                this.bars.addAll(0, entries);
                this.rawData.addAll(0, list);
                this.timestamps.addAll(0, entryTimestamps);
                // Prepending shifts every existing index by the number of new columns, so the
                // align index moves by the same amount to keep the same columns on screen. For
                // example, align 3 with 14 columns prepended becomes 17.
                this.alignHolder.setAlignIndex(this.alignHolder.index + size);
            } else {
                this.bars.addAll(entries);
                this.rawData.addAll(list);
                this.timestamps.addAll(entryTimestamps);
            }

            float maxValue = Float.MIN_VALUE;
            float minValue = Float.MAX_VALUE;

            for (int i = this.bars.size() - 1; i >= 0; --i) {
                if (((ColumnData) this.bars.get(i)).minValue != -1.0F) {
                    float value = ((ColumnData) this.bars.get(i)).maxValue;
                    if (value > maxValue) {
                        maxValue = value;
                    }

                    if (value < minValue) {
                        minValue = value;
                    }
                }
            }

            // -1 means keep the current alignment. Otherwise the column with this timestamp
            // becomes the rightmost visible one: at index 20 with 7 visible, the align index
            // becomes 14. A timestamp that is not found leaves the alignment unchanged, and a
            // negative result is clamped later in scrollToAlignIndex.
            if (alignTimestamp != -1L) {
                int index = this.timestamps.indexOf(alignTimestamp);
                if (index != -1) {
                    this.alignHolder.setAlignIndex(index - this.visibleCount + 1);
                }
            }

            TwsLogUtils.logDebug(TAG, "after add Data, mBeginIndex: " + this.beginIndex + ", mEndIndex: " + this.endIndex + ", mAlignIndex: " + this.alignHolder);
            // scrollToAlignIndex must run before updateYAxisScale, because the y range is computed
            // from the window at the clamped align index.
            this.scrollToAlignIndex();
            this.updateYAxisScale();
            this.requestLayout();
            this.postInvalidate();
        }
    }

    /**
     * align to alignIndex immediately without scroll(dragging)
     */
    public final void scrollToAlignIndex() {
        int entryCount = this.bars.isEmpty() ? this.emptyBars.size() : this.bars.size();
        if ((this.alignHolder.index + this.visibleCount) > entryCount) {
            this.alignHolder.setAlignIndex(entryCount - visibleCount);
        }
        if (alignHolder.index < 0) {
            alignHolder.setAlignIndex(0);
        }
        TwsLogUtils.logDebug(TAG, "alignIndexDirect, mBeginIndex: " + beginIndex + ", mEndIndex: " + endIndex + ", mAlignIndex: " + alignHolder);

        // The extra pixel keeps syncAlignIndex's truncating division on the intended column
        // despite float rounding. With align 5 and columnWidth 100.3, the scroll is int(502.5) =
        // 502, and 502 / 100.3 gives 5. Without the extra pixel the scroll is 501, which gives 4.
        int scrollX = (int) ((float) alignHolder.index * columnWidth + 1f);
        this.scrollTo(scrollX, 0);
        invalidate();
        // onPageShown clears any selection and refreshes the summary for the new window, and
        // checkLoadData may then request more data near either end.
        onPageShown(alignHolder.index);
        checkLoadData();
    }

    @Override
    public final void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.syncAlignIndex();
            this.invalidate();
        } else if (this.isSmoothScrolling) {
            this.isSmoothScrolling = false;
            // The page refresh, load check and rescale are skipped when a drag returned to the
            // column it started on, unless a fling happened.
            if (this.downAlignIndex != alignHolder.index || this.isFling) {
                this.checkLoadData();
                this.onPageShown(alignHolder.index);
                this.updateYAxisScale();
            }
        }
    }

    /**
     * 根据 scrollX 更新对齐的列
     */
    public final void syncAlignIndex() {
        lastScrollX = getScrollX();
        // The index is the scroll divided by the column width, truncated. For example, scrollX 350
        // with width 100 gives column 3.
        alignHolder.setAlignIndex((int) (lastScrollX / columnWidth));
        if (alignHolder.index < 0) {
            alignHolder.setAlignIndex(0);
        }
        invalidate();
    }

    public final void checkLoadData() {
        int index = alignHolder.index;
        TwsLogUtils.logDebug(TAG, "checkLoadData: " + downAlignIndex + ", alignIndex: " + index);
        // Earlier data is requested while the left edge is within two screens of the start. With 7
        // visible, that means an align index of 14 or less.
        boolean isLoadPrevious = index <= visibleCount * 2;
        // Later data is requested when the last visible column lies within one screen of the end.
        // With 30 columns and 7 visible, that means an align index of 17 or more.
        boolean isLoadNext = index + visibleCount - 1 > bars.size() - 1 - visibleCount;
        TwsLogUtils.logDebug(TAG, "checkLoadData, " + " pre: " + isLoadPrevious + ", next: " + isLoadNext + ", showCount: " + visibleCount + ", mAlignIndex: " + index);
        // The else means that when both conditions hold, only the earlier-data request is made.
        // Requests need at least one real raw item, so placeholder columns never trigger one.
        if (isLoadPrevious) {
            ChartCallback listener = this.dataLoaderListener;
            if (listener != null && !this.isLoadingPrevious && !noMorePrevious && !this.rawData.isEmpty()) {
                this.isLoadingPrevious = true;
                // The oldest raw item goes to onStart, and the newest, at bars.size() - 1, goes to
                // onStop in the else branch.
                listener.onStart(this.rawData.get(0));
            }
        } else if (isLoadNext) {
            ChartCallback listener = this.dataLoaderListener;
            if (listener != null && !this.isLoadingNext && !noMoreNext && !this.rawData.isEmpty()) {
                this.isLoadingNext = true;
                listener.onStop(this.rawData.get(this.bars.size() - 1));
            }
        }
    }

    /**
     * Turns the touch x into a column on screen and adds the align index to get the absolute
     * position. It then selects that column and fills the activity's detail views for it.
     */
    public final void selectColumnAt(MotionEvent ev, boolean touching) {
        if (!this.bars.isEmpty()) {
            int index = (int) (ev.getX() / this.columnWidth);
            int alignIndex = this.alignHolder.index;
            int position = alignIndex + index;
            // if touching not dismiss but delay to after the non touching
            if (!touching) {
                if (selectedIndex != -1 && selectedIndex != position) {
                    onPageShown(alignIndex);
                    return;
                }
            }
            // Selection changes only for a different column that is inside the visible window and
            // exists in bars.
            if (this.selectedIndex != position && position < (alignIndex + this.visibleCount) && position < this.bars.size()) {
                this.selectedIndex = position;
                invalidate();
                if (this.columnSelectListener != null && !this.bars.isEmpty()) {
                    ColumnData colData = (ColumnData) this.bars.get(this.selectedIndex);
                    this.rawData.get(this.selectedIndex);
                    // centerX is in on-screen coordinates, not scrolled ones, because index is the
                    // column's position within the visible window. The tip runnable uses it to
                    // place the tooltip.
                    float centerX = columnWidth / 2f + index * columnWidth;
                    TemDetailActivity activity = (TemDetailActivity) this.columnSelectListener;
                    if (colData != null) {
                        float avg = colData.avgValue;
                        String timeText = "--";
                        // An average of -1 marks a column without data, so the value shows "--"
                        // and the second stat view is hidden.
                        if (avg == -1.0F) {
                            activity.tvStatOne.setText("--");
                            activity.tvStatTwo.setVisibility(View.GONE);
                        } else {
                            TextView valueText = activity.tvStatOne;
                            String text = TemDetailActivity.formatTemperature(activity.decimalFormat.format(avg));
                            valueText.setText(TemDetailActivity.showCelsiusUnit(activity.tvStatTwo, text));
                        }
                        TextView timeView = activity.tvStatThree;
                        long timeStamp = colData.timeStamp;
                        ChartMode period = ((TemPresenter) activity.presenter).chartMode;
                        if (period == ChartMode.DAY) {
                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            TimeUtils.alignToDay(calendar);
                            long dayTime = calendar.getTimeInMillis();
                            calendar.setTimeInMillis(timeStamp);
                            // diff is how far the timestamp lies before the current time aligned
                            // by TimeUtils.alignToDay. Under one day prefixes one string resource
                            // and under two days prefixes another, while anything else, including
                            // timestamps at or after the aligned time, shows the full date and
                            // time.
                            long diff = dayTime - timeStamp;
                            timeText = diff > 0L && diff < 86400000L ? activity.getString(2131822160) + TimeUtils.formatTime(timeStamp)
                                    : diff > 0L && diff < 172800000L ? activity.getString(2131822179) + TimeUtils.formatTime(timeStamp)
                                    : TimeUtils.formatDate(timeStamp) + " " + TimeUtils.formatTime(timeStamp);
                        } else if (period == ChartMode.WEEK) {
                            timeText = TimeUtils.formatDate(timeStamp);
                        } else if (period == ChartMode.MONTH) {
                            timeText = TimeUtils.formatDate(timeStamp);
                        } else if (period == ChartMode.YEAR) {
                            try {
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                calendar.setTimeInMillis(timeStamp);
                                // The ICU skeleton "yMMM" gives year and abbreviated month in the
                                // default locale. A formatting failure is logged and leaves the
                                // text empty.
                                timeText = DateFormat.getPatternInstance("yMMM", Locale.getDefault())
                                        .format(calendar.getTime());
                            } catch (Exception e) {
                                TwsLogUtils.logError("TimeUtils", "yearMonth format failed: " + timeStamp);
                                timeText = "";
                            }
                        }
                        timeView.setText(timeText);
                        // valueType 1 selects one label resource, and every other value selects
                        // the other.
                        if (colData.valueType == 1) {
                            activity.tvStatFour.setText(2131822138);
                        } else {
                            activity.tvStatFour.setText(2131822145);
                        }
                    }
                    activity.viewDividerBottom.post(new TipPositionRunnable(activity, centerX));
                }
            }
        }
    }

    /**
     * Collects the min and max over the visible window plus one column on each side, then picks
     * one of seven fixed vertical ranges. It rebuilds the four grid values and either jumps to the
     * new range or animates to it.
     */
    public final void updateYAxisScale() {
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        for (int i = alignHolder.index - 1; i < (alignHolder.index + this.visibleCount + 1); ++i) {
            if (i < 0 || i >= this.bars.size()) continue;
            // Columns whose maxValue is still Float.MIN_VALUE are skipped, as are columns whose
            // relevant value is -1. RANGE mode uses each column's min and max, and the other modes
            // use its average.
            if (((ColumnData) this.bars.get(i)).maxValue == Float.MIN_VALUE) continue;
            if (chartMode == AggregateMode.RANGE) {
                if (((ColumnData) this.bars.get(i)).maxValue != -1f) {
                    max = Math.max(((ColumnData) this.bars.get(i)).maxValue, max);
                }
                if (((ColumnData) this.bars.get(i)).minValue != -1f) {
                    min = Math.min(((ColumnData) this.bars.get(i)).minValue, min);
                }
            } else if (((ColumnData) this.bars.get(i)).avgValue != -1f) {
                max = Math.max(((ColumnData) this.bars.get(i)).avgValue, max);
                min = Math.min(((ColumnData) this.bars.get(i)).avgValue, min);
            }
        }
        // When nothing in the window has data and a range already exists, the current range is
        // kept. On the very first call with no data the code continues: min stays Float.MAX_VALUE,
        // which casts to Integer.MAX_VALUE, and max rounds up to 1, so the first branch picks
        // 35–38.
        if (max == Float.MIN_VALUE && this.targetMax != Float.MIN_VALUE) {
            return;
        }
        TwsLogUtils.logDebug(TAG, "minV: " + min + ", maxV: " + max);
        // The data is widened to whole degrees, truncating the minimum and rounding the maximum
        // up. For example, 36.2–37.6 becomes 36–38.
        int startValue = (int) min;
        int endValue = (int) Math.ceil(max);
        Pair<Float, Float> scale;
        // The first matching window wins, so the narrow three-degree windows are tried before the
        // six-degree ones and 32–44 is the fallback. For example, 36–39 selects 36–39, and 33–40
        // reaches the fallback.
        if (startValue >= 35 && endValue <= 38) {
            scale = new Pair<>(38F, 35F);
        } else if (startValue >= 36 && endValue <= 39) {
            scale = new Pair<>(39F, 36F);
        } else if ((float) startValue >= 37F && endValue <= 40F) {
            scale = new Pair<>(40F, 37F);
        } else if ((float) startValue >= 34F && endValue <= 37F) {
            scale = new Pair<>(37F, 34F);
        } else if ((float) startValue >= 34F && endValue <= 40F) {
            scale = new Pair<>(40F, 34F);
        } else if ((float) startValue >= 36F && endValue <= 42F) {
            scale = new Pair<>(42F, 36F);
        } else {
            scale = new Pair<>(44F, 32F);
        }

        this.targetMax = scale.first;
        this.targetMin = scale.second;
        float maxScale = this.targetMax;
        float minScale = this.targetMin;
        TwsLogUtils.logDebug(TAG, "getYPartCntAndScaleDistance minScale: " + minScale + ", maxScale: " + maxScale);
        // The range is always split into three parts. 35–38 gives a gap of 1 and lines at 38, 37,
        // 36 and 35, while 32–44 gives a gap of 4 and lines at 44, 40, 36 and 32.
        Pair<Integer, Float> partAndGap = new Pair<>(3, (maxScale - minScale) / 3.0F);
        int partCount = partAndGap.first;
        this.yLineGap = partAndGap.second;
        int nVisibleLines = (partCount < 1 ? 1 : partCount) + 1;
        this.yLineValues.clear();
        for (int i = 0; i < nVisibleLines; ++i) {
            this.yLineValues.add(this.targetMax - yLineGap * (float) i);
        }
        TwsLogUtils.logDebug(TAG, "checkYLinesCntAndScale: " + this.yLineValues);
        // The condition groups as A || (B && C). The first computed range, or an unchanged one, is
        // applied at once without animation.
        if (this.startMax == Float.MIN_VALUE || this.startMax == this.targetMax && this.startMin == this.targetMin) {
            TwsLogUtils.logDebug(TAG, "checkYLinesCntAndScale: draw direct " + this.visibleCount);
            this.startMax = this.targetMax;
            this.startMin = this.targetMin;
            this.scaleMax = this.startMax;
            this.scaleMin = this.startMin;
            this.invalidate();
            return;
        }
        // If either animator is still running, no new animation starts. The targets and grid
        // values above are updated anyway.
        if (!this.maxScaleAnimator.isRunning() && !this.minScaleAnimator.isRunning()) {
            int animDuration = 378;
            // Fresh animators run from the current start values to the new targets over 378 ms.
            // Listener tag 0 is attached to the max animator and tag 1 to the min animator.
            this.maxScaleAnimator = ValueAnimator.ofFloat(this.startMax, this.targetMax);
            this.maxScaleAnimator.setDuration((long) animDuration);
            this.maxScaleAnimator.setInterpolator(this.animInterpolator);
            this.maxScaleAnimator.addUpdateListener(new ChartAnimatorUpdateListener(this, 0));
            this.maxScaleAnimator.addListener(new ChartAnimatorEndListener(this, 0));
            this.maxScaleAnimator.start();
            this.minScaleAnimator = ValueAnimator.ofFloat(this.startMin, this.targetMin);
            this.minScaleAnimator.setDuration((long) animDuration);
            this.minScaleAnimator.setInterpolator(this.animInterpolator);
            this.minScaleAnimator.addUpdateListener(new ChartAnimatorUpdateListener(this, 1));
            this.minScaleAnimator.addListener(new ChartAnimatorEndListener(this, 1));
            this.minScaleAnimator.start();
        }
    }

    /**
     * Scans backward from the right edge of the visible window and returns the raw item of the
     * nearest column with an average. It returns null when there is no data, when the window
     * extends past rawData, or when no visible-or-earlier column has data. Because it indexes bars
     * with rawData positions, it depends on the two lists having equal length.
     */
    public Object getFirstRealData() {
        if (this.rawData != null && this.rawData.size() != 0) {
            if (this.rawData.size() < this.alignHolder.index + this.visibleCount) {
                return null;
            } else {
                for (int i = this.alignHolder.index + this.visibleCount - 1; i >= 0; --i) {
                    if (((ColumnData) this.bars.get(i)).avgValue != -1.0F) {
                        return this.rawData.get(i);
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Only the three data lists and the loading and no-more flags are reset. The align index,
     * selection, y scale and emptyBars keep their values.
     */
    public final void clearData() { // 清理所有数据
        this.bars.clear();
        this.rawData.clear();
        this.timestamps.clear();
        noMoreNext = false;
        noMorePrevious = false;
        isLoadingNext = false;
        isLoadingPrevious = false;
        requestLayout();
        postInvalidate();
    }

    /**
     * When a column is selected, clears the selection, shows the top divider and hides the bottom
     * one. With nothing selected it does nothing.
     */
    public final void dismissSelectedColumn() {
        TwsLogUtils.logDebug(TAG, "dismissSelectedColumn: " + this.selectedIndex);
        if (this.selectedIndex != -1) {
            this.selectedIndex = -1;
            if (this.columnSelectListener != null) {
                TemDetailActivity activity = (TemDetailActivity) this.columnSelectListener;
                activity.viewDividerTop.setVisibility(View.VISIBLE);
                activity.viewDividerBottom.setVisibility(View.INVISIBLE);
            }

            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * 画散点和清除颜色
     */
    public final void drawDot(Canvas canvas, float x, float y, float value) {
        if (value > highThreshold) { // 需要画高温点
            dotStrokePaint.setColor(highColor);
        } else if (value < lowThreshold) { // 需要画低温点
            dotStrokePaint.setColor(lowColor);
        } else {
            dotStrokePaint.setColor(normalColor);
        }
        canvas.drawCircle(x, y, dotRadius, dotStrokePaint);
        rangeBarPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thickStroke, dotFillPaint);
    }

    /**
     * 取消选中并更新当前页的汇总信息
     *
     * @param targetIndex 绝对坐标
     */
    public final void onPageShown(final int targetIndex) {
        // Any selection is cleared first, so the detail views revert to the page summary below.
        this.dismissSelectedColumn();
        if (this.columnSelectListener != null) {
            int entryCount = 0;
            List shownList = null;
            // targetIndex may equal the entry count, which yields an empty window and leaves the
            // views unchanged. An out-of-range index leaves shownList null with the same result.
            if (this.bars.isEmpty()) {
                if (targetIndex >= 0 && targetIndex <= this.emptyBars.size()) {
                    entryCount = this.emptyBars.size();
                    shownList = this.emptyBars.subList(targetIndex, Math.min(targetIndex + this.visibleCount, entryCount));
                }
            } else if (targetIndex >= 0 && targetIndex <= this.bars.size()) {
                entryCount = this.bars.size();
                shownList = this.bars.subList(targetIndex, Math.min(targetIndex + this.visibleCount, entryCount));
            }

            boolean isFirstPage = targetIndex == 0;
            boolean isLastPage = targetIndex == entryCount - this.visibleCount;
            TemDetailActivity activity = (TemDetailActivity) this.columnSelectListener;
            NumberFormat numberFormat = activity.decimalFormat;
            TwsLogUtils.logDebug("TemDetailActivity", "onPageShown shownList: " + shownList + ", isFirstPage: " + isFirstPage + ", isLastPage: " + isLastPage);
            if (shownList != null && shownList.size() > 0) {
                Object first = shownList.get(0);
                long startTimestamp;
                if (first instanceof ColumnData) {
                    startTimestamp = ((ColumnData) first).timeStamp;
                    // The activity records the window's first timestamp minus 1 ms, keyed by its
                    // current mode.
                    activity.lastTimestamps.put(activity.currentMode, startTimestamp - 1L);
                } else {
                    startTimestamp = 0L;
                }
                float max = Float.MIN_VALUE;
                float min = Float.MAX_VALUE;
                float sum = 0.0F;
                int count = 0;
                long lastTimestamp = 0L;
                // Each statistic ignores -1 values on its own. Max comes from maxValue, min from
                // minValue, and the mean from avgValue, while lastTimestamp is the window's last
                // column.
                for (int i = 0; i < shownList.size(); ++i) {
                    Object item = shownList.get(i);
                    if (item instanceof ColumnData) {
                        ColumnData columnData = (ColumnData) item;
                        float maxValue = columnData.maxValue;
                        if (maxValue != -1.0F) {
                            max = Math.max(max, maxValue);
                        }
                        float minValue = columnData.minValue;
                        if (minValue != -1.0F) {
                            min = Math.min(min, minValue);
                        }
                        float avgValue = columnData.avgValue;
                        if (avgValue != -1.0F) {
                            sum += avgValue;
                            ++count;
                        }
                        lastTimestamp = columnData.timeStamp;
                    }
                }

                TwsLogUtils.logDebug("TemDetailActivity", "sum: " + sum + ", count: " + count + ", min: " + min + ", max: " + max + ", timeStamp: " + startTimestamp + ", lastTimestamp: " + lastTimestamp);

                // AVERAGE mode shows the window mean. Other modes show "min-max". count, the
                // number of columns with an average, decides whether a placeholder string appears
                // instead.
                if (((TemPresenter) activity.presenter).temMode == TemMode.AVERAGE) {
                    activity.tvChartTitle.setText(2131822145);
                    if (count == 0) {
                        activity.tvCurrentValue.setText(2131822152);
                        activity.tvRangeUnit.setVisibility(View.GONE);
                    } else {
                        TextView valueText = activity.tvCurrentValue;
                        String text = TemDetailActivity.formatTemperature(numberFormat.format(sum / count));
                        valueText.setText(TemDetailActivity.showCelsiusUnit(activity.tvRangeUnit, text));
                    }
                } else {
                    activity.tvChartTitle.setText(2131822153);
                    if (count == 0) {
                        activity.tvCurrentValue.setText(2131822152);
                        activity.tvRangeUnit.setVisibility(View.GONE);
                    } else {
                        String text = TemDetailActivity.formatTemperature(numberFormat.format(min)) + "-" + TemDetailActivity.formatTemperature(numberFormat.format(max));
                        activity.tvCurrentValue.setText(TemDetailActivity.showCelsiusUnit(activity.tvRangeUnit, text));
                    }
                }
                TextView timeView = activity.tvRangeLabel;
                ChartMode period = ((TemPresenter) activity.presenter).chartMode;
                String timeText;
                if (period == ChartMode.DAY) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    TimeUtils.alignToDay(calendar);
                    long dayTime = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(startTimestamp);
                    long diff = dayTime - startTimestamp;
                    // Unlike the selection text, these bounds are inclusive. A window starting up
                    // to exactly one day before the aligned current time gets the first string, up
                    // to two days the second, and otherwise its formatted date.
                    timeText = diff > 0L && diff <= 86400000L ? activity.getString(2131822160)
                            : diff > 0L && diff <= 172800000L ? activity.getString(2131822179) : TimeUtils.formatDate(startTimestamp);
                } else if (period == ChartMode.WEEK) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    TimeUtils.alignToDay(calendar);
                    long diff = calendar.getTimeInMillis() - startTimestamp;
                    // A window starting within 7 days (604800000 ms) before the aligned current
                    // time gets a fixed string. Otherwise the label is the range from the start to
                    // six days later.
                    if (diff > 0L && diff <= 604800000L) {
                        timeText = activity.getString(2131822155);
                    } else {
                        calendar.setTimeInMillis(startTimestamp);
                        calendar.add(Calendar.DATE, 6);
                        timeText = TimeUtils.formatDateRange(startTimestamp, calendar.getTimeInMillis());
                    }
                } else if (period == ChartMode.MONTH) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    TimeUtils.alignToDay(calendar);
                    long diff = calendar.getTimeInMillis() - startTimestamp;
                    // Within 30 days (2592000000 ms) a fixed string is shown. Otherwise the label
                    // is the range from the first to the last timestamp in the window.
                    timeText = diff > 0L && diff <= 2592000000L ? activity.getString(2131822154) : TimeUtils.formatDateRange(startTimestamp, lastTimestamp);
                } else if (period == ChartMode.YEAR) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(startTimestamp);
                    int startYear = calendar.get(Calendar.YEAR);
                    int startMonth = calendar.get(Calendar.MONTH) + 1;
                    calendar.setTimeInMillis(lastTimestamp);
                    int endYear = calendar.get(Calendar.YEAR);
                    int endMonth = calendar.get(Calendar.MONTH) + 1;
                    // A window running from January through December of one year (month difference
                    // 11) is labelled with just the year. Any other span uses an ICU year-month
                    // interval, and a failure leaves the text empty.
                    if (startYear == endYear && endMonth - startMonth == 11) {
                        // 整年只显示年份
                        try {
                            calendar.setTimeInMillis(startTimestamp);
                            timeText = DateFormat.getPatternInstance("y", Locale.getDefault()).format(calendar.getTime());
                        } catch (Exception e) {
                            TwsLogUtils.logError("TimeUtils", "formatYearTime format failed\uff1a " + calendar.getTime());
                            timeText = "";
                        }
                    } else {
                        try {
                            timeText = DateIntervalFormat.getInstance("yMMM", Locale.getDefault())
                                    .format(new DateInterval(startTimestamp, lastTimestamp), new StringBuffer(), new FieldPosition(0))
                                    .toString();
                        } catch (Exception e) {
                            TwsLogUtils.logError("TimeUtils", "dateIntervalYearMonth format failed, start: " + startTimestamp + ", end: " + lastTimestamp);
                            timeText = "";
                        }
                    }
                } else {
                    timeText = "--";
                }
                timeView.setText(timeText);
                if (count == 0) {
                    activity.tvMaxValue.setText("--");
                    activity.tvMinValue.setText("--");
                } else {
                    // The view named tvMaxValue receives the mean and tvMinValue receives the
                    // "min-max" text.
                    activity.tvMaxValue.setText(TemDetailActivity.formatTemperature(numberFormat.format(sum / count)));
                    String rangeText = TemDetailActivity.formatTemperature(numberFormat.format(min)) + "-" + TemDetailActivity.formatTemperature(numberFormat.format(max));
                    activity.tvMinValue.setText(rangeText);
                }
            }
        }
    }

    /**
     * Starts a scroller animation from the current position to targetX, with y always returned to
     * 0. The duration comes from the distance and, if given, the velocity.
     */
    public final void smoothScrollTo(int targetX, float velocity) {
        int startX;
        if (!this.scroller.isFinished()) {
            // When interrupting a running scroll, it restarts from the live position during a
            // smooth scroll, and otherwise from the old scroll's start.
            startX = this.isSmoothScrolling ? this.scroller.getCurrX() : this.scroller.getStartX();
            this.scroller.abortAnimation();
        } else {
            startX = this.getScrollX();
        }

        int scrollY = this.getScrollY();
        int dx = targetX - startX;
        int dy = 0 - scrollY;
        TwsLogUtils.logDebug(TAG, "smoothScrollTo: (" + startX + "," + scrollY + ")-->(" + targetX + ",0)=(" + dx + "," + dy + ") velocity:" + velocity);
        if (dx == 0 && dy == 0) {
            TwsLogUtils.logDebug(TAG, "smoothScrollTo: " + dx + " " + dy + " not need scroll");
        } else {
            int width = (int) this.chartRect.width();
            int halfWidth = width / 2;
            // The ratio, clamped to 1 and shifted to -0.5..0.5, bends the distance through a sine
            // so that short and long moves are scaled non-linearly around half the width.
            float ratio = Math.abs(dx) * 1.0F / (float) width;
            ratio = Math.min(1.0F, ratio) - 0.5F;
            float sin = (float) Math.sin((double) (ratio * 0.47123894F));
            float distance = (float) halfWidth + sin * (float) halfWidth;
            velocity = Math.abs(velocity);
            int duration;
            if (velocity > 0.0F) {
                // With velocity, the duration is four times the travel time. For example, width
                // 700 and dx 350 give ratio 0, so distance is 350; at 3500 px/s that is 100 ms,
                // times 4, which is 400 ms.
                duration = Math.round(Math.abs(distance / velocity) * 1000.0F) * 4;
            } else {
                // Without velocity, the duration grows with the fraction of a screen covered. dx
                // 350 over width 700 gives (0.5 + 1) * 100 = 150 ms.
                distance = Math.abs(dx);
                sin = (float) width;
                duration = (int) ((distance / sin + 1.0F) * 100.0F);
            }

            // Durations are capped at 600 ms, which matters mostly for tiny velocities that would
            // otherwise give very long scrolls.
            int finalDuration = Math.min(duration, 600);
            this.scroller.startScroll(startX, scrollY, dx, dy, finalDuration);
            // Posting an invalidate on the next frame makes the framework call computeScroll,
            // which drives the animation.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // 画横轴
        TwsLogUtils.logDebug(TAG, "drawYAxisLines: " + yLineValues);
        for (int i = 0; i < yLineValues.size(); i++) {
            // The value maps to y as top + height * (1 - (v - min) / (max - min)). For example,
            // with top 54, height 300, range 35–38 and v 37, y is 154. Adding scrollX keeps the
            // grid fixed on screen while the content scrolls.
            float lineY = chartRect.top + chartHeight * (1.0F - ((Float) yLineValues.get(i) - scaleMin) / (scaleMax - scaleMin));
            canvas.drawLine(getScrollX() + 0, lineY, getScrollX() + chartWidth, lineY, yAxisLinePaint);
        }
        canvas.restore();

        // 画坐标轴文本
        canvas.save();
        // Translating by scrollX puts the label pass in screen coordinates, so the values stay in
        // the right margin at chartWidth + barInset.
        canvas.translate(getScrollX(), 0);
        for (int i = 0; i < yLineValues.size(); i++) {
            // 计算轴 y
            float lineY = chartRect.top + chartHeight * (1.0F - ((Float) yLineValues.get(i) - scaleMin) / (scaleMax - scaleMin));
            // 右侧轴文字
            float labelX = chartWidth + (float) barInset;
            float value = (Float) yLineValues.get(i);
            valueLabelPaint.setTextSize(smallTextSize);
            canvas.drawText(value + "", labelX, lineY, valueLabelPaint);
        }
        canvas.restore();

        // 画折线 -start
        TwsLogUtils.logDebug(TAG, "drawBar: " + measuredWidth + "," + measuredHeight + "," + lastScrollX);

        // The layer is bounded to the visible chart width, so columns scrolled beyond it do not
        // paint into the label margin. restoreToCount closes it after the column loop.
        int save = canvas.saveLayer(new RectF(getScrollX(), viewRect.top, chartWidth + getScrollX(), viewRect.bottom), fillPaint);

        TwsLogUtils.logDebug(TAG, "drawBar, mBeginIndex: " + beginIndex + ", mEndIndex" + endIndex);
        int lastIndex = (this.bars.isEmpty() ? this.emptyBars.size() : this.bars.size()) - 1;
        for (int i = beginIndex; i <= endIndex + 1 && i <= lastIndex; ++i) {
            float columnLeft = i * columnWidth; // 左边x坐标
            // The selected column gets a vertical guide through its centre, from the top of the
            // view to the chart bottom.
            if (selectedIndex != -1 && selectedIndex == i) {
                // 画引导线
                float guideX = columnWidth / 2f + columnLeft;
                canvas.drawLine(guideX, 0, guideX, chartRect.bottom, selectedLinePaint);
            }
            ColumnData prevColumn = i > this.beginIndex && !bars.isEmpty() ? (ColumnData) bars.get(i - 1) : null;
            ColumnData column;
            int entryCount;
            if (bars.isEmpty()) {
                column = (ColumnData) emptyBars.get(i);
                entryCount = emptyBars.size();
            } else {
                column = (ColumnData) bars.get(i);
                entryCount = bars.size();
            }
            float top = chartRect.top;
            float columnRight = columnLeft + columnWidth;
            float maxScale = this.scaleMax;
            float minScale = this.scaleMin;
            if (column != null) {
                float avg = column.avgValue;
                float max = column.maxValue;
                // A maxValue of -1 means the column has no data. Its shape is skipped, but its
                // separator and label are still drawn below.
                if (max != -1.0F) {
                    if (chartMode != AggregateMode.RANGE) {
                        float scaleRange = maxScale - minScale;
                        float centerX = (columnRight + columnLeft) / 2.0F; // 温度点x坐标
                        float avgY = (1.0F - (avg - minScale) / scaleRange) * chartHeight + top;
                        // 向前找最近一个有数据的点
                        int prevIndex = i - 1;
                        int gapCount = 0;
                        while (true) {
                            if (prevIndex < 0 || prevIndex < this.beginIndex) {
                                prevIndex = -1;
                                break;
                            }
                            gapCount++;
                            if (((ColumnData) this.bars.get(prevIndex)).avgValue != -1.0F) {
                                prevColumn = (ColumnData) this.bars.get(prevIndex);
                                break;
                            }
                            prevIndex--;
                        }

                        // 跨越的页不超过一次才连线
                        boolean connect;
                        // Page changes are counted from that column through i, and fewer than two
                        // are needed to connect. A–B joins, while A–B–C crosses a whole page and
                        // leaves a gap.
                        if (prevIndex != -1) {
                            String page = prevColumn.page;
                            int pageChanges = 0;
                            for (; prevIndex <= i; prevIndex++) {
                                if (!page.equals(((ColumnData) this.bars.get(prevIndex)).page)) {
                                    pageChanges++;
                                    page = ((ColumnData) this.bars.get(prevIndex)).page;
                                }
                            }
                            connect = pageChanges < 2;
                        } else {
                            connect = false;
                        }

                        // prevColumn may still hold column i - 1 when the search failed, but
                        // connect is then false, so no segment is drawn.
                        if (prevColumn != null) {
                            float prevAvg = prevColumn.avgValue;
                            if (prevAvg != -1.0F && connect) {
                                // Higher temperatures have smaller y, so highY lies above lowY
                                // whenever highThreshold is greater than lowThreshold.
                                float lowY = (1.0F - (lowThreshold - minScale) / scaleRange) * chartHeight + chartRect.top;
                                float highY = (1.0F - (highThreshold - minScale) / scaleRange) * chartHeight + chartRect.top;
                                float startX = centerX - columnWidth * gapCount; // 上一个点 x
                                float startY = (1.0F - (prevAvg - minScale) / scaleRange) * chartHeight + top;
                                TwsLogUtils.logDebug(TAG, "start(" + startX + ", " + startY + "), stop(" + centerX + ", " + avgY + "), low: " + lowY + ", high: " + highY);
                                // 两端均在高温区
                                if (startY <= highY && avgY <= highY) {
                                    rangeBarPaint.setColor(rangeColor);
                                    canvas.drawLine(startX, startY, centerX, avgY, rangeBarPaint);
                                    // 两端均在低温区
                                } else if (startY >= lowY && avgY >= lowY) {
                                    rangeBarPaint.setColor(rangeColor);
                                    canvas.drawLine(startX, startY, centerX, avgY, rangeBarPaint);
                                    // 两端均在正常区
                                } else if (startY <= lowY && startY >= highY && avgY <= lowY && avgY >= highY) {
                                    rangeBarPaint.setColor(rangeColor);
                                    canvas.drawLine(startX, startY, centerX, avgY, rangeBarPaint);
                                    // 两端跨越区间，以阈值线切分线段
                                } else {
                                    float dy = avgY - startY;
                                    float dx = centerX - startX;
                                    // 与低温线、高温线交点 x 坐标
                                    float lowX = (lowY - startY) / dy * dx + startX;
                                    float highX = (highY - startY) / dy * dx + startX;
                                    // A crossing x outside the range startX..centerX means the
                                    // segment never reaches that threshold line, so the segment is
                                    // cut only at the crossings that lie within it, giving two or
                                    // three pieces.
                                    if (lowX < highX) {
                                        if (lowX < startX) {
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(startX, startY, highX, highY, rangeBarPaint);
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(highX, highY, centerX, avgY, rangeBarPaint);
                                        } else if (highX > centerX) {
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(startX, startY, lowX, lowY, rangeBarPaint);
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(lowX, lowY, centerX, avgY, rangeBarPaint);
                                        } else {
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(startX, startY, lowX, lowY, rangeBarPaint);
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(lowX, lowY, highX, highY, rangeBarPaint);
                                            rangeBarPaint.setColor(rangeColor);
                                            canvas.drawLine(highX, highY, centerX, avgY, rangeBarPaint);
                                        }
                                    } else if (lowX > centerX) {
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(startX, startY, highX, highY, rangeBarPaint);
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(highX, highY, centerX, avgY, rangeBarPaint);
                                    } else if (highX < startX) {
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(startX, startY, lowX, lowY, rangeBarPaint);
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(lowX, lowY, centerX, avgY, rangeBarPaint);
                                    } else {
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(startX, startY, highX, highY, rangeBarPaint);
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(highX, highY, lowX, lowY, rangeBarPaint);
                                        rangeBarPaint.setColor(rangeColor);
                                        canvas.drawLine(lowX, lowY, centerX, avgY, rangeBarPaint);
                                    }
                                }
                                // 画散点和清除颜色
                                drawDot(canvas, startX, startY, prevAvg);
                            }
                        }
                        // 画散点和清除颜色
                        drawDot(canvas, centerX, avgY, avg);
                    } else {
                        // 温度范围色块
                        float scaleRange = maxScale - minScale;
                        float centerX = (columnRight + columnLeft) / 2.0F; // 温度线x坐标
                        float height = chartHeight;
                        float maxY = (1.0F - (max - minScale) / scaleRange) * height + top;
                        float minY = (1.0F - (column.minValue - minScale) / scaleRange) * height + top;
                        float lowY = (1.0F - (lowThreshold - minScale) / scaleRange) * height + top;
                        float highY = (1.0F - (highThreshold - minScale) / scaleRange) * height + top;
                        if (minY <= highY) {
                            fillPaint.setColor(highColor);
                            canvas.drawLine(centerX, maxY, centerX, minY, fillPaint);
                        } else if (maxY >= lowY) {
                            fillPaint.setColor(lowColor);
                            canvas.drawLine(centerX, maxY, centerX, minY, fillPaint);
                        } else if (minY <= lowY && maxY >= highY) {
                            fillPaint.setColor(normalColor);
                            canvas.drawLine(centerX, maxY, centerX, minY, fillPaint);
                        } else if (minY > lowY && maxY < highY) {
                            fillPaint.setColor(lowColor);
                            canvas.drawLine(centerX, minY, centerX, lowY, fillPaint);
                            fillPaint.setColor(normalColor);
                            canvas.drawLine(centerX, lowY, centerX, highY, fillPaint);
                            fillPaint.setColor(highColor);
                            canvas.drawLine(centerX, highY, centerX, maxY, fillPaint);
                        } else if (minY < lowY) {
                            fillPaint.setColor(normalColor);
                            canvas.drawLine(centerX, minY, centerX, highY, fillPaint);
                            fillPaint.setColor(highColor);
                            canvas.drawLine(centerX, highY, centerX, maxY, fillPaint);
                        } else {
                            fillPaint.setColor(lowColor);
                            canvas.drawLine(centerX, minY, centerX, lowY, fillPaint);
                            fillPaint.setColor(normalColor);
                            canvas.drawLine(centerX, lowY, centerX, maxY, fillPaint);
                        }
                    }
                }
            }

            // 竖向分隔线
            float lineTop = topOffset;
            float bottom = viewRect.bottom;
            ColumnData current;
            int lastColumnIndex;
            if (bars.isEmpty()) {
                current = (ColumnData) emptyBars.get(i);
                lastColumnIndex = emptyBars.size() - 1;
            } else {
                current = (ColumnData) bars.get(i);
                lastColumnIndex = bars.size() - 1;
            }
            // isDashed chooses a dashed or solid separator, and isMarked decides whether the
            // separator is drawn at all.
            if (isDashed(current)) {
                gridPaint.setPathEffect(dashEffect);
            } else {
                gridPaint.setPathEffect(null);
            }

            float lineX = columnLeft;
            // The separator at the leftmost visible column moves half an inset to the right so the
            // layer's left edge does not cut it.
            if (i == alignHolder.index) {
                lineX = (float) barInset / 2.0F + columnLeft;
            }
            if (isMarked(current)) {
                canvas.drawLine(lineX, lineTop, lineX, bottom, gridPaint);
            }
            // After the last column, a closing line is drawn half an inset inside its right edge
            // when drawCloseLine is set.
            if (i == lastColumnIndex && drawCloseLine) {
                TwsLogUtils.logDebug(TAG, "draw last to close the chart");
                float closeX = lineX + columnWidth - (float) barInset / 2.0F;
                canvas.drawLine(closeX, lineTop, closeX, bottom, gridPaint);
            }

            // draw x axis label
            if (isMarked(column) || (entryCount - i == rawData.size())) {
                float labelX = columnLeft + (float) labelInset;
                float labelY = viewRect.bottom - (float) labelInset;
                // With labels on the right, each label moves one column over, except the first
                // real column. Placeholder columns return -1 from indexOf and are always moved.
                if (labelPosition == Direction.RIGHT && bars.indexOf(column) != 0) {
                    labelX += columnWidth;
                }
                valueLabelPaint.setTextSize(largeTextSize);
                canvas.drawText(column.label, labelX, labelY, valueLabelPaint);
            }
        }
        canvas.restoreToCount(save);
        // 画折线 -end

        if (bars.isEmpty()) {
            return;
        }
        canvas.save();
        int shownEnd = alignHolder.index + visibleCount;
        if (shownEnd > bars.size()) {
            shownEnd = bars.size();
        }

        boolean lowExceed = false, highExceed = false;
        float highF, lowF;
        // These checks are inclusive, unlike drawDot. Any visible column at or beyond a threshold,
        // using the average in AVG mode or the max/min otherwise, turns on that boundary.
        for (int i = alignHolder.index; i < shownEnd; ++i) {
            if (((ColumnData) bars.get(i)).avgValue != -1) {
                if (chartMode == AggregateMode.AVG) {
                    highF = ((ColumnData) bars.get(i)).avgValue;
                    lowF = ((ColumnData) bars.get(i)).avgValue;
                } else {
                    highF = ((ColumnData) bars.get(i)).maxValue;
                    lowF = ((ColumnData) bars.get(i)).minValue;
                }
                if (highF >= highThreshold) {
                    highExceed = true; // 需要画高温线
                }
                if (lowF <= lowThreshold) {
                    lowExceed = true; // 需要画低温线
                }
            }
        }
        TwsLogUtils.logDebug(TAG, "draw temp, mAlign: " + alignHolder + ", mEnd: " + endIndex + ", low: " + lowExceed + ", high: " + highExceed);
        if (lowExceed) {
            TwsLogUtils.logDebug(TAG, "draw low line");
            // The low line uses the dashed effect set in onSizeChanged, and its tint fills down to
            // the chart bottom. The high tint below fills from the chart top down to the high
            // line. Both are drawn after the columns, so they lie on top.
            float lowY = chartRect.top + chartHeight * (1.0F - (lowThreshold - scaleMin) / (scaleMax - scaleMin));
            boundaryPaint.setColor(lowLineColor);
            canvas.drawLine(getScrollX(), lowY, getScrollX() + chartWidth, lowY, boundaryPaint);
            boundaryPaint.setColor(lowAreaColor);
            canvas.drawRect(getScrollX(), lowY, getScrollX() + chartWidth, chartRect.bottom, boundaryPaint);
        }

        if (highExceed) {
            TwsLogUtils.logDebug(TAG, "draw high line");
            float highY = chartRect.top + chartHeight * (1.0F - (highThreshold - scaleMin) / (scaleMax - scaleMin));
            boundaryPaint.setColor(highLineColor);
            canvas.drawLine(getScrollX(), highY, getScrollX() + chartWidth, highY, boundaryPaint);
            boundaryPaint.setColor(highAreaColor);
            canvas.drawRect(getScrollX(), chartRect.top, getScrollX() + chartWidth, highY, boundaryPaint);
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize;
        int heightSize;
        int widthSpecSize;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        widthSize = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = 650;
        } else {
            width = widthSpecSize;
        }
        int height;
        if (widthSize == MeasureSpec.AT_MOST) {
            height = 400;
        } else {
            height = heightSize;
        }
        this.setMeasuredDimension(width, height);
        this.measuredWidth = this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TwsLogUtils.logDebug(TAG, "onSizeChanged");
        chartWidth = measuredWidth - this.getPaddingStart() - this.getPaddingEnd() - rightMargin;
        chartHeight = measuredHeight - this.getPaddingTop() - this.getPaddingBottom() - bottomMargin - topOffset;

        // The dash and gap lengths are each chartHeight / 88. The effect is built only on the
        // first size change and reused afterwards.
        if (dashEffect == null) {
            dashEffect = new DashPathEffect(new float[]{chartHeight / 88, chartHeight / 88}, 1f);
        }
        this.columnWidth = chartWidth / (float) visibleCount;
        chartRect.left = 0;
        chartRect.right = chartWidth;
        chartRect.top = topOffset;
        chartRect.bottom = chartRect.top + chartHeight;
        viewRect.left = 0;
        viewRect.right = measuredWidth;
        viewRect.top = 0;
        viewRect.bottom = measuredHeight;

        gridPaint.setPathEffect(dashEffect); // 横线
        boundaryPaint.setPathEffect(dashEffect); // 低线
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        this.velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        float maxVelocity = this.maxFlingVelocity;
        this.velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        float xVelocity = this.velocityTracker.getXVelocity();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = lastX = event.getX();
                this.lastY = event.getY();
                // On touch down the parent is blocked from intercepting, the align index is
                // recorded, and any running scroll stops. Returning true keeps the rest of the
                // gesture coming to this view.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.downAlignIndex = alignHolder.index;
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE: { // just scroll
                float deltaX = Math.abs(x - this.lastX);
                float deltaY = Math.abs(y - this.lastY);
                // A drag starts once horizontal motion exceeds the slop and is more than twice the
                // vertical motion. For example, slop 24, dx 40 and dy 15 give 20 > 15. lastX is
                // reset to the slop boundary so the first scroll moves only by the distance past
                // the slop.
                if (!this.isHorizontalDrag && deltaX > (float) this.touchSlop && deltaX * 0.5F > deltaY) {
                    if ((x - this.downX) > 0.0F) {
                        this.lastX = this.downX + (float) this.touchSlop;
                    } else {
                        this.lastX = this.downX - (float) this.touchSlop;
                    }

                    this.lastY = y;
                    this.isHorizontalDrag = true;
                }

                if (this.isDragging || this.isHorizontalDrag) {
                    // When isDragging is set, movement changes the selected column instead of
                    // scrolling.
                    if (!this.isDragging) {
                        float targetScrollX = (float) this.getScrollX() + (this.lastX - x);
                        float contentWidth = (float) this.bars.size() * this.columnWidth;
                        float scrollX = this.getScrollX();
                        // 需要多出一列以触发加载更多
                        boolean canScroll = scrollX >= 0.0F && scrollX <= contentWidth - this.chartWidth + 1.0F;
                        TwsLogUtils.logDebug(TAG, "canScroll: " + canScroll + ",scrollX:" + scrollX + ",maxScrollX:" + (contentWidth - this.chartWidth));

                        if (canScroll) {
                            if (targetScrollX < 0.0F) {
                                targetScrollX = 0.0F;
                            }

                            float maxScrollX = contentWidth - this.chartWidth;
                            if (targetScrollX > maxScrollX) {
                                targetScrollX = maxScrollX;
                            }

                            this.lastX += targetScrollX - (float) (int) targetScrollX;
                            this.scrollTo((int) Math.ceil(targetScrollX), this.getScrollY());
                            this.syncAlignIndex();
                        }
                    } else {
                        this.selectColumnAt(event, true);
                    }

                    this.lastX = x;
                    this.lastY = y;
                    return true;
                }

                // Clearly vertical movement hands the gesture back to the parent, so an enclosing
                // scroller can take it.
                if (deltaY > (float) this.touchSlop) {
                    TwsLogUtils.logDebug(TAG, "onTouchEvent: mv parent allow intercept");
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                this.isDragging = false;
                this.isHorizontalDrag = false;
                this.lastScrollX = getScrollX();
                TwsLogUtils.logDebug(TAG, "onTouchEvent: up mScrollX:" + this.lastScrollX + ",isFling:" + this.isFling);
                // Without a fling, and only when there is more than one screen of columns, the
                // view snaps to a column chosen from the drag distance and page boundaries.
                if (!this.isFling) {
                    TwsLogUtils.logDebug(TAG, "start: " + this.alignHolder + ", end: " + this.endIndex);
                    if (this.bars.size() > this.visibleCount) {
                        float scrollX = getScrollX();
                        float contentWidth = (float) this.bars.size() * this.columnWidth;
                        float maxScrollX = contentWidth - this.chartWidth;
                        float targetX = 0.0F;
                        if (!(scrollX < 0.0F)) {
                            if (scrollX > maxScrollX) {
                                targetX = maxScrollX + 1.0F;
                            } else {
                                this.lastScrollX = getScrollX();
                                int moveCount = downAlignIndex;
                                float u = scrollX / columnWidth;
                                // u is the scroll measured in columns. leftShrink is true when the
                                // content moved forward, that is, the finger went left.
                                boolean leftShrink = u - moveCount > 0.0F;
                                TwsLogUtils.logDebug(
                                        TAG,
                                        "compute up scroll to, mDownAlign: "
                                                + downAlignIndex
                                                + ", countL: "
                                                + u
                                                + ", is<==: "
                                                + leftShrink);
                                // The view pages when the drag covered at least a third of a
                                // screen (2.33 columns with 7 visible), or when it ends within a
                                // column of either end while moving toward it from a page other
                                // than that end. Otherwise moveCount stays at downAlignIndex and
                                // the view snaps back.
                                boolean shouldExpand = Math.abs(u - downAlignIndex) >= ((float) visibleCount) / 3F;
                                boolean halfLeft = this.lastScrollX < this.columnWidth && !leftShrink && downAlignIndex != 0;
                                boolean halfRight =
                                        this.lastScrollX + this.chartWidth + this.columnWidth > contentWidth
                                                && leftShrink
                                                && downAlignIndex != bars.size() - visibleCount;
                                if (shouldExpand || halfLeft || halfRight) {
                                    if (leftShrink) {
                                        TwsLogUtils.logDebug(TAG, "touch <== ");
                                        // Forward goes to the first column whose page differs from
                                        // the starting column's, clamped so a full screen fits. If
                                        // no page change exists, the index is kept.
                                        for (int i = moveCount; i < this.bars.size(); ++i) { // 找到下一个不同页的 item 即结束循环
                                            if (!TextUtils.equals(((ColumnData) this.bars.get(moveCount)).page, ((ColumnData) this.bars.get(i)).page)) {
                                                TwsLogUtils.logDebug(TAG, "<== find the target position: " + i);
                                                if ((i + this.visibleCount) > this.bars.size()) {
                                                    moveCount = this.bars.size() - this.visibleCount;
                                                } else {
                                                    moveCount = i;
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        TwsLogUtils.logDebug(TAG, "touch ==> ");
                                        // Backward goes to the first column of the page that
                                        // contains the column just before the starting one, or to
                                        // 0 if that page begins the list.
                                        for (int i = moveCount - 1; i >= 0; --i) { // 找到上一个不同页的 item 即结束循环
                                            if (!TextUtils.equals(((ColumnData) this.bars.get(moveCount - 1)).page, ((ColumnData) this.bars.get(i)).page)) {
                                                TwsLogUtils.logDebug(TAG, "==> find the target position: " + i);
                                                moveCount = i + 1;
                                                break;
                                            }
                                            if (i == 0) {
                                                moveCount = 0;
                                            }
                                        }
                                    }
                                    TwsLogUtils.logDebug(TAG, "compute up scroll to: " + this.downAlignIndex);
                                }
                                TwsLogUtils.logDebug(TAG, "moveCount: " + moveCount);

                                // 当前页的左右边界
                                int pageStart = moveCount;
                                while (true) {
                                    if (pageStart < 0) {
                                        pageStart = moveCount;
                                        break;
                                    }
                                    if (!TextUtils.equals(((ColumnData) this.bars.get(pageStart)).page, ((ColumnData) this.bars.get(moveCount)).page)) {
                                        break;
                                    }
                                    pageStart--;
                                }

                                int pageEnd = moveCount;
                                while (true) {
                                    if (pageEnd >= this.bars.size()) {
                                        pageEnd = moveCount;
                                        break;
                                    }
                                    if (!TextUtils.equals(((ColumnData) this.bars.get(pageEnd)).page, ((ColumnData) this.bars.get(moveCount)).page)) {
                                        break;
                                    }
                                    pageEnd++;
                                }

                                int leftCount = moveCount - pageStart;
                                int rightCount = pageEnd - moveCount;
                                // Snaps to whichever boundary of moveCount's page is nearer. For a
                                // page spanning 7–13, moveCount 9 has leftCount 3 and rightCount 5
                                // and goes to 7, while 12 has 6 and 2 and goes to 14. When the
                                // page starts at 0, pageStart equals moveCount, so leftCount is 0
                                // and no left snap happens.
                                if (leftCount <= rightCount) {
                                    if (leftCount < this.visibleCount && leftCount > 1) {
                                        moveCount = pageStart + 1;
                                        TwsLogUtils.logDebug(TAG, "align to left: " + leftCount);
                                    }
                                } else if (rightCount < this.visibleCount && rightCount > 0) {
                                    TwsLogUtils.logDebug(TAG, "align to right: " + rightCount);
                                    moveCount = pageEnd;
                                }

                                TwsLogUtils.logDebug(TAG, "final moveCount: " + moveCount);
                                // The extra pixel matches scrollToAlignIndex, so the truncating
                                // division in syncAlignIndex lands on moveCount.
                                targetX = (float) moveCount * this.columnWidth + 1.0F;
                            }
                        }

                        this.smoothScrollTo((int) targetX, xVelocity);
                        this.isSmoothScrolling = true;
                        this.invalidate();
                    }
                }

                this.velocityTracker.clear();
                break;
            }
            default:
                // Events other than down, move and up, including cancel, go unhandled here.
                return false;
        }

        return false;
    }

    /**
     * RANGE uses the columns' min and max while other modes use the average, so switching modes
     * recomputes the vertical range.
     */
    public void setCurrentMode(AggregateMode mode) {
        if (this.chartMode != mode) {
            this.chartMode = mode;
            updateYAxisScale();
            this.invalidate();
        }
    }

    /**
     * Placeholder entries are appended to any existing ones. They are drawn and used for alignment
     * only while bars is empty.
     */
    public void setEmptyData(List<Object> list) {
        ArrayList entries = new ArrayList();
        for (Object item : list) {
            entries.add(toEntry(item));
        }
        this.emptyBars.addAll(entries);
        this.scrollToAlignIndex();
        this.updateYAxisScale();
        this.requestLayout();
        this.postInvalidate();
    }

    /**
     * These flags stay set until clearData, so later scrolling toward that end sends no more
     * requests.
     */
    public void setNoMoreData(boolean previous) {
        if (previous) {
            this.noMorePrevious = true;
        } else {
            this.noMoreNext = true;
        }
    }

    public void setOnColumnSelectListener(ColumnSelectListener colSelectListener) {
        this.columnSelectListener = colSelectListener;
    }

    public void setOnDataLoaderListener(ChartCallback loaderListener) {
        this.dataLoaderListener = loaderListener;
    }

    /**
     * fillPaint draws the RANGE bars as lines, so its stroke width sets their thickness.
     */
    public void setPerWidth(float width) {
        this.fillPaint.setStrokeWidth(width);
        this.requestLayout();
        this.postInvalidate();
    }

    public void setXAxisLabelPos(Direction position) {
        if (this.labelPosition != position) {
            this.labelPosition = position;
            this.invalidate();
        }
    }

    /**
     * Must return a ColumnData with timeStamp and page set. The rest of the class reads -1 in
     * avgValue, maxValue or minValue as "no data".
     */
    public abstract ColumnData toEntry(Object data);

    public abstract boolean isDashed(ColumnData columnData);

    /**
     * Marked columns get a vertical separator and an x-axis label in onDraw.
     */
    public abstract boolean isMarked(ColumnData columnData);
}
