/*
 * A FrameLayout panel that holds one centered slogan TextView and installs an
 * ImmersiveBrandsDragListener on itself. That listener reads and writes the panel's
 * package-private fields. Slogans are loaded lazily on the first getSlogans call. A
 * browser-specific or common string array is chosen by the host package name. Core resources are
 * fetched once and then cached. Without the V5 core, no slogans load and getSlogans returns null.
 */
package com.vivo.v5.extension.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import annotation2.Keep;
import app.trace.V5CoreHelper;
import com.vivo.v5.interfaces.extension.ICoreResources;
import com.vivo.v5.webkit.V5Loader;
import com.vivo.v5.webkit.WebViewAdapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告语面板
 */
@Keep
public class ImmersiveBrandsPanel extends ImmersivePanel {

    /**
     * Created in the constructor; the drag listener sets its color, translation and text.
     */
    TextView mSloganTextView;
    /**
     * Null until a load under the V5 core. After that it is never null: either a fixed-size view
     * of the resource array, or an empty list.
     */
    List<String> mBrandSlogans;
    /**
     * Index of the next slogan to show. The listener advances it modulo the list size, and each
     * load resets it to 0.
     */
    int mSloganIndex = 0;
    /**
     * 50 dp in pixels, truncated; at density 3 it is 150.
     */
    int mMaxOffsetDistance;
    /**
     * Cache for getWebCoreResources; it stays null until a lookup returns a value.
     */
    ICoreResources mV5Resources;

    public ImmersiveBrandsPanel(Context context) {
        this(context, null);
    }

    public ImmersiveBrandsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveBrandsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSloganTextView = new TextView(context);
        mSloganTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSloganTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // 26 dp of vertical padding in pixels, truncated by the cast; at density 2.75 that is
        // 71.5, giving 71.
        int padding = (int) (26 * context.getResources().getDisplayMetrics().density);
        mSloganTextView.setPadding(0, padding, 0, padding);
        // Full width, height from the text plus padding.
        addView(mSloganTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMaxOffsetDistance = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        // The listener keeps a reference back to this panel and works on its fields.
        setWebViewDragListener(new ImmersiveBrandsDragListener(this));
    }

    final List<String> getSlogans() {
        // Loading is retried on each call while the list stays null, which is the case whenever
        // the V5 core is not in use.
        if (mBrandSlogans == null) {
            loadBrandSlogansIfNeed();
        }
        return mBrandSlogans;
    }

    private void loadBrandSlogansIfNeed() {
        if (!V5Loader.useV5()) {
            return;
        }

        ICoreResources res = getWebCoreResources();
        String[] slogans = null;
        if (V5CoreHelper.appContext != null) {
            String pkg = V5CoreHelper.appContext.getPackageName();
            // Only these two host package names get the browser array; any other package, or no
            // app context, gets the common one.
            if ("com.vivo.browser".equals(pkg) || "com.android.browser".equals(pkg)) {
                slogans = res.getStringArrayByName("brands_slogans_browser");
            } else {
                slogans = res.getStringArrayByName("brands_slogans_common");
            }
        } else {
            slogans = res.getStringArrayByName("brands_slogans_common");
        }

        // A null array becomes an empty list, so callers can always call size() on the result
        // after a load.
        if (slogans != null) {
            mBrandSlogans = Arrays.asList(slogans);
        } else {
            mBrandSlogans = new ArrayList<>();
        }
        // Restarts the rotation because the list may differ from the one the old index pointed
        // into.
        mSloganIndex = 0;
    }

    public ICoreResources getWebCoreResources() {
        // If getCoreResources returns null, nothing is cached and the next call tries again.
        if (mV5Resources != null)
            return mV5Resources;
        return mV5Resources = WebViewAdapters.getCoreResources();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
