/*
 * Connects a spring system's integration loop to a ReboundOverScroller. After each integration
 * step it advances the scroller, then asks the listener held in the scroller's reference either to
 * update while scrolling continues, or to stop once scrolling ends, followed by cancelling the
 * scroller.
 */
package com.vivo.ic.rebound.sybenix.scorller;

import com.vivo.ic.rebound.sybenix.rebound.BaseSpringSystem;
import com.vivo.ic.rebound.sybenix.rebound.SpringSystemListener;

/**
 * <p>
 * 〈Spring Kit〉〈弹簧框架配套的OverScroller的系统阶段监听器〉
 */
public final class OverScrollerIntegrateListener implements SpringSystemListener {
    public final ReboundOverScroller scroller;
    
    /**
     * <p>
     * 〈带参构造函数〉
     */
    public OverScrollerIntegrateListener(ReboundOverScroller scroller) {
        this.scroller = scroller;
    }
    
    @Override
    public void onBeforeIntegrate(BaseSpringSystem baseSpringSystem) {
    
    }
    
    /**
     * <p>
     * 〈更新屏幕〉
     */
    @Override
    public void onAfterIntegrate(BaseSpringSystem baseSpringSystem) {
        // computeScrollOffset both moves the scroll state forward and reports whether motion
        // continues, so this call is what steps the scroll once per integration.
        if (scroller.computeScrollOffset()) {
            if (scroller.mListener != null && scroller.mListener.get() != null) {
                scroller.mListener.get().update();
            }
            
        } else {
            if (scroller.mListener != null && scroller.mListener.get() != null) {
                scroller.mListener.get().stop();
            }
            scroller.cancel();
        }
    }
}
