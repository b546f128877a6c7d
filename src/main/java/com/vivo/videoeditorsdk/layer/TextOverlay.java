/*
 * A timed text layer for a video timeline that stores its text, style and layout settings in
 * fields and forwards each one to a text effect object, which does the measuring and drawing.
 * Setting an effect id or path builds a fresh effect through loadTextEffect, which replays the
 * stored settings onto it. The effect it replaces goes into a queue and is released at the start
 * of the next renderFrame or in release. renderFrame may draw a full-surface layer, then draws the
 * effect using time relative to the overlay start, then draws the outline. An optional
 * text-to-speech AudioLayer takes the overlay's play time, and a listener is told when that layer
 * is attached or dropped.
 */
package com.vivo.videoeditorsdk.layer;

import app.effect.TextEffect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StringBitmapMaker;
import com.vivo.videoeditorsdk.videoeditor.ThemeLibrary;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.BiConsumer;

public class TextOverlay extends OverlayItem {

    String TAG = "TextOverlay";
    private TTSParameters mTTSParameters;
    private AudioLayer mAudioLayer;
    private BiConsumer<AudioLayer, Boolean> mTtsListener;

    /**
     * Per-index user text, slots 0 to 9. setText and getText throw ArrayIndexOutOfBoundsException
     * for any index outside that range, and loadTextEffect reads one slot for each user text the
     * effect reports.
     */
    String[] mTitleString = new String[10];
    /**
     * When true, needShowOverlay returns true at any time, and the flag is passed to the effect on
     * every renderFrame.
     */
    boolean bPreviewMode = false;
    String mFontPath = null;

    int mTextWeight = 400;
    /**
     * Selects which of mEffectPath or mEffectID loadTextEffect uses. Only setOverlayEffect and
     * setOverlayEffectByPath change it.
     */
    boolean isSetEffectByPath = false;
    String mEffectID;
    String mEffectPath;
    /**
     * ARGB text color. loadTextEffect applies it only when isSetColor is true, so a new effect
     * keeps its own default color until setTextColor has been called.
     */
    int nTextColor = 0xffffffff;
    int mStrokeColor = 0xff000000;
    int mStrokeWidth = 0;

    boolean isSurfaceChanged = false;
    float mTextAlpha = 1.0f;
    /**
     * Used only as the alpha of the full-surface layer drawn in renderFrame when fading is
     * enabled. It is never passed to the effect.
     */
    float mBackgroundColorAlpha = 0.6f;
    boolean isSetColor = false;
    /**
     * Zero means no background. loadTextEffect sends the background color and nBackgroundRadius
     * only when this is non-zero.
     */
    int nBackgroundColor = 0;
    int nBackgroundRadius = 10;
    public int mTextMaxLine = 10;
    public boolean mIsAutoSize = true;
    private boolean bNeedHdr = true;

    TextEffectImpl mTextEffect;
    private boolean mTextHeightAutoExpand = false;
    /**
     * Holds replaced effects until they are released. Every access locks the list itself, because
     * loadTextEffect adds to it and renderFrame and release drain it.
     */
    List<TextEffectImpl> mOldEffectsQueue = new Vector<>();
    /**
     * A value of -1 is passed to the effect unchanged until setTextLayoutWidth is called.
     */
    private int mTextWidth = -1;

    /**
     * Stays null until setBackgroundPadding runs. After that it holds the values in parameter
     * order: padding, right, top, bottom.
     */
    private int[] mBackgroundPadding = null;
    RectF[] mTextureRects;
    /**
     * Shadow settings sent only to ExtensibleTextEffect. The separate angle and distance fields
     * below are for TextEffect.
     */
    private StringBitmapMaker.ShadowParameter mShadowParameter;

    /**
     * Kept so clone can replay the TextEffect shadow through setShadowParam.
     */
    float mShadowAngle;
    float mShadowDistance;
    float mShadowIntensity;
    int mShadowExpand;
    int mShadowColor;

    int line_conunt = 0;

    /**
     * Key/value parameters attached to tracking events. Keys are overwritten in place, so later
     * events carry every key set so far.
     */
    HashMap<String, String> TextOverLay = new HashMap<>();
    int TextOverlay_counter = 0;
    /**
     * The animation fields change only when the current effect is a TextEffect, so they record
     * what was actually applied.
     */
    String AnimationPathIn = null, AnimationPath = null, AnimationPathOut = null;
    int AnimationInTimeMs = 0, AnimationOutTimeMs = 0;
    boolean isEnableFadeBackground = false;

