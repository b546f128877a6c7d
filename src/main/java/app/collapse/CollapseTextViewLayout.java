/*
 * Draws a text view's existing layout as a StaticLayout that is moved, clipped and scaled to
 * follow a collapsing title. The constructor forces the delegate's mIncludePad to false and then
 * calls refreshLayout. refreshLayout reads from the CollapseItem and the view the scale pivot, the
 * padding-and-gravity canvas offset and the text scale. draw widens the clip so scaled text is not
 * cut off, then translates and scales the canvas and paints through drawLayout. It adds a
 * cross-fade to the item's title text when the title is multiline, or a marquee scroll and a
 * second ghost copy otherwise. Every metric getter except getLineWidth forwards to buildLayout, so
 * measurements come from the same layout that is drawn.
 */
package app.collapse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.LogUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import toolbar.FontLimitedTextView2;
import app.util3.CommonUtils;

public final class CollapseTextViewLayout extends StaticLayout {
    public final FontLimitedTextView2 textView;
    public final TextPaint textPaint;
    public final CollapseItem state;
    /**
     * Uniform scale applied around scalePivot in draw, taken from state.getTextScale() in
     * refreshLayout; values below 1 still shrink the text but do not shrink the clip.
     */
    public float textSizeScale = 1.0f;
    /**
     * Offset {x, y} applied before scaling: the left compound padding, and the extended top
     * padding plus the vertical gravity offset, both computed in refreshLayout.
     */
    public int[] canvasTranslate = new int[2];
    public float[] scalePivot = new float[2];
    /**
     * Layout chosen by buildLayout; refreshLayout nulls it so that the next buildLayout call
     * chooses again.
     */
    public Layout cachedLayout;
    /**
     * Cached result of the mMarquee lookup on textView; it stays null until a lookup returns a
     * non-null value.
     */
    public Object marquee;
    public Object textLayoutHelper;
    public final Layout sourceLayout;

    /**
     * Each method is looked up once and reused; while a lookup returns null it is retried on the
     * next call.
     */
    public Method isRunningMethod;
    public Method getGhostOffsetMethod;
    public Method canMarqueeMethod;
    public Method shouldDrawGhostMethod;

