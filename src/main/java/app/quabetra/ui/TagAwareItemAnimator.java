package app.quabetra.ui;

import androidx.recyclerview.widget.X_2;
import androidx.recyclerview.widget.j0_2;

public final class TagAwareItemAnimator extends X_2 {
    // Views carrying tag 2131363041 are left out.
    @Override // androidx.recyclerview.widget.X_2
    public final void b(j0_2 viewHolder) {
        // Any non-null tag value counts; the tag's contents are never read.
        if (viewHolder.a.getTag(2131363041) != null) {
            return;
        }
        super.b(viewHolder);
    }
}
