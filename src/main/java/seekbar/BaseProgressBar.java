/*
 * Abstract ProgressBar that only passes the four-argument constructor through to ProgressBar.
 */
package seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public abstract class BaseProgressBar extends ProgressBar
{
    public BaseProgressBar(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
    }
}
