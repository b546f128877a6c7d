/*
 * Draws the bitmaps shown on the home-screen widget: a ring-shaped battery gauge, a bar-shaped
 * battery gauge, and a device picture looked up by model number or by name. Both gauges take their
 * sizes from the application context and their colors from the theme. They share one rule: a level
 * below 5 gets one color, below 15 another, otherwise a third. Each gauge is drawn on a fresh
 * ARGB_8888 bitmap that is handed to the caller. The device lookup returns null instead of a
 * recycled bitmap, and in that case it queues a reload.
 */
package com.vivo.ui.base.thirdapp.util

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.media.DeviceScreenShortcuts
import androidx.preference.LogJoiner
import application.AppContextHolder
import app.compat.ResUtils
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import app.theme.list.TaskRunnable

object AppWidgetBitmaps {
    /**
     * 绘制电量弧形ProgressView
     */
    fun createProgressRing(progress: Int, sizeDp: Float): Bitmap {
        val sizePixels = ViewUtils.dpToPixel(AppContextHolder.appContext.applicationContext, sizeDp)
        val strokeWidth = ViewUtils.dpToPixel(AppContextHolder.appContext.applicationContext, 2f)

        // A progress of -1 only changes the track color. The progress color below still lands in
        // the lowest band, since -1 is under 5.
        val backgroundColor = ResUtils.getThemeColor(if (progress == -1) R.color.widget_battery_unknow_bg else R.color.widget_battery_bg)
        val progressColor = when {
            progress < 5 -> {
                ResUtils.getThemeColor(R.color.battery_warning)
            }
            progress < 15 -> {
                ResUtils.getThemeColor(R.color.battery_attention)
            }
            else -> {
                ResUtils.getThemeColor(R.color.battery_point)
            }
        }

        val bitmap = Bitmap.createBitmap(sizePixels, sizePixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The rect is inset by half the stroke width, because the stroke is centred on the arc's
        // path and would otherwise be clipped. For example, a 40 px bitmap with a 4 px stroke
        // gives a rect from 2 to 38.
        val rectF = RectF(
            strokeWidth / 2f,
            strokeWidth / 2f,
            sizePixels - strokeWidth / 2f,
            sizePixels - strokeWidth / 2f
        )
        val paint = Paint().apply {
            isAntiAlias = true
            color = backgroundColor
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth.toFloat()
        }
        // The full 360-degree track is drawn first, so the progress arc lies on top of it.
        canvas.drawArc(rectF, 0f, 360f, false, paint)

        val paint2 = Paint().apply {
            isAntiAlias = true
            color = progressColor
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth.toFloat()
            this.strokeCap = Paint.Cap.ROUND
        }
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. Progress
        // is clamped to 0..100 before scaling, so 50 sweeps 180 degrees and -1 sweeps 0, leaving
        // only the track visible.
        canvas.drawArc(
            rectF,
            -90f,
            Math.max(0.0, Math.min(100.0, progress.toDouble())).toInt() / 100f * 360f,
            false,
            paint2
        )

        return bitmap
    }

    fun createBatteryBitmap(progress: Int): Bitmap {
        val width = ViewUtils.getDimenPixelSize(AppContextHolder.appContext.applicationContext, R.dimen.widget_battery_width)
        val height = ViewUtils.getDimenPixelSize(AppContextHolder.appContext.applicationContext, R.dimen.widget_battery_height)

        val fillColor = when {
            progress < 5 -> ResUtils.getThemeColor(R.color.battery_warning)
            progress < 15 -> ResUtils.getThemeColor(R.color.battery_attention)
            else -> ResUtils.getThemeColor(R.color.common_state_done)
        }

        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(createBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            color = fillColor
            style = Paint.Style.FILL
        }
        val rectF = RectF().apply {
            left = 0f
            top = 0f
            // The fill width grows linearly with progress. For example, a width of 30 px at
            // progress 40 gives right = 12.
            right = (width * progress) / 100f
            bottom = height.toFloat()
        }
        val cornerRadius = ViewUtils.dpToPixel(AppContextHolder.appContext.applicationContext, 0.5f)
        canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        return createBitmap
    }

    fun getDeviceBitmap(device: BluetoothDevice): Bitmap? {
        // A negative model from the service falls back to the manager's lookup by address. If the
        // result is still -1, the picture is looked up by name instead.
        var model = ServiceBridge.getModel(device)
        if (model < 0) {
            model = ThirdAppState.manager.getModelByAddress(device.address)
        }
        LogJoiner.h(model, "getBitmapByModel model > ", "AppWidgetUtilsExt")

        val bitmap = if (model == -1) {
            val bluetoothDeviceName = DeviceScreenShortcuts.q(0, device)
            // An exception reading the name is treated as an empty name, which falls back to
            // DeviceScreenShortcuts.q.
            val deviceName = try {
                device.name
            } catch (e: Exception) {
                ""
            }
            // The name read from the device wins. The DeviceScreenShortcuts.q result is used only
            // when that name is null or empty.
            ThirdAppState.manager.getImageByName(
                if (deviceName.isNullOrEmpty()) bluetoothDeviceName else deviceName
            )
        } else {
            ThirdAppState.manager.getImageByModel(model)
        }
        if (bitmap == null) {
            return null
        }
        // A recycled bitmap cannot be drawn. So a background load for this model is queued and
        // null is returned for this call.
        if (bitmap.isRecycled) {
            TwsLogUtils.logInfo("AppWidgetUtilsExt", "bitmap isRecycled")
            val imageLoader = ThirdAppState.manager
            TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "loadImagesByModel")
            TaskExecutor.getInstance().execute(TaskRunnable(model, 4, imageLoader))
            return null
        }
        return bitmap
    }
}
