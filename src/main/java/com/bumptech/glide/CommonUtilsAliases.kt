/*
 * Every function here passes its arguments, unchanged and in the same order, to one CommonUtils
 * helper and returns that helper's result, with no checks or conversions of its own. @JvmStatic
 * turns each one into a static method, so Java code calls CommonUtilsAliases.b(...) without going
 * through INSTANCE. The object keeps no state, so the aliases can be called in any order.
 */
package com.bumptech.glide

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import app.database.AnimationHost
import com.vivo.commonbase.bean.EarbudAttr

/**
 * The short names under which most callers reach the helpers of [CommonUtils].
 */
object CommonUtilsAliases {

    /**
     * The four floats reach combineFloats in the order given, so swapping two arguments here
     * changes what the helper receives.
     */
    @JvmStatic
    fun b(first: Float, second: Float, third: Float, fourth: Float): Float =
        CommonUtils.combineFloats(first, second, third, fourth)

    @JvmStatic
    fun c(length: Int, initialChars: String, annotatedDescriptor: String): StringBuilder =
        CommonUtils.newStringBuilder(length, initialChars, annotatedDescriptor)

    /**
     * Unlike s, r takes no Context and hands only dp to dpToPxSystem.
     */
    @JvmStatic
    fun r(dp: Float): Int = CommonUtils.dpToPxSystem(dp)

    /**
     * A null context is passed on as it is; what happens then rests with dpToPx.
     */
    @JvmStatic
    fun s(context: Context?, dp: Float): Int = CommonUtils.dpToPx(context, dp)

    @JvmStatic
    fun u(temperature: Float?): String = CommonUtils.formatTemperature(temperature)

    @JvmStatic
    fun v(): String = CommonUtils.getDeviceName()

    @JvmStatic
    fun w(context: Context, resId: Int): ColorStateList? =
        CommonUtils.getColorStateListCompat(context, resId)

    @JvmStatic
    fun x(context: Context, typedArray: TypedArray, index: Int): ColorStateList? =
        CommonUtils.getColorStateListFromArray(context, typedArray, index)

    @JvmStatic
    fun z(): String = CommonUtils.getBrandLabel()

    /**
     * A, B and K take the same three arguments and differ only in the helper they reach:
     * buildDoubleClickItems, buildDoubleClickItemsCompact or buildTripleClickItems.
     */
    @JvmStatic
    fun A(earbudModel: Int, context: Context?, isTargetApi35OrAbove: Boolean): AnimationHost =
        CommonUtils.buildDoubleClickItems(earbudModel, context, isTargetApi35OrAbove)

    @JvmStatic
    fun B(earbudModel: Int, context: Context?, isTargetApi35OrAbove: Boolean): AnimationHost =
        CommonUtils.buildDoubleClickItemsCompact(earbudModel, context, isTargetApi35OrAbove)

    @JvmStatic
    fun C(context: Context, resId: Int): Drawable? = CommonUtils.loadDrawableCompat(context, resId)

    @JvmStatic
    fun E(earbudModel: Int): Int = CommonUtils.getDeviceIconRes(earbudModel)

    @JvmStatic
    fun F(earbudAttr: EarbudAttr?): Int = CommonUtils.getProjectDimen(earbudAttr)

    @JvmStatic
    fun G(context: Context): Int = CommonUtils.getPanelWidth(context)

    @JvmStatic
    fun H(appName: String?): Boolean = CommonUtils.isDefaultAppName(appName)

    @JvmStatic
    fun I(context: Context?, size: String?): String = CommonUtils.formatFileSizeText(context, size)

    @JvmStatic
    fun J(isLeft: Boolean, isGroupFiltered: Boolean): String =
        CommonUtils.getQuickCommandLabel(isLeft, isGroupFiltered)

    @JvmStatic
    fun K(earbudModel: Int, context: Context?, isTargetApi35OrAbove: Boolean): AnimationHost =
        CommonUtils.buildTripleClickItems(earbudModel, context, isTargetApi35OrAbove)

    @JvmStatic
    fun M(context: Context): Int = CommonUtils.getFloatingMargin(context)

    @JvmStatic
    fun P(context: Context?): Boolean = CommonUtils.isRealtimeBlurEnabled(context)

    @JvmStatic
    fun Q(): Boolean = CommonUtils.isVibrancySupported()

    /**
     * S declares no return type, so it returns whatever launchUninstallDialog returns.
     */
    @JvmStatic
    fun S(context: Context?) = CommonUtils.launchUninstallDialog(context)

    /**
     * T and U both return Int, while V returns Float; only T takes no Context.
     */
    @JvmStatic
    fun T(px: Float): Int = CommonUtils.pxToSp(px)

    @JvmStatic
    fun U(context: Context?, px: Float): Int = CommonUtils.pxToDp(context, px)

    @JvmStatic
    fun V(context: Context?, px: Float): Float = CommonUtils.pxToSpFloat(context, px)

    /**
     * enabled is an Int, not a Boolean, and goes to setWifiAudioEnabled as it is.
     */
    @JvmStatic
    fun X(enabled: Int, device: BluetoothDevice): Boolean =
        CommonUtils.setWifiAudioEnabled(enabled, device)

    /**
     * Y needs a Context and an otaEventType besides the otaEvent and otaStage that Z also takes.
     */
    @JvmStatic
    fun Y(context: Context, otaEvent: Int, otaEventType: Int, otaStage: String?): Boolean =
        CommonUtils.isOtaInstallPending(context, otaEvent, otaEventType, otaStage)

    @JvmStatic
    fun Z(otaEvent: Int, otaStage: String?): Boolean = CommonUtils.isOtaFinished(otaEvent, otaStage)

    @JvmStatic
    fun a0(context: Context?, sp: Float): Int = CommonUtils.spToPx(context, sp)

    @JvmStatic
    fun d0(brandCode: Int): String = CommonUtils.getBrandNameFromCode(brandCode)
}