    /**
     * Immutable text-to-speech settings, created through Builder or clone.
     */
    public static final class TTSParameters {

        private float mSpeed;
        private boolean isNeedAudioSonic;
        private String mAudioFile;

        private TTSParameters(float speed, boolean isNeedAudioSonic, String mAudioFile) {
            mSpeed = speed;
            this.isNeedAudioSonic = isNeedAudioSonic;
            this.mAudioFile = mAudioFile;
        }

        public float getSpeed() {
            return mSpeed;
        }

        public boolean isNeedAudioSonic() {
            return isNeedAudioSonic;
        }

        public String getAudioFile() {
            return mAudioFile;
        }

        /**
         * Returns a Builder preloaded with these values, so one field can change while the others
         * stay.
         */
        public Builder buildUpon() {
            return new Builder(this);
        }

        /**
         * Defaults are speed 1.0, audio sonic on and no audio file. setTTSParameters rejects
         * parameters built without an existing audio file.
         */
        public static final class Builder {

            private float mSpeed = 1.0f;
            private boolean isNeedAudioSonic = true;
            private String mAudioFile = null;

            public Builder() {
            }

            public Builder(TTSParameters parameters) {
                this.mSpeed = parameters.mSpeed;
                this.isNeedAudioSonic = parameters.isNeedAudioSonic;
                this.mAudioFile = parameters.mAudioFile;
            }

            public Builder setNeedAudioSonic(boolean isNeedAudioSonic) {
                this.isNeedAudioSonic = isNeedAudioSonic;
                return this;
            }

            public Builder setSpeed(float speed) {
                this.mSpeed = speed;
                return this;
            }

            public Builder setAudioFile(String audioFile) {
                this.mAudioFile = audioFile;
                return this;
            }

            public TTSParameters build() {
                return new TTSParameters(mSpeed, isNeedAudioSonic, mAudioFile);
            }
        }

        @Override
        public String toString() {
            return "TTSParameters{" +
                    "mSpeed=" + mSpeed +
                    ", isNeedAudioSonic=" + isNeedAudioSonic +
                    ", mAudioFile='" + mAudioFile + '\'' +
                    '}';
        }

        /**
         * Speed is compared with Float.compare. Two NaN speeds are therefore equal, and 0.0 and
         * -0.0 are not.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || this.getClass() != obj.getClass()) return false;
            TTSParameters that = (TTSParameters) obj;
            return Float.compare(that.mSpeed, mSpeed) == 0 && isNeedAudioSonic == that.isNeedAudioSonic && Objects.equals(mAudioFile, that.mAudioFile);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mSpeed, isNeedAudioSonic, mAudioFile);
        }

        @Override
        public TTSParameters clone() {
            TTSParameters clone = new TTSParameters(mSpeed, isNeedAudioSonic, mAudioFile);
            return clone;
        }

    }

    /**
     * Same as the text constructor, but also records the font path that loadTextEffect will pass
     * to the effect.
     */
    public TextOverlay(String text, float startX, float startY,
                       int startTime, int endTime,
                       String fontPath
    ) {
        this(text, startX, startY, startTime, endTime);
        mFontPath = fontPath;
    }

    public TextOverlay(String text, float startX, float startY,
                       int startTime, int endTime,
                       Typeface typeface
    ) {
        this(text, startX, startY, startTime, endTime);
    }

    /**
     * Delegates to TextClip.getVisibleString.
     */
    public static String getVisibleText(String inputText) {
        return TextClip.getVisibleString(inputText);
    }

    /**
     * Leaves every text slot null and sends no tracking event.
     */
    public TextOverlay(float startX, float startY, int startTime, int endTime) {
        super(startX, startY, startTime, endTime);
        Logger.i(TAG, "new TextOverlay " + this.hashCode());
    }

    /**
     * Puts the text in slot 0. When tracking is enabled, it sends an event carrying this
     * instance's counter.
     */
    public TextOverlay(String text, float startX, float startY, int startTime, int endTime) {
        super(startX, startY, startTime, endTime);
        Logger.i(TAG, "new TextOverlay " + text + " " + this.hashCode());
        mTitleString[0] = text;
        if (VideoEditorConfig.isEnableVCode()) {
            TextOverlay_counter++;
            TextOverLay.put("TextOverlay_counter", String.valueOf(TextOverlay_counter));
            EventTracker tracker = new EventTracker();
            SingleEvent singleEvent = tracker.createSingleEvent(10021, TextOverLay);
            Tracker.onSingleEvent(singleEvent);
        }
    }

