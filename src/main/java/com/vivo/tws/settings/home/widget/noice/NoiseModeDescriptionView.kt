/*
 * Shows one title-and-subtitle line describing the current noise-control state, or collapses to
 * zero height when there is nothing to describe. updateMode stores the reduction, noise and
 * transparency modes. setHeaderText then turns noiseMode and transMode into title strings and
 * calls updateReductionTitle, which picks the title for reductionMode and either applies it at
 * once or animates height and fade. Callers write sceneMode directly, and it only takes effect on
 * the next updateMode or updateReductionTitle call. The title fields must be filled before
 * updateReductionTitle runs, because it reads them rather than recomputing them.
 */
package com.vivo.tws.settings.home.widget.noice

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.LogJoiner
import com.bumptech.glide.CommonUtilsAliases
import com.vivo.commonbase.widget.MaterialTextView
import com.vivo.tws.settings.home.bean.NoiseConfigBean
import common.CommonUtils
import app.compat.AnimationUtils2
import app.compat.ResUtils
import app.compat.ViewUtils
import logging.LogHelper
import logutil.TwsLogUtils
import app.noise.NoiseModeDescriptionClickListener
import app.analytics.DeviceHelper
import toolbar.MessageBuilder

class NoiseModeDescriptionView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    private val tag: String = "NoiseModeDescriptionView"
    @JvmField val titleView: MaterialTextView
    @JvmField val subtitleView: TextView
    private val iconView: ImageView
    /**
     * Chooses the branch in updateReductionTitle: 0 shows the noise title, 2 may show the
     * transparency title, 1 and 4 hide the view, and any other value leaves the view as it is.
     */
    var reductionMode: Int = -1
    /**
     * Values 2, 5, 6 and 7 share the advanced title, which gets a scene suffix only when
     * DeviceHelper.isSpecialTypeA(sceneMode) is true.
     */
    var noiseMode: Int = -1
    /**
     * Set from updateMode's garraRo argument. Values 1 to 4 pick a title and other values fall
     * back to the off string. A value of 0 also keeps the view hidden in reductionMode 2.
     */
    private var transMode: Int = 0
    /**
     * Rebuilt on every header update and shown as the title when reductionMode is 0; exposed as a
     * public Java field.
     */
    @JvmField var noiseModeTitle: String? = null
    @JvmField var transModeTitle: String? = null
    /**
     * A value of 4 hides the view in any reductionMode. In reductionMode 2 the transparency title
     * shows only for positive values other than 1, 4, 6 and 7, so the default of 1 keeps it
     * hidden.
     */
    var sceneMode: Int = 1
    /** The sceneMode that the header was last built for. */
    private var headerSceneMode: Int = -1

    /**
     * Fixed at construction: the _15 color when ViewUtils.isVersion15OrAbove() is true, otherwise
     * the older color.
     */
    val selectedColor: Int

    init {
        val controlMainView: View = LayoutInflater.from(mContext).inflate(
            R.layout.vivo_noise_mode_description, this
        )
        titleView = controlMainView.findViewById<MaterialTextView>(R.id.noise_mode_title)!!
        subtitleView = controlMainView.findViewById<TextView>(R.id.noise_mode_subtitle)!!
        iconView = controlMainView.findViewById<ImageView>(R.id.noise_icon)!!

        CommonUtils.ensureInit()
        selectedColor = if (ViewUtils.isVersion15OrAbove()) context.getColor(R.color.current_noise_icon_selected_15) else context.getColor(R.color.current_noise_icon_selected)

        // 主题模式下调整副标题颜色
        if (ViewUtils.isThemeEnabled(context)) {
            // Only runs when a theme is enabled; otherwise the subtitle keeps the color from the
            // layout.
            val themeId = ViewUtils.getThemeColor(R.color.vivo_tws_earbus_home_item_subtitle_text_color)
            subtitleView.setTextColor(ResUtils.getThemeColor(themeId))
        }
    }

    /**
     * Returns early only when all three values and sceneMode match the stored ones. The fields are
     * stored before setHeaderText because the title builders read them rather than the parameters.
     */
    fun updateMode(reductionMode: Int, noiseMode: Int, garraRo: Int, needAnim: Boolean) {
        // 过滤相同状态
        if (reductionMode == this.reductionMode && noiseMode == this.noiseMode && garraRo == transMode && sceneMode == headerSceneMode) {
            TwsLogUtils.logDebug(tag, "setReductionMode, no change!")
            return
        }
        // The log message is built before the fields are overwritten, because it reads
        // this.reductionMode, this.noiseMode and transMode as the old values.
        val builder = MessageBuilder.create(reductionMode, "setReductionMode, mode: ", ", old: ")
        androidx.activity.StringConcatHelpers.D(builder, this.reductionMode, ", noiseMode:", noiseMode, ", old: ")
        androidx.activity.StringConcatHelpers.D(builder, this.noiseMode, ",  transMode: ", garraRo, ", old: ")
        LogJoiner.n(builder, transMode, tag)
        this.reductionMode = reductionMode
        this.noiseMode = noiseMode
        transMode = garraRo
        headerSceneMode = sceneMode
        setHeaderText(needAnim)
    }

    /**
     * Order matters: both title fields are rebuilt first because updateReductionTitle reads them,
     * not the mode values.
     */
    private fun setHeaderText(needAnim: Boolean) {
        mContext?.let {
            updateSelectedNoiseTitle(it)
        }
        updateSelectedTransTitle(mContext)
        updateReductionTitle(needAnim)
    }

    private fun updateSelectedTransTitle(context: Context) {
        LogJoiner.n(StringBuilder("updateSelectedTransTitle, transMode: "), transMode, tag)
        // For example, transMode 0 or 5 yields the same off string as 1.
        transModeTitle = when (transMode) {
            1 -> {
                context.getString(R.string.vivo_noise_trans_off)
            }
            2 -> {
                context.getString(R.string.vivo_noise_trans_adample)
            }
            3 -> {
                context.getString(R.string.vivo_noise_trans_type_cat_asterisk)
            }
            4 -> {
                context.getString(R.string.vivo_noise_trans_type_phone_cat_ctc)
            }
            // 默认状态为关闭
            else -> {
                context.getString(R.string.vivo_noise_trans_off)
            }
        }
    }

    /**
     * Returns null unless sceneMode passes DeviceHelper.isSpecialTypeA. Otherwise it builds a new
     * list of four entries, each with a title and icon, keyed 2, 5, 6 and 7 to match the noise
     * modes that share the advanced title.
     */
    private fun getSceneConfigList(): List<NoiseConfigBean>? {
        if (!DeviceHelper.isSpecialTypeA(sceneMode)) {
            return null
        }
        val noiseConfigMap: MutableList<NoiseConfigBean> = mutableListOf()
        NoiseConfigBean(2).apply {
            title = mContext.getString(R.string.vivo_noise_info_mode_wind)
            iconRes = R.drawable.vivo_noise_wind_mode_icon_anim_1
            noiseConfigMap.add(this)
        }
        NoiseConfigBean(5).apply {
            title = mContext.getString(R.string.vivo_noise_space_mode_title)
            iconRes = R.drawable.vivo_noise_space_mode_icon_anim_1
            noiseConfigMap.add(this)
        }
        NoiseConfigBean(6).apply {
            title = mContext.getString(R.string.vivo_noise_advance_intellegence_title)
            iconRes = R.drawable.vivo_noise_advance_mode_icon_anim_1
            noiseConfigMap.add(this)
        }
        noiseConfigMap.add(NoiseConfigBean(7).apply {
            title = mContext.getString(R.string.vivo_noise_type_mute_title)
            iconRes = R.drawable.vivo_noise_line_listening
        })
        return noiseConfigMap
    }

    private fun updateSelectedNoiseTitle(context: Context) {
        LogJoiner.n(StringBuilder("updateSelectedNoiseTitle, noiseMode: "), noiseMode, tag)
        noiseModeTitle = when (noiseMode) {
            0 -> {
                context.getString(R.string.vivo_noise_reduction_mode_default)
            }
            1 -> {
                context.getString(R.string.vivo_noise_reduction_mode_normal)
            }
            // Example: noiseMode 5 with a special sceneMode becomes the advanced string followed
            // by " (", the space-mode title and ")". With no key match or a non-special scene, the
            // plain advanced string is used.
            2, 5, 6, 7 -> {
                val title = StringBuilder(context.getString(R.string.vivo_noise_reduction_mode_advanced))
                // 特定场景下在标题后追加场景名称
                if (DeviceHelper.isSpecialTypeA(sceneMode)) {
                    val itemList = getSceneConfigList()
                    if (itemList != null) {
                        for (item in itemList) {
                            // The first matching key wins and stops the search.
                            if (noiseMode == item.getKey()) {
                                title.append(" (")
                                title.append(item.getTitle())
                                title.append(")")
                                break
                            }
                        }
                    }
                }
                title.toString()
            }
            3 -> {
                context.getString(R.string.vivo_noise_type_mode_wind_title)
            }
            4 -> {
                context.getString(R.string.vivo_noise_space_audio_open_title)
            }
            else -> {
                context.getString(R.string.vivo_noise_reduction_mode_advanced)
            }
        }
        // 标题过长时缩小字号
        if (noiseModeTitle!!.length > 30) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(context, 9.0f).toFloat())
        }else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(context, 12.0f).toFloat())
        }
    }

    /**
     * sceneMode 4 hides the view whatever reductionMode is. Shown states use height
     * CommonUtilsAliases.r(40f), and hidden states use INVISIBLE with height 0.
     */
    fun updateReductionTitle(needAnim: Boolean) {
        LogHelper.logBoolean("updateReductionTitle, needAnim: ", tag, needAnim)
        when (sceneMode) {
            4 -> {
                // 场景4下直接隐藏
                setVisibility(View.INVISIBLE)
                layoutParams.height = 0
            }
            else -> {
                when (reductionMode) {
                    // There are three paths. Without animation, the view is shown at full size at
                    // once. If it is hidden or partly faded, the text is set and the height grows
                    // from 0 to full. If it is already fully shown, no text is written here, and a
                    // fade-out with a listener tagged 3 runs only when the title differs.
                    0 -> {
                        if (!needAnim) {
                            alpha = 1f
                            setVisibility(View.VISIBLE)
                            layoutParams.height = CommonUtilsAliases.r(40f)
                            requestLayout()
                            titleView.text = noiseModeTitle
                            subtitleView.text = mContext.getString(R.string.vivo_noise_mode_desc_volume)
                            return
                        } else if (getVisibility() != View.VISIBLE || (getVisibility() == View.VISIBLE && getAlpha() < 1.0f)) {
                            // 确保view显示并且不透明
                            setVisibility(VISIBLE)
                            alpha = 1f
                            titleView.text = noiseModeTitle
                            subtitleView.text = mContext.getString(R.string.vivo_noise_mode_desc_volume)
                            AnimationUtils2.animateHeight(this, 0, CommonUtilsAliases.r(40f), null)
                            return
                        } else {
                            // 标题变化时才执行动画
                            if (!TextUtils.equals(titleView.text, noiseModeTitle)) {
                                AnimationUtils2.fadeOut(this,
                                    false,
                                    NoiseModeDescriptionClickListener(this, 3)
                                )
                            }
                            return
                        }
                    }
                    // 透传模式
                    2 -> {
                        // Example: transMode 3 with sceneMode 2 or 3 shows the transparency title.
                        // transMode 0, or sceneMode 1, 6, 7 or any value of 0 or below, takes the
                        // hide branch.
                        if (transMode != 0 &&
                            sceneMode > 0 && sceneMode != 4 &&
                            sceneMode != 1 && sceneMode != 6 &&
                            sceneMode != 7) {
                            if (!needAnim) {
                                alpha = 1f
                                setVisibility(View.VISIBLE)
                                titleView.text = transModeTitle
                                subtitleView.text = mContext.getString(R.string.vivo_noise_mode_desc_status)
                                layoutParams.height = CommonUtilsAliases.r(40f)
                                requestLayout()
                                return
                            } else if (getVisibility() != View.VISIBLE || (getVisibility() == View.VISIBLE && getAlpha() < 1.0f)) {
                                setVisibility(VISIBLE)
                                alpha = 1f
                                titleView.text = transModeTitle
                                subtitleView.text = mContext.getString(R.string.vivo_noise_mode_desc_status)
                                AnimationUtils2.animateHeight(this, 0, CommonUtilsAliases.r(40f), null)
                                return
                            } else {
                                if (!TextUtils.equals(titleView.text, transModeTitle)) {
                                    AnimationUtils2.fadeOut(this,
                                        false,
                                        NoiseModeDescriptionClickListener(
                                            this,
                                            0
                                        )
                                    )
                                }
                            }
                        } else {
                            // With animation, a view that is not VISIBLE is left untouched; a
                            // visible one collapses from full height to 0 with a listener tagged
                            // 1.
                            if (!needAnim) {
                                // 隐藏布局
                                setVisibility(View.INVISIBLE)
                                layoutParams.height = 0
                                titleView.text = ""
                                subtitleView.text = ""
                            } else if (getVisibility() == View.VISIBLE) {
                                // 隐藏布局
                                AnimationUtils2.animateHeight(
                                    this,
                                    CommonUtilsAliases.r(40f),
                                    0,
                                    NoiseModeDescriptionClickListener(this, 1)
                                )
                            }
                        }
                        return
                    }
                    // Unlike the hide branch of mode 2, a view that is not both visible and fully
                    // opaque is cleared and hidden at once, even when needAnim is true. The
                    // animated collapse uses a listener tagged 2.
                    1,
                    4 -> {
                        if (!needAnim) {
                            // 隐藏布局
                            setVisibility(View.INVISIBLE)
                            layoutParams.height = 0
                            titleView.text = ""
                            subtitleView.text = ""
                        } else if (getVisibility() == View.VISIBLE && getAlpha() >= 1.0f) {
                            // 隐藏布局
                            AnimationUtils2.animateHeight(this, CommonUtilsAliases.r(40f), 0, NoiseModeDescriptionClickListener(this, 2))
                        }else {
                            // 其余情况直接隐藏
                            titleView.text = ""
                            subtitleView.text = ""
                            setVisibility(View.INVISIBLE)
                            layoutParams.height = 0
                        }
                        return
                    }
                    else -> {
                        // Other reductionMode values leave visibility, height and text unchanged.
                        return
                    }
                }
            }
        }
    }

    /**
     * The same listener is also set on titleView, so taps on the title reach it too.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        titleView.setOnClickListener(listener)
    }

    /**
     * Changes only the children, not this view's own alpha, so the alpha checks in
     * updateReductionTitle are unaffected. For example, 0.5 gives an image alpha of 127.
     */
    fun setViewAlpha(alpha: Float) {
        // 注意: ImageView的alpha应该使用 setImageAlpha 而非 setAlpha
        titleView.alpha = alpha
        subtitleView.alpha = alpha
        iconView.imageAlpha = (255 * alpha).toInt()
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

    }
}
