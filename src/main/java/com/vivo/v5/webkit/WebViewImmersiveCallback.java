package com.vivo.v5.webkit;

import android.view.View;

import com.vivo.v5.extension.immersive.ImmersivePanel;

import app.compat.TwsCompatUtils;

public final class WebViewImmersiveCallback
      extends TwsCompatUtils
{
   public final WebView webView;

   public WebViewImmersiveCallback(WebView webView) {
      this.webView = webView;
   }

   /**
    * Returns 0 once the view is destroyed. Example: a reported height of -1 on a 1200 px tall view
    * yields 600.
    */
   public final int getPanelHeight() {
      WebView view = this.webView;
      if(view.isDestroyed()) {
    	  return 0;
      }
      // A negative panel height falls back to half the view height
      if(view.mWebViewProxy.getBrandsPanelHeight() < 0) {
    	  return view.getHeight() / 2;
      }
      return view.mWebViewProxy.getBrandsPanelHeight();
   }

   /**
    * The view can be dragged down by as far as the panel is high.
    */
   public final int getDragRange() {
      return getPanelHeight();
   }

   /**
    * Does nothing once the view is destroyed or has no panel. With auto visibility, a top at or
    * above 0 hides the panel (8 is View.GONE) and a positive top shows it (0 is View.VISIBLE).
    */
   public final void updateImmersivePanel(int left, int top, int dx, int dy) {
      WebView view = this.webView;
      if(!view.isDestroyed() && view.mImmersivePanel != null) {
    	  if(view.mWebViewProxy.isBrandsPanelAutoVisible()) {
    		 if(top <= 0) {
    			if(view.mImmersivePanel.getVisibility() != 8) {
    			   view.mImmersivePanel.setVisibility(8);
    			}
    		 } else if(view.mImmersivePanel.getVisibility() != 0) {
    			view.mImmersivePanel.setVisibility(0);
    		 }
    	 }

    	 // The drag listener is told of every position change, whether or not auto visibility is
    	 // on.
    	 ImmersivePanel.WebViewDragListener dragListener = view.mImmersivePanel.getWebViewDragListener();
    	 if(dragListener != null) {
    		dragListener.onWebViewPositionChanged(view.mImmersiveDragOperator, left, top, dx, dy);
    	 }
    }
  }

   /**
    * Only the content view is dragged, and only while the view is alive.
    */
   public final boolean tryCaptureView(View child) {
      return !this.webView.isDestroyed() && child == this.webView.mWebViewProxy.getContentView();
   }

   /**
    * A captured drag start is told to the panel's drag listener.
    */
   public final void onViewCaptured() {
      WebView view = this.webView;
      if(!view.isDestroyed() && view.mImmersivePanel != null) {
    	 ImmersivePanel.WebViewDragListener dragListener = view.mImmersivePanel.getWebViewDragListener();
    	 if(dragListener != null) {
    		dragListener.onWebViewDragged(view.mImmersiveDragOperator);
    	 }
      }
   }

   /**
    * The release goes to the panel's drag listener, which may settle the view back.
    */
   public final void onViewReleased() {
      WebView view = this.webView;
      if(!view.isDestroyed() && view.mImmersivePanel != null) {
    	 ImmersivePanel.WebViewDragListener dragListener = view.mImmersivePanel.getWebViewDragListener();
    	 if(dragListener != null) {
    		dragListener.onWebViewReleased(view.mImmersiveDragOperator);
    	 }
      }
   }
}
