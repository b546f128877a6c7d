/*
 * Renders a string into a Bitmap by configuring one private TextView from a UserTextInfo, which
 * supplies size, area, alignment, colors, stroke, shadow and letter spacing, and by applying any
 * overrides set through the setters. createTextBitmap does the work. It can cut the text to a line
 * limit and shrink the font until the layout fits. It then sizes the bitmap, growing it for a
 * registered shadow, and draws the background, shadow, stroke and fill passes onto a Canvas. The
 * position and line queries read the layout that the last createTextBitmap call left in the
 * TextView, so they must come after it. Static helpers measure or cut text with throwaway
 * TextViews and load typefaces from assets or files.
 */
package com.vivo.videoeditorsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.CollapseState;
import androidx.preference.LogHelper;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import logging.ConcatLogger;
import toolbar.MessageBuilder;

public class StringBitmapMaker {
    /**
     * Alignment codes returned by convertHAlign and convertVAlign: horizontal uses Center 0, Left
     * 1, Right 2, vertical uses Center 0, Top 1, Bottom 2, so Right and Bottom share the value 2.
     */
    public static final int Bottom = 2;
    public static final int Center = 0;
    public static final int Left = 1;
    public static final int Right = 2;
    static String TAG = "StringBitmapMaker";
    public static final int Top = 1;

    /**
     * Shadow settings handed unchanged to Paint.setShadowLayer; radius and the dx/dy offsets also
     * decide how far getRenderRect grows the bitmap.
     */
    public static class ShadowParameter {
        public float radius = 0.0f;
        public float dx = 0.0f;
        public float dy = 0.0f;
        public int shadowColor = 0;
    }

