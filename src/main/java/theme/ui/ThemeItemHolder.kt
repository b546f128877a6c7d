/*
 * Holds the views of an entry row and looks them up once. It loads fixed drawables into its image
 * views through Glide with a rounded-corner transform, sets one view's height from the adapter,
 * and adds press feedback to the images. All of this runs in init, so images and height are set
 * once per holder rather than on every bind.
 */
package theme.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.compat.AnimationUtils2
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.vivo.commonbase.round.RoundConstraintLayout
import transform.RoundCornerTransform

class ThemeItemHolder(
    val adapter: CustomThemeListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val leftLayout: RoundConstraintLayout?
    val rightLayout: RoundConstraintLayout?
    val badgeView: View?
    val bottomLayout: RoundConstraintLayout?
    val dividerView: View?
    val topLayout: RoundConstraintLayout?
    val tagView: View?
    val labelView: View?
    val primaryIcon: ImageView
    val secondaryIcon: ImageView
    val tertiaryIcon: ImageView

    init {
        leftLayout = view.findViewById(R.id.left_area_bg)
        rightLayout = view.findViewById(R.id.right_area_bg)
        topLayout = view.findViewById(R.id.top_area_bg)
        bottomLayout = view.findViewById(R.id.bottom_area_bg)
        dividerView = view.findViewById(R.id.center_line_bg)
        badgeView = view.findViewById(R.id.card_badge)
        tagView = view.findViewById(2131363676)
        labelView = view.findViewById(2131362683)
        // These four image lookups are asserted non-null, so the inflated layout must contain them
        // or construction throws.
        primaryIcon = view.findViewById<ImageView>(2131362541)!!
        secondaryIcon = view.findViewById<ImageView>(2131362540)!!
        tertiaryIcon = view.findViewById<ImageView>(2131362546)!!
        val altIcon1 = view.findViewById<ImageView>(2131362545)!!
        val adaptiveHeight = view.findViewById<View>(2131363673)
        val appContext = AppContextHolder.appContext.getApplicationContext()

        val transform1 = RoundCornerTransform()
        val request1 = Glide.with(appContext)
            .load(2131231885)
            .optionalTransform(transform1)
        request1.into(primaryIcon)

        val transform2 = RoundCornerTransform()
        val request2 = Glide.with(appContext)
            .load(2131232430)
            .optionalTransform(transform2)
        // The same transform instance serves this request and the next one, which load the same
        // drawable into two different views.
        request2.into(altIcon1)

        val request3 = Glide.with(appContext)
            .load(2131232430)
            .optionalTransform(transform2)
        request3.into(tertiaryIcon)

        val transform3 = RoundCornerTransform()
        val request4 = Glide.with(appContext)
            .load(2131231884)
            .optionalTransform(transform3)
        request4.into(secondaryIcon)

        // The height is set only when both the view and its layout params exist.
        if (adaptiveHeight != null) {
            val params = adaptiveHeight.getLayoutParams()
            if (params != null) {
                params.height = adapter.itemHeight
            }
        }

        // Press feedback goes on all four image views, including the one kept only in a local
        // variable.
        AnimationUtils2.applyPressFeedback(primaryIcon)
        AnimationUtils2.applyPressFeedback(altIcon1)
        AnimationUtils2.applyPressFeedback(secondaryIcon)
        AnimationUtils2.applyPressFeedback(tertiaryIcon)
    }
}
