/*
 * Static helpers build the seek bar's drawables: a colour-built or themed layered track, a plain
 * shape, a state-based thumb, a recoloured vector thumb, a rounded bitmap copy of a drawable, and
 * a colour setter for several drawable kinds. fillSvgColor inflates a vector from XML and
 * recolours named paths through reflective handles that are cached in static fields after the
 * first lookup. enhancedMode is read once at class load and decides the value thresholds used by
 * the helpers and by MinelinSeekBar.
 */
package seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Xml;

import com.torviria.resmap.bridge.ContextBridge;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import drawable.RoundedBitmapDrawable;

public abstract class SeekBarDrawables {
    /**
     * Assigned once in the static block from CommonUtilsAliases.r(24).
     */
    public static final int defaultThumbSize;
    /**
     * Evaluated once when the class loads; every later check reads this cached value.
     */
    public static final boolean enhancedMode = com.bumptech.glide.FontCallbackAndHelpers.F();
    /**
     * The reflective handles are looked up on the first fillSvgColor call and reused afterwards;
     * they are static, so all callers share them.
     */
    public static Method fillColorMethod = null;
    public static Field vectorStateField = null;
    public static Field vgTargetsMapField = null;
    public static Method strokeColorMethod = null;
    public static Method trimStartMethod = null;
    public static Method getTargetByNameMethod = null;
    public static Method trimEndMethod = null;
    public static Method trimOffsetMethod = null;
    public static Method trimAlphaMethod = null;

    static {
        com.bumptech.glide.CommonUtilsAliases.r(6);
        com.bumptech.glide.CommonUtilsAliases.r(4.0f);
        com.bumptech.glide.CommonUtilsAliases.r(3);
        com.bumptech.glide.CommonUtilsAliases.r(0);
        com.bumptech.glide.CommonUtilsAliases.r(4.0f);
        com.bumptech.glide.CommonUtilsAliases.r(8);
        defaultThumbSize = com.bumptech.glide.CommonUtilsAliases.r(24);
    }

