/*
 * Holds the custom theme being edited on the earbud theme details screen and turns that screen's
 * clicks into changes to the theme, its files and its stored record. Each edit to `themeItem` is
 * published through `saver` so observers can redraw. `updateDownloadInfo` writes the theme into
 * the theme database. The delete, rename and disconnect paths also send earbud information
 * requests or clean up the theme's directory. `editFragment` must be set before the dialog and
 * delete forwarding do anything, and `release` drops it again.
 */
package app.customtheme

import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.SettableLiveData
import androidx.lifecycle.ViewModel
import com.torviria.widget.button.VButton
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.tws.R
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import customtheme.CustomTheme
import appcontext.AppContextHolder
import app.bluetooth.AclListener
import app.delegate.BatteryType
import app.rename.RenameDialog
import app.rename.RenameDialogConfig
import app.theme.tws.ThemeDataUtils
import util.CommonUtils
import app.concurrent.TaskExecutor
import app.compat.ViewUtils
import app.compat.ResUtils
import app.jovi.FileUtils2
import app.trace.V5CoreHelper
import ui.callbacks.StringUtils2
import app.theme2.ViewDisplayUtils
import logutil.TwsLogUtils
import theme.ui.BaseCustomThemeDetailsActivity
import theme.ui.ThemeDialogShowListener
import theme.ui.NameInputWatcher
import vipc.helper.VipcHelper2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class CustomThemeViewModel: ViewModel(), AclListener {
    @JvmField
    var themeItem: CustomTheme? = null
    @JvmField
    val saver = SettableLiveData<CustomTheme?>()
    @JvmField
    var editFragment: BaseCustomThemeDetailsActivity? = null
    @JvmField
    var lastCode: Int? = null

    // Gives the theme a default title built from its resource id when it has none.
    fun ensureTitle(code: Int?) {
        if (code == null) return
        if (TextUtils.isEmpty(themeItem?.getTitle())) {
            themeItem?.setTitle(
                AppContextHolder.application.applicationContext.getString(
                    R.string._title_ring,
                    (code - Int.MAX_VALUE).toString()
                )
            )
        }
    }
    /**
     * Built once per view model as a request with action 2 and an empty body. `release`
     * unsubscribes it.
     */
    val featureCall: AsyncCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall()
    fun updateDownloadInfo() {
        // An existing record with the theme's resource id is updated in place. Otherwise a new
        // record is built with empty or zero values for the fields a local theme lacks.
        val nullable =
            themeItem?.getResId()?.let { QuickStartHelper.findThemeInfoByResId(it.toLong()) }
        val tempDownloadInfo: DownloadThemeInfo =
            if (nullable == null) {
                val lightPaths = arrayListOf<String>()
                val darkPaths = arrayListOf<String>()
                // The theme path goes into exactly one of the two lists. It goes into the light
                // list when `isSourceMissing` reports true, and into the dark list otherwise.
                if (ViewDisplayUtils.isSourceMissing(themeItem)) {
                    lightPaths += themeItem?.themePath ?: ""
                } else {
                    darkPaths += themeItem?.themePath ?: ""
                }
                val vMd5 = FileUtils2.getFileSha256(themeItem?.themePath)
                val iMd5 = FileUtils2.getFileSha256(themeItem?.thumbPath)
                // Runs before the builder reads the title, so a theme without a title is stored
                // with the default one. For resource id 5 the number used is 5 - 2147483647 =
                // -2147483642.
                ensureTitle(themeItem?.getResId())
                DownloadThemeInfo.Builder().setResId(themeItem?.getResId() ?: 0).setTitle(themeItem?.getTitle())
                    .setDescription("")
                    .setThumbPath(themeItem?.getThumbPath())
                    .setThemeShaLight(lightPaths)
                    .setThemeShaDark(darkPaths)
                    .setBatteryPosition(themeItem?.getBatteryPosition() ?: 1)
                    .setModelId(0)
                    .setDownloadUrl("")
                    .setAuthor("")
                    .setCategory(0)
                    .setCpId("")
                    .setEdition(0)
                    .setFileSize(0)
                    .setPreviewList(arrayListOf())
                    .setHaveRingtone(0)
                    .setShelfDate("")
                    .setRingtoneDescription("")
                    .setThemeColor(themeItem?.getThemeColor())
                    .setCustomVideoSha(vMd5)
                    .setCustomImageSha(iMd5)
                    .build()
            } else {
                ensureTitle(themeItem?.getResId())
                nullable.title = themeItem?.getTitle()
                // A missing battery position becomes 0 here, while a newly built record falls back
                // to 1.
                nullable.batteryPosition = themeItem?.getBatteryPosition() ?: 0
                nullable.themeColor = themeItem?.getThemeColor()
                nullable
            }

        // The check reads the theme's own shelf date, but the current local time is written only
        // to the record. A theme that has a shelf date therefore leaves the record's value
        // untouched.
        val dats = themeItem?.getShelfDate();
        if(TextUtils.isEmpty(dats)){
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val currentDate = sdf.format(Date())
            tempDownloadInfo.shelfDate = currentDate
        }
        // The record is inserted whether it was found or newly built.
        V5CoreHelper.insertThemes(tempDownloadInfo)

        TwsLogUtils.logInfo("CreateCustomThemeViewModel", "updateDownloadInfo DatabaseRepository.insert(tempDownloadInfo) : $tempDownloadInfo")
    }

    /**
     * These listener callbacks are final and do nothing. Only the ACL disconnect below acts.
     */
    final override fun onStateChanged(state: Int) {
    }

    final override fun onProgress(progress: Int) {
    }

    final override fun onDataChanged(data: Int) {
    }

    final override fun onFinished() {
    }

    open fun onStop() {
    }

    open fun onRefresh() {
    }
    /**
     * A view that is not a `VButton`, or has no text, gives null text. Null never equals the
     * delete label, so it takes the second branch.
     */
    open fun onDeleteClicked(view: View?) {
        val btn = view as? VButton
        val text = btn?.getButtonTextView()?.text?.toString()
        if (TextUtils.equals(text, AppContextHolder.application.applicationContext.getString(R.string.tws_theme_details_delete))) {
            // Only when the label reads as delete does it run click task mode 0, report through
            // the theme's use case with code 1, and remove the theme's directory.
            TaskExecutor.getInstance().execute(ButtonClickTask(this, view, 0))
            themeItem?.getUseCase()?.execute(EarInfoReporter(this, 1))
            deleteParentDir()
        } else {
            themeItem?.let { item ->
                val resId = item.getResId()
                val title = item.getTitle()
                val device = item.device
                // The earbud information request with code 5 is sent only when id, title and
                // device are present and the id is not -1. The fragment is told about the click in
                // every case of this branch.
                if (resId != null && title != null && device != null) {
                    if (device != null && resId != -1) {
                        val reqInfo = VipcHelper2.createRequest(
                            "information_feature",
                            "get_earbud_information",
                            device.address,
                            ""
                        )
                        VipcHelper2.requestAsync(reqInfo, EarInfoResponseHandler(resId, 5, 0, title))
                    }
                }

            }
            editFragment?.onDeleteButtonClick(view)
        }
    }
    open fun deleteParentDir() {
        // The whole directory containing the stream file is removed, not just the file. A null or
        // empty stream string leaves the disk untouched.
        if (!TextUtils.isEmpty(themeItem?.getStreamStr())) {
            val file = File(themeItem?.getStreamStr()).parentFile
            if (file.exists()) {
                FileUtils2.deleteRecursively(file)
            }
        }
    }
    final override fun handleAclDisconnected(device: BluetoothDevice?) {
        // Device equality decides the match. When both sides are null, for example with no theme
        // set, the session is finished too.
        if (device == themeItem?.device) {
            finishSession(true)
        }
    }
    /**
     * Passing true tears the session down and always returns true. Passing false changes nothing
     * and only reports whether the theme already has a shelf date.
     */
    fun finishSession(isAclDisconnect: Boolean): Boolean {
        if (isAclDisconnect) {
            editFragment?.onButtonClick(null)
            deleteParentDir()
            // The resource id is dropped from the shared custom id collection, so that collection
            // no longer lists this theme.
            themeItem?.let { ThemeDataUtils.customResIds?.remove(it.getResId()) }
            return true
        } else {
            val currentPid: String?  = themeItem?.getShelfDate()
            return !TextUtils.isEmpty(currentPid)
        }
    }
    open fun handleViewClick(view: View) {
        // Mode 1 of the click task, while the delete path uses mode 0.
        TaskExecutor.getInstance().execute(ButtonClickTask(this, view, 1))
    }
    open fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.tws_theme_battery_position_left -> setPosition(BatteryType.LEFT)
            R.id.tws_theme_battery_position_right -> setPosition(BatteryType.RIGHT)
            R.id.tws_theme_battery_position_bottom -> setPosition(BatteryType.BOTTOM)
            R.id.tws_theme_battery_position_top -> setPosition(BatteryType.TOP)
            R.id.theme_edit_battery_color -> {
                themeItem?.setThemeColor(ViewUtils.toHexColorString(Color.WHITE))
                // Observers receive the same theme object after its color is set, here to white as
                // a hex string.
                saver.h(themeItem)
            }

            R.id.theme_edit_battery_color_black -> {
                themeItem?.setThemeColor(ViewUtils.toHexColorString(Color.BLACK))
                saver.h(themeItem)
            }
            R.id.theme_details_color_name -> {
                val item = themeItem ?: return
                val resId = item.getResId()
                val device = item.device
                val title = item.getTitle()?: ""
                // Sends the earbud information request with code 6 under the same id and device
                // conditions as the delete path. The rename dialog opens even when the request is
                // skipped.
                if (resId!=null && device !=null && resId!=-1){
                    val reqInfo = VipcHelper2.createRequest("information_feature","get_earbud_information",device.address,"")
                    VipcHelper2.requestAsync(reqInfo, EarInfoResponseHandler(resId,6,0,title))
                }

                var editFragment = editFragment
                if (editFragment!=null){
                    // The dialog is created once per fragment and reused. The settings below are
                    // applied again on every opening, so they follow the current item.
                    if (editFragment?.renameDialog == null) {
                        editFragment.renameDialog =
                            RenameDialog(
                                editFragment,
                                RenameDialogConfig()
                            )
                    }
                    editFragment.renameDialog
                        ?.prefillName(item.getTitle())
                    editFragment.renameDialog
                        ?.titleView?.visibility = View.GONE
                    editFragment.renameDialog
                        ?.dialog
                        ?.setTitle(editFragment.getString(R.string.tws_32_theme_edit_name))
                    editFragment.renameDialog
                        ?.inputView
                        ?.setFilters(arrayOf<InputFilter>())
                    editFragment.renameDialog
                        ?.dialog
                        ?.setOnShowListener(
                            ThemeDialogShowListener(
                                editFragment,
                                item
                            )
                        )
                    editFragment.renameDialog
                        ?.inputView
                        ?.let { e ->
                            editFragment.themeHelper
                                ?.let { e.removeTextChangedListener(it) }
                            editFragment.themeHelper = NameInputWatcher(editFragment, item)
                            e.addTextChangedListener(
                                editFragment.themeHelper
                            )
                        }
                    editFragment.renameDialog?.show()
                }

            }
            R.id.tws_theme_export_custom_theme -> {
                onRefresh()
            }
            in listOf(R.id.tws_theme_details_delete,R.id.button_2) -> {
                onDeleteClicked(v)
            }
            in listOf(R.id.customize_background_btn, R.id.customize_earbuds_btn) -> {
                v?.let { handleViewClick(it) }
            }
        }
    }

    fun setPosition(pos: BatteryType) {
        when (pos) {
            // Each enum value stores its own `toPosition` value. `saver` is updated afterwards
            // even when no theme is set.
            BatteryType.BOTTOM -> themeItem?.setBatteryPosition(BatteryType.BOTTOM.toPosition())
            BatteryType.LEFT -> themeItem?.setBatteryPosition(BatteryType.LEFT.toPosition())
            BatteryType.TOP -> themeItem?.setBatteryPosition(BatteryType.TOP.toPosition())
            BatteryType.RIGHT -> themeItem?.setBatteryPosition(BatteryType.RIGHT.toPosition())
        }
        saver.h(themeItem)
    }
    @JvmField
    var path: String? = null
    var items: MutableList<Any>? = null

    open fun release() {
        editFragment = null
        // Removes this instance from the shared cache payload, which is cast to an ArrayList.
        CommonUtils.cache?.let {
            (it.payload as ArrayList<Any>).remove(this)
        }
        featureCall?.unSubscribe()
    }

    fun processFile(sourcePath: String?, targetPath: String) {
        // A null or empty source leaves both theme paths unchanged.
        if (sourcePath.isNullOrEmpty()) {
            return
        }
        val isVideo = StringUtils2.endsWith(sourcePath, ".mp4")
        if (isVideo) {
            // Videos are stored without their audio track, together with a thumbnail.
            val outputPath = FileUtils2.removeAudioTrack(sourcePath, targetPath)
            // The thumbnail is taken from the original source, not from the copy without audio.
            val thumbPath = ResUtils.getVideoThumb(sourcePath, targetPath)
            themeItem?.themePath = outputPath
            themeItem?.thumbPath = thumbPath
        } else {

            val imagePath = FileUtils2.copyFileUsingStream(sourcePath, targetPath)

            // Animated images are kept as copied; still images are resized when too small.
            if (!imagePath.isNullOrEmpty()) {
                val isGif = FileUtils2.isAnimatedImage(imagePath)
                if (!isGif) {
                    FileUtils2.resizeImageIfNeeded(imagePath)
                }
            }
            // An image theme keeps only the copied image as its thumbnail and no theme path. If
            // the copy fails, the thumbnail path is whatever the copy returned.
            themeItem?.themePath = null
            themeItem?.thumbPath = imagePath
        }
    }
}
