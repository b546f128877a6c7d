/*
 * Supplies three composable bodies for the DeepX activity, chosen by index. Branch 1 wraps a new
 * branch-0 instance for the same activity in DeepXTheme. Branch 0 draws DeepXScreen with the
 * activity's view model and a remembered DeepXActionLambda. The remaining branch reads the accent
 * color and night mode, derives a DeepXPalette and a color scheme from them, and passes both down
 * around the content held in captured. Every branch first checks the changed flags and may call
 * N() and return Unit without drawing.
 */
package com.vivo.tws.deepx.ui

import actions.DeepXActionLambda
import android.content.res.Configuration
import androidx.compose.material3.g_2
import androidx.compose.runtime.internal.i_2
import androidx.compose.runtime.ComposerHandle
import androidx.compose.runtime.t_2
import androidx.compose.ui.graphics.s_2
import androidx.compose.ui.platform.a0_2
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import res.ColorResolver
import screen.DeepXScreen
import theme.DeepXPalette
import theme.DeepXTheme
import theme.LocalAccentColor
import theme.LocalDeepXPalette
import theme.MaterialThemeContent
import tokens.DarkColorTokens

/**
 * Composable content of the DeepX activity, selected by [index]:
 * 0 draws the screen, 1 wraps it in the theme, any other value provides the theme to [captured].
 */
