/*
 * Reports ear info for a custom theme by passing the view model's path and theme item fields to
 * EarUtils.reportCustomThemeResult. The two src branches differ only in the final tag, "1" for src
 * 0 and "2" for any other value.
 */
package app.customtheme

import android.text.TextUtils
import app.earbud3.EarUtils
import app.theme2.ViewDisplayUtils
import com.vivo.tws.bean.SimpleEarInfo

class EarInfoReporter(val holder: CustomThemeViewModel, val src: Int) : app.home.presenter.EarInfoReporter {
    override fun reportInfo(info: SimpleEarInfo?) {
        when (src) {
            // The theme path is used unless it is empty, in which case the thumb path is used;
            // batteryPosition is force-unwrapped, so a null themeItem or battery position throws
            // NullPointerException.
            0 -> EarUtils.reportCustomThemeResult(
                info,
                holder.path,
                if (TextUtils.isEmpty(holder.themeItem?.themePath)) holder.themeItem?.thumbPath else holder.themeItem?.themePath,
                holder.themeItem?.batteryPosition!!,
                ViewDisplayUtils.isSourceMissing(holder.themeItem),
                "1"
            )

            else -> EarUtils.reportCustomThemeResult(
                info,
                holder.path,
                if (TextUtils.isEmpty(holder.themeItem?.themePath)) holder.themeItem?.thumbPath else holder.themeItem?.themePath,
                holder.themeItem?.batteryPosition!!,
                ViewDisplayUtils.isSourceMissing(holder.themeItem),
                "2"
            )
        }
    }
}
