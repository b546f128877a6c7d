/*
 * Decides, for each BLE scan result, whether a fast pair window should appear, and keeps the one
 * device being shown in twsCaltaVoDeviceBean. onBleScanResult parses the record and runs it
 * through a chain of filters: TWS check, OTA address, do-not-disturb, close debounce, dismiss
 * list, RSSI threshold, connection state, game mode and blacklisted foreground activity. It then
 * builds a new bean or refreshes the current one and feeds the state to the view state machine
 * through updateStateMachine. setTwsConfig has to arrive before scans are acted on: until then the
 * latest scan is parked in tempBleBean, and that call replays it after rebuilding twsDeviceRssiMap
 * and the resource paths. OTA, dismiss and device-removed events change the shared bean,
 * dismissList and otaAddress, then drive the state machine again.
 */
package com.android.vivo.tws.caltavo.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils

import androidx.preference.LogJoiner

import com.android.vivo.tws.caltavo.bean.CaltaVoEarbudsAttrBean
import com.android.vivo.tws.caltavo.bean.CaltaVoWithoutViewBean
import com.android.vivo.tws.caltavo.bean.TempBleScanRecordBean
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.android.vivo.tws.caltavo.utils.CaltaVoBitmapUtils
import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager
import app.database.schema.TypedDelegate
import com.vivo.commonbase.bean.EarbudCaltaVo
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.database.data.EarbudData
import com.vivo.tws.quickstart.QuickStartHelper
import app.caltavo.model.TwsCaltaVoModel
import app.trace.V5CoreHelper
import scan.ScanRecordParser
import app.menu.MultiTaskRunnable
import report.EventReporter
import compat.TopActivityHelper
import app.compat.MMKVUtil
import app.compat.ResUtils
import app.compat.ViewUtils
import app.jovi.FileUtils2
import device.DeviceProperties
import logging.LogHelper
import logutil.TwsLogUtils
import java.lang.reflect.Method
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.ArrayList
import android.support.v4.media.session.EarbudHelpers

/**
 * Screens BLE scan results for a fast pair window and keeps at most one shown device in
 * twsCaltaVoDeviceBean.
 */
class TwsCaltaVoCheckingManager(caltaVoViewStateMachine: TwsCaltaVoViewStateMachine?) {
    // 快速配对业务Model
    @JvmField
    var model: TwsCaltaVoModel? = null

    // 状态机
    @JvmField
    var stateListener: TwsCaltaVoViewStateMachine? = caltaVoViewStateMachine

    /**
     * Callers inject the state machine under this name (TwsCaltaVoViewServerManager). It is the
     * same reference as stateListener, so a machine set here is the one updateStateMachine drives.
     */
    var viewStateMachine: TwsCaltaVoViewStateMachine?
        get() = stateListener
        set(value) {
            stateListener = value
        }

    // 是否屏蔽dismiss
    @Volatile
    @JvmField
    var dismissBlocked = false

    // dismiss设备地址列表
    @JvmField
    var dismissList: MutableList<String?>? = null

    // 当前的快速配对信息
    @Volatile
    @JvmField
    var twsCaltaVoDeviceBean: TwsCaltaVoDeviceBean? = null

    // 正在OTA的设备地址
    @JvmField
    var otaAddress: AtomicReference<String?>? = null

    // 不可快速配对的设备
    @JvmField
    var withoutViewBean: CaltaVoWithoutViewBean? = null

    // 耳机盒关闭时间
    var lastCloseTimeMap: ConcurrentHashMap<String, Long>? = null

    // 暂存延迟拉起设备
    var tempBleBean: TempBleScanRecordBean? = null

    @JvmField
    var reflectMethod: Method? = null

    // 账号入口点击目标设备地址
    @JvmField
    var clickAddress: AtomicReference<String?>? = null
    @JvmField
    var pendingAddress: AtomicReference<String?>? = null

    // config表信息
    @Volatile
    @JvmField
    var twsConfig: TwsConfig? = null

    // 各型号的rssi及资源配置
    @JvmField
    var twsDeviceRssiMap: MutableMap<Int, CaltaVoEarbudsAttrBean>? = null

    /**
     * Only dismissList and lastCloseTimeMap are created here. clickAddress is not, so it must be
     * assigned before clearClickDevice or setBondedDeviceAuthorized runs, because both dereference
     * it with !!. otaAddress is instead created lazily by setIsOtaing.
     */
    init {
        dismissList = ArrayList<String?>()
        lastCloseTimeMap = ConcurrentHashMap<String, Long>()
    }

    // 清除点击过的设备
    fun clearClickDevice(address: String?) {
        // TextUtils.equals treats two nulls as equal, so passing null while nothing is stored just
        // writes null again. A different stored address is left untouched.
        if (TextUtils.equals(this.clickAddress!!.get(), address)) {
            this.clickAddress!!.set(null)
        }
    }

