package app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * The application for code that has no context of its own, with the layout setters of the
 * generated bindings. The context and the width, height and inset setters go through
 * appcontext.AppContextHolder.
 */
public final class AppContextHolder {

    public static final Application INSTANCE = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    /**
     * The fast-pair window opens the phone's Bluetooth device detail page only when a screen
     * answers its action.
     */
    public static boolean shouldShowDeviceDetail() {
        Context ctx = getContext();
        return ctx != null && new Intent("com.vivo.btsettings.DEVICE_DETAIL").resolveActivity(ctx.getPackageManager()) != null;
    }

    /**
     * Keeps a flag for a device in the running cache and in the preferences (key suffixed with the
     * address hash code); true when the preferences took it.
     */
    public static boolean setDeviceFlag(String address, String key, boolean value) {
        Bundle bundle = common.AppContextHolder.getBundleCache().get(address);
        if (bundle == null) {
            bundle = new Bundle();
            common.AppContextHolder.getBundleCache().put(address, bundle);
        }
        bundle.putBoolean(key, value);
        Context ctx = getContext();
        return ctx != null && common.AppContextHolder.getPreferences(ctx.getApplicationContext()).edit()
                .putBoolean(key + address.hashCode(), value).commit();
    }

    public static void setLayoutWidth(int width, View view) {
        appcontext.AppContextHolder.setLayoutWidth(width, view);
    }

    public static void setLayoutHeight(int height, View view) {
        appcontext.AppContextHolder.setLayoutHeight(height, view);
    }

    public static void setButtonWidth(int width, View view) {
        appcontext.AppContextHolder.setButtonWidth(width, view);
    }

    /** Inset that already holds half the button's stroke. */
    public static void setButtonStrokeOffset(int offset, View view) {
        appcontext.AppContextHolder.setButtonStroke(offset, view);
    }

    public static void setMarginStart(int margin, View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.setMarginStart(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginEnd(int margin, View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.setMarginEnd(margin);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(int margin, View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginBottom(int margin, View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setViewMarginTop(int margin, View view) {
        setMarginTop(margin, view);
    }

    public static void setViewMarginBottom(int margin, View view) {
        setMarginBottom(margin, view);
    }

    public static void setViewPaddingStart(int padding, View view) {
        if (view != null) {
            view.setPaddingRelative(padding, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setViewPaddingEnd(int padding, View view) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    /** The view's margin parameters, or null without a view or without margins. */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }
}
