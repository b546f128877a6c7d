/*
 * Runnable that defers one of two ellipsize updates for a single tab to the owning tab layout; the
 * update is chosen by the mode fixed at construction.
 */
package app.tabs.anim;

public final class DeferredTabAction implements Runnable {
    public final int mode;
    public final TabLayoutInternal owner;
    public final Tab tab;

    public DeferredTabAction(TabLayoutInternal tabNavigationEngine, Tab tab, int mode) {
        this.mode = mode;
        this.owner = tabNavigationEngine;
        this.tab = tab;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        // Mode 0 calls updateTabEllipsizeForTab; any other value calls setTextViewEllipsize.
        if (mode != 0) {
            this.owner.setTextViewEllipsize(this.tab);
            return;
        }
        this.owner.updateTabEllipsizeForTab(this.tab);
    }
}
