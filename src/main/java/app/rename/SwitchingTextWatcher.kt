/*
 * Routes each TextWatcher callback by kind and casts target on every call. Kind 0 keeps the rename
 * dialog's clear and confirm buttons in step with whether the trimmed text is empty, and hides its
 * warning. Kind 1 remeasures tab text widths on each change. Kind 2 caps the upload-log
 * description at 200 characters and pushes it into the view model's state.
 */
package app.rename

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torviria.widget.button.VButton
import com.torviria.widget.tabs.VTabItemStartOverImpl
import com.vivo.tws.settings.log.view.UploadLogActivity
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel

/**
 * kind picks the target's type: 0 RenameDialog, 1 VTabItemStartOverImpl, 2 UploadLogActivity;
 * other kinds do nothing (see SwitchingTextWatcherUnused). A mismatch throws ClassCastException.
 */
class SwitchingTextWatcher(val kind: Int, val target: Any): TextWatcher
{
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
    {
        when(kind)
        {
            0 -> {
                val self = target as RenameDialog
                // Trimming every char <= ' ' drops spaces and control characters, so text of only
                // spaces or tabs counts as empty. Here s is still the text before the edit.
                self.clearButton.visibility = if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    {
        when(kind)
        {
            0 -> {
                val self = target as RenameDialog
                // Any edit hides a shown warning before the button is updated.
                self.hideWarning()
                self.clearButton.visibility = if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            1 -> {
                val self = target as VTabItemStartOverImpl
                self.measureTextWidths()
            }
        }
    }

    override fun afterTextChanged(s: Editable?)
    {
        when(kind)
        {
            2 -> {
                // With a null Editable nothing is stored.
                if(null != s)
                {
                    val self = target as UploadLogActivity
                    val text = s.toString()
                    // 描述最多保留200个字符
                    if (text.length > 200)
                    {
                        val modifiedText = text.substring(0, 200)
                        // Replacing edits s in place and may call this watcher again; that pass
                        // sees exactly 200 characters and skips the cut. For example, 250
                        // characters keep the first 200.
                        s.replace(0, s.length, modifiedText)
                    }
                    val viewModel = self.mViewModel
                    val info = viewModel.stateInfo
                    // Reads s again, not text, so the stored description is the cut one.
                    info.issueDesc = s.toString()
                    viewModel.updateState(info)
                }
            }
            // Kind 1 does its work in onTextChanged.
            1 -> {}
            0 -> {
                val self = target as RenameDialog
                val config = self.config
                // Null or whitespace-only text disables the confirm button.
                val valid = null != s && !TextUtils.isEmpty(s.toString().trim { it <= ' ' })
                val confirmButton: VButton? = self.confirmButton
                if (null != confirmButton)
                {
                    confirmButton.isEnabled = valid
                    confirmButton.isClickable = valid
                }
                // Hides only when maxChars is positive and the length is strictly below it: with
                // maxChars 20, 19 characters hide the warning but 20 do not.
                if (config.maxChars > 0 && null != s && s.length < config.maxChars)
                {
                    self.hideWarning()
                }
            }
            else -> {}
        }
    }

    private fun dispatchAfterText(s: Editable?){}

    private fun handleTextCommit(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextRefresh(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextUpdate(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextInserted(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextDeleted(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextReplaced(start: Int, before: Int, count: Int, s: CharSequence?){}

    private fun handleTextRangeEdit(start: Int, before: Int, count: Int, s: CharSequence?){}
}
