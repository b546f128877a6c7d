/*
 * A navigation button that sets the up-action description from a string resource and retints its
 * drawable through MultiDelegate.
 */
package toolbar;

import editlayout.MultiDelegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.torviria.core.utils.ByteUtils;

@SuppressLint("AppCompatCustomView")
public final class ToolbarNavButton extends ImageButton {

    public ToolbarNavButton(Context context){
        super(context, null, R.attr.vToolbarNavigationButtonStyle, 0);
        setContentDescription(ByteUtils.getStringById(getContext(), R.string.abc_action_bar_up_description));
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The tint runs only when the reported visibility is VISIBLE. Because that visibility may
        // belong to an ancestor, showing a parent also retints the icon.
        if(visibility == View.VISIBLE) {
            MultiDelegate.applyIconTint(getDrawable());
        }
    }
}
