/*
 * Runnable that, when run, performs one of three scroll actions on its owning activity, chosen by
 * mode. Mode 0 calls restoreScrollOffset, mode 1 calls applyInitialScrollOffset, and any other
 * value calls updateScrollViewBottomPadding on the activity.
 */
package com.vivo.ui.base.widget;

public final class RunnableDispatcher implements Runnable {
    public final int mode;
   public final TwsBaseActivity owner;

   public RunnableDispatcher(TwsBaseActivity activity, int mode) {
       this.mode = mode;
       this.owner = activity;
   }

    @Override
    public final void run() {
        int mode = this.mode;
        TwsBaseActivity declaringInstance = owner;
                switch (mode) {
                    case 0:
                        TwsBaseActivity.restoreScrollOffset(declaringInstance);
                        return;
                    case 1:
                        TwsBaseActivity.applyInitialScrollOffset(declaringInstance);
                        return;
                    default:
                        declaringInstance.updateScrollViewBottomPadding();
                }
            }
}
