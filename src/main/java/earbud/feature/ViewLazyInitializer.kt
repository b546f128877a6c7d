package earbud.feature

import android.view.View

/**
 * Looks up one child of an add-file list item on first use; the kind says which
 * (6: the add button, 7: the delete button, 8: the thumbnail).
 */
class ViewLazyInitializer(private val kind: Int, private val view: View) : () -> View? {

    override fun invoke(): View? = when (kind) {
        6 -> view.findViewById(R.id.button_add)
        7 -> view.findViewById(R.id.delete_button)
        else -> view.findViewById(R.id.img)
    }
}
