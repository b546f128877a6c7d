/*
 * Calls V5CoreHelper.startV5Sync on whichever thread runs this task.
 */
package com.vivo.v5.webkit;

import app.trace.V5CoreHelper;

public final class SdkStartRunnable implements Runnable
{
   @Override
   public final void run() {
		V5CoreHelper.startV5Sync();
	}
}
