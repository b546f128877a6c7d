package app.theme.tws

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.CommonUtilsAliases

class HeaderDecoration(var headerPosition: Int, val header: View) : RecyclerView.ItemDecoration() {
    var laidOut = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only views whose adapter position is below headerPosition get the top inset that
        // reserves room for the header.
        if (parent.getChildAdapterPosition(view) < headerPosition) {
            this.layoutHeader(parent)
            // The header is laid out first, because its measured height is zero until measure has
            // run.
            outRect.top = this.header.getMeasuredHeight() + CommonUtilsAliases.r(7.0f)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        this.layoutHeader(parent)
        val layoutManager = parent.getLayoutManager()
        (layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition()
        // Save and restore keep any canvas state the header's drawing changes from leaking into
        // later item drawing.
        val save = canvas.save()
        this.header.draw(canvas)
        canvas.restoreToCount(save)
    }

    // Measures the header once at the list's full width and lays it out at the top.
    fun layoutHeader(container: RecyclerView) {
        if (this.laidOut) {
            return
        }
        // The width is EXACTLY the list width, so the header fills the row; height is UNSPECIFIED,
        // so the header picks its own.
        val makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth(), 1073741824)
        val makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0)
        this.header.measure(makeMeasureSpec, makeMeasureSpec2)
        this.header.layout(0, 0, this.header.getMeasuredWidth(), this.header.getMeasuredHeight())
        this.laidOut = true
    }
}
