/*
 * Handles drag callbacks for a web view sitting over an ImmersiveBrandsPanel. When a drag starts,
 * it colors the panel for the page theme and shows the next slogan in rotation. On release, it
 * moves the dragged view back to 0. As the position changes, it reports the page URL once the
 * offset uncovers the slogan text. The `reported` flag links the calls: onWebViewDragged clears it
 * and onWebViewPositionChanged sets it, so at most one report runs between two drag starts. Each
 * callback returns early when the operator or its web view is null or destroyed.
 */
package com.vivo.v5.extension.immersive;

import android.graphics.Color;
import android.text.TextUtils;

import com.vivo.v5.webkit.V5Loader;
import com.vivo.v5.webkit.WebView;
import com.vivo.v5.webkit.WebViewAdapters;

import java.util.List;

import reflect.Reflector2;

public final class ImmersiveBrandsDragListener implements ImmersivePanel.WebViewDragListener {
    /**
     * The panel whose slogan view, background and slogan index this listener reads and changes
     * directly.
     */
    public final ImmersiveBrandsPanel brandsPanel;
    /**
     * True once the report step has run for the current drag; only onWebViewDragged sets it back
     * to false.
     */
    public boolean reported;

    public ImmersiveBrandsDragListener(ImmersiveBrandsPanel brandsPanel) {
        this.brandsPanel = brandsPanel;
    }

    @Override
    public final void onWebViewDragged(ImmersivePanel.WebViewDragOperator operator) {
        // Guard shared by all three callbacks: nothing is styled or reported for a missing or
        // destroyed web view.
        if (operator == null || operator.getWebView() == null || operator.getWebView().isDestroyed()) {
            return;
        }
        // Without the V5 core, getSlogans returns null because loading is skipped, so returning
        // here after fixed light colors also keeps the size() call below from running on null.
        if (!V5Loader.useV5()) {
            brandsPanel.mSloganTextView.setTextColor(Color.parseColor("#AAAAAA"));
            brandsPanel.setBackgroundColor(Color.parseColor("#F7F7F7"));
            return;
        }

        WebView wv = operator.getWebView();
        // Only theme type 1 selects the night colors; any other value uses the day ones.
        boolean isNightMode = wv.getSettings().getExtension().getPageThemeType() == 1;
        int textColor = brandsPanel.getWebCoreResources().getColorByName(isNightMode ? "brandslogan_text_color_night" : "brandslogan_text_color");
        int backColor = brandsPanel.getWebCoreResources().getColorByName(isNightMode ? "brandslogan_back_color_night" : "brandslogan_back_color");
        brandsPanel.mSloganTextView.setTextColor(textColor);
        brandsPanel.setBackgroundColor(backColor);

        // Shifts the slogan down by the web view's content top offset, so it moves with that
        // offset.
        if (wv.getExtension() != null) {
            brandsPanel.mSloganTextView.setTranslationY(wv.getExtension().getWebViewEx().getContentTopOffset());
        }

        List<String> brandsSlogans = brandsPanel.getSlogans();
        // An empty list fails this check, so no slogan is set and the modulo below never divides
        // by zero. With 3 slogans and index 2, the third is shown and the index wraps to (2 + 1) %
        // 3 = 0.
        if (brandsSlogans.size() > brandsPanel.mSloganIndex) {
            String slogan = brandsSlogans.get(brandsPanel.mSloganIndex);
            brandsPanel.mSloganTextView.setText(slogan);
            brandsPanel.mSloganIndex = (brandsPanel.mSloganIndex + 1) % brandsSlogans.size();
        }
        // Re-arms the one-time report for the drag that starts now.
        reported = false;
    }

    @Override
    public final void onWebViewReleased(ImmersivePanel.WebViewDragOperator operator) {
        if (operator == null || operator.getWebView() == null || operator.getWebView().isDestroyed()) {
            return;
        }

        // Moves the dragged view back to y 0 with expected height 0, animating because smooth is
        // true.
        operator.setDraggedViewAt(0, 0, true);
    }

    @Override
    public final void onWebViewPositionChanged(ImmersivePanel.WebViewDragOperator operator, int offset, int totalOffset, int topControlsHeight, int contentOffsetRatio) {
        if (operator == null || operator.getWebView() == null || operator.getWebView().isDestroyed()) {
            return;
        }

        // report once the slogan text is fully revealed
        if (brandsPanel.mSloganTextView != null
                && totalOffset >= brandsPanel.mSloganTextView.getBottom() - brandsPanel.mSloganTextView.getPaddingBottom()) {
            // Reached when totalOffset reaches the slogan's bottom minus its bottom padding. With
            // bottom 200 and 78 px of padding, the threshold is 122.
            if (V5Loader.useV5()) {
                if (!reported) {
                    WebView wv = operator.getWebView();
                    // An empty or null URL skips the report, yet reported is still set below, so
                    // no report is retried until the next drag.
                    if (wv != null && !TextUtils.isEmpty(wv.getUrl())) {
                        String reportContent = wv.getUrl();

                        // The report method is looked up once and kept in WebViewAdapters.brandsReportAdapter for later calls.
                        if (WebViewAdapters.brandsReportAdapter == null) {
                            Reflector2 reportManager = WebViewAdapters.loadAdapter("extension.ReportManagerAdapter");
                            reportManager.lookupMethodQuietly("reportBrandsShown", String.class);
                            WebViewAdapters.brandsReportAdapter = reportManager;
                        }
                        // Passes the URL as the single String argument that matches the signature
                        // looked up above.
                        WebViewAdapters.brandsReportAdapter.call(reportContent);
                    }
                    reported = true;
                }
            }
        }
    }
}
