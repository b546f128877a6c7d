/*
 * Manages one USB link to a HID-style accessory. It finds and opens a device, lists its
 * interfaces, and runs a receive loop. The loop queues an interrupt IN request on interface 4 and
 * passes each completed report to handleReport. handleReport rebuilds fragmented messages by
 * packet id in pendingPackets and hands whole payloads to listener. Outgoing data waits for
 * connectionState to reach CONNECTED, is cut into 64-byte fragments and sent as control transfers
 * to interface 4. connect and sendUserMessage run on secondaryScope, while release and
 * closeConnection tear down the request and connection and reset the flows.
 */
package com.vivo.conn.device.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest

import common.AppContextHolder

import io.messages.Listener

import logging.LogUtils
import logging.MacLogger

import protocol.AddressedPacket
import protocol.Packet
import protocol.stream.StreamAnalyser

import scheduler.task.ScheduledTaskInfo

import app.executor.UpgradeManager
import app.core2.DispatchHolder

import app.dongle2.EarUtils

import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.min

import link.ConnectionState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

import com.vivo.conn.device.usb.connect as connectFlow

class UsbCoroutineManager(val context: Context) : Listener {
	/**
	 * Each scope runs on at most one IO thread at a time, so coroutines on the same scope never
	 * overlap; the receive loop launched on scope keeps it busy until the loop exits.
	 */
	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
	private val secondaryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
	private val usbManager by lazy {
		context.getSystemService(Context.USB_SERVICE) as UsbManager
	}

	val deviceFlow = MutableStateFlow<UsbDevice?>(null)
	private val interfaces = LinkedList<UsbInterface>()
	@Volatile
	private var active = AtomicBoolean(false)
	private val receivedDataFlow = MutableSharedFlow<ByteArray>(replay = 0, extraBufferCapacity = 64)
	@Volatile
	var connection: UsbDeviceConnection? = null
	internal val connectionState = MutableStateFlow(UsbConnectState.DISCONNECTED)

	/**
	 * Partly received messages keyed by the 8-bit pkgId of each report; an entry is removed once
	 * complete or on a sequence mismatch.
	 */
	@JvmField val pendingPackets = ConcurrentHashMap<Int, ScheduledTaskInfo>()
	private val scheduler: ScheduledExecutorService = (UpgradeManager.getInstance().buffer as DispatchHolder).primary as ScheduledExecutorService
	private val timeout = 2000  // 2 秒超时
	var listener: StreamAnalyser? = null
	internal var device: UsbDevice? = null
	internal var request: UsbRequest? = null
	/**
	 * Source of outgoing pkgIds; only its low 8 bits are used, so ids wrap from 255 back to 0.
	 */
	private var sequence = 0
	internal var receiveJob: Job? = null
	internal val connectionMutex = Mutex()
	internal val isConnected = AtomicBoolean(false)
	var gaiaRfcommApi: GaiaRfcommApi? = null

	companion object {
		private const val TAG = "UsbCoroutineManager"

		@Volatile
		var instance: UsbCoroutineManager? = null

		@JvmStatic
		fun getInstance(context: Context): UsbCoroutineManager {
			// Double-checked locking: the volatile read skips the lock once set, and the second
			// check inside stops two threads from creating two managers; the application context
			// is stored, not the caller's.
			return instance ?: synchronized(this) { instance ?: UsbCoroutineManager(context.applicationContext).also { instance = it } }
		}
	}

