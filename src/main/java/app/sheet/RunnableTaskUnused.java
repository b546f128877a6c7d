package app.sheet;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.vivo.ui.base.widget.CustomListContent;

/**
 * Branches of RunnableTask for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class RunnableTaskUnused {

    // RunnableTask's constructor for kind 1 (nothing calls it)
    /**
     * enabled keeps its default of false.
     */
    public RunnableTaskUnused(AspectRatioFrameLayout target) {
        this.kind = 1;
        this.target = target;
    }

    // RunnableTask.run(), kinds 1 (AspectRatioFrameLayout.d) and 2 (CustomListContent.callSuperSetEnabled)
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 1:
                // Only clears the flag; nothing else changes.
                this.enabled = false;
                AspectRatioFrameLayout aspectRatioFrameLayout = (AspectRatioFrameLayout) target;
                int aspectRatioConstant = AspectRatioFrameLayout.d;
                aspectRatioFrameLayout.getClass();
                return;
            case 2:
                CustomListContent.callSuperSetEnabled((CustomListContent) target, this.enabled);
                return;
        }
    }
}
