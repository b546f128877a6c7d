/*
 * A single LiveData Observer whose behaviour is chosen by an integer kind, with target cast in
 * each branch to the screen, fragment or widget that kind expects. Each change pushes the new
 * value into that target: theme details, switch states, the home device image, seek bar progress,
 * a theme list adapter or a personalized theme detail screen. The kind and the target type must be
 * given together consistently, since a mismatch fails with ClassCastException on the first change.
 * Several branches also cast value without a null check, so those LiveData sources must not emit
 * null.
 */
package app.customtheme

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.compat.ViewUtils
import app.earbud3.VivoBluetoothUtils
import app.theme2.ViewDisplayUtils
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import com.vivo.tws.hearingprotection.HearingProtectionActivity
import com.vivo.tws.settings.home.bean.HomeDeviceBean
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity
import com.vivo.tws.theme.viewmodel.detail.DetailViewData
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity
import com.vivo.ui.base.widget.CustomSettingPreference
import customtheme.CustomTheme
import home.HomeFragment
import logutil.TwsLogUtils
import theme.ui.BaseCustomThemeDetailsActivity
import theme.ui.CustomThemeListFragment
import theme.ui.ValueObserver

/**
 * kind selects the branch in onChanged, and target is cast in that branch.
 */
class DataObserver<T>(val kind: Int, val target: Any) : Observer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: T) {
        when (kind) {
            // binding is nullable; when it is null the value is dropped without error.
            0 -> (target as BaseCustomThemeDetailsActivity).binding?.setData(value as CustomTheme)
            1 -> {
                val activity = target as UpgradeSettingsActivity
                // value must be a non-null Boolean here, or the cast throws.
                CustomSettingPreference.applyChecked(activity.binding.smartUpgrade, value as Boolean)
                activity.binding.smartUpgrade.invalidate()
            }
            2 -> {
                val helper = (target as HomeFragment).helper
                // A null bean is ignored, leaving the device image and type as they were.
                val bean = value as HomeDeviceBean?
                if (bean != null) {
                    // deviceType is only overwritten when configBean is present, so a bean without
                    // config keeps the previous type.
                    if (bean.configBean != null) {
                        helper.devicePreference.deviceType = bean.configBean.deviceType
                    }
                    val bitmapBean = bean.bitmapBean
                    if (bitmapBean == null) {
                        TwsLogUtils.i("HomePreferenceHelper", "refreshDeviceBitmap bitmapBean is null")
                        // The same resource as the null-bitmap case below, so both missing-image
                        // paths show one image.
                        helper.devicePreference.setDeviceImage(2131232219)
                    } else {
                        TwsLogUtils.i("HomePreferenceHelper", "refreshDeviceBitmap")
                        val bitmap = bitmapBean.exhibitBitmap
                        // The name and night-mode check wins over the bitmap: for that device in
                        // night mode a fixed resource is shown even when a bitmap exists.
                        if ("vivo TWS Neo" == VivoBluetoothUtils.getDeviceName(bean.device) && ViewUtils.isNightMode()) {
                            helper.devicePreference.setDeviceImage(2131232038)
                        } else if (bitmap == null) {
                            helper.devicePreference.setDeviceImage(2131232219)
                        } else {
                            val preference = helper.devicePreference
                            val keepRatio = bitmapBean.keepRatio
                            // Only refresh the preference when the image actually changed
                            if (bitmap !== preference.deviceBitmap) {
                                preference.deviceBitmap = bitmap
                                // keepRatio is written only together with a new bitmap reference,
                                // so a changed keepRatio paired with the same bitmap object is not
                                // applied.
                                preference.keepRatio = keepRatio
                                preference.notifyChanged()
                            }
                            val imagePreference = helper.devicePreference
                            val imageKey = bitmapBean.imageKey
                            val imageScale = bitmapBean.imageScale
                            // Key and scale are checked apart from the bitmap, so one call can
                            // trigger two notifyChanged calls; TextUtils.equals treats two null
                            // keys as equal.
                            if (!TextUtils.equals(imagePreference.imageKey, imageKey) || imageScale != imagePreference.imageScale) {
                                imagePreference.imageKey = imageKey
                                imagePreference.imageScale = imageScale
                                imagePreference.notifyChanged()
                            }
                        }
                    }
                }
            }
            // As in kind 1, value must be a non-null Boolean.
            3 -> CustomSettingPreference.applyChecked(
                (target as HearingProtectionActivity).hearingSwitch, value as Boolean
            )
            // value is unboxed to Int, so a null value throws.
            4 -> (target as VProgressSeekbarCompat).setProgress(value as Int)
            5 -> {
                val fragment = target as CustomThemeListFragment
                val list = value as List<CustomTheme>
                // Rebinds only when the binding holds a different view model; a null binding skips
                // this step.
                if (fragment.binding?.viewModel != fragment.viewModel) {
                    fragment.binding?.setViewModel(fragment.viewModel)
                }
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    val adapter = viewModel.listAdapter
                    if (adapter != null) {
                        // Before the items are replaced, this fragment's observers on every old
                        // item's use-case LiveData are removed, so old items stop pushing updates
                        // into positions that no longer match them.
                        adapter.items?.forEach { ((it as CustomTheme).getUseCase().liveData as LiveData<*>).removeObservers(fragment) }
                        adapter.items = list
                        val size = list.size
                        // Each new item gets a ValueObserver carrying its index, tied to the
                        // fragment's lifecycle; a list of three themes registers observers for
                        // positions 0, 1 and 2.
                        for (i in 0 until size) {
                            val executor = (adapter.items[i] as CustomTheme).getUseCase()
                            (executor.liveData as LiveData<CustomTheme>).observe(fragment, ValueObserver(i, adapter))
                        }
                    }
                }
            }
            else -> {
                val activity = target as PersonalizedThemeDetailsActivity
                val data = value as DetailViewData
                activity.binding.setData(data)
                // The download button's visibility depends on the download status and on whether
                // the theme is already applied.
                ViewUtils.setVisible(activity.binding.downloadBtn, ViewDisplayUtils.isDownloadVisible(data.mDownloadInfo.status, data.mDetailData.applied))
                // Status 3 restarts the Lottie animation from the beginning; any other status
                // stops it, and status 5 also rewinds it to progress 0.
                if (data.mDownloadInfo.status == 3) {
                    activity.binding.lottieView.setProgress(0.0f)
                    activity.binding.lottieView.playAnimation()
                } else {
                    activity.binding.lottieView.cancelAnimation()
                    if (data.mDownloadInfo.status == 5) {
                        activity.binding.lottieView.setProgress(0.0f)
                    }
                }
            }
        }
    }
}
