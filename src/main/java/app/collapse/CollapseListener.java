/*
 * Contract through which a collapse host fetches an item per position, reports progress, checks
 * collapsed state and attaches a view.
 */
package app.collapse;

import android.view.View;

public interface CollapseListener {
    CollapseItem obtainItem(int position, float collapsingPercent);
    void updateProgress(int position, float collapsingPercent);
    boolean isCollapsed();
    void attachView(View targetView);
}
