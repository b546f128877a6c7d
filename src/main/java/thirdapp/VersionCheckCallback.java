/*
 * Upgrade listener that saves each version-check result to preferences and updates the new-version
 * tip on the main screen. For most results, the time passed in at construction is written as the
 * last check time. After upgrade info, an APK download or a progress event, it removes the
 * presenter's upgradeCallback listener from the upgrade manager.
 */
package thirdapp;

import android.view.View;

import app.core.TypedHolder;
import app.json.CommonUtils;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import tws.upgrade.TwsFrontUpgradeManager;
import tws.upgrade.UpgradeListener;

public final class VersionCheckCallback implements UpgradeListener {
   public final long lastCheckTime;
   public final ThirdAppMainPresenter presenter;

   public VersionCheckCallback(ThirdAppMainPresenter presenter, long lastCheckTime) {
      this.lastCheckTime = lastCheckTime;
      this.presenter = presenter;
   }

   @Override
   public final void onUpgradeInfo(int upgradeType, TypedHolder holder) {
      ThirdAppMainPresenter presenterRef = this.presenter;
      ThirdAppMainActivity activity = presenterRef.activity;
      // The upgrade type is saved whatever its value.
      CommonUtils.putIntPref("last_check_version_code", upgradeType, activity);
      Object mainView = presenterRef.view;

      // The tip is hidden first; only type 0 shows it again below.
      if (mainView != null) {
         View newVersionTip = ((ThirdAppMainActivity)(ThirdAppMainView)mainView).mNewVersionTip;

         if(newVersionTip != null) {
            newVersionTip.setVisibility(8);
         }
      }

      long timeInMillis = this.lastCheckTime;
      // Type 0 shows the tip, sets both tip flags and saves the time. Type 2 saves the time and
      // clears both flags. Types 1 and 4 to 8 save the time only, and type 3 or any other value
      // saves nothing more.
      switch (upgradeType) {
         case 1:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            CommonUtils.putLongPref(activity, "check_version_update_lasttime", timeInMillis);
            break;
         case 2:
            CommonUtils.putLongPref(activity, "check_version_update_lasttime", timeInMillis);
            CommonUtils.putBooleanPref("main_new_version_tip", false, activity);
            CommonUtils.putIntPref("setting_new_version_tip", 0, activity);
            break;
         case 0:
            Object view = presenterRef.view;
            if (view != null) {
               View tipView = ((ThirdAppMainActivity)(ThirdAppMainView)view).mNewVersionTip;
               if (tipView != null) {
                  tipView.setVisibility(0);
               }
            }

            CommonUtils.putBooleanPref("main_new_version_tip", true, activity);
            CommonUtils.putIntPref("setting_new_version_tip", 1, activity);
            CommonUtils.putLongPref(activity, "check_version_update_lasttime", timeInMillis);
            break;
         case 3:
         default:
            break;
      }

      // Removes whatever listener the presenter holds in upgradeCallback, which is not necessarily
      // this object.
      TwsFrontUpgradeManager.getInstance(activity).removeListener(presenterRef.upgradeCallback);
   }

   /**
    * Bluetooth changes are ignored and do not remove the listener.
    */
   @Override
   public final void onBluetoothStateChanged(boolean enabled) {
   }

   @Override
   public final void onApkDownload(int state, String path) {
      ThirdAppMainPresenter presenterRef = this.presenter;
      ThirdAppMainActivity activity = presenterRef.activity;
      TwsFrontUpgradeManager.getInstance(activity).removeListener(presenterRef.upgradeCallback);
   }

   /**
    * The listener is removed on the first progress report.
    */
   @Override
   public final void onProgress(float progress) {
      ThirdAppMainPresenter presenterRef = this.presenter;
      ThirdAppMainActivity activity = presenterRef.activity;
      TwsFrontUpgradeManager.getInstance(activity).removeListener(presenterRef.upgradeCallback);
   }
}