	// Report layout: [0] unused, [1..2] header 0xCC55 (LE), [3] pkgId, [4] seq, [5..6] total length (LE), [7..] payload
	fun handleReport(report: ByteArray) {
		if (report.size < 7) {
			LogUtils.d(TAG, "report.length=${report.size}")
			return
		}
		// Both 16-bit fields are little-endian, so bytes 0x55 then 0xCC give header 0xCC55.
		val header = (report[1].toInt() and 0xFF) or (report[2].toInt() and 0xFF shl 8)
		val pkgID = (report[3].toInt() and 0xFF)
		val seq = (report[4].toInt() and 0xFF)
		val totalLen = (report[5].toInt() and 0xFF) or (report[6].toInt() and 0xFF shl 8)
		// Empty when the report is exactly 7 bytes long.
		val data = report.copyOfRange(7, report.size)
		if (header == 0xCC55) {
			// compute is atomic per key, so an entry is built from totalLen only when none exists
			// for pkgID; later reports of the same message reuse it.
			val pkt = pendingPackets.compute(pkgID) { _, existing ->
				existing ?: ScheduledTaskInfo(totalLen, this)
			}
			// The entry's priority serves as the next expected seq; any other seq takes the else
			// branch and drops the partial message.
			if (pkt != null && seq == pkt.priority) {
				var completeData: ByteArray? = null
				// pkt.state is used as the message length, and capping the copy at the bytes still
				// missing keeps report padding out of payload. Example: totalLen 130 with 64-byte
				// reports (57 data bytes) copies 57, 57, then 16.
				val copyLength = minOf(data.size, pkt.state - pkt.recvLen)
				System.arraycopy(data, 0, pkt.payload, pkt.recvLen, copyLength)
				pkt.recvLen += copyLength
				pkt.priority++
				if (pkt.recvLen >= pkt.state) {
					// Cancels any future held by the entry before removing it, then hands listener
					// a copy trimmed to the message length.
					pkt.future?.cancel(false)
					pendingPackets.remove(pkgID)

					completeData = pkt.payload.copyOf(pkt.state)
					listener?.onData(completeData)
				}
				// completeData is still null here while the message is incomplete.
				LogUtils.i(TAG, "ReceiveData:${EarUtils.bytesToHex(completeData)},recvLen:${pkt.recvLen},totalLen:${pkt.state}")
			} else {
				LogUtils.i(TAG, "RX seq mismatch pkgId= $pkgID expect= ${pkt?.priority} got= $seq")
				pendingPackets.remove(pkgID)
			}
		} else {
			LogUtils.i(TAG, "invalue header=" + header)
		}
	}

	/**
	 * Returns true only when every fragment transfer returned a non-negative status; it returns
	 * false after 2 s without CONNECTED, with no interfaces listed, on a failed transfer or on an
	 * exception.
	 */
	suspend fun sendData(data: ByteArray): Boolean {
		try {
			withTimeout(2000L) {
				connectionState.first { it == UsbConnectState.CONNECTED }
			}
		} catch (e: TimeoutCancellationException) {
			LogUtils.d(TAG, "_connectionState.value: ${connectionState.value}")
			return false
		}
		// Example: sequence 256 gives pkgID 0, and the counter moves on to 257.
		val pkgID = sequence++ and 0xFF
		val fragments = data.fragments(pkgID)
		var status = -1
		try {
			if(interfaces.isEmpty()){
				LogUtils.i(TAG, "usbInterfaceList:$interfaces, _connectionState:${connectionState.value}")
				return false
			}
			for(int in interfaces){
				for (i in 0 until int.endpointCount) {
					val usbEndpoint = int.getEndpoint(i)
					if (usbEndpoint.direction == UsbConstants.USB_DIR_OUT) {
						val interfaceId = int.id
						// Only OUT endpoints of interface 4 are used; force=true lets
						// claimInterface detach a kernel driver bound to it.
						if (interfaceId == 4) {
							if (connection?.claimInterface(int, true) != true){
								LogUtils.i(TAG, "claimInterface fail:$int,pkt: ${EarUtils.bytesToHex(data)}, , _connectionState:${connectionState.value}")
								continue
							}
							// HID SET_REPORT: type 0x21 host-to-interface, request 0x09, value
							// 0x03F8 for a Feature report (high byte 3) with report ID 0xF8,
							// matching each fragment's first byte; index 4 is the interface; 250
							// ms per fragment.
							fragments.forEach { pkt ->
									status = connection!!.controlTransfer(
										0x21, // REQ_TYPE_HOST_TO_INTERFACE,
										0x09,
										0x03F8, // （1016）
										0x04,
										pkt,
										pkt.size,
										250
									)
									LogUtils.i(TAG, "sendData status:$status,pkt: ${EarUtils.bytesToHex(pkt)}, , _connectionState:${connectionState.value}")
									// forEach is inline, so this return leaves sendData itself and
									// skips the remaining fragments.
									if (status < 0) return false
								}

						}
					}
				}
			}
			// Every transfer succeeded by here; it stays -1, so false, when nothing was sent,
			// including for empty data.
			return status >= 0
		} catch (e: Exception) {
			LogUtils.e(TAG, "error:connectionState:${connectionState.value} ", e)
		}
		return false
	}

