package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.effect.VideoOverlayEffect;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.GLObject;

/**
 * an abstract class which define all common Overlay effect method
 */
public abstract class OverlayItem extends TimelineItem implements TimelineVideo, GLObject {
    public static final float BorderLevel_None = 1.0f;

    static final String TAG = "OverlayItem";


    boolean isPreviewMode;
    boolean isCutMode = false;

    protected float mBorderSizeX = 0.0f;
    protected float mBorderSizeY = 0.0f;
    /**
     * Android color ints keep alpha in the top byte, so this default border is fully transparent
     * white.
     */
    protected int mBorderColor = 0x00FFFFFF;

    OverlayOutline mOverlayOutline = new OverlayOutline();
    OverlayParameters mOverlayParameters = new OverlayParameters();
    OverlayParameters mCutParameters = new OverlayParameters();

    boolean isExportMode = false;
    protected boolean mIsVisible = true;
    VideoOverlayEffect mVideoOverlayEffect;
    EGLHolder mSharedHolder = null;

    public OverlayItem() {
        // Center 0,0 and start and end times of -1 are passed on unchanged.
        this(0, 0, -1, -1);
    }

    /**
     * constructor
     *
     * @param centerX the x axis center
     * @param centerY the y axis center
     */
    public OverlayItem(float centerX, float centerY, int playTime, int endTime) {
        mOverlayParameters.centerX = centerX;
        mOverlayParameters.centerY = centerY;

        // Normal and cut parameters start from the same center, so both modes begin at the same
        // position.
        mCutParameters.centerX = centerX;
        mCutParameters.centerY = centerY;

        super.setPlayTime(playTime, endTime);
    }

    @Override
    public OverlayItem clone() {
        return null;
    }

    /**
     * clone TimelineItem common information
     */
    public void cloneOverlayItemCommonInfo(OverlayItem srcItem) {
        isPreviewMode = srcItem.isPreviewMode;
        isCutMode = srcItem.isCutMode;

        mBorderSizeX = srcItem.mBorderSizeX;
        mBorderSizeY = srcItem.mBorderSizeY;
        mBorderColor = srcItem.mBorderColor;

        // The outline and the effect are shared with the source by reference, so a change through
        // one item shows in the other. The two parameter sets go through cloneItem instead.
        mOverlayOutline = srcItem.mOverlayOutline;

        // Export mode, visibility and the shared EGL holder are not copied, so the target keeps
        // its own values.
        setCutParam(srcItem.mCutParameters);
        setParam(srcItem.mOverlayParameters);

        mVideoOverlayEffect = srcItem.mVideoOverlayEffect;
        //copy timeline information
        super.setPlayTime(srcItem.getStartTime(), srcItem.getEndTime());
    }

    /**
     * get the border color value
     *
     * @return int border color value
     */
    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * get x axis border size
     *
     * @return float the x axis border
     */
    public float getBorderX() {
        return mBorderSizeX;
    }

    /**
     * get y axis border size
     *
     * @return float the y axis border
     */
    public float getBorderY() {
        return mBorderSizeY;
    }

    /**
     * get the cut parameters information of the Overlay
     *
     * @return OverlayParameters this is the cut parameter information
     */
    public OverlayParameters getCutParamters() {
        return mCutParameters;
    }

    /**
     * get the out line parameters information of the Overlay
     *
     * @return OverlayOutline the parameters
     */
    public OverlayOutline getOutline() {
        return mOverlayOutline;
    }

    /**
     * get the overlay parameters information of the Overlay
     *
     * @return OverlayParameters this is the parameter information
     */
    public OverlayParameters getParamters() {
        return mOverlayParameters;
    }

    /**
     * get the VideoOverlayEffect of the OverlayItem
     *
     * @return VideoOverlayEffect reference of VideoOverlayEffect
     */
    public VideoOverlayEffect getVideoOverlayEffect() {
        return mVideoOverlayEffect;
    }

    /**
     * @return the visible flag set by setVisible
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    public void prepare(){}

    /**
     * @param time play time
     * @return boolean check if the current time is whether within the overlay play time.
     */
    @Deprecated
    public boolean needShowOverlay(int time) {
        // Uses the time-based isVisible(int), not the setVisible flag that isVisible() returns.
        return isVisible(time);
    }

    public void reloadEffect() {

    }

    @Override
    public void prepareVideoFrame(int nTimeMs, boolean needDiscard) {

    }

    @Override
    public void stopVideo() {

    }

    public void stop() {

    }

    /**
     * set the border color
     *
     * @param aColorValue the border color value
     */
    public void setBorderColor(int aColorValue) {
        mBorderColor = aColorValue;
    }

    /**
     * set the border on x, y axis
     *
     * @param aBorderX the x axis border size
     * @param aBorderY the y axis border size
     */
    public void setBorderSize(float aBorderX, float aBorderY) {
        mBorderSizeX = aBorderX;
        mBorderSizeY = aBorderY;
    }

    public void setCutMode(boolean iscut) {
        isCutMode = iscut;
    }

    /**
     * 设置裁剪参数
     *
     * @param inParam the value
     */
    public void setCutParam(OverlayParameters inParam) {
        // inParam must not be null. The item keeps the result of cloneItem, not the caller's
        // object.
        this.mCutParameters = inParam.cloneItem();
    }

    /**
     * 设置Overlay Export flag
     *
     * @param inEexportMode the value
     */
    public void setExportMode(boolean inEexportMode) {
        isExportMode = inEexportMode;
    }

    /**
     * 设置Overlay参数
     *
     * @param inParam the value: OverlayParameters
     */
    public void setParam(OverlayParameters inParam) {
        // Same rule as setCutParam: inParam must not be null, and the item keeps the cloneItem
        // result.
        this.mOverlayParameters = inParam.cloneItem();
    }

    /**
     * set the x axis and y axis position which is used for rendering
     *
     * @param x the new x  position
     * @param y the new y  position
     */
    @Deprecated
    public void setPosition(float x, float y) {
        // Moves only the normal parameters; the cut parameters keep their position.
        mOverlayParameters.setPosition(x, y);
    }

    public void setPreviewMode(boolean inPreview) {
        isPreviewMode = inPreview;
    }

    /**
     * 设置共享的OpenGl环境
     *
     * @param holder 外部创建的共享的opengl环境
     */
    public void setSharedEGLHolder(EGLHolder holder) {
        mSharedHolder = holder;
    }

    /**
     * set VideoOverlayEffect reference
     *
     * @param vee the reference of VideoOverlayEffect
     */
    public void setVideoOverlayEffect(VideoOverlayEffect vee) {
        Logger.i(TAG, "set VideoOverlayEffect " + vee + " for OverlayItem@" + hashCode());

        mVideoOverlayEffect = vee;
    }

    /**
     * If this Overlay need displayed display, set this to true,otherwise,set false
     *
     * @param visible the flag: The default visible flag is true
     */
    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString() + "\n");
        sb.append(" starttime: " + nStartTimeMs + " endtime: " + nEndTimeMs + "\n");
        sb.append(" OverlayParameters:" + mOverlayParameters.toString() + "\n");
        sb.append(" CutParameters:" + mCutParameters.toString() + "\n");

        // Border details are printed only when at least one border size is non-zero.
        if (mBorderSizeX != 0 || mBorderSizeY != 0) {
            sb.append(new StringBuilder(" border color: ").append(mBorderColor).append(" mBorderSizeX: ").append(mBorderSizeX).append(" mBorderSizeY: ").append(mBorderSizeY).append("\n").toString());
        }

        return sb.toString();
    }

    @Override
    public abstract void release();
}
