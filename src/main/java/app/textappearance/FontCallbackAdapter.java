/*
 * Delivers a loaded or fallback typeface to the object held by its owner. Unless this adapter is
 * cancelled, either callback marks the adapter stored in v as cancelled and then writes the
 * typeface to s, calling g only when s changes.
 */
package app.textappearance;

import android.graphics.Typeface;

import com.bumptech.glide.FontCallbackAndHelpers;

import app.holder.DispatchHelper;

public final class FontCallbackAdapter extends FontCallbackAndHelpers {

    public final Typeface typeface;

    /**
     * Once true, both callbacks return without effect. It is set by another adapter's delivery, or
     * by this adapter's own delivery if v holds it.
     */
    public boolean cancelled;

    public final DispatchHelper owner;

    public FontCallbackAdapter(DispatchHelper owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void L(int reason) {
        // On failure, the typeface given at construction is delivered instead.
        if (!cancelled) {
            com.google.android.material.internal.b_2 b = (com.google.android.material.internal.b_2) owner.target;
            FontCallbackAdapter previous = b.v;
            if (previous != null) {
                previous.cancelled = true;
            }
            if (b.s != typeface) {
                b.s = typeface;
                b.g();
            }
        }
    }

    @Override
    public final void M(Typeface t, boolean fromCache) {
        if (!cancelled) {
            com.google.android.material.internal.b_2 b = (com.google.android.material.internal.b_2) owner.target;
            FontCallbackAdapter previous = b.v;
            if (previous != null) {
                previous.cancelled = true;
            }
            if (b.s != t) {
                b.s = t;
                b.g();
            }
        }
    }
}