    /**
     * Stores the values so a later loadTextEffect replays them, and also pushes them to the
     * current effect if there is one.
     */
    public void disableAutoTextSize(int maxLine, boolean isTextHeightAutoExpand) {
        mIsAutoSize = false;
        mTextMaxLine = maxLine;
        mTextHeightAutoExpand = isTextHeightAutoExpand;
        if (mTextEffect != null) {
            mTextEffect.setIsAutoSize(false);
            mTextEffect.setTextMaxLine(mTextMaxLine);
            mTextEffect.setTextHeightAutoExpand(mTextHeightAutoExpand);
        }
    }

    /**
     * Changes only the auto-size flag. The max line count and height auto-expand keep their last
     * values.
     */
    public void enableAutoTextSize() {
        mIsAutoSize = true;
        if (mTextEffect != null) {
            mTextEffect.setIsAutoSize(true);
        }
    }

    public int getAnimationInTimeMs() {
        return AnimationInTimeMs;
    }

    public int getAnimationOutTimeMs() {
        return AnimationOutTimeMs;
    }

    public String getAnimationPath() {
        return AnimationPath;
    }

    public String getAnimationPathIn() {
        return AnimationPathIn;
    }

    public String getAnimationPathOut() {
        return AnimationPathOut;
    }

    public AudioLayer getAudioLayer() {
        return mAudioLayer;
    }

    public int getBackgroundColor() {
        return nBackgroundColor;
    }

    public float getBackgroundColorAlpha() {
        return mBackgroundColorAlpha;
    }

    public RectF[] getCompoundBoundingRects() {
        return mTextureRects;
    }

    /**
     * Needs an effect to be loaded first, because mTextEffect is used without a null check. The
     * same holds for getOverlayBoundingPoints, getTextHitIndex, getUserTextCount and getLineCount.
     */
    public String getDefaultUserText(int index) {
        return mTextEffect.getDefaultUserText(index);
    }

    public String getEffectID() {
        return mEffectID;
    }

    public String getEffectPath() {
        return mEffectPath;
    }

    public String getFontPath() {
        return mFontPath;
    }

    @Deprecated
    public int getLineCount() {
        return getUserTextCount();
    }

    @Deprecated
    public RectF getOverlayBounding() {
        // Returns null in every case. getOverlayBoundingPoints returns the effect's bounding
        // points instead.
        return null;
    }

    public List<PointF> getOverlayBoundingPoints() {
        return mTextEffect.getOverlayBoundingPoints();
    }

    public TTSParameters getTTSParameters() {
        return mTTSParameters;
    }

    /**
     * Returns the stored slot, which is null if it was never set, whether or not the effect uses
     * that index.
     */
    public String getText(int index) {
        return mTitleString[index];
    }

    public float getTextAlpha() {
        return mTextAlpha;
    }

    public int getTextColor() {
        return nTextColor;
    }

    public int getTextHitIndex(float display_x, float display_y) {
        return mTextEffect.getTextHitIndex(display_x, display_y);
    }

    public int getUserTextCount() {
        return mTextEffect.getUserTextCount();
    }

    /**
     * Same as getUserTextInfo(0). Returns null until an effect is loaded.
     */
    public UserTextInfo getUserTextInfo() {
        return getUserTextInfo(0);
    }

    public boolean isPreviewMode() {
        return bPreviewMode;
    }

