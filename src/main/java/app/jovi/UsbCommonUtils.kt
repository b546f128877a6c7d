/*
 * Finds a whitelisted USB earbud device among the devices that UsbManager reports, reads earbud
 * details from its serial number and obtains USB permission for it. A device is a target only when
 * its vendor id and product id pair matches an entry in deviceWhitelist. findConnectedUsbDevice
 * returns the first such device. findUsbEarphoneByAddress also requires the MAC parsed from the
 * serial number to equal the given address. The serial number is only read once permission is
 * held, so findUsbEarphoneByAddress issues permission requests through requestUsbPermission before
 * it matches by address.
 */
package app.jovi

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.text.TextUtils
import app.earbud3.EarUtils
import logutil.TwsLogUtils
import buds.BudsInfo

object UsbCommonUtils {

    private const val TAG = "UsbCommonUtils"

    @JvmField
    val deviceWhitelist = arrayListOf(WlChange2())

    // 序列号格式：耳机mac/dongle mac/耳机名称
    fun parseEarbudInfo(data: String?): BudsInfo? {
        // Null, empty or whitespace-only input returns null before any splitting happens.
        val str = data?.takeIf { it.isNotBlank() } ?: return null
        // With fewer than three slash-separated parts the result is null, and parts after the
        // third are ignored; for example "A/B/C/D" gives earbud MAC A, dongle MAC B and name C.
        val mac = str.split("/").takeIf { it.size >= 3 } ?: return null

        val earbudMac = mac[0].toString()
        val dongleMac = mac[1].toString()
        val earbudName = mac[2].toString()
        TwsLogUtils.logInfo(TAG, "earbudMac:$earbudMac, dongleMac:$dongleMac, earbudName:${earbudName}")
        // The constructor takes the dongle MAC first and the earbud MAC second, which is the
        // reverse of their order in the serial number.
        return BudsInfo(dongleMac, earbudMac, earbudName)
    }

    fun findConnectedUsbDevice(ctx: Context): UsbDevice? {
        // A missing USB service or any exception while querying it becomes an empty list, so the
        // method returns null instead of throwing.
        val uDevices = try {
            (ctx.getSystemService(Context.USB_SERVICE) as? UsbManager)?.deviceList?.values?.toList() ?: emptyList()
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getInsideUsbDevices Fail", e)
            emptyList()
        }

        if (uDevices.isEmpty()) {
            TwsLogUtils.logInfo(TAG, "usb device is empty")
            return null
        }
        // Devices are checked in the order of the manager's device map, so when several
        // whitelisted devices are attached the first one iterated is returned.
        for (uDevice in uDevices) {
            if (isTargetDevice(uDevice)) {
                TwsLogUtils.logInfo(TAG, "hasUsbDeviceConnected")
                return uDevice
            }
        }
        TwsLogUtils.logInfo(TAG, "hasUsbDeviceConnected no device")
        return null
    }

    /**
     * 根据 mac 地址查询一下是否有该耳机
     */
    fun findUsbEarphoneByAddress(ctx: Context, address: String): UsbDevice? {
        val uDevices = try {
            val manager = ctx.getSystemService(Context.USB_SERVICE) as? UsbManager
            val devices = manager?.deviceList?.values?.toList() ?: emptyList()
            // Every whitelisted device that lacks permission gets a request before matching
            // starts. A device whose grant has not landed yet reads as an empty MAC, so it cannot
            // match on this pass.
            devices.forEach { device ->
                if (isTargetDevice(device) && manager?.hasPermission(device) != true) {
                    requestUsbPermission(ctx, device, true)
                }
            }
            devices
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getInsideUsbDevices Fail", e)
            emptyList()
        }

        if (uDevices.isEmpty()) {
            TwsLogUtils.logInfo(TAG, "usb device is empty")
            return null
        }
        for (device in uDevices) {
            // The MAC is read for every listed device, but only a device that also passes
            // isTargetDevice can be returned.
            val mac = device.getUsbEarphoneMac(ctx)
            if (isTargetDevice(device) && TextUtils.equals(address, mac)) {
                TwsLogUtils.logInfo(TAG, "hasUsbDeviceConnected")
                return device
            }
        }
        TwsLogUtils.logInfo(TAG, "hasUsbDeviceConnected no device")
        return null
    }

