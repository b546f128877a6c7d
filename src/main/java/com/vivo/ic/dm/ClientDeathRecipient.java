/*
 * Watches a client's binder and, when it dies, removes that client's entry from the service's
 * client-messenger map, keyed by the messenger given at construction.
 */
package com.vivo.ic.dm;

import android.os.IBinder;
import android.os.Messenger;

import com.vivo.ic.VLog;

public final class ClientDeathRecipient implements IBinder.DeathRecipient{
	
	public final DownloadService service;
	public final Messenger messenger;
	
	public ClientDeathRecipient(DownloadService service, Messenger messenger){
		this.service = service;
		this.messenger = messenger;
	}
	
	@Override
	public final void binderDied() {
		// The entry removed is keyed by this recipient's own messenger, and the removed value is
		// what gets logged.
		Messenger tempMessenger = (Messenger) DownloadService.getClientMessengers(service).remove(messenger);
		VLog.i(DownloadService.getTag(), "binderDied " + tempMessenger);
	}

}
