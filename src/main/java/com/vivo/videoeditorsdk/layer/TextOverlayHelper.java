/*
 * Works out how a subtitle fits the text box of a built-in title effect. It keeps a static table
 * of box parameters keyed by effect asset path and fills it on first use whenever it is empty.
 * getScaleOfSubtitle lays the string out in a real TextView sized to the effect's box, shrinking
 * the font until it fits, and returns how much it shrank. getMaxCenterYOfSubtitle combines that
 * scale with getThresholdOfEffect and the stored centre to give an upper bound for the subtitle's
 * vertical position. An unknown path gives -1 from the first two methods and 1 from the last. The
 * shared map is static, so every caller sees the same entries.
 */
package com.vivo.videoeditorsdk.layer;

import android.graphics.Paint;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.StringBitmapMaker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.HashMap;

public class TextOverlayHelper {
    private static final String TAG = "TextOverlayHelper";
    public static final String EFFECT_PATH1 = "assets:/theme/Overlay_zoomappearline";
    public static final String EFFECT_ID1 = "com.vivo.videoeditor.builtin.title.zoomappearline";
    public static final String EFFECT_PATH2 = "assets:/theme/Overlay_zoomappear";
    public static final String EFFECT_ID2 = "com.vivo.videoeditor.builtin.title.zoomappear";
    public static final String EFFECT_PATH3 = "assets:/theme/Overlay_right";
    public static final String EFFECT_ID3 = "com.vivo.videoeditor.builtin.title.right";
    public static final String EFFECT_PATH4 = "assets:/theme/Overlay_line";
    public static final String EFFECT_ID4 = "com.vivo.videoeditor.builtin.title.line";
    public static final String EFFECT_PATH5 = "assets:/theme/Overlay_blur";
    public static final String EFFECT_ID5 = "com.vivo.videoeditor.builtin.title.blur";
    public static final String EFFECT_PATH6 = "assets:/theme/Overlay_merge";
    public static final String EFFECT_ID6 = "com.vivo.videoeditor.builtin.title.merge";
    public static final String EFFECT_PATH7 = "assets:/theme/Overlay_randombox";
    public static final String EFFECT_ID7 = "com.vivo.videoeditor.builtin.title.randombox";
    public static final String EFFECT_PATH8 = "assets:/theme/Overlay_Draw";
    public static final String EFFECT_ID8 = "com.vivo.videoeditor.builtin.title.draw";
    /**
     * Keys are the EFFECT_PATH constants. Only loadEffectParameter fills the map, and callers load
     * it only while it is empty.
     */
    public static HashMap<String, EffectParameter> mEffectParameterMap = new HashMap<>();

    /**
     * 获取叠加效果需要做的预缩放
     *
     * @param str        需要做预缩放的内容
     * @param effectPath 效果的路径
     */
    public static float getScaleOfSubtitle(String str, String effectPath) {
        // With isAutoSize false the fitting loop shrinks the font at most once.
        return getScaleOfSubtitle(str, effectPath, false);
    }

    /**
     * 获取叠加效果需要做的预缩放
     *
     * @param str        需要做预缩放的内容
     * @param effectPath 效果的路径
     * @param isAutoSize 是否控制字体大小
     */
    public static float getScaleOfSubtitle(String str, String effectPath, boolean isAutoSize) {

        Logger.d(TAG, "lineText is " + str + ", effect path is " + effectPath + " isAutoSize " + isAutoSize);

        // The table is filled on first use, so callers need no set-up step.
        if (mEffectParameterMap.isEmpty()) {
            loadEffectParameter();
        }
        // -1 means the path has no known box, so callers must check for it before using the result
        // as a scale.
        if (!mEffectParameterMap.containsKey(effectPath)) {
            return -1;
        }
        EffectParameter effectParameter = mEffectParameterMap.get(effectPath);
        int nTextSize = effectParameter.getTextSize();
        int nTextWidth = effectParameter.getTextWidth();
        int nTextHeight = effectParameter.getTextHeight();
        int nTextHAlign = effectParameter.getTextHAlign();
        int nTextVAlign = effectParameter.getTextVAlign();

        //预缩放字幕大小
        TextView tv = new TextView(VideoEditorConfig.getContext());
        // The view is sized to the effect's box so that wrapping matches the area the text is
        // drawn in.
        tv.setText(str);
        tv.setWidth(nTextWidth);
        tv.setHeight(nTextHeight);
        tv.setTextColor(0xFFFFFFFF);
        Paint paint = tv.getPaint();
        // Fake bold and the shadow are set before measuring so the measured glyphs match the
        // styled text.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setShadowLayer(5, 0, 0, 0xFFFFFFFF);

        //设置字幕对齐gravity
        int gravity;
        // Alignment codes: 1 is left or top, 0 is centred, and any other value is right or bottom.
        // The built-in EFFECT_PATH4 uses vertical code 2, which gives bottom alignment.
        if (nTextHAlign == 1) {
            gravity = Gravity.LEFT;
        } else if (nTextHAlign == 0) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = Gravity.RIGHT;
        }
        if (nTextVAlign == 1) {
            gravity = gravity | Gravity.TOP;
        } else if (nTextVAlign == 0) {
            gravity = gravity | Gravity.CENTER_VERTICAL;
        } else {
            gravity = gravity | Gravity.BOTTOM;
        }
        tv.setGravity(gravity);
        tv.setSingleLine(false);

        int nTestTextSize = nTextSize;
        // Wrapping may not add lines beyond the count StringBitmapMaker reports for the string.
        int maxLineCount = StringBitmapMaker.getStringLineCount(str);
        //nTestTextSize建议取整数即可，每次减1
        int textSizeStep = 1;

