/*
 * Reacts to font-load callbacks in one of two ways, picked by kind. For kind 0 the target is a
 * Chip, whose text is set again and whose layout is redone. For any other kind the target is an
 * i_2, which is flagged through d, and its OptionItem delegate recomputes text size and redraws.
 */
package chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.h;
import com.google.android.material.internal.i_2;

public final class FontCallback extends com.bumptech.glide.FontCallbackAndHelpers {
    public final int kind;
    public final Object target;

    public FontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void M(Typeface typeface, boolean z) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                OptionItem optionItem = chip.e;
                // The item's text is used only when shouldDrawText is set; otherwise the chip's
                // current text is set again.
                chip.setText(optionItem.shouldDrawText ? optionItem.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // For these kinds nothing happens when z is true, while L acts unconditionally.
                if (!z) {
                    i_2 textHelper = (i_2) this.target;
                    textHelper.d = true;
                    h delegate = (h) textHelper.e.get();
                    if (delegate != null) {
                        // The delegate taken from e must be an OptionItem, or this cast throws
                        // ClassCastException.
                        OptionItem optionItem2 = (OptionItem) delegate;
                        optionItem2.onTextSizeChange();
                        optionItem2.invalidateSelf();
                    }
                    return;
                }
                return;
        }
    }

    private final void onCallbackEvent(int i) {
    }

    @Override
    public final void L(int i) {
        switch (this.kind) {
            case 0:
                return;
            default:
                i_2 textHelper = (i_2) this.target;
                textHelper.d = true;
                h delegate = (h) textHelper.e.get();
                if (delegate != null) {
                    OptionItem optionItem = (OptionItem) delegate;
                    optionItem.onTextSizeChange();
                    optionItem.invalidateSelf();
                    return;
                }
                return;
        }
    }
}