    /**
     * Builds a new effect and configures it from the stored fields before swapping it in. By path:
     * a TextEffect when ThemeLibrary has no effect registered for the path, otherwise an
     * ExtensibleTextEffect. By id: always an ExtensibleTextEffect. Settings that are only
     * forwarded, such as alignment or line space, are not stored, so they do not carry over to the
     * new effect.
     */
    public void loadTextEffect() {
        Logger.i(TAG, "loadTextEffect " + (isSetEffectByPath ? mEffectPath : mEffectID));
        TextEffectImpl textEffect;
        if (isSetEffectByPath) {
            if (ThemeLibrary.getTextOverlayEffectByPath(mEffectPath) == null) {
                textEffect = new TextEffect();
            } else {
                textEffect = new ExtensibleTextEffect();
            }

            textEffect.setOverlayEffectByPath(mEffectPath);
            if (VideoEditorConfig.isEnableVCode()) {
                EventTracker tracker = new EventTracker();
                SingleEvent singleEvent = tracker.createSingleEvent(10021, TextOverLay);
                TextOverLay.put("text_effect", String.valueOf(mEffectPath));
                Tracker.onSingleEvent(singleEvent);
            }
        } else {
            textEffect = new ExtensibleTextEffect();
            textEffect.setOverlayEffect(mEffectID);
            if (VideoEditorConfig.isEnableVCode()) {
                EventTracker tracker = new EventTracker();
                SingleEvent singleEvent = tracker.createSingleEvent(10021, TextOverLay);
                TextOverLay.put("text_effect", String.valueOf(mEffectID));
                Tracker.onSingleEvent(singleEvent);
            }
        }

        // Only as many slots as the new effect declares are sent. For example, an effect with 2
        // user texts gets slots 0 and 1, and the other slots stay stored but unused.
        for (int i = 0; i < textEffect.getUserTextCount(); i++) {
            textEffect.setText(i, mTitleString[i]);
        }
        textEffect.setTransformParameters(mOverlayParameters);
        textEffect.setTextAlpha(mTextAlpha);
        if (isSetColor) {
            textEffect.setTextColor(nTextColor);
        }

        textEffect.setIsAutoSize(mIsAutoSize);
        textEffect.setTextMaxLine(mTextMaxLine);

        textEffect.setTextLayoutWidth(mTextWidth);
        textEffect.setTextHeightAutoExpand(mTextHeightAutoExpand);
        // The radius/dx/dy shadow applies only to ExtensibleTextEffect, so it is skipped for a
        // TextEffect.
        if (textEffect instanceof ExtensibleTextEffect) {
            if (mShadowParameter != null)
                ((ExtensibleTextEffect) textEffect).setShadowParam(mShadowParameter);
        }
        if (nBackgroundColor != 0) {
            textEffect.setBackgroundColor(nBackgroundColor);
            textEffect.setBackgroundRoundAngle(nBackgroundRadius);
        }
        textEffect.setTextWeight(mTextWeight);

        // The array holds four values once set, so indexes 0 to 3 are always present here.
        if (mBackgroundPadding != null) {
            textEffect.setBackgroundPadding(mBackgroundPadding[0], mBackgroundPadding[1], mBackgroundPadding[2], mBackgroundPadding[3]);
        }
        textEffect.setFontPath(mFontPath);
        // The tracking event records the font path, prefixed with "path:".
        if (VideoEditorConfig.isEnableVCode()) {
            EventTracker tracker2 = new EventTracker();
            SingleEvent singleEvent2 = tracker2.createSingleEvent(10021, TextOverLay);
            TextOverLay.put("text_typeface", "path:" + mFontPath);
            Tracker.onSingleEvent(singleEvent2);
        }

        // the previous effect is released later on the render thread
        if (mTextEffect != null) {
            // Locks the queue so this add does not interleave with the drain in renderFrame or
            // release.
            synchronized (mOldEffectsQueue) {
                mOldEffectsQueue.add(mTextEffect);
            }
        }
        // The field is assigned only after the new effect is fully configured, so callers never
        // see a half-configured effect through it.
        mTextEffect = textEffect;
    }

    /**
     * Passes the overlay duration, end minus start, along with the surface size. Does nothing
     * before an effect is loaded.
     */
    public void measureDisplayArea(int surfaceWidth, int surfaceHeight) {
        Logger.i(TAG, "measureDisplayArea " + surfaceWidth + "x" + surfaceHeight + " " + mTextEffect);
        if (mTextEffect != null)
            mTextEffect.measureDisplayArea(surfaceWidth, surfaceHeight, nEndTimeMs - nStartTimeMs);
    }

    @Override
    public boolean needShowOverlay(int videoTimeMs) {
        if (bPreviewMode)
            return true;
        else
            return super.needShowOverlay(videoTimeMs);
    }

    /**
     * Only ExtensibleTextEffect has textures to refresh here. Other effects do nothing at this
     * step.
     */
    @Override
    public void prepareVideoFrame(int createId, boolean needProcessFrame) {
        if (mTextEffect != null && mTextEffect instanceof ExtensibleTextEffect) {
            ((ExtensibleTextEffect) mTextEffect).updateTextures(null, false);
        }
    }

    /**
     * Releases the current effect, then every queued effect, then the outline. The queue is
     * cleared so nothing is released twice through it.
     */
    @Override
    public void release() {
        if (mTextEffect != null) {
            if (Logger.getIsDebug())
                Logger.v(TAG, "release " + hashCode());
            mTextEffect.release();
        }
        synchronized (mOldEffectsQueue) {
            if (mOldEffectsQueue.size() > 0) {
                for (TextEffectImpl textEffect : mOldEffectsQueue) {
                    textEffect.release();
                }
                mOldEffectsQueue.clear();
            }
        }
        if (mOverlayOutline != null) {
            mOverlayOutline.release();
        }
    }

