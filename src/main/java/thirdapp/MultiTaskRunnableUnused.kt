/*
 * Kind 2 shows the dialog with an upgrade package's size. The owner is the controller and the
 * index is the size. The dialog it builds, or null when there is no context, is stored in the
 * controller's sizeDialog. Both buttons share one listener, and the check box gets a listener
 * wrapped around a second one.
 */
package thirdapp

import android.view.View
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import dialogs.DialogUtils
import firmware.FirmwareInfo
import logutil.TwsLogUtils
import ota.DialogButtonListener
import ota.UpgradeController
import toggle.CheckChangeListener
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Branches of MultiTaskRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
object MultiTaskRunnableUnused {

    /** Kind 2: the upgrade package size dialog (ota.UpgradeController, firmware.FirmwareInfo, ota.DialogButtonListener, toggle.CheckChangeListener and dialogs.DialogUtils exist nowhere). */
    private fun kind2(task: MultiTaskRunnable) {
        val controller = task.owner as UpgradeController
        val view = task.lastWriteData as View
        val upgradeInfo = task.extra as FirmwareInfo
        val size = task.index
        val context = controller.context
        val buttonListener = DialogButtonListener(controller, view, 0, upgradeInfo)
        val checkListener = CheckChangeListener(1, controller)
        val intent = DialogUtils.intent
        val sizeDialog: VDialog?
        if (context == null) {
            TwsLogUtils.logDebug("DialogUtils", "mContext is null")
            sizeDialog = null
        } else {
            // package size in MB, rounded half up
            val args = arrayOf<Any>(BigDecimal((size / 1.048576E06f).toDouble()).setScale(0, RoundingMode.HALF_UP).toInt().toString())
            // The size divided by 1,048,576 is rounded to a whole number before it fills the
            // message. For example, 1,572,864 gives 1.5 and shows 2, and 5,500,000 gives about
            // 5.25 and shows 5.
            val message = String.format(context.getResources().getString(2131821761), *args)
            val builder = AlertDialogBuilder(context, -2)
            builder.setTitle(2131821763)
            val checkBuilder = builder.setMessage(message).addCheckBox()
            val checkBox = checkBuilder.checkBoxHolder.checkBox
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(CheckChangeListener(2, checkListener))
            }
            checkBuilder.setNegativeButton(2131820802, buttonListener)
            checkBuilder.setPositiveButton(2131822317, buttonListener)
            sizeDialog = checkBuilder.create()
            // A touch outside the dialog does not dismiss it, which leaves the two buttons to
            // answer it.
            sizeDialog.setCanceledOnTouchOutside(false)
            sizeDialog.show()
            com.bumptech.glide.FontCallbackAndHelpers.W(sizeDialog)
        }
        controller.sizeDialog = sizeDialog
    }
}
