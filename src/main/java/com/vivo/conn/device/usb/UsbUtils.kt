/*
 * Reads accessory details from the device held by UsbCoroutineManager's singleton and answers
 * connection questions with them. The serial number is split into three slash-separated fields:
 * earbud address, dongle address and name. getUsbEarphoneMac, isUsbEarphoneConnected and
 * isEarbudOnUsb compare against the earbud field. isSupportedDevice matches vendor and product ids
 * against supportedDevices, and isBluetoothConnected queries the Bluetooth stack by reflection.
 */
package com.vivo.conn.device.usb

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import app.jovi.WlChange2
import com.vivo.conn.device.init.UsbDongleInitializer

import logging.LogUtils

import java.lang.reflect.InvocationTargetException

object UsbUtils {
	private const val TAG = "UsbUtils"

	val supportedDevices = arrayListOf(WlChange2())
	@JvmStatic
	fun getConnectedDevice(context: Context): UsbDevice? {
		val manager = UsbCoroutineManager.getInstance(context)
		// A connection whose file descriptor is -1 counts as closed, so no device is reported even
		// while deviceFlow still holds one.
		if (manager.connection != null && manager.connection!!.fileDescriptor == -1) {
			LogUtils.i("UsbCoroutineManager", "usbConnection:${manager.connection}, fileDescriptor -1")
			return null
		}
		LogUtils.i("UsbCoroutineManager", "usbDeviceFlow:${manager.deviceFlow.value != null}")
		return manager.deviceFlow.value
	}

	@JvmStatic
	fun getUsbDeviceInfo(context: Context, usbDevice: UsbDevice?): Triple<String, String, String>? {
		if (usbDevice == null) {
			LogUtils.i(TAG, "device is null")
			return null
		}
		val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
		if (!usbManager.hasPermission(usbDevice)) {
			LogUtils.i(TAG, "getUsbDeviceInfo no permission.")
			return null
		}
		// A missing or blank serial gives null.
		val serialNumberStr: String = usbDevice.serialNumber?.let {
			if (it.isBlank()) null else it
		} ?: return null
		// Example: serial A/B/N gives Triple(B, A, N), with the dongle field first and the earbud
		// field second; fields past the third are ignored, and fewer than three give null.
		val messageData = serialNumberStr.split("/").takeIf {
			it.size >= 3
		} ?: return null
		val earbudMac = messageData[0]
		val dongleMac = messageData[1]
		val earbudName = messageData[2]
		LogUtils.i(
			TAG,
			"earbudMac:${LogUtils.maskSensitive(earbudMac)}, dongleMac:${LogUtils.maskSensitive(dongleMac)}, earbudName:$earbudName"
		)
		return Triple(dongleMac, earbudMac, earbudName)
	}

	@JvmStatic
	fun getUsbEarphoneMac(context: Context?, usbDevice: UsbDevice?): String {
		if (context == null || usbDevice == null) {
			LogUtils.i(TAG, "getUsbEarphoneMac: $usbDevice")
			return ""
		}
		// Gives an empty string rather than null on any failure, so a comparison with a real
		// address is false.
		return getUsbDeviceInfo(context, usbDevice)?.second ?: ""
	}

	@JvmStatic
	fun isBluetoothConnected(mac: String): Boolean {
		try {
			// isConnected is looked up by reflection on the device's runtime class; the three
			// caught failures return false, and other exceptions reach the caller.
			val btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
			val m = btDevice.javaClass.getDeclaredMethod("isConnected")
			m.isAccessible = true
			return m.invoke(btDevice) as Boolean
		} catch (e: NoSuchMethodException) {
			LogUtils.e(TAG, "isConnected", e)
		} catch (e: IllegalAccessException) {
			e.printStackTrace()
		} catch (e: InvocationTargetException) {
			e.printStackTrace()
		}
		return false
	}

	@JvmStatic
	fun isUsbEarphoneConnected(context: Context, mac: String): Boolean {
		val currentUsbDevice = getConnectedDevice(context)
		val isUsbConnected = currentUsbDevice != null
		val isEarbudMatch = getUsbEarphoneMac(
			context, currentUsbDevice
		) == mac && UsbDongleInitializer.status == 1

		LogUtils.i(TAG, "currentUsbDevice:${currentUsbDevice != null}, status:${UsbDongleInitializer.status} ")
		return isUsbConnected && isEarbudMatch
	}

	@JvmStatic
	fun isEarbudOnUsb(context: Context, earbudId: String?): Boolean {
		if (earbudId == null) return false

		val usbDeviceInfo = getUsbDeviceInfo(
			context,
			getConnectedDevice(context)
		)
		LogUtils.i(
			TAG,
			"earbudMac:${LogUtils.maskSensitive(earbudId)}, usbDeviceInfo:${LogUtils.maskSensitive(usbDeviceInfo?.second)}"
		)
		// False when no device info can be read, since the right side is then null.
		return earbudId == usbDeviceInfo?.second
	}

	@JvmStatic
	fun isSupportedDevice(usbDevice: UsbDevice?): Boolean {
		if (usbDevice == null) {
			LogUtils.i(TAG,"usbDevice is null")
			return false
		}
		// True on the first entry whose vid and pid both equal the device's.
		usbDevice.vendorId.let { vid ->
			usbDevice.productId.let { pid ->
				LogUtils.i(TAG,"vid:$vid, pid:$pid")
				for (deviceInfo in supportedDevices) {
					LogUtils.i(TAG,"deviceInfo vid:${deviceInfo.vid}, pid:${deviceInfo.pid}")
					if(deviceInfo.vid == vid && deviceInfo.pid == pid)
						return true
				}
			}
		}
		return false
	}


}