    @Override
    public void reloadEffect() {

    }

    /**
     * Queued effects are released first, on the thread that renders. Times passed to the effect
     * are relative to the overlay start. For example, start 2000 ms, end 5000 ms and playback 2500
     * ms give the effect 500 ms into a 3000 ms span. Returns 0 in every case.
     */
    @Override
    public int renderFrame(LayerRender render, int playbackTimeMS, int flags, int codeRate ) {
        synchronized (mOldEffectsQueue) {
            if (mOldEffectsQueue.size() > 0) {
                for (TextEffectImpl textEffect : mOldEffectsQueue) {
                    textEffect.release();
                }
                mOldEffectsQueue.clear();
            }
        }
        if (mTextEffect != null) {
            // Draws a full-surface rectangle of color 0x00000000 at alpha mBackgroundColorAlpha
            // (default 0.6) before the text, so the text lands on top of it.
            if (isEnableFadeBackground) {
                RenderData data = new RenderData();
                data.setColor(0x00000000);
                RenderParam param = new RenderParam();
                param.setFullScreenRectangleVertex(render.getSurfaceRatio(), 1.0f);
                param.alpha = mBackgroundColorAlpha;
                render.drawColor(param, data);
            }
            mTextEffect.renderFrame(render,
                    playbackTimeMS - nStartTimeMs,
                    nEndTimeMs - nStartTimeMs,
                    codeRate, bPreviewMode, isExportMode
            );
            renderOutline(render);
        }

        return 0;
    }

    /**
     * Places the outline on the effect's original GL display area, using the same transform
     * parameters as the text and the current surface size. Needs mOverlayOutline and mTextEffect
     * to be non-null.
     */
    public void renderOutline(LayerRender render) {
        mOverlayOutline.setOutlineSize(render.getSurfaceWidth(), render.getSurfaceHeight());
        mOverlayOutline.setRectanglePsotion(mTextEffect.getOrigianlGLDisplayArea());
        mOverlayOutline.setTransformParameters(mOverlayParameters);
        mOverlayOutline.onRender(render);
    }

