/*
 * Runs on the given looper and handles client registration: a message with what equal to 1 stores
 * its replyTo messenger in the service's client map under the clientMessenger field, then asks the
 * service to refresh.
 */
package com.vivo.ic.dm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.ic.VLog;

public final class ClientMessageHandler extends Handler {
	
	public Messenger clientMessenger;
	
	public final DownloadService service;

	public ClientMessageHandler(DownloadService service, Looper looper) {
		super(looper);
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// 1: client registers its reply messenger
		if(msg.what == 1){
			Messenger reply = msg.replyTo;
			// A registration without replyTo is only logged, and onDataChanged still runs
			// afterwards.
			if(reply != null){
				DownloadService.getClientMessengers(service).put(clientMessenger, reply);
				VLog.d(DownloadService.getTag(), "add success " + clientMessenger + " ; reply " + reply + ";size " + DownloadService.getClientMessengers(service).size());
			}else{
				VLog.d(DownloadService.getTag(), "add error messenger is null");
			}
			service.onDataChanged();
		}
		// Other message codes reach only the base Handler, which does nothing with them.
		super.handleMessage(msg);
		
	}

}