    /**
     * Maps a horizontal alignment name to a code: "center" gives 0, "right" gives 2, and every
     * other string, "left" included, gives 1; a null name throws NullPointerException from
     * hashCode.
     */
    public static int convertHAlign(String str) {
        char c;
        switch (str.hashCode()) {
            case -1364013995:
                if (str.equals("center")) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 108511772:
                if (str.equals("right")) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        int i = 0;
        // c of 0 returns 0, c of 2 returns 2, and the sentinel falls through to 1.
        return c != 0 ? (c == 1 || c != 2) ? 1 : 2 : i;
    }

    /**
     * Maps a vertical alignment name: "bottom" gives 2, "center" gives 0, anything else gives 1.
     */
    public static int convertVAlign(String str) {
        // Dereferences str so a null name fails here with NullPointerException before any
        // comparison.
        str.getClass();
        if (str.equals("bottom")) {
            return 2;
        }
        if (str.equals("center")) {
            return 0;
        }
        return 1;
    }

    // Grows the rect so that the shadow is not clipped.
    private Rect getRenderRect(Rect textPosRect, ShadowParameter shadowParameter) {
        // Only a shadow registered through setShadowParameter sets mNeedUpdateRenderRect, so other
        // calls get an unchanged copy.
        if (shadowParameter == null || !this.mNeedUpdateRenderRect) {
            return new Rect(textPosRect);
        }
        Rect renderRectTemp = new Rect(textPosRect);
        float radius = shadowParameter.radius;
        float f = shadowParameter.dx;
        // max(radius - dx, radius + dx) equals radius + |dx|, so each side grows by its ceiling;
        // radius 4 and dx -3 give 7 px on both left and right.
        float horizRender = (float) Math.ceil((double) Math.max(-f + radius, radius + f));
        float radius2 = shadowParameter.radius;
        float dy = shadowParameter.dy;
        // Negative inset values enlarge the rect on both sides, pushing left and top below zero;
        // createTextBitmap later translates the canvas by those amounts.
        renderRectTemp.inset(-((int) horizRender), -((int) ((float) Math.ceil((double) Math.max(-dy + radius2, radius2 + dy)))));
        return renderRectTemp;
    }

    /**
     * Counts explicit lines as newline characters plus one, so null and "" give 1 and "a\nb\n"
     * gives 3; wrapping is not considered.
     */
    public static int getStringLineCount(String textstring) {
        int cnt = 1;
        if (textstring != null) {
            for (int i = 0; i < textstring.length(); i++) {
                if (textstring.charAt(i) == '\n') {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * Returns the pixel height the wrapped text needs at boundWidth, after optional cutting to
     * maxLineCount lines; -1 when no layout is produced, otherwise at least 1.
     */
    public static int getTextLayoutHeight(String str, int fontSize, int boundWidth, Typeface typeface, float letterSpacing, int maxLineCount) {
        if (str == null) {
            str = new String();
        }
        if (maxLineCount > 0) {
            str = limitTextByMaxLineCount(str, fontSize, boundWidth, typeface, letterSpacing, maxLineCount);
        }
        TextView textView = new TextView(VideoEditorConfig.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView.setSingleLine(false);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
        // Unit 0 is pixels, so fontSize is applied without density scaling.
        textView.setTextSize(0, (float) fontSize);
        textView.setLetterSpacing(letterSpacing);
        textView.setText(str);
        // The view gets a fixed 10 px height, but its Layout still holds every wrapped line, so
        // layout.getHeight reports the full text height.
        int maxBoundHeight = 10;
        // 1073741824 is MeasureSpec.EXACTLY, forcing the width to boundWidth so wrapping matches
        // the target area.
        textView.measure(View.MeasureSpec.makeMeasureSpec(boundWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(maxBoundHeight, 1073741824));
        textView.layout(0, 0, boundWidth, maxBoundHeight);
        Layout layout = textView.getLayout();
        if (layout == null) {
            Logger.e(TAG, "textView.getLayout() is null.");
            return -1;
        }
        return Math.max(layout.getHeight(), 1);
    }

    /**
     * Returns the longest prefix of str that wraps into at most maxLineCount lines at boundWidth;
     * null gives "", and a limit of 0 or less returns str unchanged.
     */
    public static String limitTextByMaxLineCount(String str, int fontSize, int boundWidth, Typeface typeface, float letterSpacing, int maxLineCount) {
        String str2 = str;
        if (str2 == null) {
            return new String();
        }
        if (maxLineCount <= 0) {
            return str2;
        }
        TextView textView = new TextView(VideoEditorConfig.getContext());
        textView.setIncludeFontPadding(false);
        textView.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
        textView.setTextSize(0, (float) fontSize);
        textView.setSingleLine(false);
        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView.setLetterSpacing(letterSpacing);
        int maxBoundHeight = 10;
        int limitLen = 0;
        // Lays out every prefix length one character at a time and stops at the first one that
        // overflows; if even one character overflows, limitLen stays 0 and "" is returned.
        for (int i = 1; i <= str2.length(); i++) {
            textView.setText(str2.substring(0, i));
            textView.measure(View.MeasureSpec.makeMeasureSpec(boundWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(maxBoundHeight, 1073741824));
            textView.layout(0, 0, boundWidth, maxBoundHeight);
            if (textView.getLineCount() > maxLineCount) {
                break;
            }
            limitLen = i;
        }
        String resultStr = str2.substring(0, limitLen);
        // A kept prefix ending in a newline loses it, so the result does not end on an empty line.
        return resultStr.endsWith("\n") ? resultStr.substring(0, limitLen - 1) : resultStr;
    }

    /**
     * Blank or null paths return Typeface.DEFAULT; asset paths have their prefix stripped and load
     * from the app assets, others load from the file system, and a RuntimeException from either
     * falls back to the default.
     */
    public static Typeface loadTypeface(String fontPath) {
        Typeface typeface = Typeface.DEFAULT;
        if (TextUtils.isEmpty(fontPath) || TextUtils.isEmpty(fontPath.trim())) {
            return typeface;
        }
        String fontPath2 = fontPath.trim();
        Logger.d(TAG, "fontPath is " + fontPath2);
        try {
            Logger.v(TAG, "StringBitmapMaker create Typeface start");
            if (FileUtil.isAssetPath(fontPath2)) {
                typeface = Typeface.createFromAsset(VideoEditorConfig.getContext().getAssets(), fontPath2.substring(FileUtil.getAssetPathPrefix(fontPath2).length()));
            } else {
                typeface = Typeface.createFromFile(fontPath2);
            }
            Logger.v(TAG, "StringBitmapMaker create Typeface end");
        } catch (RuntimeException rt) {
            Logger.d(TAG, "Font asset not found , use the Typeface.DEFAULT " + rt);
        }
        return typeface;
    }

    public Bitmap createTextBitmap(String str) {
        return createTextBitmap(str, false, 1.0f);
    }

    /**
     * Index just past the given line; valid only after createTextBitmap has laid out the view,
     * since getLayout is null before layout.
     */
    public int getLineEnd(int line) {
        return this.mTextView.getLayout().getLineEnd(line);
    }

    public int getLineStart(int line) {
        return this.mTextView.getLayout().getLineStart(line);
    }

    /**
     * Returns the union of all line boxes of the last rendered text in bitmap coordinates, used as
     * the base of the background rectangle.
     */
    public RectF getTextBound() {
        int lineTop;
        TextView tv = this.mTextView;
        Layout layout = tv.getLayout();
        int lines = tv.getLineCount();
        RectF[] rfs = new RectF[lines];
        // Layout coordinates start at the text top, so the gravity offset is added by hand: a 200
        // px view with a 120 px layout gives 40 for center, 80 for bottom.
        if (this.mUserTextInfo.getTextVAlign().equals("center")) {
            lineTop = (tv.getHeight() - layout.getHeight()) / 2;
        } else {
            if (this.mUserTextInfo.getTextVAlign().equals("bottom")) {
                lineTop = tv.getHeight() - layout.getHeight();
            } else {
                lineTop = 0;
            }
        }
        Logger.v(TAG, "getTextBound valgin " + this.mUserTextInfo.getTextVAlign() + " line top " + lineTop + " textView.getHeight() " + tv.getHeight() + " layout.getHeight() " + layout.getHeight());
        for (int i = 0; i < lines; i++) {
            RectF rectF = new RectF();
            // Subtracting mRenderRect's origin converts view to bitmap coordinates; a rect grown
            // to left -7, top -5 moves every box 7 right and 5 down.
            rectF.left = ((float) layout.getLineLeft(i)) + ((float) (-this.mRenderRect.left));
            rectF.right = ((float) layout.getLineRight(i)) + ((float) (-this.mRenderRect.left));
            rectF.top = (((float) layout.getLineTop(i)) + ((float) lineTop)) - ((float) this.mRenderRect.top);
            rectF.bottom = (((float) layout.getLineBottom(i)) + ((float) lineTop)) - ((float) this.mRenderRect.top);
            rfs[i] = rectF;
        }
        // Starts from the first line's box, so at least one line must exist.
        RectF res = new RectF(rfs[0]);
        for (int i2 = 1; i2 < lines; i2++) {
            RectF cur = rfs[i2];
            if (cur.left < res.left) {
                res.left = cur.left;
            }
            if (cur.top < res.top) {
                res.top = cur.top;
            }
            if (cur.right > res.right) {
                res.right = cur.right;
            }
            if (cur.bottom > res.bottom) {
                res.bottom = cur.bottom;
            }
        }
        return res;
    }

    public int getTextLines() {
        return this.mTextView.getLineCount();
    }

    /**
     * Returns one rectangle per character of the current text in view coordinates, or mTextRect
     * when set; createTextBitmap clears that field after each render.
     */
    public Rect[] getTextPosition() {
        int lineTop;
        Rect[] rectArr = this.mTextRect;
        if (rectArr != null) {
            return rectArr;
        }
        String content = this.mTextView.getText().toString();
        Layout layout = this.mTextView.getLayout();
        // Indexed by char position; newline entries stay null.
        Rect[] rect = new Rect[content.length()];
        boolean isCentre = this.mUserTextInfo.getTextVAlign().equals("center");
        if (isCentre) {
            lineTop = (this.mTextView.getHeight() - layout.getHeight()) / 2;
        } else {
            if (this.mUserTextInfo.getTextVAlign().equals("bottom")) {
                lineTop = this.mTextView.getHeight() - layout.getHeight();
            } else {
                lineTop = 0;
            }
        }
        Logger.v(TAG, "getTextPosition valgin " + this.mUserTextInfo.getTextVAlign() + " line top " + lineTop + " textView.getHeight() " + this.mTextView.getHeight() + " layout.getHeight() " + layout.getHeight());
        for (int i = 0; i < content.length(); i++) {
            Rect rectTemp = new Rect();
            // Vertical bounds come from the character's whole line, shifted by the same gravity
            // offset as getTextBound.
            layout.getLineBounds(layout.getLineForOffset(i), rectTemp);
            int top = rectTemp.top + lineTop;
            int bottom = rectTemp.bottom + lineTop;
            // Left edge is the caret position plus left padding; width is that single char
            // measured alone.
            int left = ((int) layout.getPrimaryHorizontal(i)) + this.nPaddingLeft;
            Rect rectTemp2 = new Rect(left, top, (int) (((float) left) + this.mTextView.getPaint().measureText(content.substring(i, i + 1))), bottom);
            if (content.charAt(i) == '\n') {
                rect[i] = null;
            } else {
                rect[i] = rectTemp2;
            }
            Logger.v(TAG, MessageBuilder.begin(i, "char ", " ").append(content.charAt(i)).append(" left ").append(left)
                    .append(" top ").append(top).append(" right ").append(rectTemp2.right).append(" yAxisBottom ")
                    .append(bottom).toString());
        }
        return rect;
    }

    public TextView getTextView() {
        return this.mTextView;
    }

    /**
     * Scans lines in order for the [start, end) range holding wordIndex; an index in no line, such
     * as one at or past the text length, returns the line count.
     */
    public int getWordLineIndex(int wordIndex) {
        int lineCount = getTextLines();
        for (int line = 0; line < lineCount; line++) {
            if (wordIndex >= this.mTextView.getLayout().getLineStart(line) && wordIndex < this.mTextView.getLayout().getLineEnd(line)) {
                return line;
            }
        }
        return lineCount;
    }

    /**
     * Stored in left, top, right, bottom order and added around the text bound when a background
     * color is drawn.
     */
    public void setBackgroundPadding(int left, int top, int right, int bottom) {
        int[] iArr = this.mBackgroundPadding;
        iArr[0] = left;
        iArr[1] = top;
        iArr[2] = right;
        iArr[3] = bottom;
    }

    /**
     * When false, createTextBitmap applies mTextMaxLine and cuts the text, and its shrink loop
     * body runs only once.
     */
    public void setIsAutoSize(boolean isAutoSize) {
        LogHelper.logBoolean("setIsAutoSize ", TAG, isAutoSize);
        this.mIsAutoSize = isAutoSize;
    }

    /**
     * A non-null shadow also enables growth in getRenderRect; null clears both, letting
     * createTextBitmap rebuild a shadow from UserTextInfo when enabled.
     */
    public void setShadowParameter(ShadowParameter shadowParameter) {
        this.mShadowParameter = shadowParameter;
        this.mNeedUpdateRenderRect = shadowParameter != null;
    }

    public void setTextBackgroundColor(int cr) {
        LogHelper.logInt(cr, "setTextBackgroundColor ", TAG);
        this.nBackgroundColor = cr;
    }

    public void setTextBackgroundRadius(int nr) {
        this.nBackgroundRadius = nr;
    }

    /**
     * Replaces UserTextInfo's fill color for normal drawing; no call here resets it.
     */
    public void setTextColor(int cr) {
        this.nTextColor = cr;
        this.isSetTextColor = true;
    }

    /**
     * Used only while auto-size is off; 0 or less skips both setMaxLines and cutting.
     */
    public void setTextMaxLine(int maxLine) {
        LogHelper.logInt(maxLine, "setTextMaxLine ", TAG);
        this.mTextMaxLine = maxLine;
    }

    /**
     * Kept in fields too because getTextPosition adds nPaddingLeft to each char's left edge.
     */
    public void setTextPaddingPx(int left, int top, int right, int bottom) {
        this.nPaddingLeft = left;
        this.nPaddingTop = top;
        this.nPaddingRight = right;
        this.nPaddingBottom = bottom;
        this.mTextView.setPadding(left, top, right, bottom);
    }

    /**
     * Updates the size createTextBitmap scales; the view size set here in scaled-pixel units is
     * replaced there by a pixel size.
     */
    public void setTextSize(int size) {
        this.mUserTextInfo.setTextSize(size);
        this.mTextView.setTextSize((float) size);
    }

    /**
     * createTextBitmap later reapplies this typeface with UserTextInfo's style.
     */
    public void setTypeface(Typeface typeface) {
        TextView textView = this.mTextView;
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        textView.setTypeface(typeface);
    }

    Rect[] mTextRect;
    UserTextInfo mUserTextInfo;
    TextView mTextView;
    int nPaddingLeft = 0;
    int nPaddingTop = 0;
    int nPaddingRight = 0;
    int nPaddingBottom = 0;
    /**
     * Set only by setShadowParameter; gates shadow growth in getRenderRect.
     */
    boolean mNeedUpdateRenderRect = false;
    /**
     * Region of the view drawn into the bitmap, in view coordinates; left and top go negative when
     * grown for a shadow.
     */
    Rect mRenderRect;
    private ShadowParameter mShadowParameter;
    /**
     * Used only when isSetTextColor is true.
     */
    public int nTextColor = -1;
    private boolean isSetTextColor = false;
    /**
     * 0 means no background rectangle is drawn.
     */
    public int nBackgroundColor = 0;
    public int nBackgroundRadius = 10;
    public int mTextMaxLine = 10;
    public boolean mIsAutoSize = true;
    private final int[] mBackgroundPadding = {15, 6, 15, 6};

    public StringBitmapMaker(int textWidth, int textHeight, int fontsize, int textAlignment, int flags) {
        this(textWidth, textHeight, fontsize, textAlignment, flags, Typeface.DEFAULT);
    }

    /**
     * Starts with Typeface.DEFAULT, then swaps in the typeface loaded from fontPath, which may
     * itself be the default.
     */
    public StringBitmapMaker(int textWidth, int textHeight, int fontsize, int textAlignment, int flags, String fontPath) {
        this(textWidth, textHeight, fontsize, textAlignment, flags, Typeface.DEFAULT);
        setTypeface(loadTypeface(fontPath));
    }

    public StringBitmapMaker(int textWidth, int textHeight, int fontsize, int textAlignment, int flags, Typeface typeface) {
        this.mUserTextInfo = new UserTextInfo(textWidth, textHeight, fontsize, textAlignment, flags);
        this.mTextView = new TextView(VideoEditorConfig.getContext());
        NightModeUtil.disableNightMode(this.mTextView);
        this.mTextView.setIncludeFontPadding(false);
        TextView textView = this.mTextView;
        textView.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
    }

    /**
     * Unlike the size-based constructors, this leaves font padding at the TextView default.
     */
    public StringBitmapMaker(UserTextInfo userTextInfo, Typeface typeface) {
        this.mUserTextInfo = userTextInfo;
        this.mTextView = new TextView(VideoEditorConfig.getContext());
        NightModeUtil.disableNightMode(this.mTextView);
        TextView textView = this.mTextView;
        textView.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
    }

    public Bitmap createTextBitmap(String str, boolean autoscale) {
        return createTextBitmap(str, autoscale, 1.0f);
    }

    /**
     * Draws str into a new ARGB_4444 bitmap; scale multiplies font size and area with int
     * truncation, so size 40 in 300x100 at scale 0.5 gives 20 px in 150x50.
     */
    public Bitmap createTextBitmap(String str, boolean autoscale, float scale) {
        Logger.i(TAG, StringUtils2.newBuilder("createTextBitmap ", str, " size ").append(this.mUserTextInfo.getTextAreaWidth())
                .append("x").append(this.mUserTextInfo.getTextAreaHeight()).append(" scale ").append(scale).toString());
        String text = str == null ? "" : str;
        int fontSize = (int) (this.mUserTextInfo.getTextSize() * scale);
        int boundWidth = (int) (this.mUserTextInfo.getTextAreaWidth() * scale);
        int boundHeight = (int) (this.mUserTextInfo.getTextAreaHeight() * scale);
        this.mTextView.setTextColor(this.isSetTextColor ? this.nTextColor : this.mUserTextInfo.getFillColor());
        this.mTextView.setSingleLine(false);
        if (!this.mIsAutoSize) {
            int maxLine = this.mTextMaxLine;
            if (maxLine > 0) {
                this.mTextView.setMaxLines(maxLine);
            }
            // Cutting uses the scaled font size before any shrinking, so the kept text is fixed
            // first.
            text = limitTextByMaxLineCount(text, fontSize, boundWidth, this.mTextView.getTypeface(),
                    this.mUserTextInfo.getLetterSpacing(), this.mTextMaxLine);
            ConcatLogger.log("lineText is ", text, TAG);
        }
        this.mTextView.setText(text);
        TextView tv = this.mTextView;
        tv.setTypeface(tv.getTypeface(), this.mUserTextInfo.getTextStyle());
        Paint paint = this.mTextView.getPaint();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces all other flags.
        paint.setFlags(1);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(this.isSetTextColor ? this.nTextColor : this.mUserTextInfo.getFillColor());
        // A shadow built here stays in mShadowParameter for later calls and does not set
        // mNeedUpdateRenderRect, so the bitmap is not grown for it.
        if (this.mShadowParameter == null && this.mUserTextInfo.isEnableShadow()) {
            this.mShadowParameter = new ShadowParameter();
            this.mShadowParameter.radius = this.mUserTextInfo.getShadowRadius();
            this.mShadowParameter.dx = this.mUserTextInfo.getShadowOffsetX();
            this.mShadowParameter.dy = this.mUserTextInfo.getShadowOffsetY();
            this.mShadowParameter.shadowColor = this.mUserTextInfo.getShadowColor();
        }
        ShadowParameter shadowParameter = this.mShadowParameter;
        if (shadowParameter != null) {
            paint.setShadowLayer(shadowParameter.radius, shadowParameter.dx, shadowParameter.dy,
                    shadowParameter.shadowColor);
        }
        int hGravity;
        // 3 is LEFT, 1 CENTER_HORIZONTAL, 5 RIGHT; any name but "left" or "center" aligns right.
        if (this.mUserTextInfo.getTextHAlign().equals("left")) {
            hGravity = 3;
        } else if (this.mUserTextInfo.getTextHAlign().equals("center")) {
            hGravity = 1;
        } else {
            hGravity = 5;
        }
        // 0x30 is TOP, 0x10 CENTER_VERTICAL; any other name gets 0x50 BOTTOM.
        int gravity = this.mUserTextInfo.getTextVAlign().equals("top") ? hGravity | 0x30
                : this.mUserTextInfo.getTextVAlign().equals("center") ? hGravity | 0x10 : hGravity | 0x50;
        this.mTextView.setGravity(gravity);
        // More layout lines than this explicit count means the text wrapped.
        int stringLineCount = getStringLineCount(text);
        this.mTextView.setLetterSpacing(this.mUserTextInfo.getLetterSpacing());
        boolean enableStroke = this.mUserTextInfo.isEnableStroke();
        // Stroke color goes on both view and paint; a later fill pass restores FILL style and the
        // fill color.
        if (enableStroke) {
            paint.setStrokeWidth(this.mUserTextInfo.getStrokeWidth() * scale);
            paint.setStyle(Paint.Style.STROKE);
            this.mTextView.setTextColor(this.mUserTextInfo.getStrokeColor());
            paint.setColor(this.mUserTextInfo.getStrokeColor());
        } else {
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
        }
        // Shrinking on wrap stops at half the start size, e.g. 40 px stops at 20, and never below
        // 1.
        int minFontSize = Math.max(fontSize / 2, 1);
        // Shrink the font step by step until the text fits the box.
        do {
            this.mTextView.setTextSize(0, fontSize);
            this.mTextView.measure(View.MeasureSpec.makeMeasureSpec(boundWidth, 1073741824),
                    View.MeasureSpec.makeMeasureSpec(boundHeight, 1073741824));
            this.mTextView.layout(0, 0, this.mTextView.getMeasuredWidth(), this.mTextView.getMeasuredHeight());
            Layout layout = this.mTextView.getLayout();
            Logger.v(TAG, MessageBuilder.begin(fontSize, "buildBitmap font size ", " measured size:")
                    .append(this.mTextView.getMeasuredWidth()).append("x").append(this.mTextView.getMeasuredHeight())
                    .append(" text size ").append(this.mUserTextInfo.getTextSize()).append(" layout Height ")
                    .append(layout.getHeight()).toString());
            // boundHeight only grows, so the bitmap keeps the tallest layout height seen and text
            // is not clipped.
            if (layout.getHeight() > boundHeight) {
                boundHeight = layout.getHeight();
            }
            // Shrinks one pixel while the text wraps beyond its explicit lines; otherwise stops
            // once the layout fits the measured height, else shrinks again.
            if (autoscale && this.mUserTextInfo.isAutoSize() && layout.getLineCount() > stringLineCount
                    && fontSize > minFontSize) {
                fontSize--;
            } else {
                if (layout.getHeight() <= this.mTextView.getMeasuredHeight()) {
                    break;
                }
                fontSize--;
                if (Logger.getIsDebug()) {
                    Logger.v(TAG, "TextSizeLimit" + this.mUserTextInfo.getTextSizeLimit());
                }
            }
        } while (fontSize > this.mUserTextInfo.getTextSizeLimit() && this.mUserTextInfo.isAutoSize() && this.mIsAutoSize);
        this.mRenderRect = new Rect(0, 0, boundWidth, boundHeight);
        if (this.mShadowParameter != null) {
            this.mRenderRect = getRenderRect(this.mRenderRect, this.mShadowParameter);
        }
        Bitmap bitmap = Bitmap.createBitmap(this.mRenderRect.width(), this.mRenderRect.height(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        NightModeUtil.disableNightMode(canvas);
        // Re-measures at the final boundHeight so view height, gravity offsets and getTextBound
        // match the bitmap area.
        this.mTextView.measure(View.MeasureSpec.makeMeasureSpec(boundWidth, 1073741824),
                View.MeasureSpec.makeMeasureSpec(boundHeight, 1073741824));
        this.mTextView.layout(0, 0, this.mTextView.getMeasuredWidth(), this.mTextView.getMeasuredHeight());
        // Drawn before the canvas translation because getTextBound already returns bitmap
        // coordinates.
        if (this.nBackgroundColor != 0) {
            Paint backgroundPaint = new Paint(2);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(this.nBackgroundColor);
            RectF textBound = getTextBound();
            int[] padding = this.mBackgroundPadding;
            textBound.left -= (float) padding[0];
            textBound.top -= (float) padding[1];
            textBound.right += (float) padding[2];
            textBound.bottom += (float) padding[3];
            Logger.i(TAG, CollapseState.buildPair(boundWidth, boundHeight, "width x height: ", " x ", ", textBound ")
                    .append(textBound).toString());
            int radius = this.nBackgroundRadius;
            canvas.drawRoundRect(textBound, radius, radius, backgroundPaint);
        }
        canvas.save();
        Rect renderRect = this.mRenderRect;
        // Moves the view origin inside a shadow-grown bitmap; a rect starting at -7, -5 draws the
        // view 7 px right and 5 px down.
        canvas.translate(-renderRect.left, -renderRect.top);
        // The shadow pass draws the bare Layout, which paints from its own origin, so textTop
        // applies the vertical offset, clamped at 0 when text is taller than the view.
        if (this.mShadowParameter != null) {
            Layout layout = this.mTextView.getLayout();
            int textTop = Math.max(0,
                    this.mUserTextInfo.getTextVAlign().equals("center")
                            ? (this.mTextView.getHeight() - layout.getHeight()) / 2
                            : this.mUserTextInfo.getTextVAlign().equals("bottom")
                                    ? this.mTextView.getHeight() - layout.getHeight()
                                    : 0);
            canvas.save();
            canvas.translate(0.0f, textTop);
            layout.draw(canvas);
            canvas.restore();
        }
        // Clears the shadow so the view draws crisp text over the shadow pass.
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        this.mTextView.draw(canvas);
        // Stroked text that is also filled gets a second pass painting the fill over the outline.
        if (enableStroke && this.mUserTextInfo.isFill()) {
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            this.mTextView.setTextColor(this.mUserTextInfo.getFillColor());
            this.mTextView.draw(canvas);
        }
        canvas.restore();
        // Forces getTextPosition to recompute for the new text.
        this.mTextRect = null;
        return bitmap;
    }
}