    // 有USB权限时从序列号中解析mac，否则返回空串
    private fun UsbDevice?.getUsbEarphoneMac(ctx: Context): String {
        if (this == null) {
            TwsLogUtils.logInfo(TAG, "getUsbEarphoneMac: $this")
            return ""
        }
        val usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
        // Without permission the serial number is never parsed and the result is an empty string;
        // with permission but fewer than three parts, parseEarbudInfo returns null and the result
        // is also empty.
        val budsInfo = if (usbManager.hasPermission(this)) parseEarbudInfo(serialNumber) else null
        return budsInfo?.mac ?: ""
    }

    /**
     * 判断什么样的设备是目标设备
     *
     * @param usbDevice UsbDevice
     * @return Boolean
     */
    fun isTargetDevice(usbDevice: UsbDevice?): Boolean {
        if (usbDevice == null) {
            TwsLogUtils.logInfo(TAG, "usbDevice is null")
            return false
        }
        val vid = usbDevice.vendorId
        val pid = usbDevice.productId
        TwsLogUtils.logInfo(TAG, "vid:$vid, pid:$pid")

        // This is a linear scan; the first entry whose vid and pid both match returns true, and
        // every entry checked up to that point is logged.
        deviceWhitelist.forEach {
            TwsLogUtils.logInfo(TAG, "deviceInfo vid:${it.vid}, pid:${it.pid}")
            if (it.vid == vid && it.pid == pid) {
                return true
            }
        }
        return false
    }

    /**
     * Build.BRAND must match one of the three listed strings exactly, including case; any other
     * brand takes the dialog path in requestUsbPermission.
     */
    fun isOemDevice(): Boolean = when (Build.BRAND) {
        "vivo", "iQOO", "JOVI" -> true
        else -> false
    }

    /**
     * On the listed brands it tries to grant permission directly through a reflected
     * grantPermission call and returns whether permission is now held. If that call throws, it
     * falls back to a broadcast-based request and returns false. On other brands it returns true
     * at once when permission is already held; otherwise it requests permission and returns false.
     * A false result therefore means any grant arrives later through the broadcast, which carries
     * isConnect in its key_connect extra.
     */
    fun requestUsbPermission(context: Context, usbDevice: UsbDevice?, isConnect: Boolean): Boolean {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        if (isOemDevice()) {
            // 通过反射调用系统的 grantPermission 直接授予USB权限
            try {
                // getDeclaredMethod only finds a method declared on the runtime class itself; a
                // missing method or a refused invocation throws and ends up in the catch below.
                val method = usbManager.javaClass.getDeclaredMethod("grantPermission", UsbDevice::class.java)
                method.isAccessible = true
                method.invoke(usbManager, usbDevice)
                TwsLogUtils.logInfo(TAG, "requestUsbPermission grantPermission success")

                // The result reflects the actual state after the call instead of assuming the
                // grant worked.
                return usbManager.hasPermission(usbDevice)
            } catch (e: Exception) {
                val permissionIntent = EarUtils.getBroadcastPendingIntent(
                    context, 0, Intent("com.vivo.tws.USB_PERMISSION")
                        .putExtra("key_connect", isConnect),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                TwsLogUtils.logInfo(TAG, "permissionIntent: $permissionIntent")
                usbManager.requestPermission(usbDevice, permissionIntent)
                TwsLogUtils.logInfoWithThrowable(TAG, "requestUsbPermission:", e)

                return false
            }
        } else {
            // Only this branch checks first; the other branch calls grantPermission even when
            // permission is already held.
            if (usbManager.hasPermission(usbDevice)) {
                TwsLogUtils.logInfo(TAG, "requestUsbPermission has permission")
                return true
            }
            val permissionIntent = EarUtils.getBroadcastPendingIntent(
                context, 0, Intent("com.vivo.tws.USB_PERMISSION")
                    .putExtra("key_connect", isConnect),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            TwsLogUtils.logInfo(TAG, "do not have permissionIntent: $isConnect")
            usbManager.requestPermission(usbDevice, permissionIntent)
            return false
        }
    }
}
