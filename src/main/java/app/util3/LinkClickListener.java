package app.util3;

import android.text.style.URLSpan;
import android.view.View;

/**
 * Told when a link in a text is tapped, with the link's original span.
 */
public interface LinkClickListener {
    void onLinkClick(View view, URLSpan span);
}
