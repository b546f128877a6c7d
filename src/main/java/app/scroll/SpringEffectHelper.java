/*
 * Turns a spring effect on or off for scrolling views by reflection, calling setSpringEffect
 * methods looked up at run time. AbsListView, ScrollView and HorizontalScrollView get
 * setSpringEffect(boolean) called on the view itself. RecyclerView and NestedScrollView have their
 * private OverScroller read out, and setSpringEffect(Context, boolean) is called on it. Every path
 * stores its lookup in the shared static setSpringEffectMethod, so the cached Method is whichever
 * lookup ran last. The display-size helpers stand apart and fall back to fixed dp sizes.
 */
package app.scroll;

import app.tabs.anim.TabLayoutInternal;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sybenix.log.SybeNixLog;

/**
 * SpringEffectHelper
 */
public abstract class SpringEffectHelper {
    private static final String TAG = "SpringEffectHelper";
    // 防止重复调用的标志位
    public static boolean processing;
    public static final Object lock = new Object();
    /**
     * Holds either signature: views take (boolean) and OverScroller takes (Context, boolean). Each
     * invoke must pass the arguments of the lookup that set it.
     */
    public static Method setSpringEffectMethod;

    /**
     * Returns the default display's height in pixels. When there is no window manager or it
     * reports 0, it returns 2400 dp converted with rounding: at density 2.75 that is 2400 × 2.75 +
     * 0.5 = 6600.5, which the cast truncates to 6600.
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = (int) ((float) 2400 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
        }

        return displayMetrics.heightPixels;
    }

    /**
     * Follows the same pattern with a 1080 dp fallback. At density 1.33, 1080 × 1.33 + 0.5 =
     * 1436.9, which is cast to 1436 pixels.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = (int) ((float) 1080 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
        }

        return displayMetrics.widthPixels;
    }

    /**
     * Returns false without calling anything when no method has been looked up. It returns true
     * when the reflective call returns normally, and false, after logging, when it throws.
     */
    public static boolean applySpringEffect(Context context, OverScroller scroller, boolean enableSpring) {
        if (setSpringEffectMethod == null) {
            return false;
        }
        try {
            setSpringEffectMethod.invoke(scroller, context, enableSpring);
            return true;
        } catch (Exception e) {
            SybeNixLog.logError(TAG, "setSpringEffect e: " + e);
            return false;
        }
    }

    /**
     * Looks up OverScroller.setSpringEffect(Context, boolean) into the shared field. On failure
     * the error is logged and the field keeps its previous value.
     */
    public static boolean initSpringMethod() {
        boolean result = false;
        try {
            Class<?> overScrollClass = Class.forName("android.widget.OverScroller");
            setSpringEffectMethod = overScrollClass.getMethod("setSpringEffect", Context.class, boolean.class);
        } catch (Exception e) {
            SybeNixLog.logError(TAG, "initMethod fail e: " + e);
        }

        return result;
    }

    /**
     * 弹性惯性开关
     *
     * @param context      上下文
     * @param tabLayout 目标滚动视图
     * @param enableSpring true=开启弹性，false=关闭弹性
     * @return true=操作成功，false=操作失败
     */
    public static boolean safeSetSpringEffect(Context context, TabLayoutInternal tabLayout, boolean enableSpring) {
        // Each call holds lock for its whole run, so a second thread waits rather than being
        // skipped. Only a nested call on the same thread can see processing as true, and it
        // returns true without doing anything. The finally block clears the flag even when
        // setSpringEffectOnView throws.
        synchronized (lock) {
            if (processing) {
                SybeNixLog.logVerbose(TAG, "SpringEffect is processing, skip duplicate call");
                return true; // 已有操作在执行，直接返回成功
            }
            processing = true;
            try {
                return setSpringEffectOnView(context, enableSpring, tabLayout);
            } catch (Exception e) {
                // 捕获所有未预期异常，避免崩溃
                SybeNixLog.logError(TAG, "safeSetSpringEffect unexpected error: " + e.getMessage());
                return false;
            } finally {
                processing = false; // 无论成功失败都重置标志
            }
        }
    }

