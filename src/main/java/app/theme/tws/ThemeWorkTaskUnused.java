package app.theme.tws;

import com.torviria.widget.button.VButton;

/**
 * Branches of ThemeWorkTask for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ThemeWorkTaskUnused {

    // ThemeWorkTask.run(), kind 3
    public final void run() {
        int i = this.kind;
        int i2 = this.value;
        int i3 = this.modelId;
        Object obj = this.target;
        switch (i) {
            case 3:
                VButton vButton = (VButton) obj;
                int i6 = VButton.e;
                // The material update is skipped while the button is detached from a window.
                if (vButton.isAttachedToWindow()) {
                    vButton.a.updateMaterialConfig(i3, i2);
                    return;
                }
                return;
        }
    }
}
