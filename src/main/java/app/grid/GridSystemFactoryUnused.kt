/*
 * Supplies a media-input stub and two helpers. read ignores its input, createSeekIndex builds a
 * fresh index on each call, and startSeek does nothing, so none of the three keeps state.
 * computeRoundRect gives the rectangle a button's content fills: a ContentView's content box
 * centred in the view, or else the view's whole bounds. buildThemeListData reads the downloaded
 * themes and the stored earbud record, then builds a list that always starts with a create entry,
 * followed by a title and the qualifying custom themes when any exist.
 */
package app.grid

import extractor.MediaInput
import extractor.SeekIndex
import extractor.UnseekableSeekIndex
import ogg.StreamSeeker
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.preference.LogJoiner
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceSummaryProvider
import app.AppHolder
import app.dongle2.ServiceBinderFactory
import apps.PackageUtils
import blur.BlurResultListener
import cache.CacheEntry
import com.google.gson.Gson
import app.database.schema.TypedDelegate
import com.torviria.core.utils.LogUtils
import com.vivo.ai.gptlinksdk.cyrotia.LocalSkill
import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl
import com.vivo.ai.skillkit.client.SystemInfo
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.database.data.EarbudData
import com.vivo.service.keepalive.KeepAliveManager
import com.vivo.service.keepalive.LegacyKeepAliveService
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import caltavo.dimension.CaltaVoViewDelegate
import caltavo.dimension.PairViewType
import device.DeviceUtils
import androidx.profileinstaller.ProfileInstaller
import drawable.DrawableHandler
import gridspec.GridSpecProvider
import install.InstallCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import layout.LayoutConfig
import log.AppLog
import logging.LogHelper
import opensearch.OpenSearchClient
import opensearch.OpenSearchServiceProxy
import app.caltavo.parse.Parser
import app.caltavo.parse.ParserType
import ipc.keepalive.IKeepAliveService
import ipc.keepalive.KeepAliveServiceProxy
import report.EarbudReporter
import vipc.helper.ResponseCallback2
import result.ResultCallback
import skill.SkillCallback
import themedata.ThemeRepository
import app.state2.ThemeState
import themelist.ThemeItemType
import themelist.ThemeListItem
import themestate.ThemeStateUtils
import utils.KeyValueStore
import utils.SearchLog
import utils.ThemeFeature
import utils.ThemeShaParser
import vbutton.ButtonState
import vbutton.ContentView
import java.lang.reflect.Method

// Branches of GridSystemFactory for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// The StreamSeeker members (an unseekable media stream seeker): StreamSeeker, MediaInput and
// SeekIndex exist nowhere in the tree, so no caller reaches them.
object GridSystemFactoryUnused {
    /**
     * Returns -1 for every input, including null, without reading from it.
     */
    private fun read(n: MediaInput?): Long {
        return -1L
    }

    private fun createSeekIndex(): SeekIndex {
        return UnseekableSeekIndex(Long.MIN_VALUE + 1)
    }

    private fun startSeek(i: Long) {
    }

    // Functions of the companion that no file calls (computeRoundRect: vbutton.ButtonState and vbutton.ContentView
    // exist nowhere; buildThemeListData: themelist, themedata and utils.ThemeFeature exist nowhere).

    /**
     * 计算按钮内容区域的矩形
     * @param globalState
     * @param roundView
     * @param roundLimit 小于0时不按缩放调整宽度
     */
    private fun computeRoundRect(globalState: ButtonState, roundView: View?, roundLimit: Float): RectF {
        // One of three branches fills rectF. A null view gives an empty RectF at the origin. A
        // ContentView gives a box sized from its content when globalState.useViewBounds is false.
        // Any other case gives the view's own left, top, right and bottom.
        var rectF: RectF
        if (roundView == null) {
            rectF = RectF()
        } else if (!globalState.useViewBounds && roundView is ContentView) {
            val roundTextView = roundView as ContentView
            var textWidth = roundTextView.getContentWidth()
            // A negative roundLimit keeps the measured width. Zero or more multiplies it by
            // roundLimit and divides by the scale target's scaleX, or by 1 when there is no
            // target. Example: width 100, roundLimit 0.5 and scaleX 2 give 100 * 0.5 / 2 = 25,
            // truncated to an Int.
            if (!(roundLimit < 0f)) {
                val scaleTarget = roundTextView.scaleTarget
                textWidth =
                    (textWidth * roundLimit / if (scaleTarget != null) scaleTarget.scaleX else 1f).toInt()
            }
            val textHeight = roundTextView.getContentHeight()
            // 最小宽度24dp
            val defaultRadius = com.bumptech.glide.CommonUtilsAliases.r(24)
            // A narrower width is raised to defaultRadius; the height gets no such floor.
            textWidth =
                if (textWidth < defaultRadius) defaultRadius else textWidth
            // Android gives left, right, top and bottom in the parent's coordinates, so the centre
            // and the rect are in the parent's space; integer division rounds the centre down.
            val confirmButtonCenterX = (roundTextView.getRight() + roundTextView.getLeft()) / 2
            val confirmButtonCenterY = (roundTextView.getBottom() + roundTextView.getTop()) / 2
            // Halving uses integer division, so an odd width loses a pixel: centre 60 and width 31
            // give 60 - 15 = 45 to 15 + 60 = 75, which is 30 wide.
            val roundRect = RectF(
                (confirmButtonCenterX - textWidth / 2).toFloat(),
                (confirmButtonCenterY - textHeight / 2).toFloat(),
                (textWidth / 2 + confirmButtonCenterX).toFloat(),
                (confirmButtonCenterY + textHeight / 2).toFloat()
            )
            rectF = roundRect
        } else {
            rectF = RectF(
                roundView.left.toFloat(),
                roundView.top.toFloat(),
                roundView.right.toFloat(),
                roundView.bottom.toFloat()
            )
        }
        return rectF
    }

