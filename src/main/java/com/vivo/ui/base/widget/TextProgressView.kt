/*
 * Shows a titled seekbar with start and end tip labels, inflated from tws_text_progress_view and
 * configured from TextProgressView attributes at construction. Outside tablet mode it first shifts
 * the seekbar and tip margins. It then applies titles, visibility and the initial progress, and
 * attaches a SeekBarBlurListener built with this view. The public setters pass values to the child
 * views or store the listener.
 */
package com.vivo.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import app.compat.ViewUtils
import seekbar.SeekBarCallback

class TextProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    val logTag = "TextIconProgressView"
    private val progressBar: VProgressSeekbarCompat
    private val titleView: TextView
    private val tipContainer: RelativeLayout
    var listener: ProgressChangeListener? = null
    /**
     * Stores the callback in listener; the property can also be assigned directly.
     */
    fun setProgressListener(vl: ProgressChangeListener) {
        this.listener = vl
    }

    fun setProgress(progress: Int) {
        // The value goes straight to the seekbar, with no range check here.
        progressBar.progress = progress
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun setTitleVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden title or tip row gives up its layout space;
        // setTipVisible works the same way.
        val vis = if (visible) VISIBLE else GONE
        titleView.visibility = vis
    }

    fun setTipVisible(visible: Boolean) {
        val vis = if (visible) VISIBLE else GONE
        tipContainer.visibility = vis
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tws_text_progress_view, this)
        titleView = view.findViewById(R.id.title)
        progressBar = view.findViewById(R.id.progress_seekbar)
        tipContainer = view.findViewById(R.id.tip_container)
        val startTipView: TextView = view.findViewById(R.id.start_tip)
        val endTipView: TextView = view.findViewById(R.id.end_tip)
        // Outside tablet mode the seekbar gets negative margins, -5dp at the start and -2dp at the
        // end. The tips get values 10 and 13 passed through CommonUtilsAliases.s.
        if (!ViewUtils.isTabletMode()) {
            val layoutParams: ViewGroup.LayoutParams = progressBar.layoutParams
            // Margins change only when the params have the expected type, but the params are set
            // back either way, which makes the view lay out again.
            if (layoutParams is LinearLayout.LayoutParams) {
                val marginLayoutParams: ViewGroup.MarginLayoutParams = layoutParams
                marginLayoutParams.marginStart = ViewUtils.dpToPixel(context, -5.0f)
                marginLayoutParams.marginEnd = ViewUtils.dpToPixel(context, -2.0f)
            }
            progressBar.layoutParams = layoutParams
            val frameLayoutParams: ViewGroup.LayoutParams = startTipView.layoutParams
            if (frameLayoutParams is RelativeLayout.LayoutParams) {
                frameLayoutParams.marginStart = com.bumptech.glide.CommonUtilsAliases.s(context, 10.0f)
            }
            startTipView.layoutParams = frameLayoutParams
            val frameLayoutParams2: ViewGroup.LayoutParams = endTipView.layoutParams
            if (frameLayoutParams2 is RelativeLayout.LayoutParams) {
                frameLayoutParams2.marginEnd = com.bumptech.glide.CommonUtilsAliases.s(context, 13.0f)
            }
            endTipView.layoutParams = frameLayoutParams2
        }
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TextProgressView
        )
        try {
            // Attribute indexes: 5 title, 3 and 4 the tip texts, 0 the initial progress (default
            // 0), 2 title visibility (default shown), 1 tip visibility (default hidden).
            val title = typedArray.getString(5)
            val startTipText = typedArray.getString(3)
            val endTipText = typedArray.getString(4)
            val progress = typedArray.getInt(0, 0)
            val isTitleVisible = typedArray.getBoolean(2, true)
            val isTipVisible = typedArray.getBoolean(1, false)
            titleView.visibility = if (isTitleVisible) VISIBLE else GONE
            tipContainer.visibility = if (isTipVisible) VISIBLE else GONE
            titleView.text = title
            startTipView.text = startTipText
            endTipView.text = endTipText
            // Progress is assigned after rebuildSeekbar, so the initial value is set on the
            // rebuilt bar.
            progressBar.rebuildSeekbar()
            progressBar.progress = progress
            progressBar.setFollowSystemColor(SystemStyleConfig.k)
            // The listener is built from this view and the value 2. recycle in finally runs even
            // if any call in this block throws.
            progressBar.setOnSeekBarChangeListener(SeekBarBlurListener(this, 2) as SeekBarCallback)
        } finally {
            typedArray.recycle()
        }
    }
}