@Suppress("UNCHECKED_CAST")
class DeepXContentLambda(
    val index: Int,
    val captured: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive untyped and are cast per branch: composerArg to ComposerHandle and
     * changedArg to Number. captured is cast to DeepXActivity for indexes 0 and 1 but to d_2 for
     * any other index, so a captured value of the wrong type throws ClassCastException.
     */
    override fun invoke(
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        when (index) {
            0 -> {
                val composer = composerArg as ComposerHandle
                val dirty = (changedArg as Number).toInt()
                val activity = captured as DeepXActivity
                // x() is consulted only when the low two bits of dirty are exactly 0b10; if it
                // returns true, N() is called and nothing is emitted. With dirty = 6 (0b110) the
                // low bits are 0b10, so the check runs; with dirty = 7 they are 0b11 and the body
                // always runs.
                if ((dirty and 0b0011) == 0b0010) {
                    val skippingComposer = composer as t_2
                    if (skippingComposer.x()) {
                        skippingComposer.N()
                        return Unit
                    }
                }
                // The cast fails unless mViewModel is a DeepXViewModel. It is read again on every
                // pass that is not skipped.
                val contentViewModel = activity.mViewModel as DeepXViewModel

                val composerImpl = composer as t_2
                composerImpl.S(-1265654840)
                val invalid = composerImpl.g(activity)
                var it = composerImpl.H()
                // A new DeepXActionLambda(1, activity) is created and stored with c0 only when
                // g(activity) returns true or H() yields l_2.a. Otherwise the instance stored on
                // an earlier pass is reused, so DeepXScreen gets the same reference.
                if (invalid || it == androidx.compose.runtime.l_2.a) {
                    it = DeepXActionLambda(1, activity)
                    composerImpl.c0(it)
                }
                val lambdaRef = it as Function2<Any?, Any?, Any?>
                // This closes the group opened by S(-1265654840). It must run on both the reuse
                // and the create path before DeepXScreen is called.
                composerImpl.p(false)
                DeepXScreen(contentViewModel, lambdaRef, composerImpl, 0b1000)
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerHandle
                // This is the same low-two-bits skip check as branch 0, done inline on changedArg.
                if (((changedArg as Number).toInt() and 0b0011) == 0b0010) {
                    val skippingComposer = composer as t_2
                    if (skippingComposer.x()) {
                        skippingComposer.N()
                        return Unit
                    }
                }
                // A new DeepXContentLambda(0, activity) is built on every non-skipped pass and
                // handed to i_2.d with a fixed key before DeepXTheme receives it.
                DeepXTheme(
                    i_2.d(-1050022360, DeepXContentLambda(0, captured as DeepXActivity), composer),
                    composer,
                    6,
                )
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerHandle
                if (((changedArg as Number).toInt() and 0b0011) == 0b0010) {
                    val skippingComposer = composer as t_2
                    if (skippingComposer.x()) {
                        skippingComposer.N()
                        return Unit
                    }
                }
                val composerImpl = composer as t_2
                // k(LocalAccentColor) must return a PackedColor. Its a field becomes the accent in
                // the palette and in both color schemes.
                val accentColor = (composerImpl.k(LocalAccentColor) as androidx.compose.ui.graphics.PackedColor).a
                // Night mode from the current configuration
                val darkMode = ((composerImpl.k(a0_2.a) as Configuration).uiMode and 0x30) == 32

                // Each light-mode lookup sits in its own S(key)…p(false) pair with a distinct key,
                // and the dark value is chosen inside the same pair. A new resolved color needs
                // its own matching pair.
                composerImpl.S(-1733046401)
                val textColor = if (darkMode) androidx.compose.ui.graphics.PackedColor.c else ColorResolver.resolve(2131099794, composerImpl)
                composerImpl.p(false)
                composerImpl.S(-1733040854)
                // Dark values come from s_2.c with literal longs, and light values come from
                // ColorResolver.resolve with resource ids, so only light mode reads app resources.
                val backgroundColor = if (darkMode) s_2.c(4279374354L) else ColorResolver.resolve(2131099845, composerImpl)
                composerImpl.p(false)
                // In light mode the surface is the same fixed ComposerHandle.c as onAccentColor and
                // does not go through ColorResolver.
                val surfaceColor = if (darkMode) s_2.c(4280163870L) else androidx.compose.ui.graphics.PackedColor.c
                composerImpl.S(-1733029212)
                val secondaryTextColor = if (darkMode) s_2.c(3019898879L) else ColorResolver.resolve(2131099846, composerImpl)
                composerImpl.p(false)
                composerImpl.S(-1733023584)
                val tertiaryTextColor = if (darkMode) s_2.c(2164260863L) else ColorResolver.resolve(2131099867, composerImpl)
                composerImpl.p(false)

                // onAccentColor is always PackedColor.c. In dark mode it therefore equals
                // textColor, and in light mode it equals surfaceColor.
                val onAccentColor = androidx.compose.ui.graphics.PackedColor.c
                // The arguments are positional. textColor fills slots 4, 6, 7 and 11, and
                // tertiaryTextColor fills slots 9 and 10, so reordering DeepXPalette's parameters
                // changes which color lands where.
                val palette = DeepXPalette(
                    accentColor,
                    onAccentColor,
                    surfaceColor,
                    textColor,
                    backgroundColor,
                    textColor,
                    textColor,
                    secondaryTextColor,
                    tertiaryTextColor,
                    tertiaryTextColor,
                    textColor,
                )
                // Dark mode builds e_2 slot by slot: accentColor goes in slots 1 and 20,
                // surfaceColor and textColor in slots 16 and 17, and the rest come from
                // DarkColorTokens. Light mode passes only four colors and -98308 to g_2.c.
                val colorScheme: androidx.compose.material3.e_2 =
                    if (darkMode) {
                        androidx.compose.material3.e_2(
                            accentColor,
                            onAccentColor,
                            DarkColorTokens.primaryContainer,
                            DarkColorTokens.onPrimaryContainer,
                            DarkColorTokens.inversePrimary,
                            DarkColorTokens.secondary,
                            DarkColorTokens.onSecondary,
                            DarkColorTokens.secondaryContainer,
                            DarkColorTokens.onSecondaryContainer,
                            DarkColorTokens.tertiary,
                            DarkColorTokens.onTertiary,
                            DarkColorTokens.tertiaryContainer,
                            DarkColorTokens.onTertiaryContainer,
                            DarkColorTokens.background,
                            DarkColorTokens.onBackground,
                            surfaceColor,
                            textColor,
                            DarkColorTokens.surfaceVariant,
                            DarkColorTokens.onSurfaceVariant,
                            accentColor,
                            DarkColorTokens.inverseSurface,
                            DarkColorTokens.inverseOnSurface,
                            DarkColorTokens.error,
                            DarkColorTokens.onError,
                            DarkColorTokens.errorContainer,
                            DarkColorTokens.onErrorContainer,
                            DarkColorTokens.outline,
                            DarkColorTokens.outlineVariant,
                            DarkColorTokens.scrim,
                            DarkColorTokens.surfaceBright,
                            DarkColorTokens.surfaceContainer,
                            DarkColorTokens.surfaceContainerHigh,
                            DarkColorTokens.surfaceContainerHighest,
                            DarkColorTokens.surfaceContainerLow,
                            DarkColorTokens.surfaceContainerLowest,
                            DarkColorTokens.surfaceDim,
                        )
                    } else {
                        g_2.c(accentColor, onAccentColor, surfaceColor, textColor, -98308)
                    }
                // The palette goes in through LocalDeepXPalette.a. The color scheme goes in
                // through MaterialThemeContent wrapped by i_2.d. Both reach ChangedFlags.a
                // together, and captured must be a d_2 in this branch.
                androidx.compose.runtime.ChangedFlags.a(
                    LocalDeepXPalette.a(palette),
                    i_2.d(
                        1387280406,
                        MaterialThemeContent(colorScheme, captured as androidx.compose.runtime.internal.d_2),
                        composerImpl,
                    ),
                    composerImpl,
                    56,
                )
                return Unit
            }
        }
    }
}
