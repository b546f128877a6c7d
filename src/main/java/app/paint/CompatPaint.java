/*
 * Paint subclass whose variant decides whether setTextLocales reaches Paint. Both the no-argument
 * and mode constructors fix the variant at 0.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public final class CompatPaint extends Paint {
    public final int variant;

    public CompatPaint() {
        super();
        variant = 0;
    }

    public CompatPaint(PorterDuff.Mode mode) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so this paint antialiases and composites with the given
        // PorterDuff mode.
        super(1);
        variant = 0;
        setXfermode(new PorterDuffXfermode(mode));
    }

    // Variant 0 ignores text locale changes
    @Override  // android.graphics.Paint
    public void setTextLocales(LocaleList localeList) {
        switch (this.variant) {
            case 0:
                break;
            default:
                super.setTextLocales(localeList);
                return;
        }
    }

    private final void setLocales(LocaleList localeList) {
    }

    /**
     * The only constructor that can choose a non-zero variant and let locale changes through.
     */
    public CompatPaint(int flags, int variant) {
        super(flags);
        this.variant = variant;
    }
}
