/*
 * A RecyclerView item decoration whose b fills outRect for each item, giving it space only below.
 * The activity is only passed on to BaseItemDecoration.
 */
package app.ui.log

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemDecorationState
import androidx.recyclerview.widget.BaseItemDecoration
import com.bumptech.glide.CommonUtilsAliases
import com.vivo.ui.base.widget.TwsBaseActivity

//分割线样式
class SpacingItemDecoration(activity: TwsBaseActivity?, private val decorationStyle: Int) :
    BaseItemDecoration(activity) {
    override fun b(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: ItemDecorationState
    ) {
        // Both styles give the same offsets: zero left, top and right, and
        // CommonUtilsAliases.r(16f) at the bottom.
        when (decorationStyle) {
            0 -> {
                // The indexed assignment calls Rect.set(0, 0, 0, value), so each call also resets
                // left, top and right to zero.
                outRect[0, 0, 0] = CommonUtilsAliases.r(16f)
            }
            else -> {
                outRect[0, 0, 0] = CommonUtilsAliases.r(16f)
            }
        }
    }
}
