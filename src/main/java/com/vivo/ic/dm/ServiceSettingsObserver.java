/*
 * Forwards each observed content change to the service's onDataChanged, with callbacks delivered
 * on the constructing thread's looper.
 */
package com.vivo.ic.dm;

import android.database.ContentObserver;
import android.os.Handler;

public final class ServiceSettingsObserver extends ContentObserver {
	
	public final DownloadService service;
	
	public ServiceSettingsObserver(DownloadService service){
		super(new Handler());
		this.service = service;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		service.onDataChanged();
	}

}
