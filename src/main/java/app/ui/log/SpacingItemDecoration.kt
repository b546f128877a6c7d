package app.ui.log

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.f0_2
import androidx.recyclerview.widget.q_2
import com.bumptech.glide.d_2
import com.vivo.ui.base.widget.TwsBaseActivity

//分割线样式
class SpacingItemDecoration(activity: TwsBaseActivity?, private val decorationStyle: Int) :
    q_2(activity) {
    override fun b(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: f0_2
    ) {
        // Both styles give the same offsets: zero left, top and right, and d_2.r(16f) at the
        // bottom.
        when (decorationStyle) {
            0 -> {
                outRect[0, 0, 0] = d_2.r(16f)
            }
            else -> {
                outRect[0, 0, 0] = d_2.r(16f)
            }
        }
    }
}
