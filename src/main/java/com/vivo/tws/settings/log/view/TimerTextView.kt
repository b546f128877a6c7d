/*
 * Shows a count of seconds as HH:MM:SS text. updateTime formats totalTime, colours everything from
 * the first non-zero unit onward in a highlight colour and the rest in a base colour, and adds a
 * spacing span on each colon. Setting totalTime alone does not refresh the text; updateTime or
 * clearLastTime must be called. handler is bound to the main looper, so anything posted to it runs
 * on the UI thread.
 */
package com.vivo.tws.settings.log.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.torviria.core.utils.ResUtils
import app.menu.SwitchRunnable
import app.text.LetterSpacingSpan

class TimerTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0) {
    /**
     * Counted in seconds.
     */
    @JvmField
    var totalTime: Long = 0
    @JvmField
    var running: Boolean = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Both colours are resolved once at construction, before init draws the first text.
     */
    private  val highlightColor: Int = ResUtils.getColor(context, 2131099697)
    private  val baseColor: Int =
        ResUtils.getColor(context, 2131099792)

    val tickTask = SwitchRunnable(25, this)

    /**
     * Runs after the colour fields above are set, since Kotlin initializes in declaration order,
     * so the view starts at 00:00:00 in the base colour.
     */
    init {
        updateTime()
    }

    /**
     * Clears the counted time and shows 00:00:00 again.
     */
    fun clearLastTime() {
        totalTime = 0
        updateTime()
    }

    /**
     * Example: totalTime 3725 gives hours 1, minutes 2, seconds 5, so the text is "01:02:05".
     */
    fun updateTime() {
        val hours = totalTime / 3600
        val minutes = (totalTime % 3600) / 60
        val seconds = totalTime % 60

        val formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)

        val spannableString = SpannableString(formattedTime)

        //文字颜色
        //设置全部文字颜色
        spannableString.setSpan(
            ForegroundColorSpan(baseColor),
            0,
            formattedTime.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置需要高亮的文字颜色
        if (hours != 0L) {
            spannableString.setSpan(
                ForegroundColorSpan(highlightColor),
                0,
                formattedTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (minutes != 0L) {
            spannableString.setSpan(
                ForegroundColorSpan(highlightColor),
                3,
                formattedTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (seconds != 0L) {
            spannableString.setSpan(
                ForegroundColorSpan(highlightColor),
                6,
                formattedTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //文字间距
        for (i in formattedTime.indices) {
            if (formattedTime[i] == ':') {
                val letterSpacingSpan = LetterSpacingSpan()
                spannableString.setSpan(
                    letterSpacingSpan,
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // A new SpannableString is built on each call, so spans from the previous text are not
        // carried over.
        this.text = spannableString
    }

}
