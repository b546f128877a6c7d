package loading

import android.view.View

/**
 * A panel that shows [loadingView] while its content loads and [contentView] once it is there.
 */
class ProgressPanel(
    @JvmField val loadingView: View,
    @JvmField val contentView: View,
)
