/*
 * Runs the upgrade button's check action against the shared UpgradeViewModel. It first stops with
 * a toast when an update is known but the earbud's Bluetooth link is down. It then reports a
 * failed check through the event property when there is no network. Otherwise, unless
 * installProgress is 1, 3 or 5, the OTA stage string chooses between installing, downloading under
 * a mobile-data policy, or checking for updates.
 */
package com.vivo.tws.ui.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.library.baseAdapters.BR;
import androidx.preference.LogJoiner;

import appcontext.AppContextHolder;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;
import app.compat.MMKVUtil;
import app.compat.TwsCompatUtils;
import logutil.TwsLogUtils;
import app.upgrade.repository.UpgradeRepository;
import app.upgrade4.UpgradeViewModel;

public final class UpgradeClickListener implements View.OnClickListener{
	public UpgradeViewModel viewModel;

	@Override
	public final void onClick(View view) {
		UpgradeViewModel viewModel = this.viewModel;
		UpgradeRepository repository = viewModel.repository;
		LogJoiner.w(new StringBuilder("onClickCheck stage=").append(viewModel.otaDescription).append(",infoFromEarBud:"), viewModel.hasUpdate, "UpgradeViewModel");
		if (viewModel.hasUpdate) {
			EarbudAttr info = viewModel.earbudAttr;
			// A null earbudAttr skips this connection check and lets the click continue.
			if (info != null && !UsbUtils.isBluetoothConnected(info.getMac())) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(AppContextHolder.context.getApplicationContext(), AppContextHolder.context.getApplicationContext().getString(2131820844), 0).show();
				return;
			}
		}
		if (!TwsCompatUtils.isNetworkAvailable(AppContextHolder.context.getApplicationContext())) {
			// Observers of BR.event pick up CHECK_FAILED from downloadProgress, and the method
			// returns without touching the repository.
			viewModel.downloadProgress = OtaEvent.CHECK_FAILED.value();
			viewModel.notifyPropertyChanged(BR.event);
			return;
		}
		int installProgress = viewModel.installProgress;
		// When installProgress is 1, 3 or 5, the click does nothing further.
		if (installProgress != 1 && installProgress != 3 && installProgress != 5) {
			if (TextUtils.equals(OtaStage.INSTALL.value(), viewModel.otaDescription)) {
				viewModel.install();
				repository.fetchEarbudInformation("2");
			} else if (TextUtils.equals(OtaStage.DOWNLOAD.value(), viewModel.otaDescription)) {
				if (TwsCompatUtils.isNetworkAvailable(AppContextHolder.context.getApplicationContext())) {
					if (TwsCompatUtils.isMobileNetworkConnected(AppContextHolder.context.getApplicationContext())) {
						// The stored choice defaults to "0". "0" asks each time, "1" checks
						// storage and downloads, "2" reports that downloads are forbidden, and any
						// other value does nothing.
						String selectId = MMKVUtil.getMultiProcessStringWithDefault("tws_devices_update_data_traffic_download", "0", "updater");
						TwsLogUtils.logDebug("UpgradeViewModel", "thirdAppDownload selectId=" + selectId);
						switch (selectId) {
							case "0":
								viewModel.downloadProgress = OtaEvent.DOWNLOAD_MOBILE_ASK_EVERY_TIME.value();
								viewModel.notifyPropertyChanged(BR.event);
								break;
							case "1":
								viewModel.checkStorageAndDownload();
								break;
							case "2":
								viewModel.downloadProgress = OtaEvent.DOWNLOAD_MOBILE_FORBID.value();
								viewModel.notifyPropertyChanged(BR.event);
								break;
							default:
								break;
						}
					} else if (TwsCompatUtils.isWifiNetworkConnected(AppContextHolder.context.getApplicationContext())) {
						viewModel.checkStorageAndDownload();
					}
				}
			} else {
				viewModel.checkUpdate();
				repository.fetchEarbudInformation("4");
			}
		}
	}
}