    /**
     * Applies only to a TextEffect and is not stored, so it has to be called again after the
     * effect is rebuilt. The same is true of the other forward-only setters below.
     */
    public void setAlignment(Layout.Alignment alignment) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAlignment(alignment);
        }
    }

    /**
     * The value is recorded only when it reaches a TextEffect, which keeps getAnimationInTimeMs in
     * step with the effect.
     */
    public void setAnimationInTimeMs(int in) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationInTime(in);
            AnimationInTimeMs = in;
        }
    }

    public void setAnimationOutTimeMs(int out) {
        if (Logger.getIsDebug())
            Logger.d(TAG, "setAnimationOutTimeMs " + out + " hashcode " + hashCode());
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationOutTime(out);
            AnimationOutTimeMs = out;
        }
    }

    public void setAnimationPath(String path) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationPath(path);
            AnimationPath = path;
        }
    }

    public void setAnimationPathIn(String path) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationPathIn(path);
            AnimationPathIn = path;
        }
    }

    public void setAnimationPathOut(String path) {
        if (Logger.getIsDebug())
            Logger.d(TAG, "setAnimationPathOut " + path + " hashcode " + hashCode());
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationPathOut(path);
            AnimationPathOut = path;
        }
    }

    /**
     * Unlike the in and out times, the total animation time is not recorded.
     */
    public void setAnimationTime(int duration) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setAnimationTime(duration);
        }
    }

    /**
     * Stored so a rebuilt effect gets it too. Setting 0 stops loadTextEffect from sending a
     * background or radius to the next effect.
     */
    public void setBackgroundColor(int backgroundColor) {
        Logger.i(TAG, "setBackgroundColor " + Integer.toHexString(backgroundColor));
        nBackgroundColor = backgroundColor;
        if (mTextEffect != null) {
            mTextEffect.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Takes effect on the next renderFrame that has fading enabled. Nothing is sent to the effect.
     */
    public void setBackgroundColorAlpha(float alpha) {
        Logger.i(TAG, "setBackgroundColorAlpha " + alpha);
        mBackgroundColorAlpha = alpha;
    }

    /**
     * The first call creates the array, and later calls overwrite it in place.
     */
    public void setBackgroundPadding(int padding, int paddingRight, int paddingTop, int paddingBottom) {
        if (mBackgroundPadding == null) {
            mBackgroundPadding = new int[]{padding, paddingRight, paddingTop, paddingBottom};
        } else {
            mBackgroundPadding[0] = padding;
            mBackgroundPadding[1] = paddingRight;
            mBackgroundPadding[2] = paddingTop;
            mBackgroundPadding[3] = paddingBottom;
        }
        if (mTextEffect != null)
            mTextEffect.setBackgroundPadding(padding, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * The radius reaches a rebuilt effect only while the background color is non-zero.
     */
    public void setBackgroundRoundAngle(int nBackgroundRadius) {
        Logger.i(TAG, "setBackgroundRoundAngle " + nBackgroundRadius);
        this.nBackgroundRadius = nBackgroundRadius;
        if (mTextEffect != null)
            mTextEffect.setBackgroundRoundAngle(nBackgroundRadius);
    }

    /**
     * Turns the full-surface layer drawn before the text in renderFrame on or off.
     */
    public void setFadeBackground(boolean enableFade) {
        isEnableFadeBackground = enableFade;
    }

    /**
     * Stored for loadTextEffect and clone, and forwarded to any current effect.
     */
    public void setFontPath(String fontPath) {
        mFontPath = fontPath;
        if (mTextEffect != null)
            mTextEffect.setFontPath(fontPath);
    }

    public void setIsHorizontal(boolean horizontal) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setHorizontal(horizontal);
        }
    }

    public void setIsPhotoMovie(boolean isPhotoMovie) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setPhotoMovie(isPhotoMovie);
        }
    }

    public void setLimitSize(int width360p, int height360p) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setLimitSize(width360p, height360p);
        }
    }

    public void setLineSpace(int space) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setLineSpace(space);
        }
    }

    /**
     * Forwarded only to the current effect.
     */
    public void setNeedHdr(boolean needHdr) {
        bNeedHdr = needHdr;
        if (mTextEffect != null) {
            mTextEffect.setNeedHdr(needHdr);
        }
    }

    /**
     * Switches to id mode and rebuilds the effect at once, replaying the settings stored so far.
     */
    public void setOverlayEffect(String effectID) {
        Logger.i(TAG, "setOverlayEffect " + effectID);
        mEffectID = effectID;
        isSetEffectByPath = false;
        loadTextEffect();
    }

    /**
     * Switches to path mode and rebuilds the effect at once. The path also decides which effect
     * class is built.
     */
    public void setOverlayEffectByPath(String effectPath) {
        Logger.i(TAG, "setOverlayEffectByPath " + effectPath);
        mEffectPath = effectPath;
        isSetEffectByPath = true;
        loadTextEffect();
    }

    /**
     * The effect is updated before the base class stores the parameters, and loadTextEffect later
     * replays them from mOverlayParameters.
     */
    @Override
    public void setParam(OverlayParameters param) {
        if (mTextEffect != null) {
            mTextEffect.setTransformParameters(param);
        }
        if (Logger.getIsDebug())
            Logger.d(TAG, "setParam " + param.toString());
        super.setParam(param);
    }

    /**
     * Keeps any text-to-speech audio on the same time window as the overlay.
     */
    @Override
    public void setPlayTime(int startTimeMs, int endTimeMs) {
        super.setPlayTime(startTimeMs, endTimeMs);
        if (mAudioLayer != null) {
            mAudioLayer.setPlayTime(startTimeMs, endTimeMs);
        }
    }

    @Override
    public void setPreviewMode(boolean preview) {
        if (Logger.getIsDebug()) {
            Logger.v(TAG, "setPreviewMode " + preview);
        }
        bPreviewMode = preview;
    }

    /**
     * Creates a new ShadowParameter on each call, so an object already handed to an effect is not
     * changed in place.
     */
    public void setShadowParam(float radius, float dx, float dy, int shadowColor) {
        mShadowParameter = new StringBitmapMaker.ShadowParameter();
        mShadowParameter.radius = radius;
        mShadowParameter.dx = dx;
        mShadowParameter.dy = dy;
        mShadowParameter.shadowColor = shadowColor;

        if (mTextEffect instanceof ExtensibleTextEffect)
            ((ExtensibleTextEffect) mTextEffect).setShadowParam(mShadowParameter);
    }

    /**
     * Stores the values for clone and applies them only to a TextEffect.
     */
    public void setShadowParam(int shadowColor,
                               float shadowAngle, float shadowDistance, float shadowIntensity,
                               int shadowExpand) {
        mShadowColor = shadowColor;
        mShadowAngle = shadowAngle;
        mShadowDistance = shadowDistance;
        mShadowIntensity = shadowIntensity;
        mShadowExpand = shadowExpand;

        if (mTextEffect instanceof TextEffect)
            ((TextEffect) mTextEffect).setShadow(shadowColor, shadowAngle, shadowDistance, shadowIntensity, shadowExpand);
    }

    /**
     * Stored for clone, and applied only when the current effect is a TextEffect.
     */
    public void setStrokeParam(int strokeColor, int strokeWidth) {
        mStrokeColor = strokeColor;
        mStrokeWidth = strokeWidth;
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setStroke(strokeColor, strokeWidth);
        }
    }

    /**
     * Null cancels speech: the listener gets false, the layer is stopped and dropped, and the
     * parameters are cleared. A null or missing audio file only logs, leaving any current layer
     * and parameters unchanged. Otherwise the existing layer is reused or a new one is created; if
     * creation returns null, nothing changes.
     */
    public void setTTSParameters(TTSParameters ttsParameters) {
        if (ttsParameters == null) {
            if (mAudioLayer != null) {
                if (mTtsListener != null) mTtsListener.accept(mAudioLayer, false);
                mAudioLayer.stop();
                mAudioLayer = null;
            }
            mTTSParameters = null;
            Logger.i(TAG, "cancel tts.");
            return;
        }
        String audioFile = ttsParameters.getAudioFile();
        if (audioFile == null || !new File(audioFile).exists()) {
            Logger.e(TAG, "invalid parameter, audio file is null or not exists.");
            return;
        }
        Logger.i(TAG, "setTTSParameters " + ttsParameters.toString());
        if (mAudioLayer != null || (mAudioLayer = AudioLayer.createAudioLayer(audioFile)) != null) {
            mAudioLayer.setPlayTime(nStartTimeMs, nEndTimeMs);
            // A different file stops playback and replaces the clip. The same happens for a speed
            // change on the next check.
            if (!Objects.equals(mAudioLayer.getClip().getFilePath(), audioFile)) {
                mAudioLayer.stop();
                mAudioLayer.setClip(new AudioClip(audioFile));
            }
            if (mAudioLayer.getClip().getSpeed() != ttsParameters.getSpeed()) {
                mAudioLayer.stop();
                mAudioLayer.getClip().setSpeed(ttsParameters.getSpeed());
            }
            if (mAudioLayer.getClip().intonationIsEnable() == ttsParameters.isNeedAudioSonic()) {
                mAudioLayer.getClip().setNeedAudioSonic(ttsParameters.isNeedAudioSonic());
            }
            // The parameters are recorded, and the listener hears true, only once a layer exists
            // and has been updated.
            mTTSParameters = ttsParameters;
            if (mTtsListener != null) mTtsListener.accept(mAudioLayer, true);
        }
    }

    public void setText(String text) {
        setText(0, text);
    }

    public void setTextAlpha(float alpha) {
        Logger.i(TAG, "setTextAlpha " + alpha);
        mTextAlpha = alpha;
        if (mTextEffect != null) {
            mTextEffect.setTextAlpha(alpha);
        }
    }

    /**
     * isSetColor stays true from here on, so every later rebuilt effect receives this color.
     */
    public void setTextColor(int fontColor) {
        Logger.i(TAG, "setTextColor " + Integer.toHexString(fontColor));
        isSetColor = true;
        nTextColor = fontColor;
        if (mTextEffect != null) {
            mTextEffect.setTextColor(fontColor);
        }
    }

    public void setTextLayoutWidth(int textLayoutWidth) {
        mTextWidth = textLayoutWidth;
        if (mTextEffect != null) {
            mTextEffect.setTextLayoutWidth(textLayoutWidth);
        }
    }

    /**
     * Sets auto-size and max lines together, leaving height auto-expand unchanged.
     */
    @Deprecated
    public void setTextMaxLine(boolean isAutoSize, int maxLine) {
        Logger.i(TAG, "setTextMaxLine isAutoSize " + isAutoSize + " maxLine " + maxLine);
        mIsAutoSize = isAutoSize;
        mTextMaxLine = maxLine;
        if (mTextEffect != null) {
            mTextEffect.setIsAutoSize(isAutoSize);
            mTextEffect.setTextMaxLine(maxLine);
        }
    }

    public void setTextScale(float Scale) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setTextScale(Scale);
        }
    }

    public void setTextSize(int size) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setTextSize(size);
        }
    }

    /**
     * Forwarded only when the value changes. Repeating the current weight does nothing.
     */
    public void setTextWeight(int textWeight) {
        if (mTextWeight != textWeight) {
            mTextWeight = textWeight;
            if (mTextEffect != null)
                mTextEffect.setTextWeight(mTextWeight);
        }
    }

    /**
     * If speech is already active, the new listener is called at once with the current layer and
     * true.
     */
    public void setTtsListener(BiConsumer<AudioLayer, Boolean> ttsListener) {
        mTtsListener = ttsListener;
        if (mTTSParameters != null && mAudioLayer != null) {
            mTtsListener.accept(mAudioLayer, true);
        }
    }

    public void setUserTextInfo(int index, UserTextInfo info) {

    }

    public void setWordSpace(int space) {
        if (mTextEffect instanceof TextEffect) {
            ((TextEffect) mTextEffect).setWordSpace(space);
        }
    }

    public void setisSurfaceChanged(boolean needUpdate) {
        if (mTextEffect instanceof ExtensibleTextEffect) {
            ((ExtensibleTextEffect) mTextEffect).bNeedUpdateTexture = needUpdate;
        }
    }

    /**
     * Same as stopVideo. Only extensible effects release their render data, and the effect itself
     * is kept.
     */
    @Override
    public void stop() {

        stopVideo();
    }

    @Override
    public void stopVideo() {
        if (mTextEffect != null && mTextEffect instanceof ExtensibleTextEffect) {
            ((ExtensibleTextEffect) mTextEffect).releaseRenderDatas();
        }

    }

    /**
     * Builds the copy with null text at position 0,0 and the same times, then calls the public
     * setters. Values set before the effect is loaded are stored and replayed by loadTextEffect,
     * and texts set afterwards are forwarded directly. Base information is copied last. The speech
     * parameters are cloned, which creates a separate audio layer. The TTS listener is not copied.
     */
    @Override
    public TextOverlay clone() {
        TextOverlay cloneObject = new TextOverlay(null, 0, 0, nStartTimeMs, nEndTimeMs, mFontPath);
        cloneObject.setTextAlpha(mTextAlpha);
        if (isSetColor) {
            cloneObject.setTextColor(nTextColor);
        }

        cloneObject.setFontPath(mFontPath);
        cloneObject.setTextWeight(mTextWeight);
        cloneObject.setParam(mOverlayParameters.cloneItem());
        cloneObject.setTextMaxLine(mIsAutoSize, mTextMaxLine);

        cloneObject.setStrokeParam(mStrokeColor, mStrokeWidth);
        cloneObject.setShadowParam(mShadowColor,
                mShadowAngle, mShadowDistance, mShadowIntensity,
                mShadowExpand);
        if (mShadowParameter != null)
            cloneObject.setShadowParam(mShadowParameter.radius, mShadowParameter.dx, mShadowParameter.dy, mShadowParameter.shadowColor);

        if (isSetEffectByPath) {
            cloneObject.setOverlayEffectByPath(mEffectPath);
        } else {
            cloneObject.setOverlayEffect(mEffectID);
        }
        // All ten slots are copied, including nulls, so the copy's slots match this overlay's
        // exactly.
        for (int i = 0; i < mTitleString.length; i++) {
            cloneObject.setText(i, mTitleString[i]);
        }

        cloneObject.cloneOverlayItemCommonInfo(this);
        if (mTTSParameters != null) {
            cloneObject.setTTSParameters(mTTSParameters.clone());
        }
        return cloneObject;
    }

    @Override
    public String toString() {
        // Appends only the non-null text slots, labelled by index, followed by the speech
        // parameters when they are set.
        StringBuilder toString = new StringBuilder();
        toString.append(super.toString());
        toString.append(" title strings:");
        for (int i = 0; i < mTitleString.length; i++) {
            if (mTitleString[i] != null) {
                toString.append(" title" + i + ": " + mTitleString[i] + ";");
            }
        }
        if (mTTSParameters != null) {
            toString.append(mTTSParameters.toString());
        }
        return toString.toString();
    }

    /**
     * Stores the text first, so an effect loaded later still gets it. The index must be 0 to 9.
     */
    public void setText(int index, String title) {
        Logger.i(TAG, "setText line " + index + ": " + title);
        mTitleString[index] = title == null ? null : title;
        if (mTextEffect != null) {
            mTextEffect.setText(index, title);
        }
    }

    /**
     * Returns null until an effect is loaded.
     */
    public UserTextInfo getUserTextInfo(int index) {
        if (mTextEffect != null) {
            return mTextEffect.getUserTextInfo(index);
        }
        return null;
    }

    public void setUserTextInfo(UserTextInfo info) {
        setUserTextInfo(0, info);
    }
}
