/*
 * Gives callers one- or two-letter static entry points, each of which passes its arguments
 * unchanged to the matching function of DeviceScreenUtils and returns whatever that function
 * returns. The @JvmStatic on every function lets Java call them as plain static methods rather
 * than through INSTANCE. The only state is the public field m, which no function here reads or
 * writes.
 */
package android.support.v4.media

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.hardware.input.InputManager
import android.view.Display
import android.view.View
import android.view.ViewGroup
import app.grid.ResponsiveState
import enums.EnumEntryList
import java.io.File
import java.util.HashMap
import pool.Pair2

/**
 * The short names under which most callers reach the helpers of [DeviceScreenUtils].
 */
object DeviceScreenShortcuts {

    /** The V5 core load result code (0 when loaded), as V5Loader.build stores it. */
    @JvmField
    var m: Int = 0

    @JvmStatic
    fun a(hashMap: HashMap<*, *>): String = DeviceScreenUtils.buildKernelApiUrl(hashMap)

    @JvmStatic
    @Throws(java.io.IOException::class)
    fun d(file: File, line: String?) = DeviceScreenUtils.appendLineToFile(file, line)

    /**
     * Because context is non-null here, a Java caller passing null gets a NullPointerException
     * from Kotlin's parameter check before DeviceScreenUtils is reached, whereas r, w and x accept
     * null and forward it.
     */
    @JvmStatic
    fun e(context: Context): ResponsiveState? = DeviceScreenUtils.calculateResponsiveState(context)

    @JvmStatic
    fun f(width: Float, height: Float): FloatArray =
        DeviceScreenUtils.computeCornerFractions(width, height)

    @JvmStatic
    fun j(context: Context, assetPath: String, destPath: String) =
        DeviceScreenUtils.copyAssetsToDir(context, assetPath, destPath)

    /**
     * The bound T : Enum<T> limits m to an array of a single enum type, so the returned
     * EnumEntryList is typed by that same enum.
     */
    @JvmStatic
    fun <T : Enum<T>> m(entries: Array<T>): EnumEntryList<T> = DeviceScreenUtils.enumEntries(entries)

    @JvmStatic
    fun q(type: Int, device: BluetoothDevice?): String =
        DeviceScreenUtils.getDeviceName(type, device)

    @JvmStatic
    fun r(context: Context?): Int = DeviceScreenUtils.getDeviceTypeCode(context)

    @JvmStatic
    fun s(context: Context): Display? = DeviceScreenUtils.getDisplayCompat(context)

    @JvmStatic
    fun t(index: Int): Int = DeviceScreenUtils.getIconResByIndex(index)

    @JvmStatic
    fun u(): String = DeviceScreenUtils.getDeviceType()

    @JvmStatic
    fun v(vg: ViewGroup?): View? = DeviceScreenUtils.getFirstHoverChild(vg)

    @JvmStatic
    fun w(activity: Activity?): ResponsiveState? =
        DeviceScreenUtils.calculateActivityResponsiveState(activity)

    @JvmStatic
    fun x(context: Context?): ResponsiveState? = DeviceScreenUtils.getResponsiveState(context)

    @JvmStatic
    fun z(viewGroup: ViewGroup?, intercept: Boolean) =
        DeviceScreenUtils.interceptPointerIcon(viewGroup, intercept)

    @JvmStatic
    fun A(path: String?, func: String?, clazz: Class<*>?, view: View?, param: Any?) =
        DeviceScreenUtils.invokeHiddenViewMethod(path, func, clazz, view, param)

    @JvmStatic
    fun D(): Boolean = DeviceScreenUtils.isLightEffectSupported()

    @JvmStatic
    fun E(methodName: String?, message: String?) =
        DeviceScreenUtils.logBluetoothMessage(methodName, message)

    /**
     * The *maps spread passes the caller's Pair2 entries on as varargs; when none are given,
     * DeviceScreenUtils receives an empty array rather than null.
     */
    @JvmStatic
    fun F(tag: String?, methodName: String?, vararg maps: Pair2) =
        DeviceScreenUtils.logWithEntries(tag, methodName, *maps)

    @JvmStatic
    fun G(tag: String?, methodName: String?, message: String?) =
        DeviceScreenUtils.logTagged(tag, methodName, message)

    @JvmStatic
    fun K(function: String?, type: Int, status: Boolean) =
        DeviceScreenUtils.reportCaltaVoWindowShow(function, type, status)

    @JvmStatic
    fun L(type: Int, result: String?, reason: String?) =
        DeviceScreenUtils.reportResult(type, result, reason)

    @JvmStatic
    fun O(inputManager: InputManager?, type: Int) =
        DeviceScreenUtils.setPointerIcon(inputManager, type)

    @JvmStatic
    fun R(zipFileString: String?, outPathString: String?): String? =
        DeviceScreenUtils.unZipFolder(zipFileString, outPathString)

    @JvmStatic
    fun S(file: File, jsString: String?) = DeviceScreenUtils.writeFile(file, jsString)
}