    /**
     * 安全执行target.setSpringEffect方法
     *
     * @param view       目标滚动视图
     * @param enableSpring true=开启弹性，false=关闭弹性
     * @return true=调用成功，false=调用失败
     */
    public static boolean setSpringEffectOnView(Context context, boolean enableSpring, View view) {
        // It returns true for view types it does not handle. For the three platform widgets it
        // returns true when the lookup succeeds and the call does not throw. For RecyclerView and
        // NestedScrollView it returns true only when an OverScroller was found and
        // applySpringEffect succeeded.
        boolean result = false;

        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
            try {
                if (view instanceof AbsListView) {
                    Class<?> absListViewClass = Class.forName("android.widget.AbsListView");
                    setSpringEffectMethod = absListViewClass.getMethod("setSpringEffect", boolean.class);
                } else if (view instanceof ScrollView) {
                    Class<?> scrollViewClass = Class.forName("android.widget.ScrollView");
                    setSpringEffectMethod = scrollViewClass.getMethod("setSpringEffect", boolean.class);
                } else if (view instanceof HorizontalScrollView) {
                    Class<?> horizontalScrollViewClass = Class.forName("android.widget.HorizontalScrollView");
                    setSpringEffectMethod = horizontalScrollViewClass.getMethod("setSpringEffect", boolean.class);
                }
                result = true;
            } catch (Exception e) {
                result = false;
                SybeNixLog.logError(TAG, "initMethod fail e: " + e.getMessage());
            }
            if (setSpringEffectMethod != null) {
                try {
                    setSpringEffectMethod.invoke(view, enableSpring);
                } catch (Exception e) {
                    SybeNixLog.logError(TAG, "setSpringEffect e: " + e.getMessage());
                    result = false;
                }
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            initSpringMethod();
            try {
                // getDeclaredField searches only the runtime class itself, so for a subclass of
                // RecyclerView this lookup throws, gets logged, and leaves the result false. The
                // flinger's scroller field is tried as mScroller first, then as mOverScroller.
                Field mViewFlingerField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                mViewFlingerField.setAccessible(true);
                Object mViewFlinger = mViewFlingerField.get(recyclerView);

                Class<?> viewFlingerClass = mViewFlinger.getClass();
                Field scrollerField;
                try {
                    scrollerField = viewFlingerClass.getDeclaredField("mScroller");
                } catch (NoSuchFieldException e) {
                    scrollerField = viewFlingerClass.getDeclaredField("mOverScroller");
                }
                scrollerField.setAccessible(true);
                Object scroller = scrollerField.get(mViewFlinger);

                // A scroller that is null or not an OverScroller is left alone, and the result
                // stays false.
                if (scroller instanceof OverScroller) {
                    result = applySpringEffect(context, (OverScroller) scroller, enableSpring);
                }
            } catch (Exception e) {
                SybeNixLog.logError(TAG, "flinger exception : " + e.getMessage());
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            initSpringMethod();
            try {
                Field scrollerField;
                try {
                    // Tries the same two field names as the RecyclerView branch, read directly
                    // from the view's own class.
                    scrollerField = nestedScrollView.getClass().getDeclaredField("mScroller");
                } catch (NoSuchFieldException e) {
                    scrollerField = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                }
                scrollerField.setAccessible(true);
                Object scroller = scrollerField.get(nestedScrollView);

                if (scroller instanceof OverScroller) {
                    result = applySpringEffect(context, (OverScroller) scroller, enableSpring);
                }
            } catch (Exception e) {
                SybeNixLog.logError(TAG, "nestedScrollView exception : " + e.getMessage());
            }
        } else {
            //other type, do nothing
            result = true;
        }
        return result;
    }
}