	// Splits data into 64-byte packets: F8 55 CC, pkgId, seq, total length (LE), up to 57 payload bytes
	private fun ByteArray.fragments(pkgID: Int = 0): List<ByteArray> {
		val fragments = ArrayList<ByteArray>()
		var offset = 0
		val totalLen = this.size
		var seq = 0
		// Example: 130 bytes give three fragments with seq 0, 1, 2 carrying 57, 57 and 16 bytes,
		// each with length bytes 0x82, 0x00 and zero padding after the data; empty input gives no
		// fragments.
		while (offset < totalLen) {
			val fragmentLength: Int = min(
				57, totalLen - offset
			)
			val fragment = ByteArray(64)
			fragment[0] = 0xF8.toByte()
			fragment[1] = 0x55
			fragment[2] = 0xCC.toByte()
			fragment[3] = (pkgID and 0xFF).toByte()
			fragment[4] = (seq and 0xFF).toByte()
			fragment[5] = (totalLen and 0xFF).toByte()
			fragment[5 + 1] = (totalLen shr 8 and 0xFF).toByte()
			System.arraycopy(this, offset, fragment, 7, fragmentLength)
			fragments.add(fragment)
			offset += fragmentLength
			seq++
		}
		return fragments
	}

	/**
	 * Every failure path calls release, so state ends DISCONNECTED and deviceFlow null; success
	 * means an open connection with at least one interface, with CONNECTED emitted before the
	 * receive request is queued.
	 */
	internal fun connectDeviceInternal(vId: Int?, pId: Int?): Boolean {
		try {
			connectionState.tryEmit(UsbConnectState.CONNECTING)
			device = findDevice(vId, pId)
			deviceFlow.tryEmit(device)
			val usbDevice = device
			if (usbDevice == null) {
				release()
				LogUtils.i(TAG, "usbDevice is null")
				return false
			} else if (!usbManager.hasPermission(usbDevice)) {
				release()
				LogUtils.i(TAG, "do not have permission")
				return false
			}
			connection = usbManager.openDevice(device)
			val connection = connection
			if (connection == null) {
				release()
				LogUtils.i(TAG, "usbConnection is null")
				return false
			}
			interfaces.clear()
			interfaces.apply {
				device?.let { currentDevice ->
					for (i in 0 until currentDevice.interfaceCount) {
						add(currentDevice.getInterface(i))
					}
				}
			}
			if (interfaces.size > 0) {
				active.set(true)
				connectionState.tryEmit(UsbConnectState.CONNECTED)
				MacLogger.log(UsbUtils.getUsbEarphoneMac(context, device))
				// The previous loop and its request are cancelled before a new loop starts, so
				// only one loop calls requestWait.
				receiveJob?.cancel()
				request?.cancel()
				LogUtils.i(TAG, "receiveJob.isActive:${receiveJob?.isActive}")
				receiveJob = scope.launch {
						// If no interrupt IN endpoint on interface 4 can be queued, the job ends
						// at once and nothing is received, while the state stays CONNECTED.
						request = queueInRequest(connection) ?: return@launch
						// Ends when closeConnection() clears active or the job is cancelled; a null
						// requestWait() result just polls again.
						while (active.get() && isActive) {
							// requestWait blocks until a request queued on this connection
							// completes.
							val usbRequest = connection.requestWait() ?: continue
							request = usbRequest
							val clientBuffer = usbRequest.clientData as ByteBuffer
							try {
								if (usbRequest.endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT) {
									// array() is the whole backing buffer of maxPacketSize bytes,
									// so handleReport also sees any bytes past what the device
									// sent.
									handleReport(clientBuffer.array())
								}
							} catch (e: Exception) {
								LogUtils.e(TAG, "error:", e)
							} finally {
								// Cleared and re-queued even after a handling error, so one bad
								// report does not stop reception.
								clientBuffer.clear()
								if (active.get() && isActive) usbRequest.queue(clientBuffer)
							}
						}
				}
				LogUtils.i(TAG, "connectDeviceInternal usbConnection:$connection")
				return true
			}
			release()
			LogUtils.i(TAG, "do not find endpoints")
			return false
		} catch (e: Exception) {
			release()
			return false
		}
	}

