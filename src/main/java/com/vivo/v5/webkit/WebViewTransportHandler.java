/*
 * Handles message code 100 by sending on the message held by a WebView.WebViewTransport; any other
 * code throws IllegalStateException.
 */
package com.vivo.v5.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util3.CommonUtils;

public final class WebViewTransportHandler extends Handler
{
   public WebViewTransportHandler(Looper looper) {
		super(looper);
	}

   @Override
   public final void handleMessage(Message message) {
		if(message.what == 100) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport)message.obj;
			// getWebViewV5Message is read twice, so a null result means nothing is sent.
			if(transport.getWebViewV5Message() != null) {
				try {
					transport.getWebViewV5Message().sendToTarget();
				} catch (Exception e) {
					// Send failures are logged under the tag WebView instead of escaping
					// handleMessage.
					CommonUtils.logError("WebView", "sendToTarget ERROR " + e);
				}
			}

		} else {
			throw new IllegalStateException();
		}
	}
}