    // 接收BLE广播，判断是否弹出快速配对框
    fun onBleScanResult(rssi: Int, device: BluetoothDevice?, scanRecord: ScanRecord?) {
        // Until setTwsConfig has stored a config, no filtering can be done, because device type,
        // RSSI thresholds and bitmaps all come from it.
        val config: TwsConfig? = this.twsConfig
        if (config == null) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoCheckingManager", "isBleEligible , mTwsConfig == null"
            )
            // Each early scan overwrites the previous one, so only the most recent scan is
            // replayed once setTwsConfig runs.
            this.tempBleBean = TempBleScanRecordBean(device, scanRecord, rssi)
            return
        }
        if (device == null || scanRecord == null || scanRecord.bytes == null) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoCheckingManager", "isBleEligible device == "
                        + device + " , scanRecord == " + scanRecord
            )
            return
        }
        // The raw record is parsed and then turned into a bean. A null bean means the
        // advertisement is not one this flow understands, and it is dropped silently.
        val tempInfo = ScanRecordParser.instance.parse(device, scanRecord)
        val earbudsBox: TwsCaltaVoDeviceBean? = V5CoreHelper.convertToBean(tempInfo)
        if (earbudsBox == null) {
            return
        }
        //获取耳机类型
        earbudsBox.deviceType = TwsCaltaVoUtils.getDeviceType(this.twsConfig, earbudsBox)
        // deviceType (set on the line above) and touchType are filled in before any filter runs.
        // The bitmap lookup below and checkTempInfoShouldShow's deviceType == 3 branch both read
        // them.
        earbudsBox.touchType = TwsCaltaVoUtils.getTouchType(this.twsConfig, earbudsBox)

        /*
         * 已经仓内连接过的设备点击立即连接无反映的逻辑
         */
        val withoutViewBean = this.withoutViewBean
        val twsDeviceRssiMap = this.twsDeviceRssiMap
        val config2 = this.twsConfig
        // This block only records why an earlier tapped device got no window, matching either
        // earbud's address or its TWS peer. It never returns, so the scan still goes through the
        // normal checks afterwards.
        if (withoutViewBean != null && earbudsBox.device != null) {
            val address = earbudsBox.device.address
            val twsPeerDeviceAddress: String? =
                TwsCaltaVoUtils.getTwsPeerDeviceAddress(earbudsBox.device)
            if (TextUtils.equals(
                    withoutViewBean.address, address
                ) || TextUtils.equals(withoutViewBean.address, twsPeerDeviceAddress)
            ) {
                // Closing the case resets the tapped record, so the next open starts from a clean
                // state.
                if (earbudsBox.isBaseClosed) {
                    // 状态改变，耳机收仓，设备从被点击列表清除
                    TwsLogUtils.logError(
                        "TwsCaltaVoUtils", "checkTempInfoShouldShow is isBaseClosed"
                    )
                    TwsCaltaVoUtils.clearAddressIfMatched(withoutViewBean, earbudsBox.device)
                } else if (TwsCaltaVoUtils.isDeviceModelInvalid(
                        earbudsBox, twsDeviceRssiMap
                    )
                ) {
                    withoutViewBean.reason = CaltaVoWithoutViewBean.WithoutViewReason.CONFIG_UNSUPPORT
                } else {
                    // Bitmap names are tried first with the true flag and then with false.
                    // WITHOUT_BITMAPNAME is recorded only when both lookups come back empty;
                    // otherwise the reason is INSUFFICIENT_CONDITIONS.
                    var nameBean = CaltaVoBitmapUtils.loadBitmapsNameBean(
                        config2, earbudsBox.model, earbudsBox.deviceType, true
                    )
                    var bitmapNameBeanNone = TwsCaltaVoUtils.isBitmapNameEmpty(nameBean)
                    if (bitmapNameBeanNone) {
                        nameBean = CaltaVoBitmapUtils.loadBitmapsNameBean(
                            config2, earbudsBox.model, earbudsBox.deviceType, false
                        )
                        bitmapNameBeanNone = TwsCaltaVoUtils.isBitmapNameEmpty(nameBean)
                    }
                    if (bitmapNameBeanNone) {
                        withoutViewBean.reason = CaltaVoWithoutViewBean.WithoutViewReason.WITHOUT_BITMAPNAME
                    } else {
                        withoutViewBean.reason = CaltaVoWithoutViewBean.WithoutViewReason.INSUFFICIENT_CONDITIONS
                    }
                }
            }
        }

        /*
         * 判断是否为TWS设备
         */
        if (!TwsCaltaVoUtils.isTwsDevice(earbudsBox)) {
            // Non-TWS advertisements stop here, after the withoutViewBean bookkeeping above has
            // already run.
            TwsLogUtils.logDebug(
                "TwsCaltaVoCheckingManager",
                "isBleEligible , ble is not tws " + EarbudHelpers.H(device)
            )
            return
        }

        /*
         * 判断是否处于OTA中
         */
        if (this.otaAddress != null && this.otaAddress!!.get() != null) {
            // otaAddress is set by setIsOtaing. A scan is dropped while either the scanned earbud
            // or its partner (anotherDevice) matches the address being upgraded.
            val bleDevice: BluetoothDevice? = earbudsBox.device
            val twsBleDevice: String? = earbudsBox.anotherDevice?.address
            val twsOtaDevice = this.otaAddress!!.get()
            if (bleDevice != null && (TextUtils.equals(
                    bleDevice.getAddress(), twsOtaDevice
                ) || TextUtils.equals(twsBleDevice, twsOtaDevice))
            ) {
                TwsLogUtils.logDebug(
                    "TwsCaltaVoUtils", "checkCaltaVoViewDrawingOrOtaing isOtaing is true"
                )
                TwsLogUtils.logInfo(
                    "TwsCaltaVoCheckingManager", "checkCaltaVoViewOtaing true " + EarbudHelpers.H(
                        device
                    )
                )
                return
            }
        }

        //获取当前状态
        val state = TwsCaltaVoUtils.getStateFromPairDeviceBean(this.model, earbudsBox)

        // An earbud that advertises pairing state bypasses do-not-disturb. Only state 1 or 20
        // combined with isPairWindowDisturb suppresses the window.
        if (!earbudsBox.isPairingState) {
            //未绑定(1)或账号未绑定(20)时，处于免打扰则不主动弹框
            if ((state == 1 || state == 20)
                && TwsCaltaVoUtils.isPairWindowDisturb(device)
            ) {
                TwsLogUtils.logWarning(
                    "TwsCaltaVoCheckingManager",
                    "isBleEligibleGetDeviceBean isPairWindowDisturb，not to show pair window " + EarbudHelpers.H(
                        device
                    )
                )
                return
            }
        }

        /*
         * 快速配对内部显示状态控制
         */
        // 检测是否展示逻辑
        if (this.twsCaltaVoDeviceBean == null) {
            // A new candidate is considered only while nothing is shown. With a bean already
            // present, scans go to the update path in the else branch instead.
            val stateChanged = checkTempInfoShouldShow(
                this.model,
                earbudsBox,
                dismissList,
                this.twsDeviceRssiMap,
                this.twsConfig,
                rssi,
                lastCloseTimeMap
            )

            //是否显示标志位
            if (stateChanged) {
                // The shown bean is a fresh object built from the device pair and filled from the
                // scan, so later scans change it only through updateScanResultInfo.
                this.twsCaltaVoDeviceBean = TwsCaltaVoDeviceBean(
                    earbudsBox.device, earbudsBox.anotherDevice
                )
                //赋予得到的信息
                this.twsCaltaVoDeviceBean!!.updateScanResultInfo(earbudsBox)
                //设置Title
                this.twsCaltaVoDeviceBean!!.title =
                    TwsCaltaVoUtils.getAliasName(this.twsConfig, this.twsCaltaVoDeviceBean)
                //保持时间
                this.twsCaltaVoDeviceBean!!.holdSecond =
                    TwsCaltaVoUtils.getHoldSecond(this.twsConfig, this.twsCaltaVoDeviceBean)
                //保持类型
                this.twsCaltaVoDeviceBean!!.holdType =
                    TwsCaltaVoUtils.getHoldType(this.twsConfig, this.twsCaltaVoDeviceBean)
                //耳机类型
                this.twsCaltaVoDeviceBean!!.deviceType =
                    TwsCaltaVoUtils.getDeviceType(this.twsConfig, this.twsCaltaVoDeviceBean)
                //触控类型
                this.twsCaltaVoDeviceBean!!.touchType =
                    TwsCaltaVoUtils.getTouchType(this.twsConfig, this.twsCaltaVoDeviceBean)

                // resBean is null whenever the model has no entry in twsDeviceRssiMap.
                this.twsCaltaVoDeviceBean!!.resBean = if (twsDeviceRssiMap != null
                    && this.twsCaltaVoDeviceBean != null)
                    twsDeviceRssiMap[this.twsCaltaVoDeviceBean!!.model]?.resBean
                else null

                /*
                 * 初始化资源文件
                 */
                //用于图片、背景色等管理
                this.twsCaltaVoDeviceBean!!.resPathBean =
                    TwsCaltaVoUtils.getValidResPathBean(this.twsDeviceRssiMap, this.twsCaltaVoDeviceBean!!.model)
                // updateBitmapNameBean dereferences twsCaltaVoDeviceBean with !!, so it has to run
                // here, while the bean is known to be non-null.
                updateBitmapNameBean()

                // 配对状态下仅在资源为Alpha视频时重新设置资源
                if (this.twsCaltaVoDeviceBean?.isPairingState == true) {
                    // Whichever branch runs, resPathBean ends up as getValidResPathBean for the
                    // model. In pairing state it is assigned again only when the model's
                    // configured resource is an alpha video.
                    if (tryPairingImageAlpha()) {
                        this.twsCaltaVoDeviceBean!!.resPathBean =
                            TwsCaltaVoUtils.getValidResPathBean(this.twsDeviceRssiMap, this.twsCaltaVoDeviceBean!!.model)
                    }
                } else {
                    //用于图片、背景色等管理
                    this.twsCaltaVoDeviceBean!!.resPathBean =
                        TwsCaltaVoUtils.getValidResPathBean(
                            this.twsDeviceRssiMap, this.twsCaltaVoDeviceBean!!.model
                        )
                }

                //判断是不是有有效的ui
                if ((TwsCaltaVoUtils.isBitmapNameEmpty(this.twsCaltaVoDeviceBean!!.bitmapNameBean))) {
                    // A bean without bitmap names is discarded. updateStateMachine below then sees
                    // null and dispatches nothing, so no window appears.
                    TwsLogUtils.logInfo(
                        "TwsCaltaVoCheckingManager",
                        "checkCaltaVoViewDrawingOrOtaing mTwsCaltaVoDeviceBean.getBitmapNameBean() == null so do not show " + EarbudHelpers.H(
                            device
                        )
                    )
                    this.twsCaltaVoDeviceBean = null
                }
                // deviceType 0 also discards the candidate, after the bitmap check, so either
                // failure alone is enough.
                if (this.twsCaltaVoDeviceBean != null && this.twsCaltaVoDeviceBean!!.deviceType == 0) {
                    TwsLogUtils.logInfo(
                        "TwsCaltaVoCheckingManager",
                        "checkCaltaVoViewDrawingOrOtaing getDeviceType == 0 so do not show " + EarbudHelpers.H(
                            device
                        )
                    )
                    this.twsCaltaVoDeviceBean = null
                }
            }
        } else {
            //检测是不是信息需要更新
            val stateChanged = updateTwsCaltaVoDeviceBeanData(earbudsBox)

            // An unchanged repeat advertisement returns here without touching the state machine,
            // so identical scans cause no extra dispatches.
            if (!stateChanged) {
                return
            }
            // The bean reports connected but not to this phone. The window is dismissed only for a
            // locally bonded earbud, with setDismissAdd; otherwise the state is simply dispatched
            // below.
            if (checkDeviceConnectedWithOtherPhone(this.model, this.twsCaltaVoDeviceBean)) {
                TwsLogUtils.logDebug(
                    "TwsCaltaVoCheckingManager", "isBleEligible , checkDeviceConnectedWithOtherPhone"
                )
                if (earbudsBox.isLocalBonded) {
                    dismissPairWindow(true)
                }
            }
        }

        //更新dialog状态
        updateStateMachine(this.twsCaltaVoDeviceBean, ConnectSource.SOURCE_BLE)
    }

    // 判断扫描到的设备是否需要弹出快速配对框
    private fun checkTempInfoShouldShow(
        model: TwsCaltaVoModel?,
        tempInfo: TwsCaltaVoDeviceBean,
        dismissList: MutableList<String?>?,
        rssiMap: Map<Int, CaltaVoEarbudsAttrBean>?,
        config: TwsConfig?,
        rssi: Int,
        lastCloseTimeMap: ConcurrentHashMap<String, Long>?
    ): Boolean {
        // A closed case never shows. Removing both earbud addresses from dismissList lets a window
        // dismissed earlier appear again on the next open.
        if (tempInfo.isBaseClosed) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: isBaseClosed"
            )
            // 耳机盒关闭，从dismiss列表移除并记录关闭时间
            val closedDevice: BluetoothDevice? = tempInfo.device
            if (closedDevice != null) {
                val address: String? = closedDevice.address
                val peerAddress: String? = TwsCaltaVoUtils.getTwsPeerDeviceAddress(closedDevice)
                if (!TextUtils.isEmpty(address) && dismissList != null) {
                    dismissList.remove(address)
                }
                if (!TextUtils.isEmpty(peerAddress) && dismissList != null) {
                    dismissList.remove(peerAddress)
                }
            }
            val timeDevice: BluetoothDevice? = tempInfo.device
            if (lastCloseTimeMap != null && timeDevice != null && !TextUtils.isEmpty(timeDevice.address)) {
                // The close time is keyed by this earbud's address only; the peer's address gets
                // no entry.
                lastCloseTimeMap[timeDevice.address] = System.currentTimeMillis()
            }
            return false
        }
        val device: BluetoothDevice? = tempInfo.device
        // 距上次关闭耳机盒超过1秒才允许弹出
        val lastCloseBeyond = lastCloseTimeMap == null || device != null && !TextUtils.isEmpty(device.address)
                && (!lastCloseTimeMap.containsKey(device.address)
                || System.currentTimeMillis() - lastCloseTimeMap[device.address]!! > 1000L)
        // Example: the case closes at t=10000 ms and a scan arrives at 10800. 800 is not above
        // 1000, so it is rejected; at 11001 it passes. With a non-null map, a null device or an
        // empty address also fails this check.
        if (!lastCloseBeyond) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: lastCloseTime not beyond"
            )
            return false
        }
        // Addresses dismissed with setDismissAdd stay blocked until the case closes or the device
        // is removed while not connected.
        if (TwsCaltaVoUtils.isInDismissList(dismissList, tempInfo)) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: isTempInDismissList"
            )
            return false
        }
        if (TwsCaltaVoUtils.isDeviceModelInvalid(tempInfo, rssiMap)) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow, reason: isDeviceModelInvalid"
            )
            TextUtils.equals("demestic", "demestic")
        } else {
            TextUtils.equals("demestic", "demestic")
        }
        val terminalInvalid: Boolean
        // Only deviceType 3 depends on isSupportFeiyu; every other type passes this check.
        if (tempInfo.deviceType == 3) {
            val builder = StringBuilder("isDeviceForTerminalInvalid , isSupportFeiyu == ")
            val isSupportFeiyu = TwsCaltaVoUtils.isSupportFeiyu
            LogJoiner.q(builder, isSupportFeiyu, "TwsCaltaVoUtils")
            terminalInvalid = !isSupportFeiyu
        } else {
            terminalInvalid = false
        }
        if (terminalInvalid) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: isDeviceForTerminalInvalid"
            )
            return false
        }
        // Weak signal is checked against the per-model threshold built in setTwsConfig; see
        // checkRssiIsWeak.
        if (checkRssiIsWeak(tempInfo, rssiMap, rssi)) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: checkRssiIsWeak"
            )
            return false
        }
        // Rejects a pair already connected on audio profiles that is neither locally bonded nor
        // pairing; see checkTwsDeviceHasConnected.
        if (checkTwsDeviceHasConnected(model, tempInfo)) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: checkTwsDeviceHasConnected"
            )
            return false
        }
        if (!tempInfo.isUnBindAndPairing) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: unbind but not in pairing"
            )
            return false
        }
        // Earbuds out of the case are allowed only while they advertise pairing state.
        if (!tempInfo.isResiduesEarBudsInBase) {
            if (!tempInfo.isPairingState) {
                TwsLogUtils.logDebug(
                    "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: not residuesEarBudsInBase"
                )
                return false
            }
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow: earbuds is not in case, but is pairing."
            )
        }
        // 游戏模式下不弹框
        val context: Context? = TwsCaltaVoViewServerManager.getContext()
        // The system setting "is_game_mode" equal to 1 blocks the window. A missing context skips
        // this check instead of blocking.
        if (context != null && Settings.System.getInt(context.contentResolver, "is_game_mode", 0) == 1) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow false, reason: game in foreground"
            )
            return false
        }
        if (inBlacklistWindowNow(config)) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoUtils", "checkTempInfoShouldShow is inBlacklistWindowNow"
            )
            return false
        }
        // Reached only when every filter above passed, in that order. The cheap local checks run
        // before the settings read and the top-activity lookup.
        return true
    }

    // 信号强度是否低于配置的最小值
    private fun checkRssiIsWeak(
        tempInfo: TwsCaltaVoDeviceBean, rssiMap: Map<Int, CaltaVoEarbudsAttrBean>?, rssi: Int
    ): Boolean {
        // A bean without a device counts as weak, so it can never be shown.
        if (tempInfo.device == null) {
            return true
        }
        var model = tempInfo.model
        val localBonded = tempInfo.isLocalBonded
        // 优先使用按4对齐后的型号配置
        val baseModel = model / 4 * 4
        // Example: model 7 gives baseModel 7 / 4 * 4 = 4. If the map has entry 4, it is used;
        // otherwise entry 7 is looked up.
        if (rssiMap != null && rssiMap.containsKey(baseModel)) {
            model = baseModel
        }
        // -50 is the threshold used when the map is null or has no entry for the model.
        var minRssi = -50
        try {
            if (rssiMap != null) {
                val attrBean = rssiMap[model]
                if (attrBean != null) {
                    minRssi = attrBean.minRssi
                }
            }
            // Locally bonded earbuds get 15 dB more tolerance: a threshold of -60 becomes -75, so
            // a scan at -70 is no longer weak.
            minRssi += if (localBonded) -15 else 0
            TwsLogUtils.logInfo(
                "TwsCaltaVoUtils",
                "checkRssiStrength minRssi:" + minRssi + ",PLATFORM:" + DeviceProperties.model
                        + ",rssi:" + rssi + ",localBonded:" + localBonded
                        + ",twsDeviceRssiMap is null:" + (rssiMap == null)
            )
            // Weak means the threshold is above the measured value. With -50 and rssi -55, it
            // returns true and the window is refused.
            return minRssi > rssi
        } catch (e: Exception) {
            TwsLogUtils.logException("TwsCaltaVoUtils", "checkRssiStrength: " + rssi, e)
            return minRssi > rssi
        }
    }

    // 耳机是否已与其他设备连接
    private fun checkTwsDeviceHasConnected(model: TwsCaltaVoModel?, tempInfo: TwsCaltaVoDeviceBean): Boolean {
        // Without a model, connection state cannot be read, so the device is treated as not
        // connected and not blocked.
        if (model == null) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkTwsDeviceHasConnected model not instanceof TwsCaltaVoModel"
            )
            return false
        }
        // The three lists are read separately; the HID list is used only in the watch check, not
        // in the membership test below.
        val connectedDevices = model.headsetConnectedDevices as List<BluetoothDevice?>?
        val otherConnectedDevices = model.a2dpConnectedDevices as List<BluetoothDevice?>?
        val extraConnectedDevices = model.hidConnectedDevices as List<BluetoothDevice?>?
        var allWatch = !hasNonWatchDevice(connectedDevices)
        if (hasNonWatchDevice(otherConnectedDevices)) {
            allWatch = false
        }
        if (hasNonWatchDevice(extraConnectedDevices)) {
            allWatch = false
        }
        // When no list holds a non-watch device (including when all are null or empty), the
        // earbuds are never treated as connected elsewhere.
        if (allWatch) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoUtils", "checkIsOtherMoreTwsDeviceConnected isAllWatchInConnectedList is true ! "
            )
            return false
        }
        // Both earbuds must appear in the headset or A2DP lists. A single connected earbud does
        // not count.
        if (TwsCaltaVoUtils.checkDeviceInConnectedLists(tempInfo.device, connectedDevices, otherConnectedDevices)
            && TwsCaltaVoUtils.checkDeviceInConnectedLists(tempInfo.anotherDevice, connectedDevices, otherConnectedDevices)
        ) {
            val localBonded = tempInfo.isLocalBonded
            val pairingState = tempInfo.isPairingState
            TwsLogUtils.logInfo(
                "TwsCaltaVoUtils",
                "checkIsOtherMoreTwsDeviceConnected : " + localBonded + " : " + pairingState
            )
            // A connected pair blocks the window only when it is neither bonded to this phone nor
            // advertising pairing state.
            return !localBonded && !pairingState
        }
        return false
    }

    // 列表中是否有非手表设备
    private fun hasNonWatchDevice(devices: List<BluetoothDevice?>?): Boolean {
        // Null entries are skipped, so a list of only nulls reports no non-watch device.
        if (devices == null || devices.isEmpty()) {
            return false
        }
        for (connected in devices) {
            if (connected != null && !V5CoreHelper.isWatchDevice(connected)) {
                return true
            }
        }
        return false
    }

    // 当前前台界面是否在黑名单中
    private fun inBlacklistWindowNow(config: TwsConfig?): Boolean {
        // Without config there is no blacklist, so nothing is blocked.
        if (config == null) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "inBlacklistWindowNow() called with: config = [" + config + "]"
            )
            return false
        }
        val appConfig: TwsConfig.AppConfig? = config.appConfig
        val caltaVoBlacklist: List<String>? = appConfig?.caltaVoBlacklist
        val name: ComponentName? = TopActivityHelper.getInstance().getTopComponent()
        if (name == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "inBlacklistWindowNow top is null")
            return false
        }
        TwsLogUtils.logDebug(
            "TwsCaltaVoUtils",
            "inBlacklistWindowNow blacklist : " + caltaVoBlacklist + "\t" + name.flattenToString()
        )
        // Entries must match ComponentName.flattenToString exactly, in "package/class" form, so a
        // bare package name never matches.
        val inBlacklist = caltaVoBlacklist != null && caltaVoBlacklist.contains(name.flattenToString())
        // The event is reported only when the current component is a different object from the
        // last reported one. Repeated scans on the same blacklisted screen therefore report at
        // most once while that object is kept.
        if (inBlacklist && name !== TwsCaltaVoUtils.lastBlacklistComponent) {
            TwsCaltaVoUtils.lastBlacklistComponent = name
            val map = HashMap<String, String>()
            map["top_package"] = name.packageName
            map["top_activity"] = name.className
            EventReporter.reportEvent("A102|10131", map)
        }
        return inBlacklist
    }

    // 检测当前显示的设备信息是否需要更新
    private fun updateTwsCaltaVoDeviceBeanData(tempInfo: TwsCaltaVoDeviceBean): Boolean {
        // If either side lacks device info, nothing is merged, and onBleScanResult then skips the
        // state machine for this scan.
        if (TwsCaltaVoUtils.isDeviceInfoEmpty(this.twsCaltaVoDeviceBean) || TwsCaltaVoUtils.isDeviceInfoEmpty(tempInfo)) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoCheckingManager",
                "updateTwsCaltaVoDeviceBeanData return false, mBean empty=" + TwsCaltaVoUtils.isDeviceInfoEmpty(this.twsCaltaVoDeviceBean)
                        + ", tempInfo empty=" + TwsCaltaVoUtils.isDeviceInfoEmpty(tempInfo)
            )
            return false
        }
        val address = this.twsCaltaVoDeviceBean!!.device.address
        val anotherDevice: BluetoothDevice? = tempInfo.anotherDevice
        // A scan counts as the shown device when its device or its anotherDevice carries the shown
        // bean's address. Either earbud can therefore refresh the shared bean.
        if (TextUtils.equals(address, tempInfo.device.address)
            || TextUtils.equals(address, anotherDevice?.address)
        ) {
            val bean = this.twsCaltaVoDeviceBean
            // A closed case always counts as a change, so the state machine learns about the close
            // even if nothing else in the advertisement differs.
            if (tempInfo.isBaseClosed || bean == null || bean.isInfoChanged(tempInfo)) {
                TwsLogUtils.logInfo(
                    "TwsCaltaVoCheckingManager",
                    "updateTwsCaltaVoDeviceBeanData update, isBaseClosed=" + tempInfo.isBaseClosed
                )
                this.twsCaltaVoDeviceBean!!.updateScanResultInfo(tempInfo)
                return true
            }
        }
        TwsLogUtils.logInfo(
            "TwsCaltaVoCheckingManager",
            "updateTwsCaltaVoDeviceBeanData isBleEligible , ble is not changed, device == "
                    + ViewUtils.maskAddress(address) + " , tempInfo.getDevice() == " + tempInfo.device
                    + " , tempInfo.getAnotherDevice() == " + anotherDevice
        )
        return false
    }

    // 设备是否已连接到其他手机
    private fun checkDeviceConnectedWithOtherPhone(
        model: TwsCaltaVoModel?, bean: TwsCaltaVoDeviceBean?
    ): Boolean {
        if (bean == null) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils", "checkDeviceConnectedWithOtherPhone mTwsCaltaVoDeviceBean == null"
            )
            return false
        }
        // All three must hold: the advertisement says connected, there is no profile connection to
        // this phone, and there is no ACL link to this phone.
        if (bean.isConnectedState && !TwsCaltaVoUtils.isBeanDeviceConnected(model, bean)
            && !TwsCaltaVoUtils.isLocalPhoneConnectedACL(bean)
        ) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoUtils",
                "checkDeviceConnectedWithOtherPhone mTwsCaltaVoDeviceBean.isConnectedState() == "
                        + bean.isConnectedState + " mTwsCaltaVoDeviceBean.isLocalPhoneConnected() == "
                        + TwsCaltaVoUtils.isBeanDeviceConnected(model, bean)
                        + " mTwsCaltaVoDeviceBean.isLocalPhoneConnectedACL() == "
                        + TwsCaltaVoUtils.isLocalPhoneConnectedACL(bean)
                        + " mTwsCaltaVoDeviceBean.isBaseClosed() == " + bean.isBaseClosed
            )
            return true
        }
        return false
    }

    // 当前型号资源是否为Alpha视频
    private fun tryPairingImageAlpha(): Boolean {
        if (this.twsCaltaVoDeviceBean == null) return false
        if (this.twsDeviceRssiMap == null) return false
        val model = this.twsCaltaVoDeviceBean!!.model
        // A negative model has no map entry, so the alpha video check reports false rather than
        // looking it up.
        if (model < 0) return false
        val config = this.twsDeviceRssiMap!![model] ?: return false
        return config.resPathBean?.isAlphaVideo ?: false
    }

    // 通知View更新状态
    fun notifyViewState(state: Int) {
        val platform: String? = TwsCaltaVoUtils.productSolution
        TwsLogUtils.logInfo(
            "TwsCaltaVoCheckingManager",
            "onEnterStateNotifyUI state == " + when (state) {
                1 -> "UNBIND"
                20 -> "UNBINDWITHACCOUNT"
                30 -> "BINDUNCONNECT"
                40 -> "BIND_UNCONNECTED_WITH_ACCOUNT"
                50 -> "WAITOPENSCAN"
                60 -> "CONNECTING"
                80 -> "RECONNECTED"
                90 -> "DISMISS"
                else -> "ERROR"
            }
        )
        // Without both the model and a shown bean, the state is logged and otherwise ignored.
        if (this.model == null || this.twsCaltaVoDeviceBean == null) {
            return
        }
        // viewState is stored on the bean before the runnable is posted, so the runnable sees the
        // new state whenever it runs.
        this.twsCaltaVoDeviceBean?.viewState = state
        val model = this.model!!
        val bean = this.twsCaltaVoDeviceBean
        // A missing view server manager is only logged; the runnable is still posted.
        if (model.viewServerManager == null) {
            TwsLogUtils.logError(
                "TwsCaltaVoModel", "onDeviceBeanStateFromMachineNotifyUI , view == null"
            )
        }
        val runnable = MultiTaskRunnable(model, 4, bean)
        val handler: Handler? = model.timeoutHandler
        // If the model has no timeoutHandler, nothing is posted and the view is not told.
        handler?.post(runnable)
    }

    // 更新资源文件信息
    fun updateResPath() {
        if (twsDeviceRssiMap == null) {
            return
        }
        var modelId: Int
        // Every configured model is refreshed on each call, not only the model currently shown.
        for (model in twsDeviceRssiMap!!.keys) {
            val config: CaltaVoEarbudsAttrBean =
                this.twsDeviceRssiMap!!.get(model)
                    ?: // map 数据为空则跳过
                    continue
            // Models with no stored EarbudData have their resPathBean cleared in the else branch
            // at the end of the loop.
            val box: EarbudData? = TypedDelegate.getInstance().getEarbudDataDao()?.getEarbudData(
                model
            )
            if (box != null) {
                val info: DownloadThemeInfo? =
                    QuickStartHelper.findThemeInfoByResId(box.resId.toLong())
                modelId = box.modelId
                val resId = box.resId

                val imgLightMap = ResUtils.pendingDownloads
                // The SHA lists start from the values stored on the EarbudData and are replaced by
                // the theme's lists when resId is below -2.
                var imgLightList: ArrayList<String?> =
                    ArrayList<String?>()
                //浅色主题
                ResUtils.parseShaList(
                    box.themeShaLight, imgLightList
                )
                var imgDarkList: ArrayList<String?> =
                    ArrayList<String?>()
                //深色主题
                ResUtils.parseShaList(
                    box.themeShaDark, imgDarkList
                )
                var path: EarbudCaltaVo.ResPathBean?

                if (resId < -2) {
                    // resId below -2 selects a downloaded theme: for example -3 takes this branch,
                    // while -2, -1, 0 and above use the applied-resource branch further down.
                    imgLightList = ResUtils.getThemeShaList(
                        info, true
                    )
                    imgDarkList = ResUtils.getThemeShaList(
                        info, false
                    )
                }

                //设置包相关的信息
                if (resId < -2) {
                    val liteImg: MutableList<EarbudCaltaVo.ResPathBean.ResPathWithShaBean>? =
                        FileUtils2.getThemeImagePaths(
                            info, true
                        )
                    val darkImg: MutableList<EarbudCaltaVo.ResPathBean.ResPathWithShaBean>? =
                        FileUtils2.getThemeImagePaths(
                            info, false
                        )
                    // When the theme has neither light nor dark images, path stays null, and the
                    // model keeps its previous resPathBean.
                    if ((liteImg == null || liteImg.isEmpty()) && (darkImg == null || darkImg.isEmpty())) {
                        path = null
                    } else {
                        path = EarbudCaltaVo.ResPathBean()
                        path.resId = resId
                        if (info != null) {
                            path.resName = info.title
                        }
                        path.pathLightList = liteImg
                        path.pathDarkList = darkImg
                        // The theme colour goes to the light text colour when there are no light
                        // images, and to the dark text colour otherwise.
                        if (path.pathLightList == null || path.pathLightList.isEmpty()) {
                            path.resLightTextColor =
                                ViewUtils.parseColorSafe(info!!.themeColor)
                        } else {
                            path.resDarkTextColor =
                                ViewUtils.parseColorSafe(info!!.themeColor)
                        }
                    }
                } else {
                    val filesPath = FileUtils2.createdDirs
                    val imgLightListPath: MutableList<String?>? =
                        ResUtils.getAppliedResPathsForLight(
                            modelId, resId
                        )
                    val imgDarkListPath: MutableList<String?>? =
                        ResUtils.getAppliedResPathsForDark(
                            modelId, resId
                        )
                    if ((imgLightListPath == null || imgLightListPath.isEmpty()) && (imgDarkListPath == null || imgDarkListPath.isEmpty())) {
                        path = null
                    } else {
                        path = EarbudCaltaVo.ResPathBean()
                        path.resId = resId
                        if (info != null) {
                            path.resName = info.title
                        }
                        // The resource type comes from the theme info when present, otherwise from
                        // the default of the new ResPathBean. It is applied before the path lists
                        // are built from it.
                        val type = if (info != null) info.resType else path.resType
                        path.resType = type
                        path.pathLightList =
                            FileUtils2.buildResPathList(
                                imgLightListPath, imgLightList, type
                            )
                        path.pathDarkList =
                            FileUtils2.buildResPathList(
                                imgDarkListPath, imgDarkList, type
                            )
                        // For alpha video, the content description comes from the first light
                        // path, or from the first dark path when no light paths exist.
                        if (path.isAlphaVideo) {
                            if (imgLightListPath != null && !imgLightListPath.isEmpty()) {
                                path.videoContentList =
                                    ResUtils.getAlphaJsonBean(
                                        imgLightListPath[0]
                                    )
                            } else if (imgDarkListPath != null && !imgDarkListPath.isEmpty()) {
                                path.videoContentList =
                                    ResUtils.getAlphaJsonBean(
                                        imgDarkListPath[0]
                                    )
                            }
                        }
                    }
                }
                TwsLogUtils.logInfo(
                    "TwsCaltaVoCheckingManager",
                    "onModelResIDUpdate resPathBean == $path"
                )
                // Only a non-null result replaces the existing resPathBean. An empty lookup leaves
                // the previous value in place.
                if (path != null) {
                    config.resPathBean = path
                }
            } else {
                // No EarbudData for this model clears its resource path.
                config.resPathBean = null
            }
        }
    }

    // 设备配对后保存授权状态
    fun setBondedDeviceAuthorized(bondedDevice: String?) {
        TwsLogUtils.logDebug(
            "TwsCaltaVoCheckingManager",
            "setBoundedDeviceAuthorized，bondedDevice: " + EarbudHelpers.I(
                bondedDevice
            ) + ", clickDevice: " + EarbudHelpers.I(clickAddress!!.get())
        )
        // Authorization is saved only when the bonded address equals the one the account entry was
        // tapped for. The value is "1_" followed by the current time in milliseconds.
        // updateStateMachine writes the same value when state 80 follows a tap.
        if (TextUtils.equals(clickAddress!!.get(), bondedDevice)) {
            TwsLogUtils.logDebug(
                "TwsCaltaVoCheckingManager", "setBoundedDeviceAuthorized , save authorization state"
            )
            MMKVUtil.putMultiProcessString(
                bondedDevice,
                "1_" + System.currentTimeMillis(),
                "account_authorization"
            )
        }
    }

    // 设置dismiss类型，当前无设备时返回true
    fun dismissPairWindow(addHashSet: Boolean): Boolean {
        // Returns false when a dismiss type was set. setIsOtaing relies on that value to decide
        // whether to push the state machine.
        if (this.twsCaltaVoDeviceBean == null) {
            // With no bean, nothing can be dismissed, so true is returned; setIsOtaing then skips
            // its state machine update.
            return true
        }
        // Only the bean's dismiss type is set here. The window actually changes when the caller
        // runs updateStateMachine afterwards, as setIsOtaing, onDeviceRemoved and onBleScanResult
        // do.
        if (addHashSet) {
            this.twsCaltaVoDeviceBean!!.setDismissAdd()
        } else {
            this.twsCaltaVoDeviceBean!!.setDismissNotAdd()
        }
        TwsLogUtils.logInfo(
            "TwsCaltaVoCheckingManager",
            "dissmissType:" + this.twsCaltaVoDeviceBean!!.dismissType
        )
        return false
    }

    // config表变化时更新rssi配置
    fun setTwsConfig(config: TwsConfig) {
        TwsLogUtils.logDebug(
            "TwsCaltaVoCheckingManager", "setTwsConfig : " + this.twsConfig + " : " + config
        )
        // The existing map is reused, so models missing from the new config keep their old
        // entries.
        var rssiMap = twsDeviceRssiMap
        val platform: String? = TwsCaltaVoUtils.productSolution
        LogHelper.appendAndLog(
            StringBuilder("getTwsDeviceRssiMap PLATFORM = "), platform, "TwsCaltaVoUtils"
        )
        if (rssiMap == null) {
            rssiMap = ConcurrentHashMap<Int, CaltaVoEarbudsAttrBean>()
        }
        if (config.twsConfig != null) {
            for (modelBean in config.twsConfig) {
                if (modelBean == null) {
                    continue
                }
                val modelId = modelBean.model
                // QCOM and SAMSUNG pick their own minimum RSSI; any other platform name, including
                // null, uses the MTK value.
                var rssi = if (TextUtils.equals("QCOM", platform)) modelBean.qcomMinRssi
                else (if (TextUtils.equals("SAMSUNG", platform)) modelBean.samsungMinRssi else modelBean.mtkMinRssi)

                val rssiConfiBean = CaltaVoEarbudsAttrBean()
                rssiConfiBean.minRssi = rssi
                // Each model gets a new attribute bean, which drops its previous resPathBean and
                // resBean until updateResPath below refills resPathBean.
                rssiMap[modelId] = rssiConfiBean
                // 左右耳机共用同一项配置
                if (modelId == 1 || modelId == 16) {
                    // Models 1 and 16 also fill entries 2 and 17 with the same object, so both
                    // share one threshold and one resource path.
                    rssiMap[modelId + 1] = rssiConfiBean
                }
                if (modelBean.rssiData == null) {
                    continue
                }
                for (rssiBean in modelBean.rssiData) {
                    if (rssiBean == null || rssiBean.projects == null) continue
                    for (project in rssiBean.projects) {
                        if (project == null) continue
                        // A project whose name equals the device model overrides the platform
                        // threshold. The loop does not stop, so the last matching entry wins.
                        if (TextUtils.equals(DeviceProperties.model, project.project)) {
                            rssi = rssiBean.rssi
                            rssiConfiBean.minRssi = rssi
                            rssiMap[modelId] = rssiConfiBean
                            if (modelId == 1 || modelId == 16) {
                                rssiMap[modelId + 1] = rssiConfiBean
                            }
                        }
                    }
                }
            }
        }
        // The map must be published before updateResPath, which reads twsDeviceRssiMap rather than
        // the local variable.
        twsDeviceRssiMap = rssiMap
        updateResPath()

        // The size comparison must happen before twsConfig is overwritten below. Example: 5 old
        // entries, 6 new ones and a bean on screen lead to a bitmap refresh and a SOURCE_NETWORK
        // dispatch.
        var configNeedUpdate = false
        // 配置项数量变化且有正在显示的设备时，刷新为最新数据
        if (this.twsConfig != null && this.twsConfig!!.twsConfig?.size != config.twsConfig?.size
            && this.twsCaltaVoDeviceBean != null
        ) {
            configNeedUpdate = true
        }

        this.twsConfig = config
        if (configNeedUpdate) {
            updateBitmapNameBean()
            updateStateMachine(this.twsCaltaVoDeviceBean, ConnectSource.SOURCE_NETWORK)
        }

        // 有暂存的扫描结果则重新处理
        if (this.tempBleBean != null) {
            TwsLogUtils.logInfo(
                "TwsCaltaVoCheckingManager",
                "setTwsConfig isBleEligibleGetDeviceBean mTempBleBean: " + this.tempBleBean
            )
            val deviceTmp = this.tempBleBean!!.device
            val recordTmp = this.tempBleBean!!.scan
            // twsConfig is already set at this point, so the replayed scan is processed rather
            // than parked again; the parked scan is cleared afterwards.
            this.onBleScanResult(this.tempBleBean!!.rssi, deviceTmp, recordTmp)
            this.tempBleBean = null
        }
    }

    // 设置耳机是否处于OTA状态
    fun setIsOtaing(device: String?, otaState: Boolean) {
        // Created on first use; onBleScanResult checks otaAddress for null before reading it.
        if (this.otaAddress == null) {
            this.otaAddress = AtomicReference<String?>()
        }

        if (otaState) {// OTA中，关闭对应设备的弹框
            TwsLogUtils.logInfo(
                "TwsCaltaVoCheckingManager", "setTwsIsOtaing set(otaState) == true"
            )
            // Storing the address makes onBleScanResult drop later scans from either earbud of
            // this device.
            this.otaAddress!!.set(device)
            if (this.twsCaltaVoDeviceBean != null) {
                val bean: BluetoothDevice? = this.twsCaltaVoDeviceBean!!.device
                val anotherDevice: BluetoothDevice? =
                    this.twsCaltaVoDeviceBean!!.anotherDevice
                if ((bean != null && TextUtils.equals(device, bean.getAddress())) || (anotherDevice != null && TextUtils.equals(
                        device, anotherDevice.getAddress()
                    ))
                ) {
                    // With a bean present, dismissPairWindow returns false, so the dismiss is
                    // pushed to the state machine as SOURCE_GAIA. When dismissBlocked is set, the
                    // window is left alone.
                    if (!this.dismissBlocked && !this.dismissPairWindow(false)) {
                        updateStateMachine(
                            this.twsCaltaVoDeviceBean,
                            ConnectSource.SOURCE_GAIA
                        )
                        return
                    }
                }
            }
        } else {
            val otaDevice = this.otaAddress!!.get()
            TwsLogUtils.logInfo(
                "TwsCaltaVoCheckingManager",
                "setTwsIsOtaing false , otaDevice == " + ViewUtils.maskAddress(
                    otaDevice
                ) + " , device == " + ViewUtils.maskAddress(device)
            )
            // OTA state is cleared only by the same address that started it; an end event for
            // another device leaves it set.
            if (TextUtils.equals(device, otaDevice)) {
                this.otaAddress!!.set(null)
            }
        }
    }

    // 更新对话框状态机
    fun updateStateMachine(
        model: TwsCaltaVoDeviceBean?, updateSource: ConnectSource?
    ) {
        // The state comes from the bean passed in, but dispatch happens only while a bean is being
        // shown.
        val state = TwsCaltaVoUtils.getStateFromPairDeviceBean(this.model, model)
        TwsLogUtils.logInfo(
            "TwsCaltaVoCheckingManager", "updateStateMachine , updateSource == " + updateSource + ",mTwsCaltaVoDeviceBean == " + this.twsCaltaVoDeviceBean + ", state == " + state
        )
        if (this.twsCaltaVoDeviceBean != null) {
            if (stateListener != null) {
                stateListener!!.dispatchCommand(state)
            }
            if (this.twsCaltaVoDeviceBean!!.device != null) {
                // 点击连接后首次连接成功
                if (this.twsCaltaVoDeviceBean!!.isButtonIsClicked && this.twsCaltaVoDeviceBean!!.isFirstConnected) {
                    // 已重连(80)时保存授权状态
                    if (state == 80) {
                        // State 80 after the user tapped connect and the first connection
                        // succeeded stores the authorization value, the same as
                        // setBondedDeviceAuthorized.
                        TwsLogUtils.logDebug(
                            "TwsCaltaVoCheckingManager",
                            "optionDeviceBeanState , save authorization state"
                        )
                        val btDevice: String = this.twsCaltaVoDeviceBean!!.device.getAddress()
                        MMKVUtil.putMultiProcessString(
                            btDevice,
                            "1_" + System.currentTimeMillis(),
                            "account_authorization"
                        )
                    }
                }
            }
        }
    }

    //更新bitmapNameBean
    fun updateBitmapNameBean() {
        // The caller must ensure twsCaltaVoDeviceBean is non-null. The bitmap lookup tries the
        // true flag first and falls back to false, and the config is copied onto the bean with the
        // result.
        var nameBean: EarbudCaltaVo.BitmapNameBean? = CaltaVoBitmapUtils.loadBitmapsNameBean(
            this.twsConfig,
            this.twsCaltaVoDeviceBean!!.model,
            this.twsCaltaVoDeviceBean!!.deviceType,
            true
        )
        val bitmapNameBeanNone = TwsCaltaVoUtils.isBitmapNameEmpty(nameBean)
        if (bitmapNameBeanNone) {
            nameBean = CaltaVoBitmapUtils.loadBitmapsNameBean(
                this.twsConfig,
                this.twsCaltaVoDeviceBean!!.model,
                this.twsCaltaVoDeviceBean!!.deviceType,
                false
            )
        }
        this.twsCaltaVoDeviceBean!!.bitmapNameBean = nameBean
        this.twsCaltaVoDeviceBean!!.twsConfig = this.twsConfig
    }

    /**
     * The tapped-device record is cleared for this device whether or not a window is shown.
     */
    fun onDeviceRemoved(device: BluetoothDevice) {
        // 如果被点击过，此处从点击列表中清除
        TwsCaltaVoUtils.clearAddressIfMatched(withoutViewBean, device)

        // 如果当前设备正在显示快速配对框，处理对话框显示逻辑
        if (this.twsCaltaVoDeviceBean != null) {
            val leftDevice: BluetoothDevice? = this.twsCaltaVoDeviceBean!!.device
            val rightDevice: BluetoothDevice? =
                this.twsCaltaVoDeviceBean!!.anotherDevice
            // Removing either earbud of the shown pair dismisses the window. It is added to
            // dismissList only while this phone still counts as connected.
            if (device == leftDevice || device == rightDevice) {
                // 处理dismiss事件
                if (this.twsCaltaVoDeviceBean != null) {
                    // 本机已连接时添加到dismiss列表
                    val connected: Boolean =
                        TwsCaltaVoUtils.isBeanDeviceConnected(this.model, this.twsCaltaVoDeviceBean)
                    dismissPairWindow(connected)
                    updateStateMachine(
                        this.twsCaltaVoDeviceBean, ConnectSource.SOURCE_BLUETOOTHSTAE
                    )
                }
            }
        } else {
            //延时关闭，不立马弹出
            this.model?.limitPairDialogDelay(device, false)

            // With no window shown, a device that is not connected has both earbud addresses
            // removed from dismissList, so it can show again later.
            val connected: Boolean = TwsCaltaVoUtils.checkDeviceConnected(this.model, device)
            // 未连接，处理dismissList
            if (!connected) {
                val address = dismissList
                val leftAddress: String? = device.address
                val rightAddress: String? =
                    TwsCaltaVoUtils.getTwsPeerDeviceAddress(device)
                if (!TextUtils.isEmpty(leftAddress) && address != null) {
                    address.remove(leftAddress)
                }
                if (!TextUtils.isEmpty(rightAddress) && address != null) {
                    address.remove(rightAddress)
                }
            }
        }
    }

}
