/*
 * Builds drawables from SymbolRequest objects using a symbol engine that is reached only through
 * reflection: a drawable class and a span class are loaded by name, instances are configured with
 * the request's settings, and the result or a fallback image is put onto a View. A lazily created
 * singleton queries the engine once for its enabled flag and font version. createSymbolDrawable
 * uses those two values to choose between an engine drawable and the request's default drawable or
 * resource. Most engine calls go through a static Method or Constructor cached on first use, with
 * separate caches for the drawable class and the span class, and each call picks its cache by
 * testing whether the object's runtime class name contains the drawable or the span name.
 * Reflection failures in the setters are swallowed, so a missing engine method leaves that setting
 * unapplied instead of throwing.
 */
package pritadex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.BitmapBeanHelper;
import com.torviria.core.utils.LogUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import app.color.IconColor;
import app.color.IconId;
import app.font.FontWeightManager;
import app.trace.V5CoreHelper;
import com.vivo.ai.skillkit.client.ClientUtils;

public final class PritaDexHelper {

    /**
     * Fully qualified name of the span class. getSymbolSpanClass loads it, and the static
     * isSymbolEngineEnabled and getFontVersion methods are read from it, so when it cannot be
     * loaded the engine counts as disabled and the font version falls back to 1.
     */
    private static final String SYMBOL_SPAN = "android.graphics.text.pritadex.PritaDexSpan";

    /**
     * Fully qualified name of the drawable class that createSymbolDrawable instantiates through
     * its int or String constructor.
     */
    private static final String SYMBOL_DRAWABLE = "android.graphics.text.pritadex.PritaDexDrawable";

    /**
     * Baseline font size, read once at class load from a system property with 550 as the default
     * argument. scaleSize divides the current font size by this value, so an unchanged font size
     * gives a ratio of exactly 1.
     */
    public static final int defaultFontSize = V5CoreHelper.getSystemPropertyInt(550, "persist.vivo.defaultsize");

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    public volatile static PritaDexHelper instance;

    /**
     * Both values are fixed at construction. createSymbolDrawable takes the engine path only when
     * symbolEngineEnabled is true and fontVersion is above 1. readFontVersion returns 1 when the
     * engine cannot be queried, so a failed query also closes that path.
     */
    public final boolean symbolEngineEnabled;
    public final int fontVersion;

