/*
 * Runs the receiver's shutdown handling off the caller's thread, passing the stored receiver and
 * context to ShutDownReceiver.handleShutdown.
 */
package com.vivo.ic.dm;

import android.content.Context;

public final class ShutDownThread extends Thread {

	public final ShutDownReceiver receiver;
	public final Context context;

	public ShutDownThread(ShutDownReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		ShutDownReceiver.handleShutdown(receiver, context);
	}

}