    /**
     * The super constructor gets the delegate's text, paint, width and alignment, the view's line
     * spacing and includePad false. The paint is the delegate's own object, so the anti-alias and
     * subpixel flags set here also apply to the delegate.
     */
    public CollapseTextViewLayout(Layout delegate, FontLimitedTextView2 target, CollapseItem state) {
        super(delegate.getText(), delegate.getPaint(), delegate.getWidth(), delegate.getAlignment(),
                target.getLineSpacingMultiplier(), target.getLineSpacingExtra(), false);
        this.sourceLayout = delegate;
        this.state = state;
        this.textView = target;
        this.textPaint = delegate.getPaint();
        textPaint.setFlags(textPaint.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // look up mIncludePad through the class hierarchy of the layout
        Field field = null;
        // Walks from the delegate's runtime class up to, but not including, Object, and stops at
        // the first class that declares mIncludePad; lookup failures for a class are ignored.
        for (Class<?> clazz = delegate.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField("mIncludePad");
                break;
            } catch (Exception ignore) {
            }
        }
        // Sets the delegate's flag to false, matching the includePad false passed to super; a
        // failed set is silently skipped.
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(delegate, Boolean.FALSE);
            } catch (Exception ignore) {
            }
        }
        // Runs last because refreshLayout reads state, textView and sourceLayout, which are
        // assigned above.
        refreshLayout();
    }



    @Override
    public final void draw(@NonNull Canvas canvas) {
        // Routes to the full overload with no highlight lists, so all drawing goes through one
        // path.
        draw(canvas, null, null, 0);
    }

    @Override
    public final void draw(@NonNull Canvas canvas, @Nullable Path highlight, @Nullable Paint highlightPaint, int cursorOffsetVertical) {
        draw(canvas, null, null, highlight, highlightPaint, cursorOffsetVertical);
    }

    /**
     * Clip, translate, scale and alpha changes all happen between one save and the matching
     * restoreToCount, so none of them leak to the caller.
     */
    @Override
    public final void draw(@NonNull Canvas canvas, @Nullable List<Path> highlights, @Nullable List<Paint> highlightPaints, @Nullable Path highlightPath, @Nullable Paint highlightPaint, int cursorOffsetVertical) {

        if (LogUtils2.isDebug) {
            LogUtils2.log("VCollapseTextViewLayout", "draw: sb = " + new StringBuffer()
                    .append("shouldTitleDrawMultiline  = " + shouldTitleDrawMultiline() + ";")
                    .append("canvasTranslateXY  = " + Arrays.toString(canvasTranslate) + ";")
                    .append("lerpTextSizeScaleValue  = " + textSizeScale + ";")
                    .append("getCollapsingPercent  = " + state.getCollapsingPercent() + ";"));
        }
        // If a save sits above the base level, it is popped first so the clip read below is the
        // outer one, and a new save is pushed at the end. This leaves the save count as the caller
        // had it.
        int layerCount = canvas.getSaveCount();
        if (layerCount > 1) {
            canvas.restore();
        }
        int savedCount = canvas.save();

        Rect bounds = canvas.getClipBounds();
        float lerpTextSizeScaleValue = textSizeScale;
        int bx = bounds.width();
        int by = bounds.height();
        // Clamped only for sizing the clip; canvas.scale below still uses the raw textSizeScale.
        if (lerpTextSizeScaleValue < 1.0F) {
            lerpTextSizeScaleValue = 1;
        }

        // The clip grows at least 1.1x across and 1.5x down; when the marquee can run, both
        // minimums drop to 1.0, so only the text scale enlarges it.
        float newUseScaleX = 1.1f;
        float newUseScaleY = 1.5f;
        if (canMarquee()) {
            newUseScaleX = 1.0f;
        }
        if (canMarquee()) {
            newUseScaleY = 1.0f;
        }

        // Example: 200x50 clip, scale 1.2, no marquee: factors are max(1.2, 1.1) = 1.2 and
        // max(1.2, 1.5) = 1.5, giving 240x75.
        float superScaleX = Math.max(lerpTextSizeScaleValue, newUseScaleX);
        float superScaleY = Math.max(lerpTextSizeScaleValue, newUseScaleY);
        int superW = Math.round(bx * superScaleX);
        int superH = Math.round(by * superScaleY);


        int[] mMarqueeWidthAndHeight = new int[]{0, 0};
        // Unscaled text at position 2 or -1, or with a running-capable marquee, gets the factors
        // applied a second time, and the compound paddings are later pulled in. Example: 200x50 at
        // scale 1.0 gives 220 then 242 wide, and 75 then 113 high (112.5 rounds up).
        if (textSizeScale <= 1.0F && (state.position == 2 || state.position == -1 || canMarquee())) {
            superW = Math.round(superW * superScaleX);
            superH = Math.round(superH * superScaleY);
            mMarqueeWidthAndHeight[0] = textView.getCompoundPaddingLeft();
            mMarqueeWidthAndHeight[1] = textView.getCompoundPaddingRight();
        }


        boolean mCollapseViewWidthHeightEnable = state.attached;
        boolean mMultiLineEnable = shouldTitleDrawMultiline();
        float mCollapsingPercent = state.getCollapsingPercent();


        // Multiline drawing doubles the enlarged height.
        if (mMultiLineEnable) {
            superH = superH * 2;
        }
        // Half of the growth goes to each side, and the added 0.4 pushes the value toward rounding
        // up. Example: (240 - 200) / 2 + 0.4 = 20.4 gives 20; (75 - 50) / 2 + 0.4 = 12.9 gives 13.
        int x = Math.round((superW - bx) / 2f + 0.4f);
        int y = Math.round((superH - by) / 2f + 0.4f);
        // Both directions apply the same change: each edge moves out by the half-growth and in by
        // that side's compound padding.
        if (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            bounds.left += mMarqueeWidthAndHeight[0] - x;
            bounds.right += -mMarqueeWidthAndHeight[1] + x;
        } else {
            bounds.left += mMarqueeWidthAndHeight[0] - x;
            bounds.right += -mMarqueeWidthAndHeight[1] + x;
        }
        bounds.top += (-y);
        bounds.bottom += y;

        int clipOffsetX = 0;
        int clipOffsetY = 0;
        if (state.alignment == 0) {
            clipOffsetX = 0;
            clipOffsetY = 0;
        } else if (state.alignment == 1) {
            clipOffsetX = 0;
            clipOffsetY = 0;
        } else if (state.alignment == 2) {
            clipOffsetX = 0;
            clipOffsetY = 0;
        } else if (state.alignment == 3) {
            clipOffsetX = 0;
            clipOffsetY = 0;
        } else if (state.alignment == 4) {
            clipOffsetX = 0;
            clipOffsetY = 0;
        }


        bounds.offset(clipOffsetX, clipOffsetY);
        // clipRect intersects with the current clip, so the enlarged rectangle can never reach
        // past the outer clip read above.
        canvas.clipRect(bounds);

        if (shouldTitleDrawMultiline()) {
            int baselineYOffset = 0;
            int expandLineTop = this.getLineTop(baselineYOffset);
            int expandLineBottom = this.getLineBottom(baselineYOffset);
            int expandLineHeight = expandLineBottom - expandLineTop;
            int expandLineDrawTop = expandLineTop + (expandLineHeight / 2) - textView.getHeight() / 2;
            float expandTitleHideOffsetY = Math.abs(Math.max(-1, Math.min(mCollapsingPercent, 0f))) * (Math.abs(expandLineDrawTop));
            canvas.translate(canvasTranslate[0], expandTitleHideOffsetY);
        } else {
            canvas.translate(canvasTranslate[0], canvasTranslate[1]);
        }


        // While the marquee runs, the text shifts by minus its scroll amount times the paragraph
        // direction, which is 1 for left-to-right and -1 for right-to-left.
        if (isRunning()) {
            float scrollX = CommonUtils.toFloat(FontCallbackAndHelpers.y(getMarquee(), "getScroll", new Class[]{}, new Object[]{}, null), 0);
            float offsetX = -scrollX;
            canvas.translate(offsetX * getParagraphDirection(0), 0);
        }

        // Scaling comes after the translations, so the pivot is in the translated coordinates.
        canvas.scale(textSizeScale, textSizeScale, scalePivot[0], scalePivot[1]);

        if (mMultiLineEnable) {
            // Cross-fade weight is |clamp(percent, -1, 0)| * 255. Example: at -0.25 it is 63.75,
            // so the layout draws at alpha 191 and the title at 63. At 0 only the layout shows; at
            // -1 only state.titleText shows.
            float expandTitleAlpha = Math.abs(Math.max(-1, Math.min(mCollapsingPercent, 0f))) * (255);
            textPaint.setAlpha((int) (255 - expandTitleAlpha));
            drawLayout(canvas, highlights, highlightPaints, highlightPath, highlightPaint, cursorOffsetVertical);
            textPaint.setAlpha((int) expandTitleAlpha);
            CharSequence mExpandTitleText = state.titleText;
            if (!TextUtils.isEmpty(mExpandTitleText)) {
                canvas.drawText(mExpandTitleText, 0, mExpandTitleText.length(), getLineLeft(0), getLineBaseline(0), textPaint);
            }
        } else {
            drawLayout(canvas, highlights, highlightPaints, highlightPath, highlightPaint, cursorOffsetVertical);
            //跑马灯
            boolean hasDrawGhost = false;
            Object ghost = getMarquee();
            // When the marquee reports shouldDrawGhost and getGhostOffset is found, the canvas
            // moves by that offset times the paragraph direction, and the layout is drawn again
            // below.
            if (ghost != null) {
                if (shouldDrawGhostMethod == null) {
                    shouldDrawGhostMethod = FontCallbackAndHelpers.r(getMarquee(), "shouldDrawGhost", new Class[]{});
                }
                boolean shouldDrawGhost = shouldDrawGhostMethod != null
                        && CommonUtils.toBoolean(FontCallbackAndHelpers.z(ghost, shouldDrawGhostMethod, new Object[]{}, null), false);
                if (shouldDrawGhost) {
                    if (getGhostOffsetMethod == null) {
                        getGhostOffsetMethod = FontCallbackAndHelpers.r(getMarquee(), "getGhostOffset", new Class[]{});
                    }
                    if (getGhostOffsetMethod != null) {
                        float dx = CommonUtils.toFloat(FontCallbackAndHelpers.z(ghost, getGhostOffsetMethod, new Object[]{}, null), 0);
                        canvas.translate(dx * getParagraphDirection(0), 0);
                        hasDrawGhost = true;
                    }
                }
            }
            //重绘前文字
            if (hasDrawGhost) {
                drawLayout(canvas, highlights, highlightPaints, highlightPath, highlightPaint, cursorOffsetVertical);
            }
        }
        // Undoes the clip, translations and scale in one step, whatever order they were applied
        // in.
        canvas.restoreToCount(savedCount);

        if (layerCount > 1) {
            canvas.save();
        }
    }

    /**
     * When ellipsize is MARQUEE, looks up mMarquee on textView through FontCallbackAndHelpers.q
     * and caches the first non-null result.
     */
    public final Object getMarquee() {
        if (textView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return true;
        }
        if (marquee == null) {
            marquee = FontCallbackAndHelpers.q(textView, "mMarquee");
        }
        return marquee;
    }

    /**
     * Calls isRunning on the marquee object through the cached method and converts the result with
     * CommonUtils.toBoolean; it returns false when no method is found.
     */
    private boolean isRunning() {
        boolean result = false;
        Object object = getMarquee();
        if (object != null) {
            if (isRunningMethod == null) {
                isRunningMethod = FontCallbackAndHelpers.r(getMarquee(), "isRunning", new Class[]{});
            }
            if (isRunningMethod != null) {
                result = CommonUtils.toBoolean(FontCallbackAndHelpers.z(object, isRunningMethod, new Object[]{}, null), false);
            }
        }
        return result;
    }

    /**
     * Only views ellipsized as MARQUEE with a marquee object are checked; the view's own
     * canMarquee is then called through the cached method, and the result is false otherwise.
     */
    public final boolean canMarquee() {
        boolean result = false;
        if (textView.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            Method method = null;
            if (getMarquee() != null) {
                if (canMarqueeMethod == null) {
                    canMarqueeMethod = FontCallbackAndHelpers.r(textView, "canMarquee", new Class[]{});
                }
                method = canMarqueeMethod;
            }
            if (method != null) {
                Object canMarquee = FontCallbackAndHelpers.z(textView, method, new Object[]{}, null);
                result = CommonUtils.toBoolean(canMarquee, false);
            }
        }
        return result;
    }

    /**
     * Recomputes everything draw reads from state and the view, so it must run again after either
     * changes for draw to follow.
     */
    public final void refreshLayout() {
        cachedLayout = null;
        buildLayout();
        // getPaint returns the paint passed to super, which is the same object as textPaint, so
        // these flags also reach the text that draw renders.
        if (state.attached) {
            Paint paint = getPaint();
            if (!paint.isAntiAlias()) {
                paint.setAntiAlias(true);
            }
            if (!paint.isSubpixelText()) {
                paint.setSubpixelText(true);
            }
            if (!paint.isLinearText()) {
                paint.setLinearText(true);
            }
            if (!paint.isFilterBitmap()) {
                paint.setFilterBitmap(true);
            }
        }
        scalePivot = state.getAnchorPoint();
        int mPaddingLeft = textView.getCompoundPaddingLeft();
        textView.getCompoundPaddingRight();
        textView.getCompoundPaddingTop();
        textView.getCompoundPaddingBottom();
        int extendedPaddingTop = textView.getExtendedPaddingTop();
        textView.getExtendedPaddingBottom();
        textView.getScrollX();
        textView.getScrollY();
        int gravity = textView.getGravity();
        // These are the Gravity values: 112 is the vertical mask, 48 is TOP and 80 is BOTTOM.
        // Example: measured height 100 with 10 top and 10 bottom padding gives a box of 80. A
        // layout 40 high then gets offset 20 when centred and 40 when bottom-aligned; taller text
        // gets 0.
        int verticalGravity = gravity & 112;
        int verticalOffset = 0;
        if (verticalGravity != 48) {
            int vspace = textView.getExtendedPaddingTop() + textView.getExtendedPaddingBottom();
            int boxHeight = textView.getMeasuredHeight() - vspace;
            int height = buildLayout().getHeight();
            if (height < boxHeight) {
                if (verticalGravity == 80) {
                    verticalOffset = boxHeight - height;
                } else {
                    verticalOffset = (boxHeight - height) >> 1;
                }
            } else {
                verticalOffset = 0;
            }
        }
        // Example: left padding 8, top padding 10 and offset 20 give {8, 30}.
        canvasTranslate = new int[]{mPaddingLeft, extendedPaddingTop + verticalOffset};
        //缩放大小
        textSizeScale = state.getTextScale();
    }

    /**
     * Letter spacing on textPaint is reset to 0 on every call, even when the cached layout is
     * returned.
     */
    public final Layout buildLayout() {
        CharSequence text = textView.getText();
        textPaint.setLetterSpacing(0);
        if (cachedLayout != null) {
            return cachedLayout;
        }
        // A Dynamic or Static source is drawn as is. Any other layout type is rebuilt as a
        // StaticLayout from the view's current text, with no padding and with the view's ellipsize
        // and max lines.
        if (sourceLayout instanceof DynamicLayout) {
            cachedLayout = sourceLayout;
        } else if (sourceLayout instanceof StaticLayout) {
            cachedLayout = sourceLayout;
        } else {
            cachedLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, sourceLayout.getWidth())
                    .setIncludePad(false).setAlignment(sourceLayout.getAlignment())
                    .setLineSpacing(sourceLayout.getSpacingAdd(), sourceLayout.getSpacingMultiplier())
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
                    .setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(sourceLayout.getEllipsizedWidth())
                    .setMaxLines(textView.getMaxLines()).build();
        }
        return cachedLayout;
    }

    public final void drawLayout(@NonNull Canvas canvas, @Nullable List<Path> highlights, @Nullable List<Paint> highlightPaints, @Nullable Path highlightPath, @Nullable Paint highlightPaint, int cursorOffsetVertical) {
        // The overload that takes highlight lists is only called at API level 34 or higher; older
        // levels fall back to the single-path overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            buildLayout().draw(canvas, highlights, highlightPaints, highlightPath, highlightPaint, cursorOffsetVertical);
        } else {
            buildLayout().draw(canvas, highlightPath, highlightPaint, cursorOffsetVertical);
        }
    }

    public final boolean shouldTitleDrawMultiline() {
        // Multiline drawing needs the item attached and the view reporting more than one line.
        return state.attached && textView.getLineCount() > 1;
    }

    @Override
    public final int getBottomPadding() {
        // This and the getters below forward to buildLayout, so measurement and hit-testing match
        // the drawn layout, not this object's own lines.
        return buildLayout().getBottomPadding();
    }


    @Override
    public final int getEllipsisCount(int line) {
        return buildLayout().getEllipsisCount(line);
    }

    @Override
    public final int getEllipsisStart(int line) {
        return buildLayout().getEllipsisStart(line);
    }

    @Override
    public final int getEllipsizedWidth() {
        return buildLayout().getEllipsizedWidth();
    }


    @Override
    public final int getHeight() {
        return buildLayout().getHeight();
    }


    @Override
    public final int getLineBounds(int line, @Nullable Rect bounds) {
        return buildLayout().getLineBounds(line, bounds);
    }

    @Override
    public final boolean getLineContainsTab(int line) {
        return buildLayout().getLineContainsTab(line);
    }

    @Override
    public final int getLineCount() {
        return buildLayout().getLineCount();
    }

    @Override
    public final int getLineDescent(int line) {
        return buildLayout().getLineDescent(line);
    }

    @Override
    public final int getLineForVertical(int vertical) {
        return buildLayout().getLineForVertical(vertical);
    }


    @Override
    public final float getLineLeft(int line) {
        return buildLayout().getLineLeft(line);
    }

    @Override
    public final float getLineRight(int line) {
        return buildLayout().getLineRight(line);
    }

    @Override
    public final int getLineStart(int line) {
        return buildLayout().getLineStart(line);

    }

    @Override
    public final int getLineTop(int line) {
        return buildLayout().getLineTop(line);
    }

    @Override
    public final int getLineVisibleEnd(int line) {
        return buildLayout().getLineVisibleEnd(line);
    }

    /**
     * Returns the built layout's line width minus the value getRunAdvanceAddWidth gives for the
     * visible span from getLineStart to getLineVisibleEnd. Example: width 120 and run advance 8
     * give 112.
     */
    @Override
    public final float getLineWidth(int line) {
        int start = getLineStart(line);
        int end = getLineVisibleEnd(line);
        if (textLayoutHelper == null) {
            // The helper object is looked up once on sourceLayout and then reused.
            textLayoutHelper = FontCallbackAndHelpers.q(sourceLayout, "mTextLayoutHelper");
        }
        float runAdvance = CommonUtils.toFloat(FontCallbackAndHelpers.y(textLayoutHelper, "getRunAdvanceAddWidth", new Class[]{int.class, int.class}, new Object[]{start, end - start}, null), 0);
        float lineWidth = buildLayout().getLineWidth(line);
        return lineWidth - runAdvance;
    }

    @Override
    public final int getParagraphDirection(int line) {
        return buildLayout().getParagraphDirection(line);
    }

    @Override
    public final int getTopPadding() {
        return buildLayout().getTopPadding();
    }

    @NonNull
    @Override
    public final RectF computeDrawingBoundingBox() {
        return buildLayout().computeDrawingBoundingBox();
    }
}