	/**
	 * A null vId or pId matches any value; if nothing matches, the first attached device is
	 * returned, and null only when none is attached.
	 */
	private fun findDevice(vId: Int?, pId: Int?): UsbDevice? {
		val deviceList = usbManager.deviceList
		if (deviceList.isEmpty()) return null
		var device = deviceList.values.find {
			(vId == null || it.vendorId == vId) && (pId == null || it.productId == pId)
		}
		if (device == null) {
			device = deviceList.values.first()
		}
		return device
	}

	/**
	 * Returns the first request that both initializes and queues; each failed request is closed
	 * before the search continues.
	 */
	private fun queueInRequest(connection: UsbDeviceConnection): UsbRequest? {
		for (intf in interfaces) {
			// Only interface 4, the one sendData writes to, carries the answers.
			if (intf.id != 4) continue
			for (i in 0 until intf.endpointCount) {
				val endpoint = intf.getEndpoint(i)
				if (endpoint.direction == UsbConstants.USB_DIR_IN && endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT && connection.claimInterface(intf, true)) {
					val usbRequest = UsbRequest()
					if (usbRequest.initialize(connection, endpoint)) {
						// Sized to the endpoint's max packet size, which sets the report length
						// handleReport receives.
						val buffer = ByteBuffer.allocate(endpoint.maxPacketSize)
						usbRequest.clientData = buffer
						if (usbRequest.queue(buffer)) return usbRequest
					}
					usbRequest.close()
				}
			}
		}
		return null
	}

	private val mutex = Mutex()
	/**
	 * Addressed packets get the earbud field parsed from the current device's serial, or an empty
	 * string, before every packet is dispatched.
	 */
	override fun onUpdate(packet: Packet) {
			if (packet is AddressedPacket) {
				LogUtils.i(TAG, "onDataFound")
				packet.setMac(UsbUtils.getUsbEarphoneMac(context, device))
			}
			AppContextHolder.dispatchPacket(packet)
	}

	/**
	 * Connects off the caller's thread; the receive loop holds the main scope, so connects and
	 * sends run on the secondary one.
	 */
	fun connect(vendorId: Int, productId: Int, onSuccess: (ConnectionState) -> Unit, onError: (ConnectionState) -> Unit) {
		secondaryScope.launch {
			connectFlow(productId = productId, vendorId = vendorId, onSuccess = onSuccess, onError = onError)
		}
	}

	fun sendUserMessage(data: ByteArray) {
		secondaryScope.launch {
			sendDataFlow(data)
		}
	}

	/**
	 * Unlike closeConnection, also drops the device and publishes null and DISCONNECTED, so a
	 * sendData waiting for CONNECTED times out.
	 */
	fun release() {
		LogUtils.i(TAG, "release")
		closeConnection()
		device = null
		deviceFlow.tryEmit(null)
		connectionState.tryEmit(UsbConnectState.DISCONNECTED)
	}

	internal fun closeConnection() {
		LogUtils.i(TAG, "closeConnection")
		// Cleared first so the receive loop stops re-queuing its buffer and leaves its while loop.
		active.set(false)
		try {
			request?.cancel()
			request?.close()
			device?.let {
				connection?.releaseInterface(it.getInterface(0))
			}
			connection?.close()
		} catch (e: Exception) {
			LogUtils.e(TAG, "closeConnection:", e)
		} finally {
			// Nulled even when a close call throws, so the next connect starts without stale
			// handles.
			request = null
			connection = null
		}
	}

	internal val sendMutex = Mutex()

}
