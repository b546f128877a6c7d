/*
 * Text button that doubles as a horizontal progress bar. initialize reads corner radius, margin,
 * colors and progress range from the ProgressButton attributes into three GradientDrawables and
 * shows the plain fill. setProgress switches the background to the progress track and invalidates.
 * onDraw then paints the progress drawable over the track while min < progress <= max, and
 * reaching max swaps the plain fill back. The State value is only stored and returned.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IntDef;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A Progress Button
 * The progress is drawn only while the 'current progress' is larger than the 'minimum Progress value'
 * and not larger than the 'maximum Progress value'; otherwise the button is shown in its idle look.
 * The button state ({@link State}) is stored via {@link #setState(int)}.
 */


public class ProgressButton extends AppCompatTextView {

    private static final String TAG = "ProgressButton";


    private float mCornerRadius = 0F;        // 按钮圆角半径

    private float mProgressMargin = 0F;      // 进度值与边框的间距

    /**
     * Raw value in the same units as mMinProgress..mMaxProgress, not a percentage.
     */
    private int mProgress = 0;               // 当前进度

    private int mMaxProgress = 100;           // 最大进度

    private int mMinProgress = 0;  //最小进度值

    /**
     * Holds one of the State constants; nothing in this class reads it for drawing.
     */
    private int state ;

    private GradientDrawable mDrawableProgressBackground;
    private GradientDrawable mDrawableProgress;
    /**
     * Plain fill for the idle and finished looks; mDrawableProgressBackground is the track under
     * the bar.
     */
    private GradientDrawable mDrawableButton;

    /**
     * Read from the view on the first onDraw that draws progress; a zero value means not yet read.
     */
    private int measuredWidth = 0, measuredHeight = 0;

    private float[] mRadii;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化属性
        initialize(context, attrs);

    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化属性
        initialize(context, attrs);
    }

    @IntDef({State.IDLE, State.CHECKING, State.CHECKED, State.DOWNLOADING, State.DOWNLOADED, State.INSTALLING, State.INSTALLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        public static final int IDLE = 0;
        public static final int CHECKING = 1;
        public static final int CHECKED = 2;
        public static final int DOWNLOADING = 3;
        public static final int DOWNLOADED = 4;
        public static final int INSTALLING = 5;
        public static final int INSTALLED = 6;
    }

    /**
     * 初始化属性
     *
     * @param context context
     * @param attrs   attrs
     */
    private void initialize(Context context, AttributeSet attrs) {
        mDrawableProgressBackground = new GradientDrawable();
        mDrawableProgress = new GradientDrawable();
        mDrawableButton = new GradientDrawable();

        // Fill and progress colors both default to main_color, while the track falls back to
        // color_CAD1E0.
        int defaultBg = getResources().getColor(R.color.main_color, null);
        int defaultProgressBg = getResources().getColor(R.color.main_color, null);
        int defaultTextSelectorColor =getResources().getColor(R.color.color_CAD1E0, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        try {
            mProgressMargin = a.getDimension(R.styleable.ProgressButton_progressMargin, mProgressMargin);
            mCornerRadius = a.getDimension(R.styleable.ProgressButton_cornerRadius, mCornerRadius);


            int mFillColor = a.getColor(R.styleable.ProgressButton_fillColor, defaultBg);
            mDrawableButton.setColor(mFillColor);

            int mProgressBackgroundColor = a.getColor(R.styleable.ProgressButton_progressBackgroundColor, defaultTextSelectorColor);
            mDrawableProgressBackground.setColor(mProgressBackgroundColor);

            int mProgressColor = a.getColor(R.styleable.ProgressButton_progressColor, defaultProgressBg);
            mDrawableProgress.setColor(mProgressColor);

            mProgress = a.getInteger(R.styleable.ProgressButton_currentProgress, mProgress);
            mMinProgress = a.getInteger(R.styleable.ProgressButton_minimumProgressValue, mMinProgress);
            mMaxProgress = a.getInteger(R.styleable.ProgressButton_maximumProgressValue, mMaxProgress);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            a.recycle();
        }
        mDrawableButton.setCornerRadius(mCornerRadius);
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        //进度条位于边距之内，圆角需减去边距
        mDrawableProgress.setCornerRadius(mCornerRadius - mProgressMargin);
        // Starts on the plain fill; only setProgress switches to the track.
        setBackgroundDrawable(mDrawableButton);
        state=State.IDLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This guard also ensures mMaxProgress > mMinProgress, so the division below never divides
        // by zero.
        if(mProgress>mMinProgress&&mProgress<=mMaxProgress) {
            if (measuredWidth == 0) {
                measuredWidth = getMeasuredWidth();//宽
            }
            if (measuredHeight == 0) {
                measuredHeight = getMeasuredHeight();//高
            }
            //得到当前进度所占的宽度
            float progressMeasuredWidth = (float) measuredWidth * ((float) (mProgress - mMinProgress) / (mMaxProgress - mMinProgress));
            //说明设置的进度太小，已经小于2个小圆的宽度
            if (progressMeasuredWidth < mCornerRadius * 2) {
                progressMeasuredWidth = mCornerRadius * 2;
            }
            // Example: width 300, range 0..100 and progress 40 give a width of 120; with radius 20
            // and margin 2 the bounds are 2, 2, 118, height-2. Progress 5 gives 15, which is
            // raised to 40 so both rounded ends fit, giving a right edge of 38.
            mDrawableProgress.setBounds((int)mProgressMargin, (int)mProgressMargin, (int) (progressMeasuredWidth - mProgressMargin), measuredHeight - (int)mProgressMargin);
            mDrawableProgress.draw(canvas);
            VOSManager.i(TAG, "onDraw: mProgress = " + mProgress);
            // At max the background returns to the plain fill; the bar itself is still drawn on
            // this pass.
            if (mProgress == mMaxProgress) {
                setBackgroundDrawable(mDrawableButton);
            }
        }
        // Text is drawn last so it sits on top of the progress bar.
        super.onDraw(canvas);
    }

    private void setProgressCornerRadii(float progressMeasuredWidth) {

        float mRadii = mCornerRadius - mProgressMargin;
        if (progressMeasuredWidth < measuredWidth - mRadii) {
            //右侧不是圆角
            this.mRadii = new float[]{
                    mRadii, mRadii,
                    0, 0,
                    0, 0,
                    mRadii, mRadii,
            };
        } else {
            this.mRadii = new float[]{
                    mRadii, mRadii,
                    mRadii, mRadii,
                    mRadii, mRadii,
                    mRadii, mRadii,
            };
        }
        mDrawableProgress.setCornerRadii(this.mRadii);
    }



    /**
     * 设置当前进度值
     * <p>
     * 该方法暴露给外部使用，内部会执行重绘
     *
     * @param progress 当前进度值
     */
    public void setProgress(int progress) {
        // Out-of-range values draw no bar but still leave the track background in place.
        this.mProgress = progress;

        setBackgroundDrawable(mDrawableProgressBackground);
        invalidate();
    }

    public int getCurrentProgress(){
        return mProgress;
    }

    /**
     * Stores progress without changing the background or invalidating, so the new value shows only
     * at the next redraw.
     */
    public void setCurrentProgress(int progress){
        this.mProgress=progress;
    }

    /**
     * Neither range setter redraws; a later setProgress call applies the new range.
     */
    public void setMaxProgress(int maxProgress){
        this.mMaxProgress=maxProgress;

    }

    public void setMinProgress(int minProgress){
        this.mMinProgress=minProgress;

    }

    public int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
    }
}
