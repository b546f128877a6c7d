/*
 * Shows a ColorPickerView inside a bottom-sheet dialog and passes each hex color string the view
 * reports to colorCallback. onCreateDialog inflates the layout, wires the picker's listener, then
 * builds and styles the BottomSheetDialog and keeps it in sheetDialog. onConfigurationChanged and
 * onResume later act on that same instance, and onDismiss runs dismissCallback. The sheet's
 * styling depends on whether theming is enabled, whether the device is in tablet mode and whether
 * the launcher taskbar is shown.
 */
package com.vivo.tws.theme.sticker.widget

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import appcontext.AppContextHolder
import com.vivo.ui.base.widget.BaseWidgetFragment
import app.sheet.BottomSheetDialog
import app.sheet.ChainedClickListener
import app.compat.ResUtils
import app.compat.ViewUtils

class ColorPickerDialog : BaseWidgetFragment() {
    /**
     * Receives a "#RRGGBB" string each time the picker notifies; while null, selections are
     * dropped.
     */
    var colorCallback: ((String) -> Unit)? = null
    /**
     * Runs after super.onDismiss, however the dialog was closed.
     */
    var dismissCallback: (() -> Unit)? = null
    /**
     * Null until onCreateDialog runs, so every other use goes through a safe call.
     */
    var sheetDialog: BottomSheetDialog? = null

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.dialog_theme_color_picker, null) as ViewGroup
        sheetDialog?.behavior?.draggable = false
        // The view throttles its own notifications, so this lambda can still fire many times
        // during one drag.
        root.findViewById<ColorPickerView?>(R.id.color_picker)?.setOnColorSelectedListener { color ->
            colorCallback?.invoke(color)
        }
        val sheetDialog = BottomSheetDialog(requireActivity())
        // Stored before configuration so onResume and onConfigurationChanged later reach the
        // instance returned below.
        this.sheetDialog = sheetDialog
        sheetDialog.params.contentView = root
        sheetDialog.params.title = context?.getString(R.string.colon)
        sheetDialog.params.gravity = 17
        this.sheetDialog?.contentReady = true
        this.sheetDialog?.applyContent()
        this.sheetDialog?.setButtonTint(ResUtils.getThemeColor(R.color.theme_create_btn_text_color))
        // The close view passes a lambda that calls this fragment's dismiss(), which leads to
        // onDismiss and dismissCallback.
        this.sheetDialog?.closeView?.setOnClickListener(ChainedClickListener(sheetDialog, { dismiss() }))
        this.sheetDialog?.backPressHandler = androidx.media3.exoplayer.SwitchingListener(17, this)
        this.sheetDialog?.behavior?.draggable = false
        // A themed background takes priority; only when theming is off does tablet mode fall back
        // to colorPopBg and a different button tint. onResume repeats this choice.
        if (ViewUtils.isThemeEnabled(AppContextHolder.context.applicationContext)) {
            ViewUtils.applyDialogBackground(sheetDialog)
        }
        if (ViewUtils.isTabletMode()) {
            this.sheetDialog?.blurEnabled = false
            if (!ViewUtils.isThemeEnabled(AppContextHolder.context.applicationContext)) {
                this.sheetDialog?.setSheetBackground(ResUtils.getThemeColor(R.color.colorPopBg))
                this.sheetDialog?.setButtonTint(ResUtils.getThemeColor(R.color.theme_create_tab_text_normal_color))
            }
        }
        // Without a visible launcher taskbar the sheet draws edge to edge, and tablets also get an
        // extra window flag.
        if (!ViewUtils.isLauncherTaskbarShow(context)) {
            if (ViewUtils.isTabletMode()) {
                this.sheetDialog?.window?.addFlags(512)
            }
            this.sheetDialog?.edgeToEdge = true
        }
        // Safe to assert here because the field was assigned a few lines above.
        return this.sheetDialog!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sheetDialog?.onConfigurationChanged(newConfig)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        if (ViewUtils.isThemeEnabled(AppContextHolder.context.applicationContext)) {
            ViewUtils.applyDialogBackground(sheetDialog)
        } else if (ViewUtils.isTabletMode()) {
            sheetDialog?.setSheetBackground(ResUtils.getThemeColor(R.color.colorPopBg))
        }
    }
}
