/*
 * Captures the arguments for one sound-effect item so they can be passed around as a two-argument
 * function. When invoked with a Composer, it forwards them with a changed-flags value to
 * CommonUtils.SoundEffectItem and returns C_2.a.
 */
package app.ui.card;

import app.json.CommonUtils;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ChangedFlags;
import androidx.compose.ui.r;

import com.vivo.commonbase.deepx.SoundEffect;

import hd.C_2;

import sd.NoArgFunction;
import sd.TwoArgFunction;

public final class SoundEffectContent implements TwoArgFunction {
    public final SoundEffect effect;
    public final r modifier;
    public final boolean selected;
    public final NoArgFunction onPrimary;
    public final NoArgFunction onSecondary;
    public final boolean enabled;

    public SoundEffectContent(SoundEffect soundEffect, r modifier, boolean enabled, boolean selected, NoArgFunction onPrimary, NoArgFunction onSecondary, int i) {
        this.effect = soundEffect;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the first argument is read; it must be a Composer, or the cast throws
        // ClassCastException.
        Composer composer = (Composer) obj;
        int changed = ChangedFlags.u(49);
        // The constructor takes enabled before selected and so does this call, so swapping either
        // order would hand the item the wrong flag.
        CommonUtils.SoundEffectItem(this.effect, this.modifier, this.enabled, this.selected, this.onPrimary, this.onSecondary, composer, changed);
        return C_2.a;
    }
}