    private fun buildThemeListData(context: Context?, earbudIndex: Int): ArrayList<ThemeListItem> {
        val infoList: ArrayList<DownloadThemeInfo>? = ThemeRepository.getDownloadThemes()
        // The record is null when the DAO or the record for earbudIndex is absent; it is used only
        // to mark the theme in use.
        val earbudData: EarbudData? = TypedDelegate.getInstance().getEarbudDataDao()?.getEarbudData(earbudIndex)
        AppLog.info(
            "ThemeListUseCase",
            "buildThemeListData() called with: context = [" + context + "], infoList = [" + infoList +
                    "], earbudData = [" + earbudData + "]"
        )
        val themeList = ArrayList<ThemeListItem>()
        // The create entry is added first and stays at index 0 whatever the download list holds.
        val createItem = ThemeListItem(ThemeItemType.TYPE_TO_CREATE_ITEM)
        val themeSupported = ThemeFeature.isSupported()
        val installState = ThemeState.THEME_INSTALL
        val noneState = ThemeState.THEME_NONE
        // Without theme support the AIGC state is none. With the full theme app, which is checked
        // before the lite one, it is reset to none and its flag is cleared. With the lite app an
        // invalid state is reset to none and then set to install while the flag is true. With
        // neither app it keeps its initial value.
        if (!themeSupported) {
            createItem.aigcState = noneState
        } else if (PackageUtils.isInstalled("com.evmerel.theme")) {
            EarbudReporter.refresh()
            createItem.aigcState = noneState
            KeyValueStore.putBoolean("key_show_theme_app_aigc", "home_theme_mmapid", false)
        } else if (PackageUtils.isInstalled("com.evmerel.lite.theme")) {
            if (!ThemeStateUtils.isValid(createItem.aigcState)) {
                EarbudReporter.refresh()
                createItem.aigcState = noneState
            }
            if (KeyValueStore.getBoolean("key_show_theme_app_aigc", "home_theme_mmapid", false)) {
                createItem.aigcState = installState
            }
        }
        // The crop state follows the same app rules with its own flag, but is not gated on theme
        // support, so it can become install even when AIGC is unsupported.
        if (PackageUtils.isInstalled("com.evmerel.theme")) {
            EarbudReporter.refresh()
            createItem.cropState = noneState
            KeyValueStore.putBoolean("key_show_theme_app_crop", "home_theme_mmapid", false)
        } else if (PackageUtils.isInstalled("com.evmerel.lite.theme")) {
            if (!ThemeStateUtils.isValid(createItem.cropState)) {
                EarbudReporter.refresh()
                createItem.cropState = noneState
            }
            if (KeyValueStore.getBoolean("key_show_theme_app_crop", "home_theme_mmapid", false)) {
                createItem.cropState = installState
            }
        }
        // The ROM version is only logged and decides nothing here; the sticker state is none in
        // every case.
        AppLog.info(
            "SystemPropertiesUtils",
            "isStickerSupport romVersion: " + SystemInfo.getRomVersion(AppHolder.application.applicationContext)
        )
        createItem.stickerState = noneState
        themeList.add(createItem)
        if (infoList != null && !infoList.isEmpty()) {
            for (info in infoList) {
                // Only entries with resId below -2 become custom items; null entries and any resId
                // of -2 or more are skipped.
                if (info != null && info.resId < -2) {
                    val item = ThemeListItem(ThemeItemType.TYPE_CUSTOM_ITEM)
                    item.setResId(info.resId)
                    item.setTitle(info.title)
                    item.setThumbPath(info.thumbPath)
                    val themeShaLight = info.themeShaLight
                    // The light SHA is used only when it is non-empty and longer than 2
                    // characters, so a 2-character light value falls back to the dark one.
                    val themeSha = if (!TextUtils.isEmpty(themeShaLight) && themeShaLight.length > 2)
                        info.themeShaLight else info.themeShaDark
                    val shaList = ArrayList<String>()
                    ThemeShaParser.parse(themeSha, shaList)
                    // Only the first parsed SHA is kept; an empty parse leaves the item's SHA
                    // unset.
                    if (!shaList.isEmpty()) {
                        item.setThemeSha(shaList[0])
                    }
                    item.setInUse(earbudData != null && earbudData.resId == info.resId)
                    item.setBatteryPosition(info.batteryPosition)
                    item.setThemeColor(info.themeColor)
                    item.setShelfDate(info.shelfDate)
                    // Inserting at index 1 puts each item just after the create entry, so the list
                    // is in reverse download order: infos A then B give create, B, A.
                    themeList.add(1, item)
                }
            }
            // A size above 1 means at least one custom item was added. The title then goes in at
            // index 1, giving create, title, B, A. When no entry qualifies, no title is added.
            if (themeList.size > 1) {
                themeList.add(1, ThemeListItem(ThemeItemType.TYPE_TITLE))
            }
        }
        return themeList
    }
}