    /**
     * Queries the engine once. Both reflective reads catch their own exceptions, so a missing
     * engine class does not make construction fail; the instance simply records false and 1.
     */
    public PritaDexHelper() {
        symbolEngineEnabled = checkSymbolEngineEnabled();
        fontVersion = readFontVersion();
        LogUtils2.logInfo("PritaDexHelper", "isSymbolEngineEnabled=" + symbolEngineEnabled + ",fontVersion=" + fontVersion);
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock keeps two racing threads from both constructing an instance.
     */
    public static PritaDexHelper getInstance() {
        if (instance == null) {
            synchronized (PritaDexHelper.class) {
                if (instance == null) {
                    instance = new PritaDexHelper();
                }
            }
        }
        return instance;
    }

    /**
     * set PritaDexDrawable
     */
    public final Object setPritaDexDrawable(View view, SymbolRequest request) {
        // A null view returns null before the request is touched; otherwise the request must be
        // non-null. The drawable is built with fastDraw off and autoRefresh on. A valid engine
        // drawable becomes the image of an ImageView or the background of any other view. When the
        // result is not valid, the request's defaults are applied to the view instead. This
        // includes the case where createSymbolDrawable already returned a fallback drawable,
        // because isSymbolValid only recognizes the engine classes.
        if (view == null) return null;
        Object pritaDexDrawable = createSymbolDrawable(view.getContext(), request, false, true);
        boolean isImageView = view instanceof ImageView;
        // isSymbolValid is true only for an object whose class name matches one of the engine
        // classes. The instanceof test still guards the Drawable cast, and a valid result that is
        // not a Drawable leaves the view untouched.
        if (isSymbolValid(pritaDexDrawable) && pritaDexDrawable != null) {
            if (pritaDexDrawable instanceof Drawable) {
                if (isImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) pritaDexDrawable);
                } else {
                    // Non-ImageView targets take the drawable as their background, replacing
                    // whatever background they had.
                    view.setBackground((Drawable) pritaDexDrawable);
                }
            }
        } else {
            LogUtils2.logWarn("PritaDexHelper", "pritaDexDrawable is not valid");
            // Fallback order: defaultDrawable is used only for an ImageView. Otherwise a non-zero
            // defaultResId becomes the image or the background. A plain View that has only
            // defaultDrawable set, or a request with neither default, leaves the view unchanged.
            if (isImageView && request.defaultDrawable != null) {
                ((ImageView) view).setImageDrawable(request.defaultDrawable);
            } else if (request.defaultResId != 0) {
                if (isImageView) {
                    ((ImageView) view).setImageResource(request.defaultResId);
                } else {
                    view.setBackgroundResource(request.defaultResId);
                }
            }
        }
        // Returns what createSymbolDrawable produced, not necessarily what was set on the view.
        // This may be null, a fallback drawable, or an engine object that failed validation.
        return pritaDexDrawable;
    }

    /**
     * Class objects are cached after the first successful Class.forName. A failed load leaves the
     * field null, so the load is tried again on a later call.
     */
    public static Class spanClass = null;
    public static Class drawableClass = null;

    /**
     * Constructors of the drawable class that take a String or an int. Each is made accessible and
     * cached statically, so every helper instance shares it after the first lookup.
     */
    public static Constructor drawableStringConstructor = null;
    public static Constructor drawableIntConstructor = null;

    /**
     * Builds a drawable for request.symbolId when the engine is enabled, the ClientUtils version
     * check passes and fontVersion exceeds 1. It then applies fastDraw, autoRefresh and the
     * request's parameters, in that order. Without the engine it returns defaultDrawable, else the
     * drawable for a positive defaultResId, else null. A null context yields null. Any exception
     * while building or configuring the engine object is caught and turns into null, logged only
     * in debug builds.
     */
    public final Object createSymbolDrawable(Context context, SymbolRequest request, boolean fastDraw,
                                             boolean autoRefresh) {
        // Called before the context check, so it runs on every call, including calls that return
        // null; a null request throws here, outside any try.
        request.resolveAliases();
        if (context != null) {
            // If any of the three conditions fails, control drops past the try block to the
            // default-drawable path below, not to the catch.
            if (symbolEngineEnabled && ClientUtils.isVersionAtLeast16(context) && fontVersion > 1) {
                try {
                    int symbolId = request.symbolId;
                    String token = null;
                    Object symbolDrawable;
                    if (!TextUtils.isEmpty(token)) {
                        if (drawableStringConstructor == null) {
                            if (drawableClass == null) {
                                try {
                                    drawableClass = Class.forName(SYMBOL_DRAWABLE);
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                            Constructor stringConstructor = drawableClass.getDeclaredConstructor(String.class);
                            stringConstructor.setAccessible(true);
                            drawableStringConstructor = stringConstructor;
                        }
                        symbolDrawable = drawableStringConstructor.newInstance(token);
                    } else {
                        if (drawableIntConstructor == null) {
                            if (drawableClass == null) {
                                try {
                                    drawableClass = Class.forName(SYMBOL_DRAWABLE);
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                            // If Class.forName failed above, drawableClass is still null here.
                            // This call then throws, and the outer catch makes the whole method
                            // return null, so a missing drawable class never reaches the
                            // default-drawable path.
                            Constructor intConstructor = drawableClass.getDeclaredConstructor(int.class);
                            intConstructor.setAccessible(true);
                            drawableIntConstructor = intConstructor;
                        }
                        // The int constructor receives the request's symbolId unchanged. Once
                        // cached, the constructor is reused across calls and across helper
                        // instances.
                        symbolDrawable = drawableIntConstructor.newInstance(symbolId);
                    }

                    // Only a true fastDraw is sent; false leaves the engine object's own setting
                    // in place.
                    if (fastDraw) {
                        setFastDraw(symbolDrawable, fastDraw);
                    }

                    boolean invalidate = false;

                    // Auto refresh is switched off only when the caller asks for it. invalidate
                    // records whether that reflective call got through, so the object is
                    // invalidated once by hand after all parameters are set.
                    if (!autoRefresh) {
                        invalidate = setAutoRefresh(symbolDrawable, autoRefresh);
                    }

                    // Parameters go on after fastDraw and autoRefresh and before the validity
                    // check, so isSymbolValid judges the fully configured object.
                    applySymbolParams(symbolDrawable, request, context);

                    if (invalidate) {
                        invalidateSymbol(symbolDrawable);
                    }

                    // 若字体设计图标失效，根据设置的开关做兼容处理
                    if (!isSymbolValid(symbolDrawable) && request.defaultDrawable != null) {
                        LogUtils2.logWarn("PritaDexHelper", "pritaDexDrawable is not valid,use defaultDrawable");
                        symbolDrawable = request.defaultDrawable;
                    } else if (!isSymbolValid(symbolDrawable) && request.defaultResId != 0) {
                        // context.getDrawable throws for an id that does not resolve, and the
                        // surrounding catch turns that into a null result.
                        symbolDrawable = context.getDrawable(request.defaultResId);
                        LogUtils2.logWarn("PritaDexHelper", "pritaDexDrawable is not valid,use defaultResId");
                    }

                    // An invalid engine object is replaced by defaultDrawable first, then by the
                    // drawable for a non-zero defaultResId. With neither default set, the invalid
                    // object itself is returned, and setPritaDexDrawable then treats it as
                    // invalid.
                    return symbolDrawable;
                } catch (Exception e) {
                    // The stack trace is logged only when LogUtils2.isDebug is set; callers see
                    // only null.
                    if (LogUtils2.isDebug) {
                        LogUtils2.logError("PritaDexHelper", "setPritaDexDrawable exception: ", e);
                    }
                    return null;
                }
            }
            // The log records ClientUtils.getMergedRomVersion and fontVersion, the inputs behind
            // the decision that skipped the engine.
            LogUtils2.logWarn("PritaDexHelper", "SymbolEngine is not Enable, rom = " + ClientUtils.getMergedRomVersion(context) + ",mFontVersion=" + fontVersion);

            // Here the resource fallback needs defaultResId above 0, while the engine branch
            // accepts any non-zero id. A negative id is therefore tried there but ignored here.
            if (request.defaultDrawable != null) {
                return request.defaultDrawable;
            } else if (request.defaultResId > 0) {
                // This call is outside the try block, so a resource that cannot be resolved
                // propagates to the caller instead of becoming null.
                return context.getDrawable(request.defaultResId);
            }
        }
        return null;
    }

    /**
     * Pushes each set field of the request onto a drawable or span object by reflection. Integer
     * fields left at -1 and animProgress left at -1.0f are skipped. The three boolean settings are
     * each sent in one direction only. A null object turns every reflective step into a no-op.
     * Each reflective step has its own catch, so a setter that fails leaves the later ones
     * applied. The request itself is modified: its default color, weight and size can be
     * rewritten.
     */
    public static void applySymbolParams(Object symbolSpan, SymbolRequest request, Context context) {
        FontWeightManager.getInstance().checkBoldFontWeight(context);
        try {
            IconColor defaultIconColor = request.defaultColor;
            // A color resource on defaultColor is resolved to an int through the context's
            // resources and written back with setDefaultColor. A failure is logged in debug builds
            // only, and the remaining parameters are still applied.
            if (defaultIconColor != null && defaultIconColor.getColorRes() != 0) {
                int color = context.getResources().getColor(request.defaultColor.getColorRes());
                request.setDefaultColor(color);
            }
        } catch (Exception e) {
            if (LogUtils2.isDebug) {
                LogUtils2.logError("PritaDexHelper", "setSymbolParams defaultColorRes error:", e);
            }
        }
        String animName = null;

        // The maps are read up front. Their keys are color indexes, and only keys 0 to 2 are sent
        // to the engine further down.
        Map<Integer, String> animEndColorNames = request.animEndColorNames;
        Map<Integer, Integer> animEndColors = request.animEndColors;
        Map<Integer, ColorStateList> colorStateLists = request.colorStateLists;
        Map<Integer, Integer> colors = request.colors;
        String token = null;

        if (!TextUtils.isEmpty(animName) && symbolSpan != null) {
            try {
                // Dispatch is by substring of the runtime class name, with the drawable name
                // tested first. An object that matches neither name gets no call. Every block
                // below repeats this pattern.
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimName == null) {
                        // findDeclaredMethod is given the instance itself. The Method it finds is
                        // stored statically and reused for every later drawable.
                        drawableSetAnimName = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimName", String.class);
                        drawableSetAnimName.setAccessible(true);
                    }
                    drawableSetAnimName.invoke(symbolSpan, animName);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimName == null) {
                        spanSetAnimName = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimName", String.class);
                        spanSetAnimName.setAccessible(true);
                    }
                    spanSetAnimName.invoke(symbolSpan, animName);
                }
            } catch (Exception e) {
            }
        }
        // frame -1 means unset. Any other value, including other negatives, is passed through as
        // is.
        int frame = request.frame;
        if (frame != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetFrame == null) {
                        drawableSetFrame = ReflectionUtils.findDeclaredMethod(symbolSpan, "setFrame", int.class);
                        drawableSetFrame.setAccessible(true);
                    }
                    drawableSetFrame.invoke(symbolSpan, frame);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetFrame == null) {
                        spanSetFrame = ReflectionUtils.findDeclaredMethod(symbolSpan, "setFrame", int.class);
                        spanSetFrame.setAccessible(true);
                    }
                    spanSetFrame.invoke(symbolSpan, frame);
                }
            } catch (Exception e) {
            }
        }
        // An iconId overrides any weight and size already on the request. The weight comes from
        // iconId.getWeight, and the size from CommonUtils.spToPx applied to the icon's resource
        // id. Both are written back into the request, so they remain after this call.
        IconId iconId = request.iconId;
        if (iconId != null) {
            request.weight = iconId.getWeight();
            request.size = CommonUtils.spToPx(context, request.iconId.getResId());
        }

        // The weight goes through scaleSize because isNoExecuteScale is passed as false; see
        // scaleSize for the arithmetic.
        int weight = request.weight;
        if (weight != -1) {
            setSymbolWeight(symbolSpan, false, weight);
        }

        int size = request.size;
        // With a sizeResId other than -1, the size goes through
        // app.util3.CommonUtils.getLimitedTextSize together with that resource and is truncated to
        // an int. Otherwise the raw size is sent.
        if (size != -1) {
            int resId = request.sizeResId;
            if (resId != -1) {
                setSymbolSize((int) app.util3.CommonUtils.getLimitedTextSize(context, resId, size), symbolSpan);
            } else {
                setSymbolSize(size, symbolSpan);
            }
        }

        // -1.0f means unset. The float comparison is exact, so only that value is skipped.
        float progress = request.animProgress;
        if (progress != -1.0f && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimProgress == null) {
                        drawableSetAnimProgress = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimProgress", float.class);
                        drawableSetAnimProgress.setAccessible(true);
                    }
                    drawableSetAnimProgress.invoke(symbolSpan, progress);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimProgress == null) {
                        spanSetAnimProgress = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimProgress", float.class);
                        spanSetAnimProgress.setAccessible(true);
                    }
                    spanSetAnimProgress.invoke(symbolSpan, progress);
                }
            } catch (Exception e) {
            }
        }
        // Only one color source is applied: a non-empty token, else the int color map, else the
        // color state lists. A request with both maps filled sends only the ints. For example,
        // colors {0: c1, 4: c2} sends only index 0 to setSymbolColor, and the state lists are
        // ignored.
        if (!TextUtils.isEmpty(token)) {
            setSymbolToken(symbolSpan, token);
        } else if (colors != null && colors.size() != 0) {
            for (Map.Entry<Integer, Integer> entry : colors.entrySet()) {
                int colorIndex = entry.getKey();
                int colorValue = entry.getValue();
                if (colorIndex >= 0 && colorIndex < 3) {
                    setSymbolColor(colorIndex, colorValue, symbolSpan);
                }
            }
        } else if (colorStateLists != null && colorStateLists.size() != 0) {
            for (Map.Entry<Integer, ColorStateList> entry : colorStateLists.entrySet()) {
                int colorIndex = entry.getKey();
                ColorStateList colorStateList = entry.getValue();
                if (colorIndex >= 0 && colorIndex < 3) {
                    setSymbolColorStateLists(symbolSpan, colorIndex, colorStateList);
                }
            }
        }
        // Only false is sent, which turns system color following off. A true value sends nothing
        // and leaves the engine object as it is.
        boolean isFollowSystemColorMode = request.followSystemColorMode;
        if (!isFollowSystemColorMode && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetFollowSystemColorMode == null) {
                        drawableSetFollowSystemColorMode = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                        drawableSetFollowSystemColorMode.setAccessible(true);
                    }
                    drawableSetFollowSystemColorMode.invoke(symbolSpan, isFollowSystemColorMode);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetFollowSystemColorMode == null) {
                        spanSetFollowSystemColorMode = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                        spanSetFollowSystemColorMode.setAccessible(true);
                    }
                    spanSetFollowSystemColorMode.invoke(symbolSpan, isFollowSystemColorMode);
                }
            } catch (Exception e) {
            }
        }
        // Fixed drawable size is sent only when true, so this helper cannot turn it off on an
        // object.
        boolean isFixedDrawableSize = request.fixedDrawableSize;
        if (isFixedDrawableSize && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetFixedDrawableSize == null) {
                        drawableSetFixedDrawableSize = ReflectionUtils.findDeclaredMethod(symbolSpan, "setIsFixedDrawableSize", boolean.class);
                        drawableSetFixedDrawableSize.setAccessible(true);
                    }
                    drawableSetFixedDrawableSize.invoke(symbolSpan, isFixedDrawableSize);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetFixedDrawableSize == null) {
                        spanSetFixedDrawableSize = ReflectionUtils.findDeclaredMethod(symbolSpan, "setIsFixedDrawableSize", boolean.class);
                        spanSetFixedDrawableSize.setAccessible(true);
                    }
                    spanSetFixedDrawableSize.invoke(symbolSpan, isFixedDrawableSize);
                }
            } catch (Exception e) {
            }
        }

        // animationStyle, animationType, animationDirection, animationRange, inactiveLayersStyle
        // and replaceDirection all use -1 as the unset value. Each one looks up the setter for the
        // object's class once, caches it and invokes it.
        int animationStyle = request.animationStyle;
        if (animationStyle != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimationStyle == null) {
                        drawableSetAnimationStyle = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationStyle", int.class);
                        drawableSetAnimationStyle.setAccessible(true);
                    }
                    drawableSetAnimationStyle.invoke(symbolSpan, animationStyle);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimationStyle == null) {
                        spanSetAnimationStyle = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationStyle", int.class);
                        spanSetAnimationStyle.setAccessible(true);
                    }
                    spanSetAnimationStyle.invoke(symbolSpan, animationStyle);
                }
            } catch (Exception e) {
            }
        }

        int animationType = request.animationType;
        if (animationType != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimationType == null) {
                        drawableSetAnimationType = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationType", int.class);
                        drawableSetAnimationType.setAccessible(true);
                    }
                    drawableSetAnimationType.invoke(symbolSpan, animationType);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimationType == null) {
                        spanSetAnimationType = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationType", int.class);
                        spanSetAnimationType.setAccessible(true);
                    }
                    spanSetAnimationType.invoke(symbolSpan, animationType);
                }
            } catch (Exception e) {
            }
        }

        int animationDirection = request.animationDirection;
        if (animationDirection != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimationDirection == null) {
                        drawableSetAnimationDirection = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationDirection", int.class);
                        drawableSetAnimationDirection.setAccessible(true);
                    }
                    drawableSetAnimationDirection.invoke(symbolSpan, animationDirection);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimationDirection == null) {
                        spanSetAnimationDirection = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationDirection", int.class);
                        spanSetAnimationDirection.setAccessible(true);
                    }
                    spanSetAnimationDirection.invoke(symbolSpan, animationDirection);
                }
            } catch (Exception e) {
            }
        }

        // Like fixedDrawableSize, autoMirror is sent only when true.
        boolean autoMirror = request.autoMirror;
        if (autoMirror && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAutoMirror == null) {
                        drawableSetAutoMirror = ReflectionUtils.findDeclaredMethod(symbolSpan, "setIsAutoMirror", boolean.class);
                        drawableSetAutoMirror.setAccessible(true);
                    }
                    drawableSetAutoMirror.invoke(symbolSpan, autoMirror);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAutoMirror == null) {
                        spanSetAutoMirror = ReflectionUtils.findDeclaredMethod(symbolSpan, "setIsAutoMirror", boolean.class);
                        spanSetAutoMirror.setAccessible(true);
                    }
                    spanSetAutoMirror.invoke(symbolSpan, autoMirror);
                }
            } catch (Exception e) {
            }
        }

        int animationRange = request.animationRange;
        if (animationRange != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAnimationRange == null) {
                        drawableSetAnimationRange = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationRange", int.class);
                        drawableSetAnimationRange.setAccessible(true);
                    }
                    drawableSetAnimationRange.invoke(symbolSpan, animationRange);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAnimationRange == null) {
                        spanSetAnimationRange = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationRange", int.class);
                        spanSetAnimationRange.setAccessible(true);
                    }
                    spanSetAnimationRange.invoke(symbolSpan, animationRange);
                }
            } catch (Exception e) {
            }
        }
        // The request field inactiveLayersStyle goes to the engine method
        // setAnimationInactiveLayersStyle.
        int inactiveLayersStyle = request.inactiveLayersStyle;
        if (inactiveLayersStyle != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetInactiveLayersStyle == null) {
                        drawableSetInactiveLayersStyle = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationInactiveLayersStyle", int.class);
                        drawableSetInactiveLayersStyle.setAccessible(true);
                    }
                    drawableSetInactiveLayersStyle.invoke(symbolSpan, inactiveLayersStyle);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetInactiveLayersStyle == null) {
                        spanSetInactiveLayersStyle = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationInactiveLayersStyle", int.class);
                        spanSetInactiveLayersStyle.setAccessible(true);
                    }
                    spanSetInactiveLayersStyle.invoke(symbolSpan, inactiveLayersStyle);
                }
            } catch (Exception e) {
            }
        }

        // replaceDirection goes to the engine method setAnimationReplaceDirection.
        int replaceDirection = request.replaceDirection;
        if (replaceDirection != -1 && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetReplaceDirection == null) {
                        drawableSetReplaceDirection = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationReplaceDirection", int.class);
                        drawableSetReplaceDirection.setAccessible(true);
                    }
                    drawableSetReplaceDirection.invoke(symbolSpan, replaceDirection);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetReplaceDirection == null) {
                        spanSetReplaceDirection = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationReplaceDirection", int.class);
                        spanSetReplaceDirection.setAccessible(true);
                    }
                    spanSetReplaceDirection.invoke(symbolSpan, replaceDirection);
                }
            } catch (Exception e) {
            }
        }

        String animationReplaceWith = null;
        if (!TextUtils.isEmpty(animationReplaceWith) && symbolSpan != null) {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetReplaceWith == null) {
                        drawableSetReplaceWith = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationReplaceWith", String.class);
                        drawableSetReplaceWith.setAccessible(true);
                    }
                    drawableSetReplaceWith.invoke(symbolSpan, animationReplaceWith);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetReplaceWith == null) {
                        spanSetReplaceWith = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimationReplaceWith", String.class);
                        spanSetReplaceWith.setAccessible(true);
                    }
                    spanSetReplaceWith.invoke(symbolSpan, animationReplaceWith);
                }
            } catch (Exception e) {
            }
        }

        // End colors use the same 0 to 2 index filter as the main colors. Unlike the main colors,
        // both end-color maps are applied. When an index appears in both, the name-based call for
        // it is made after the int one.
        if (animEndColors != null && animEndColors.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : animEndColors.entrySet()) {
                int colorIndex = entry.getKey();
                int colorValue = entry.getValue();
                if (colorIndex >= 0 && colorIndex < 3) {
                    if (symbolSpan == null) {
                        continue;
                    }
                    try {
                        if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                            if (drawableSetAnimEndColor == null) {
                                drawableSetAnimEndColor = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimEndColor", int.class, int.class);
                                drawableSetAnimEndColor.setAccessible(true);
                            }
                            drawableSetAnimEndColor.invoke(symbolSpan, colorIndex, colorValue);
                        } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                            if (spanSetAnimEndColor == null) {
                                spanSetAnimEndColor = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimEndColor", int.class, int.class);
                                spanSetAnimEndColor.setAccessible(true);
                            }
                            spanSetAnimEndColor.invoke(symbolSpan, colorIndex, colorValue);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Each name is passed unchanged as a String, together with its index, to
        // setAnimEndColorByName.
        if (animEndColorNames != null && animEndColorNames.size() > 0) {
            for (Map.Entry<Integer, String> entry : animEndColorNames.entrySet()) {
                int colorIndex = entry.getKey();
                String colorName = entry.getValue();
                if (colorIndex >= 0 && colorIndex < 3) {
                    if (symbolSpan == null) {
                        continue;
                    }
                    try {
                        if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                            if (drawableSetAnimEndColorByName == null) {
                                drawableSetAnimEndColorByName = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimEndColorByName", int.class, String.class);
                                drawableSetAnimEndColorByName.setAccessible(true);
                            }
                            drawableSetAnimEndColorByName.invoke(symbolSpan, colorIndex, colorName);
                        } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                            if (spanSetAnimEndColorByName == null) {
                                spanSetAnimEndColorByName = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAnimEndColorByName", int.class, String.class);
                                spanSetAnimEndColorByName.setAccessible(true);
                            }
                            spanSetAnimEndColorByName.invoke(symbolSpan, colorIndex, colorName);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Static caches of reflected setters, one per engine method and target class. Each is filled
     * on first use by findDeclaredMethod on an object of that class and made accessible, then
     * reused for later objects. Because a cache is chosen only by the class-name test, every
     * object routed to a field must be of the class the Method was found on.
     */
    public static Method drawableSetFixedDrawableSize;
    public static Method spanSetFixedDrawableSize;

    public static Method drawableSetAutoMirror;
    public static Method spanSetAutoMirror;

    public static Method drawableSetAnimationType;
    public static Method spanSetAnimationType;

    public static Method drawableSetAnimationRange;
    public static Method spanSetAnimationRange;

    public static Method drawableSetAnimationDirection;
    public static Method spanSetAnimationDirection;

    public static Method drawableSetAnimationStyle;
    public static Method drawableSetAnimName;
    public static Method spanSetAnimationStyle;
    public static Method spanSetAnimName;

    public static Method drawableSetInactiveLayersStyle;
    public static Method spanSetInactiveLayersStyle;

    public static Method drawableSetReplaceWith;
    public static Method spanSetReplaceWith;

    public static Method drawableSetReplaceDirection;
    public static Method spanSetReplaceDirection;

    public static Method drawableSetColor;

    public static Method drawableSetColorStateLists;
    public static Method spanSetColor;

    public static Method spanSetColorStateLists;

    public static Method drawableSetFrame;
    public static Method spanSetFrame;

    public static Method drawableGetBitmap;
    public static Method spanGetBitmap;

    public static Method drawableSetWght;
    public static Method spanSetWght;

    public static Method drawableSetSymbolSize;
    public static Method spanSetSymbolSize;

    public static Method drawableSetSymbolToken;
    public static Method spanSetSymbolToken;

    public static Method drawableSetFollowSystemColorMode;
    public static Method spanSetFollowSystemColorMode;

    /**
     * Cached isValid methods. isSymbolValid relies on them, and both createSymbolDrawable and
     * setPritaDexDrawable check every result with it.
     */
    public static Method drawableIsValid;
    public static Method spanIsValid;

    public static Method drawableSetAnimEndColor;
    public static Method spanSetAnimEndColor;

    public static Method drawableSetAnimEndColorByName;
    public static Method spanSetAnimEndColorByName;

    public static Method drawableSetAnimProgress;
    public static Method spanSetAnimProgress;

    public static Method drawableSetFastDraw;
    public static Method spanSetFastDraw;

    /**
     * Caches for setAutoRefreshEnabled. setAutoRefresh's result tells createSymbolDrawable whether
     * to invalidate by hand.
     */
    public static Method drawableSetAutoRefresh;
    public static Method spanSetAutoRefresh;

    /**
     * Only the span needs a reflected invalidate. invalidateSymbol calls Drawable.invalidateSelf
     * directly on the drawable class.
     */
    public static Method spanInvalidateSelf;


    /**
     * Scales a size or weight value for the current font settings, depending on
     * BitmapBeanHelper.isZoomEnabled, ReflectionUtils.isOverSeas and the bold check. Values of 0,
     * negative values and values of 100 or more skip the ×10 step in every branch. With zoom off
     * and isOverSeas false, the value is returned unchanged.
     */
    public static int scaleSize(int size) {
        boolean zoom = BitmapBeanHelper.isZoomEnabled();
        int fontScale = 1;
        if (zoom) {
            // sizes in (0, 100) are multiplied by 10
            if (size > 0 && size < 100) {
                size *= 10;
            }
            // The current font size is read with defaultFontSize as the default argument, so an
            // unset property gives a ratio of 1. Example: size 40 becomes 400 after the ×10 step;
            // with fontSize 605 and defaultFontSize 550, (int)(400 × 1.1) gives 440.
            int fontSize = V5CoreHelper.getSystemPropertyInt(defaultFontSize, "persist.system.vivo.fontsize");
            if (ReflectionUtils.isOverSeas()) {
                // The bold branch ignores the font-size ratio: size 40 becomes 400 and then
                // (int)(400 × 1.75) = 700.
                if (FontWeightManager.getInstance().checkBoldFontWeight(null)) {
                    float scale = 1.75f;
                    return (int) (size * scale);
                } else {
                    fontScale = (int) (size * (fontSize * 1.0f / defaultFontSize));
                }
            } else {
                fontScale = (int) (size * (fontSize * 1.0f / defaultFontSize));
            }
        } else {
            // With zoom off, only an isOverSeas build is scaled. It gets the same ×10 step, then
            // ×1.75 when bold or ×1.0 otherwise, so 40 becomes 700 or 400.
            if (ReflectionUtils.isOverSeas()) {
                // sizes in (0, 100) are multiplied by 10
                if (size > 0 && size < 100) {
                    size *= 10;
                }
                if (FontWeightManager.getInstance().checkBoldFontWeight(null)) {
                    float scale = 1.75f;
                    return (int) (size * scale);
                } else {
                    fontScale = (int) (size * 1.0f);
                }
            } else {
                return size;
            }
        }
        return fontScale;
    }

    /******************************************* PritaDexDrawable、PritaDexSpan公共方法 以下 *******************************************/
    public static Bitmap getSymbolBitmap(Object symbolSpan) {
        // Returns the bitmap from the engine object's getBitmap. Null comes back for a null
        // object, for an object of neither engine class, and for any reflection or cast failure.
        if (symbolSpan == null) {
            return null;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableGetBitmap == null) {
                        drawableGetBitmap = ReflectionUtils.findDeclaredMethod(symbolSpan, "getBitmap", (Class[]) null);
                        drawableGetBitmap.setAccessible(true);
                    }
                    return (Bitmap) drawableGetBitmap.invoke(symbolSpan);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanGetBitmap == null) {
                        spanGetBitmap = ReflectionUtils.findDeclaredMethod(symbolSpan, "getBitmap", (Class[]) null);
                        spanGetBitmap.setAccessible(true);
                    }
                    return (Bitmap) spanGetBitmap.invoke(symbolSpan);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reports the engine object's own isValid result. Null, any object outside the two engine
     * classes and any reflection failure all count as invalid, so a plain fallback Drawable passed
     * here returns false.
     */
    public static boolean isSymbolValid(Object symbolSpan) {
        if (symbolSpan == null) {
            return false;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableIsValid == null) {
                        drawableIsValid = ReflectionUtils.findDeclaredMethod(symbolSpan, "isValid", (Class[]) null);
                        drawableIsValid.setAccessible(true);
                    }
                    return (boolean) drawableIsValid.invoke(symbolSpan);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanIsValid == null) {
                        spanIsValid = ReflectionUtils.findDeclaredMethod(symbolSpan, "isValid", (Class[]) null);
                        spanIsValid.setAccessible(true);
                    }
                    return (boolean) spanIsValid.invoke(symbolSpan);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * A drawable is redrawn through Drawable.invalidateSelf, and a span through its reflected
     * invalidateSelfSpan. Null and other classes are ignored, and failures are swallowed.
     */
    public static void invalidateSymbol(Object symbolSpan) {
        if (symbolSpan == null) {
            return;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    ((Drawable) symbolSpan).invalidateSelf();
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanInvalidateSelf == null) {
                        spanInvalidateSelf = ReflectionUtils.findDeclaredMethod(symbolSpan, "invalidateSelfSpan", (Class[]) null);
                        spanInvalidateSelf.setAccessible(true);
                    }
                    spanInvalidateSelf.invoke(symbolSpan);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置是否自动刷新，仅在反射失败时返回false
     */
    public static boolean setAutoRefresh(Object symbolSpan, boolean isAutoInvalidate) {
        // An object of neither engine class also returns true, although no call is made. Only null
        // and a thrown exception give false.
        if (symbolSpan == null) {
            return false;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetAutoRefresh == null) {
                        drawableSetAutoRefresh = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAutoRefreshEnabled", boolean.class);
                        drawableSetAutoRefresh.setAccessible(true);
                    }
                    drawableSetAutoRefresh.invoke(symbolSpan, isAutoInvalidate);
                    return true;
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetAutoRefresh == null) {
                        spanSetAutoRefresh = ReflectionUtils.findDeclaredMethod(symbolSpan, "setAutoRefreshEnabled", boolean.class);
                        spanSetAutoRefresh.setAccessible(true);
                    }
                    spanSetAutoRefresh.invoke(symbolSpan, isAutoInvalidate);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 是否快速展示
     */
    public static void setFastDraw(Object pritaDexSpan, boolean fastDrawEnable) {
        // Forwards the flag to setFastDraw on either engine class. Null and other objects are
        // ignored. Unlike setAutoRefresh, no result reports whether the call succeeded.
        if (pritaDexSpan == null) {
            return;
        } else {
            try {
                if (pritaDexSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetFastDraw == null) {
                        drawableSetFastDraw = ReflectionUtils.findDeclaredMethod(pritaDexSpan, "setFastDraw", boolean.class);
                        drawableSetFastDraw.setAccessible(true);
                    }
                    drawableSetFastDraw.invoke(pritaDexSpan, fastDrawEnable);
                } else if (pritaDexSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetFastDraw == null) {
                        spanSetFastDraw = ReflectionUtils.findDeclaredMethod(pritaDexSpan, "setFastDraw", boolean.class);
                        spanSetFastDraw.setAccessible(true);
                    }
                    spanSetFastDraw.invoke(pritaDexSpan, fastDrawEnable);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Invokes the span class's static isSymbolEngineEnabled, caching the Method. If the class
     * could not be loaded, getSymbolSpanClass returns null and the lookup throws, which is
     * reported as false like any other failure.
     */
    public static boolean checkSymbolEngineEnabled() {
        try {
            if (isSymbolEngineEnabledMethod == null) {
                isSymbolEngineEnabledMethod = getSymbolSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            return (boolean) isSymbolEngineEnabledMethod.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern for getFontVersion. Any failure gives 1, the value createSymbolDrawable treats
     * as too low for the engine path.
     */
    public static int readFontVersion() {
        try {
            if (getFontVersionMethod == null) {
                getFontVersionMethod = getSymbolSpanClass().getDeclaredMethod("getFontVersion");
            }
            return (int) getFontVersionMethod.invoke(null);
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Filled on the first successful lookup. A failed lookup leaves the field null, so the lookup
     * is tried again on the next call.
     */
    public static Method isSymbolEngineEnabledMethod;
    /* 获取字体版本,1为默认版本 */
    public static Method getFontVersionMethod;

    /**
     * Loads the span class once and caches it. Returns null while the class cannot be found and
     * tries the load again on each call until it succeeds.
     */
    public static Class getSymbolSpanClass() {
        if (spanClass == null) {
            try {
                spanClass = Class.forName(SYMBOL_SPAN);
            } catch (Exception e) {
                // do nothing
            }
        }
        return spanClass;
    }

    /**
     * Sends a whole parameter set as a token string through setSymbolParamsByToken. In
     * applySymbolParams a non-empty token takes the place of the per-index colors.
     */
    public static void setSymbolToken(Object symbolSpan, String symbolToken) {
        try {
            if (symbolSpan == null) {
                return;
            } else {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetSymbolToken == null) {
                        drawableSetSymbolToken = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolParamsByToken", String.class);
                        drawableSetSymbolToken.setAccessible(true);
                    }
                    drawableSetSymbolToken.invoke(symbolSpan, symbolToken);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetSymbolToken == null) {
                        spanSetSymbolToken = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolParamsByToken", String.class);
                        spanSetSymbolToken.setAccessible(true);
                    }
                    spanSetSymbolToken.invoke(symbolSpan, symbolToken);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the size as given, with no scaling, unlike setSymbolWeight.
     */
    public static void setSymbolSize(int size, Object symbolSpan) {
        if (symbolSpan == null) {
            return;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetSymbolSize == null) {
                        drawableSetSymbolSize = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolSize", int.class);
                        drawableSetSymbolSize.setAccessible(true);
                    }
                    drawableSetSymbolSize.invoke(symbolSpan, size);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetSymbolSize == null) {
                        spanSetSymbolSize = ReflectionUtils.findDeclaredMethod(symbolSpan, "setSymbolSize", int.class);
                        spanSetSymbolSize.setAccessible(true);
                    }
                    spanSetSymbolSize.invoke(symbolSpan, size);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * With isNoExecuteScale true, the weight is sent unchanged. False routes it through scaleSize
     * first, so 40 becomes 400 when zoom is on, isOverSeas is false and fontSize equals
     * defaultFontSize.
     */
    public static void setSymbolWeight(Object symbolSpan, boolean isNoExecuteScale, int weight) {
        if (symbolSpan == null) {
            return;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetWght == null) {
                        drawableSetWght = ReflectionUtils.findDeclaredMethod(symbolSpan, "setWght", int.class);
                        drawableSetWght.setAccessible(true);
                    }
                    drawableSetWght.invoke(symbolSpan, isNoExecuteScale ? weight : scaleSize(weight));
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetWght == null) {
                        spanSetWght = ReflectionUtils.findDeclaredMethod(symbolSpan, "setWght", int.class);
                        spanSetWght.setAccessible(true);
                    }
                    spanSetWght.invoke(symbolSpan, isNoExecuteScale ? weight : scaleSize(weight));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * This method does not bound index; the 0 to 2 filter exists only in applySymbolParams.
     */
    public static void setSymbolColor(int index, int color, Object symbolSpan) {
        if (symbolSpan == null) {
            return;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetColor == null) {
                        drawableSetColor = ReflectionUtils.findDeclaredMethod(symbolSpan, "setColor", int.class, int.class);
                        drawableSetColor.setAccessible(true);
                    }
                    drawableSetColor.invoke(symbolSpan, index, color);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetColor == null) {
                        spanSetColor = ReflectionUtils.findDeclaredMethod(symbolSpan, "setColor", int.class, int.class);
                        spanSetColor.setAccessible(true);
                    }
                    spanSetColor.invoke(symbolSpan, index, color);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets a ColorStateList for one index. For a Drawable target it then calls invalidateSelf so
     * the change is redrawn; a span gets no such call here.
     */
    public static void setSymbolColorStateLists(Object symbolSpan, int index, ColorStateList color) {
        if (symbolSpan == null) {
            return;
        } else {
            try {
                if (symbolSpan.getClass().getName().contains("PritaDexDrawable")) {
                    if (drawableSetColorStateLists == null) {
                        drawableSetColorStateLists = ReflectionUtils.findDeclaredMethod(symbolSpan, "setColorStateLists", int.class, ColorStateList.class);
                        drawableSetColorStateLists.setAccessible(true);
                    }
                    drawableSetColorStateLists.invoke(symbolSpan, index, color);
                } else if (symbolSpan.getClass().getName().contains("PritaDexSpan")) {
                    if (spanSetColorStateLists == null) {
                        spanSetColorStateLists = ReflectionUtils.findDeclaredMethod(symbolSpan, "setColorStateLists", int.class, ColorStateList.class);
                        spanSetColorStateLists.setAccessible(true);
                    }
                    spanSetColorStateLists.invoke(symbolSpan, index, color);
                }
                if (symbolSpan instanceof Drawable) {
                    ((Drawable) symbolSpan).invalidateSelf();
                }
            } catch (Exception e) {
            }
        }

    }

    // ---- the same operations under the names other callers use ----

    public final Object applyToView(View view, SymbolRequest request) {
        // Alias of setPritaDexDrawable, with the same arguments and result.
        return setPritaDexDrawable(view, request);
    }

    /**
     * Alias of createSymbolDrawable; createDrawable below is another alias of it.
     */
    public final Object load(Context context, SymbolRequest request, boolean fastDraw, boolean autoRefresh) {
        return createSymbolDrawable(context, request, fastDraw, autoRefresh);
    }

    public final Object createDrawable(Context context, SymbolRequest request, boolean fastDraw, boolean autoRefresh) {
        return createSymbolDrawable(context, request, fastDraw, autoRefresh);
    }

    /**
     * Instance-level wrapper, so callers holding the singleton can reach the static validity
     * check.
     */
    public final boolean isValidDrawable(Object symbolSpan) {
        return isSymbolValid(symbolSpan);
    }

    /** Static methods of the symbol class, looked up by their callers on first use. */
    public static Method measureSymbolSizeMethod;
    public static Method isSymbolExistMethod;
    /**
     * Filled lazily by setAnimation. Only the drawable class has an entry, because setAnimation
     * ignores spans.
     */
    public static Method drawableSetAnimation;

    /** The symbol class; null when the engine is absent. */
    public static Class getSymbolClass() {
        // Returns the same class object as getSymbolSpanClass, including its lazy load that is
        // retried until it succeeds.
        return getSymbolSpanClass();
    }

    /**
     * Forwards enabled and duration to the drawable's setAnimation. Null objects, and objects
     * whose class name lacks the drawable name (spans included), return at once.
     */
    public static void setAnimation(Object symbolDrawable, boolean enabled, int duration) {
        if (symbolDrawable == null || !symbolDrawable.getClass().getName().contains("PritaDexDrawable")) {
            return;
        }
        try {
            if (drawableSetAnimation == null) {
                drawableSetAnimation = ReflectionUtils.findDeclaredMethod(symbolDrawable, "setAnimation", boolean.class, int.class);
                drawableSetAnimation.setAccessible(true);
            }
            drawableSetAnimation.invoke(symbolDrawable, enabled, duration);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the object only if it implements Animatable. Null is ignored as well, since
     * instanceof is false for null.
     */
    public static void startAnimation(Object symbolDrawable) {
        if (symbolDrawable instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) symbolDrawable).start();
        }
    }
}