    public static LayerDrawable createTrackDrawable(ContextBridge contextBridge, int backgroundColor, int progressColor, int secondaryProgressColor, int height, boolean rounded) {
        // A non-positive height falls back to a dimension resource. For example, a track height of
        // 10 gives a corner radius of 5, applied only when rounded is true.
        int trackHeight = height > 0 ? height : contextBridge.getResources().getDimensionPixelSize(2131167160);
        int radius = trackHeight / 2;
        // The shapes are built with 0 corners and rounded below only if requested. Size -1 leaves
        // them unsized so each one fills its layer bounds.
        GradientDrawable backgroundShape = createShapeDrawable(-1, -1, backgroundColor, true);
        GradientDrawable secondaryShape = createShapeDrawable(-1, -1, secondaryProgressColor, true);
        // The ClipDrawable shows a share of the width set by its level (0 to 10000), so the
        // secondary and progress layers reveal only part of their shapes.
        ClipDrawable clipDrawable = new ClipDrawable(new ScaleDrawable(secondaryShape, 3, 1.0f, -1.0f), 3, 1);
        GradientDrawable progressShape = createShapeDrawable(-1, -1, progressColor, true);
        if (rounded) {
            float f = radius;
            backgroundShape.setCornerRadius(f);
            secondaryShape.setCornerRadius(f);
            progressShape.setCornerRadius(f);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundShape, clipDrawable, new ClipDrawable(new ScaleDrawable(progressShape, 3, 1.0f, -1.0f), 3, 1)});
        // Both builders assign the same three ids by position, so a lookup by id finds the same
        // role in either drawable.
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        // Only the background gets a gravity and a fixed height; the two clipped layers fill the
        // drawable's bounds.
        layerDrawable.setLayerGravity(0, 16);
        layerDrawable.setLayerHeight(0, trackHeight);
        return layerDrawable;
    }

    public static LayerDrawable createProgressLayers(ContextBridge contextBridge, Drawable background, Drawable progress, Drawable secondary, int height) {
        // Returns null rather than a partial track; MinelinSeekBar then uses createTrackDrawable
        // instead.
        if (background == null || progress == null) {
            return null;
        }
        if (height <= 0) {
            height = contextBridge.getResources().getDimensionPixelSize(2131167160);
        }
        ScaleDrawable scaleDrawable = new ScaleDrawable(progress, 3, 1.0f, -1.0f);
        // A missing secondary layer is left transparent.
        if (secondary == null) {
            secondary = new ColorDrawable(0);
        }
        // Layer order matches createTrackDrawable: secondary is layer 1 and progress is layer
        // 2, but both are scaled rather than clipped.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, new ScaleDrawable(secondary, 3, 1.0f, -1.0f), scaleDrawable});
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        layerDrawable.setLayerGravity(0, 16);
        layerDrawable.setLayerGravity(1, 16);
        layerDrawable.setLayerGravity(2, 16);
        // All three layers share one height. For example, height 0 falls back to the same
        // dimension resource that createTrackDrawable uses.
        layerDrawable.setLayerHeight(0, height);
        layerDrawable.setLayerHeight(1, height);
        layerDrawable.setLayerHeight(2, height);
        return layerDrawable;
    }

    public static GradientDrawable createShapeDrawable(int width, int height, int color, boolean rectangle) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Passing -1 for either size skips setSize, so the drawable takes whatever bounds it is
        // given.
        if (width != -1 && height != -1) {
            gradientDrawable.setSize(width, height);
        }
        if (rectangle) {
            // Rectangle corners are reset to 0 here, and callers such as createTrackDrawable round
            // them afterwards.
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(0.0f);
        } else {
            gradientDrawable.setShape(1);
        }
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static StateListDrawable createThumbStateDrawable(Drawable normal, Drawable pressed, Drawable selected) {
        // Without a normal drawable no thumb is built; the pressed and selected drawables are each
        // optional.
        if (normal == null) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (pressed != null) {
            stateListDrawable.addState(new int[]{16842919}, pressed);
        }
        if (selected != null) {
            stateListDrawable.addState(new int[]{16842913}, selected);
        }
        // StateListDrawable uses the first entry that matches. Because the empty state set matches
        // every state, it is added last, and pressed wins over selected when both apply.
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Builds the thumb vector from the XML resource mapped through getResMapId. It fills the path
     * named SEEKBAR_THUMB_INNER_ROM13_5 and sets the stroke colour of SEEKBAR_THUMB_ROM13_5.
     */
    public static NightModeVectorDrawable fillSvgColor(ContextBridge contextBridge, int strokeColor, int innerColor) {
        NightModeVectorDrawable optionItem;
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        int color = contextBridge.getResources().getColor(2131100301);
        int resMapId = contextBridge.getResMapId(2131232525);
        // Integer.MIN_VALUE selects the colour resource. Any other value, including -1, is used as
        // the fill colour directly.
        if (innerColor != Integer.MIN_VALUE) {
            hashMap.put("SEEKBAR_THUMB_INNER_ROM13_5", Integer.valueOf(innerColor));
        } else {
            hashMap.put("SEEKBAR_THUMB_INNER_ROM13_5", Integer.valueOf(color));
        }
        hashMap2.put("SEEKBAR_THUMB_ROM13_5", Integer.valueOf(strokeColor));
        Resources resources = contextBridge.getResources();
        try {
            XmlPullParser xml = resources.getXml(resMapId);
            AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
            int next;
            // Advances the parser until next() returns 2 or 1, and inflate continues from that
            // position.
            do {
                next = xml.next();
            } while (next != 2 && next != 1);
            optionItem = new NightModeVectorDrawable();
            optionItem.inflate(resources, xml, asAttributeSet);
        } catch (IOException | XmlPullParserException ignored) {
            // After a parse failure optionItem is null, so vectorStateField.get below throws; the
            // catch then logs the error and returns null.
            optionItem = null;
        }
        // Recolors the named paths through the hidden VectorDrawable internals.
        try {
            Class<?> cls = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            Class<?> cls2 = Class.forName("android.graphics.drawable.VectorDrawable$VFullPath");
            if (vectorStateField == null) {
                Field declaredField = VectorDrawable.class.getDeclaredField("mVectorState");
                vectorStateField = declaredField;
                declaredField.setAccessible(true);
            }
            Object obj = vectorStateField.get(optionItem);
            if (vgTargetsMapField == null) {
                Field declaredField2 = cls.getDeclaredField("mVGTargetsMap");
                vgTargetsMapField = declaredField2;
                declaredField2.setAccessible(true);
            }
            ArrayMap arrayMap = (ArrayMap) vgTargetsMapField.get(obj);
            if (fillColorMethod == null) {
                Method declaredMethod = cls2.getDeclaredMethod("setFillColor", Integer.TYPE);
                fillColorMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            if (strokeColorMethod == null) {
                Method declaredMethod2 = cls2.getDeclaredMethod("setStrokeColor", Integer.TYPE);
                strokeColorMethod = declaredMethod2;
                declaredMethod2.setAccessible(true);
            }
            // Each map holds one key, so the fill is applied before the stroke. If a name is not
            // in the targets map, invoke gets null and throws, and any colour set before that
            // point stays in place.
            Iterator it = hashMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                fillColorMethod.invoke(arrayMap.get(key), hashMap.get(key));
            }
            Iterator it2 = hashMap2.keySet().iterator();
            while (it2.hasNext()) {
                String key = (String) it2.next();
                strokeColorMethod.invoke(arrayMap.get(key), hashMap2.get(key));
            }
            return optionItem;
        } catch (Exception e) {
            com.torviria.core.utils.WidgetLogUtils.b("VSeekbarUtil_vseekbar_7.0.0.10", "fillSvgColor error:" + e.getMessage());
            return optionItem;
        }
    }

    public static RoundedBitmapDrawable createShaderDrawable(Context context, Drawable drawable, int radius) {
        Bitmap bitmap;
        Resources resources = context.getResources();
        // A null drawable, or one with a non-positive intrinsic width or height, yields a null
        // bitmap passed to RoundedBitmapDrawable.
        if (drawable == null) {
            bitmap = null;
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // ARGB_8888 is used unless getOpacity() returns -1, in which case RGB_565 is used.
                Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(createBitmap);
                try {
                    // The ROM's Canvas.setNightMode(int) is reached by reflection: the SDK's Canvas lacks it.
                    Canvas.class.getMethod("setNightMode", int.class).invoke(canvas, 0);
                } catch (NoSuchMethodError | Exception ignored) {
                    // If the reflective call fails, drawing proceeds on a fresh canvas over the
                    // same bitmap.
                    canvas = new Canvas(createBitmap);
                }
                // The bounds match the bitmap size, so the draw covers the whole bitmap.
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(canvas);
                bitmap = createBitmap;
            } else {
                bitmap = null;
            }
        }
        RoundedBitmapDrawable roundedDrawable = new RoundedBitmapDrawable(resources, bitmap);
        float f = radius;
        // Changes apply only when the radius differs. Above 0.05 the bitmap shader is attached,
        // for example at radius 12, while radius 0 clears it; the new radius is stored and the
        // drawable redrawn.
        if (roundedDrawable.cornerRadius != f) {
            Paint paint = roundedDrawable.paint;
            if (f > 0.05f) {
                paint.setShader(roundedDrawable.bitmapShader);
            } else {
                paint.setShader(null);
            }
            roundedDrawable.cornerRadius = f;
            roundedDrawable.invalidateSelf();
        }
        return roundedDrawable;
    }

    public static boolean isHugeFont(ContextBridge contextBridge) {
        // True in enhanced mode when ClientUtilsShortcuts.C exceeds 6, or outside enhanced mode
        // when it exceeds 15. For example, with enhancedMode false a value of 10 gives false and
        // 16 gives true.
        return isFontScaleAbove(contextBridge, 6.0f)
                || !enhancedMode && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(contextBridge) > 15.0f;
    }

    public static boolean isFontScaleAbove(Context context, float threshold) {
        // Always false outside enhanced mode, whatever the threshold.
        return enhancedMode && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) > threshold;
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        // Shape and colour drawables get their colour replaced. Any other kind gets an SRC_IN
        // filter, which keeps its alpha but paints it in the given colour; null is ignored.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
