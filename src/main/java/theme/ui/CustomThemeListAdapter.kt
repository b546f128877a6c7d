/*
 * Binds a list of custom theme entries to a RecyclerView, choosing one of three row layouts from
 * each entry's type. getItemViewType maps ENTRY, EMPTY and CUSTOM to 0, 1 and 2.
 * onCreateViewHolder inflates the layout and holder for that number, and onBindViewHolder fills
 * the holder. Entry rows show one or two feature cards, depending on which of the crop and AIGC
 * type fields are set. Custom rows show a title, an apply button that reflects whether the theme
 * is applied, and a thumbnail loaded by Glide. The items list must be assigned before the
 * RecyclerView first asks for the count.
 */
package theme.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.compat.SystemPropertiesUtils
import app.compat.ViewUtils
import app.json.CommonUtils
import com.bumptech.glide.signature.ObjectKey
import app.customtheme.CustomThemeManager
import app.state2.ThemeState
import appcontext.AppContextHolder
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.ui.base.widget.SwitchClickListener
import customtheme.CustomTheme
import logutil.TwsLogUtils
import java.io.File

class CustomThemeListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var callback: CustomThemeManager? = null
    /**
     * Must be set before the adapter is attached or queried, because getItemCount reads it
     * directly and a lateinit property throws while still unset.
     */
    lateinit var items: List<CustomTheme>
    /**
     * ThemeItemHolder applies this height to one of its views when the holder is constructed, so a
     * later change only affects holders created afterwards.
     */
    var itemHeight: Int = 0
    var timestamp: Long = 0L

    override fun getItemCount(): Int = items.size

    /** Redraws the row at index, e.g. when its theme's state changed. */
    fun refreshItem(index: Int) {
        notifyItemChanged(index)
    }

    /**
     * These numbers are the contract with onCreateViewHolder; changing one side without the other
     * makes creation throw or build the wrong holder for a row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            CustomTheme.Type.ENTRY -> 0
            CustomTheme.Type.EMPTY -> 1
            CustomTheme.Type.CUSTOM -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ThemeItemHolder -> {
                val customTheme = items[position]
                val secondaryIcon = holder.secondaryIcon
                val primaryIcon = holder.primaryIcon
                val textView = holder.labelView
                val view2 = holder.tagView
                val view3 = holder.bottomLayout
                val centerLineView = holder.dividerView
                val roundConstraintLayout = holder.leftLayout
                val roundConstraintLayout2 = holder.rightLayout
                val roundConstraintLayout3 = holder.topLayout
                val view5 = holder.badgeView
                val adapter = holder.adapter

                // A feature counts as present only when its type is non-null and is not
                // ThemeState.THEME_NONE.
                val hasCropFeature = (customTheme.themeCropType != null && customTheme.themeCropType != ThemeState.THEME_NONE)
                val hasAiFeature = customTheme.themeAigcType != null && customTheme.themeAigcType != ThemeState.THEME_NONE

                val romVersion = ClientUtils.getMergedRomVersion(AppContextHolder.appContext.getApplicationContext())
                TwsLogUtils.logInfo("SystemPropertiesUtils", "isStickerSupport romVersion: $romVersion")

                val themeExtra = customTheme.themeExtra

                // Number of present features, from 0 to 2; for example, crop set and AIGC null
                // gives 1.
                val featureCount = (if (hasCropFeature) 1 else 0) + (if (hasAiFeature) 1 else 0)

                // Every optional area starts hidden because holders are recycled; without this, a
                // row would keep areas made visible for a previous theme.
                roundConstraintLayout?.setVisibility(View.GONE)
                roundConstraintLayout2?.setVisibility(View.GONE)
                roundConstraintLayout3?.setVisibility(View.GONE)
                view3?.setVisibility(View.GONE)
                centerLineView?.setVisibility(View.GONE)
                view5?.setVisibility(View.GONE)
                view2?.setVisibility(View.GONE)
                textView?.setVisibility(View.GONE)

                when {
                    featureCount == 0 -> {
                    }

                    // With crop only, the left area shows, the primary icon gets listener code 0
                    // and the tag view shows. With both features, the left and right areas and the
                    // divider show, and the tag stays hidden because it appears only when exactly
                    // one feature is present.
                    featureCount <= 2 -> {
                        if (hasCropFeature) {
                            if (roundConstraintLayout != null) {
                                roundConstraintLayout.setVisibility(View.VISIBLE)
                            }
                            if (primaryIcon != null) {
                                primaryIcon.setOnClickListener(ThemeCardClickListener(adapter, customTheme, 0))
                            }
                        }
                        if (hasAiFeature) {
                            if (roundConstraintLayout2 != null) {
                                roundConstraintLayout2.setVisibility(View.VISIBLE)
                            }
                            if (secondaryIcon != null) {
                                secondaryIcon.setOnClickListener(ThemeCardClickListener(adapter, customTheme, 1))
                            }
                        }
                        if (hasCropFeature && hasAiFeature && centerLineView != null) {
                            centerLineView.setVisibility(View.VISIBLE)
                        }
                        if (featureCount == 1 && view2 != null) {
                            view2.setVisibility(View.VISIBLE)
                        }
                    }

                    else -> {
                        if (roundConstraintLayout != null) {
                            roundConstraintLayout.setVisibility(View.VISIBLE)
                        }
                        if (primaryIcon != null) {
                            primaryIcon.setOnClickListener(ThemeCardClickListener(adapter, customTheme, 2))
                        }
                        if (roundConstraintLayout2 != null) {
                            roundConstraintLayout2.setVisibility(View.VISIBLE)
                        }
                        if (secondaryIcon != null) {
                            secondaryIcon.setOnClickListener(ThemeCardClickListener(adapter, customTheme, 3))
                        }
                        if (centerLineView != null) {
                            centerLineView.setVisibility(View.VISIBLE)
                        }
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE)
                        }
                        if (view3 != null) {
                            view3.setVisibility(View.VISIBLE)
                        }
                        val tertiaryIcon = holder.tertiaryIcon
                        if (tertiaryIcon != null) {
                            tertiaryIcon.setOnClickListener(SwitchClickListener(14, adapter))
                        }
                    }
                }
            }

            is EmptyViewHolder -> {
                items[position]
            }

            is CustomThemeViewHolder -> {
                val adapter = holder.adapter
                val customTheme = items[position]
                val button = holder.actionButton
                val imageView = holder.themeImage
                TwsLogUtils.logInfo("CustomThemeListAdapter", "bind : $customTheme")

                val titleTextView = holder.titleView
                if (titleTextView != null) {
                    titleTextView.setText(customTheme.title)
                }
                if (imageView != null) {
                    imageView.setContentDescription(customTheme.title)
                }

                // The button's listener is built from the theme alone with no int code, while the
                // image's listener uses code 5, so the two clicks reach ThemeCardClickListener
                // through different constructors.
                button?.setOnClickListener(ThemeCardClickListener(customTheme, adapter))
                imageView?.setOnClickListener(ThemeCardClickListener(adapter, customTheme, 5))
                // The delegate keeps the position from bind time, so the announced position only
                // updates when the row is bound again.
                imageView?.setAccessibilityDelegate(ItemAccessibilityDelegate(position, adapter))
                CommonUtils.setClickAction(imageView, AppContextHolder.appContext.getApplicationContext().getString(R.string.desc_to_select))

                // Both branches set the button, the image selection and the check box, so a
                // recycled holder never carries over the applied look of another theme.
                if (customTheme.isApplied) {
                    button?.setEnabled(false)
                    button?.setText(AppContextHolder.appContext.getApplicationContext().getString(R.string.applyed))
                    imageView?.setSelectedWithOutAnim(true)
                    holder.checkBox?.setVisibility(View.VISIBLE)
                } else {
                    imageView?.setSelectedWithOutAnim(false)
                    val checkBox = holder.checkBox
                    checkBox?.setVisibility(View.GONE)
                    button?.setEnabled(true)
                    button?.setText(AppContextHolder.appContext.getApplicationContext().getString(R.string.apply))
                }

                if (imageView != null && !TextUtils.isEmpty(customTheme.thumbPath)) {
                    // lastModified returns 0 for a missing file and changes whenever the thumbnail
                    // file is rewritten. Used as the Glide signature, it makes a new file at the
                    // same path skip the cached image.
                    val thumbTimestamp = File(customTheme.thumbPath).lastModified()
                    val thumbId = thumbTimestamp.toString()
                    val signature = ObjectKey(thumbId)
                    val context = AppContextHolder.appContext.getApplicationContext()
                    val request = Glide.with(context)
                        .load(customTheme.thumbPath)
                        .signature(signature)
                    // No transition is used, so binding a row again does not animate its thumbnail
                    // in again.
                    request.transition(GenericTransitionOptions.withNoTransition()).into(imageView)
                } else if (imageView != null) {
                    // Clearing cancels any pending load and removes the image left over from the
                    // holder's previous theme.
                    Glide.with(AppContextHolder.appContext.getApplicationContext()).clear(imageView)
                }
            }
        }
    }

    /**
     * Each branch inflates with attachToRoot false, since RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.char_theme_item_layout, parent, false)
                return ThemeItemHolder(this, layoutInflater)
            }

            1 -> {
                val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.empty_custom_item_layout, parent, false)
                val holder = EmptyViewHolder(layoutInflater)
                val textView = layoutInflater.findViewById<TextView>(R.id.empty_text)
                // The empty row's text colour is set here, once per holder, because binding an
                // empty row changes nothing.
                ViewUtils.applyTextPrimaryColor(textView)
                return holder
            }

            2 -> {
                val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.a_layout_list_item, parent, false)
                return CustomThemeViewHolder(this, layoutInflater)
            }

            else -> {
                // Reached only if getItemViewType returns a number other than 0, 1 or 2.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }
}
