package scrollblur;

import android.content.res.Resources;

import blur.NestedScrollBlurHelper;

import scroll.ScrollCalculatedListener;

/**
 * Keeps the header and bottom blur of a page in step while an overscroll shifts its content.
 */
public final class ScrollBlurUtils {
    private static final float CRITICAL_DP = 12.0f;

    private ScrollBlurUtils() {
    }

    /**
     * offset is the content's translation: below 0 the content is pushed up under the header, above
     * 0 it is pulled down toward the bottom view, whose first childBottomPadding pixels are the
     * child's empty bottom padding. topRatio and bottomRatio are the ratios of the last scroll
     * calculation; at offset 0 they are reported as they are. The host is the page's activity.
     */
    public static void applyTransContent(float offset, int childBottomPadding, float topRatio,
            float bottomRatio, ScrollCalculatedListener host) {
        float criticalValue = CRITICAL_DP * Resources.getSystem().getDisplayMetrics().density;
        float top = topRatio;
        float bottom = bottomRatio;
        if (offset < 0.0f) {
            top = Math.max(topRatio, NestedScrollBlurHelper.ratio(-offset, criticalValue));
        } else if (offset > 0.0f) {
            bottom = Math.max(bottomRatio, NestedScrollBlurHelper.ratio(offset - childBottomPadding, criticalValue));
        }
        host.onScrollTopCalculated(top);
        host.onScrollBottomCalculated(bottom);
    }
}