        //将字体大小限制在一半以上，避免出现字体过小的问题。
        int min_text_size = Math.max(nTextSize / 2, 10);
        // Each pass sets the size in pixels, measures at exactly the box size, lays out, and then
        // tests the result. For size 68 the floor is max(34, 10) = 34, and for 75 it is 37.
        while (nTestTextSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTestTextSize);
            tv.measure(View.MeasureSpec.makeMeasureSpec(nTextWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(nTextHeight, View.MeasureSpec.EXACTLY));
            tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
            Layout layout = tv.getLayout();
            int lineCount = layout.getLineCount();
            // Once the floor is reached extra wrapped lines are accepted, but the text height must
            // still fit the box, so shrinking continues until it does or the size reaches 0.
            if ((lineCount <= maxLineCount || nTestTextSize <= min_text_size)
                    && layout.getHeight() <= tv.getMeasuredHeight()) {
                break;
            }
            nTestTextSize -= textSizeStep;
            // Without auto size a failed first fit ends with one step off. For example, 68 becomes
            // 67 and the scale is about 1.015.
            if (!isAutoSize) {
                break;
            }
        }
        // The ratio is 1 when the first size fits and grows as the font shrinks. For example, 68
        // shrunk to 34 gives 2.0.
        float scale = (float) nTextSize / nTestTextSize;
        Logger.d(TAG, "nTextSize = " + nTextSize + ", textSize = " +
                nTestTextSize + ", nTextSize / textSize = " + scale);

        return scale;
    }


    /**
     * Returns 700 divided by the box width. Every built-in box is 700 wide, so each known path
     * gives 1.0, and an unknown path gives -1.
     */
    public static float getThresholdOfEffect(String effectPath) {
        Logger.d(TAG, "getThresholdOfEffect effect path is " + effectPath);
        if (mEffectParameterMap.isEmpty()) {
            loadEffectParameter();
        }
        if (!mEffectParameterMap.containsKey(effectPath)) {
            return -1;
        }
        EffectParameter effectParameter = mEffectParameterMap.get(effectPath);
        int nTextWidth = effectParameter.getTextWidth();
        return 700.0f / nTextWidth;
    }

    public static float getMaxCenterYOfSubtitle(float scale, String effectPath) {
        // The threshold call loads the table itself, so the check below only covers paths missing
        // from it.
        float thresholdOfEffect = getThresholdOfEffect(effectPath);
        Logger.d(TAG, "the scale is " + scale);
        if (mEffectParameterMap.isEmpty()) {
            loadEffectParameter();
        }
        if (!mEffectParameterMap.containsKey(effectPath)) {
            // Unknown paths give 1 here, not the -1 used by the other two methods.
            return 1;
        }
        EffectParameter effectParameter = mEffectParameterMap.get(effectPath);
        // Worked for EFFECT_PATH1 at scale 1: 700 - 200*0.5*1 - ((355.348-360)*1+360) = 700 - 100
        // - 355.348 = 244.652.
        float maxCenterY = 700 - effectParameter.getTextHeight() * 0.5f * thresholdOfEffect
                - ((effectParameter.getCenterY() - 360) * scale + 360);
        // Dividing by 360 and adding 1 turns that value into the returned number. For example,
        // 244.652 gives about 1.68.
        float translate = maxCenterY / 360 + 1;
        return translate;
    }

    private static void loadEffectParameter() {
        // Argument order is text size, box width, box height, horizontal code, vertical code,
        // centre X and centre Y.
        EffectParameter effectParameter1 = new EffectParameter(68, 700, 200, 0, 0, 360, 355.348f);
        mEffectParameterMap.put(EFFECT_PATH1, effectParameter1);
        EffectParameter effectParameter2 = new EffectParameter(68, 700, 200, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH2, effectParameter2);
        EffectParameter effectParameter3 = new EffectParameter(68, 700, 200, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH3, effectParameter3);
        EffectParameter effectParameter4 = new EffectParameter(75, 700, 400, 0, 2, 360, 405);
        mEffectParameterMap.put(EFFECT_PATH4, effectParameter4);
        EffectParameter effectParameter5 = new EffectParameter(68, 700, 300, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH5, effectParameter5);
        EffectParameter effectParameter6 = new EffectParameter(68, 700, 200, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH6, effectParameter6);
        EffectParameter effectParameter7 = new EffectParameter(68, 700, 150, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH7, effectParameter7);
        EffectParameter effectParameter8 = new EffectParameter(68, 700, 300, 0, 0, 360, 360);
        mEffectParameterMap.put(EFFECT_PATH8, effectParameter8);
    }


    /**
     * Read-only parameters for one effect's text box. Width, height and centre are in the same
     * units as the 700 and 360 constants above.
     */
    public static class EffectParameter {
        private int nTextSize;
        private int nTextWidth;
        private int nTextHeight;
        private int nTextHAlign;
        private int nTextVAlign;
        private float nCenterX;
        private float nCenterY;

        public EffectParameter(int nTextSize, int nTextWidth, int nTextHeight, int nTextHAlign, int nTextVAlign, float nCenterX, float nCenterY) {
            this.nTextSize = nTextSize;
            this.nTextWidth = nTextWidth;
            this.nTextHeight = nTextHeight;
            this.nTextHAlign = nTextHAlign;
            this.nTextVAlign = nTextVAlign;
            this.nCenterX = nCenterX;
            this.nCenterY = nCenterY;
        }

        public int getTextSize() {
            return nTextSize;
        }

        public int getTextWidth() {
            return nTextWidth;
        }

        public int getTextHeight() {
            return nTextHeight;
        }

        public int getTextHAlign() {
            return nTextHAlign;
        }

        public int getTextVAlign() {
            return nTextVAlign;
        }

        public float getCenterX() {
            return nCenterX;
        }

        public float getCenterY() {
            return nCenterY;
        }
    }
}
