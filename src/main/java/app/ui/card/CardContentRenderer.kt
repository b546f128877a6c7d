/*
 * Draws one sound-effect card in Compose from constructor-supplied sizes, colors and a click
 * handler, plus the soundEffect being shown. invoke is the ContentCallback entry point. It either
 * skips the whole group or emits three sections in order inside one clipped Column. The header's
 * gradient colors and overlay image are both picked by soundEffect.cmd from two parallel tables.
 * The title row and its action icon both hinge on showAction together with actionEnabled.
 */
package app.ui.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.N_2
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.q_2
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.c_2
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import callbacks.ContentCallback
import device2.TwsUtils
import com.vivo.commonbase.deepx.SoundEffect
import app.earbud2.EarbudFeatureHandler
import app.util2.CommonUtils
import shape.CardShape
import ui.callbacks.StringUtils2
import app.theme3.DeepXColorScheme

/**
 * Renders the card content: a gradient header with the effect icon and an optional trailing icon,
 * a title row with an optional action icon, and an optional description.
 */
class CardContentRenderer(
    val modifier: CardShape,
    val colors: DeepXColorScheme,
    val topPadding: Dp,
    val spacing: Dp,
    val minHeight: Dp,
    val showAction: Boolean,
    val actionEnabled: Boolean,
    val onAction: () -> Unit,
    val soundEffect: SoundEffect,
    val labelPaddingTop: Dp,
    val labelPaddingBottom: Dp,
    val buttonWidth: Dp,
    val showTrailingIcon: Boolean,
    val trailingPaddingStart: Dp,
    val trailingWidth: Dp,
    val trailingPadding: Dp,
    val iconStartPadding: Dp,
    val iconTopPadding: Dp,
    val iconWidth: Dp,
    val iconPadding: Dp
) : ContentCallback<ColumnScope, Composer, Int, Unit> {

    /**
     * Emits the card into the given composer; the changed mask decides whether the earlier output
     * can be kept unchanged.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // 参数未变化时跳过重组
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            // Reached only when (changed and 0x11) is exactly 0x10 and the composer is skipping;
            // for example, changed = 0x10 skips, while 0x11 or 0x00 fall through and rebuild every
            // section below.
            composer.skipToGroupEnd()
        } else {

            // Clip comes before background, so colors.backgroundColor fills only the CardShape
            // area; topPadding is used as the column's bottom padding.
            Column(
                modifier = N_2.a.clip(modifier).background(colors.backgroundColor).padding(bottom = topPadding),
            ) {
                Box(
                    modifier = N_2.a(N_2.a, spacing),
                ) {
                    // Second stop of every gradient except empty cmd 16; it is fetched once so
                    // each branch below can pair it with its own first color.
                    val gradientColor = TwsUtils.colorOf(2131099883)
                    // Only cmd 0–5, 11 and 16 have their own cases; any other value, such as 7,
                    // falls back to the same pair as cmd 0.
                    val gradientColors = when (soundEffect.cmd) {
                        0 -> listOf(TwsUtils.colorOf(2131099882), gradientColor)
                        1 -> listOf(TwsUtils.colorOf(2131099881), gradientColor)
                        2 -> listOf(TwsUtils.colorOf(2131099887), gradientColor)
                        3 -> listOf(TwsUtils.colorOf(2131099880), gradientColor)
                        4 -> listOf(TwsUtils.colorOf(2131099888), gradientColor)
                        5 -> listOf(TwsUtils.colorOf(2131099885), gradientColor)
                        11 -> listOf(TwsUtils.colorOf(2131099886), gradientColor)
                        // For cmd 16, isEmptySound decides: true gives two equal Color.f stops, so
                        // the header is one flat color; false reuses the cmd 0 pair.
                        16 -> if (soundEffect.isEmptySound) listOf(Color.f, Color.f) else listOf(TwsUtils.colorOf(2131099882), gradientColor)
                        else -> listOf(TwsUtils.colorOf(2131099882), gradientColor)
                    }

                    // 渐变 header
                    val headerWidth = N_2.c
                    // createGradient always receives the two colors chosen above; the brush fills
                    // the header box.
                    val gradientBrush = EarbudFeatureHandler.createGradient(gradientColors)
                    Box(
                        modifier = headerWidth.background(gradientBrush),
                    )
                    // Uses the same cmd cases as the color table, so adding a cmd means extending
                    // both; unmatched values and non-empty cmd 16 share cmd 0's image.
                    val borderDrawableId = when (soundEffect.cmd) {
                        0 -> 2131232382
                        1 -> 2131232381
                        2 -> 2131232387
                        3 -> 2131232380
                        4 -> 2131232388
                        5 -> 2131232384
                        11 -> 2131232385
                        16 -> if (soundEffect.isEmptySound) 2131232379 else 2131232382
                        else -> 2131232382
                    }
                    // Drawn after the header box in the same Box, so it sits above the gradient;
                    // it carries soundEffect.name as its content description, while the other
                    // icons pass null.
                    Image(
                        painter = CommonUtils.painterOf(borderDrawableId),
                        contentDescription = soundEffect.name,
                        modifier = N_2.a(N_2.d(Modifier, buttonWidth), spacing)
                    )
                    // Added last in the Box, so when shown it is drawn above both the header and
                    // the image.
                    if (showTrailingIcon) {
                        Image(
                            painter = CommonUtils.painterOf(2131232386),
                            contentDescription = null,
                            modifier = N_2.a(
                                N_2.d(
                                    q_2.b.c().padding(trailingPaddingStart), trailingWidth
                                ),
                                trailingPadding
                            )
                        )
                    }
                }


                // The row's horizontal padding comes from minHeight, and the row is clickable only
                // when showAction and actionEnabled are both true; otherwise the plain Modifier
                // adds nothing.
                Row(
                    modifier = N_2.a.padding(horizontal = minHeight).then(
                        if (showAction && actionEnabled) Modifier.clickable(onClick = { onAction.invoke() }) else Modifier
                    ),
                    horizontalArrangement = h.d,
                    verticalAlignment = c_2.k,
                ) {
                    // Centered and cut to two lines with an ellipsis; font size and weight
                    // override the copied style, and the color comes from colors.titleColor.
                    Text(
                        text = soundEffect.name,
                        modifier = Modifier,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.h.copy(
                            color = colors.titleColor,
                            fontSize = MaterialTheme.typography.j.a.b,
                            fontWeight = FontWeight.e
                        )
                    )
                    // Same condition as the row's clickable, so whenever this icon appears, taps
                    // on it or elsewhere in the row both end in onAction.
                    if (showAction && actionEnabled) {
                        val actionIconRes = 2131232314

                        // The padding from iconStartPadding and iconTopPadding is applied first,
                        // then the iconWidth and iconPadding steps; clickable is chained onto the
                        // result when the Image is built.
                        val rowModifier = N_2.a(
                            N_2.d(
                                Modifier.padding(
                                    start = iconStartPadding,
                                    top = iconTopPadding
                                ),
                                iconWidth
                            ), iconPadding
                        )
                        Image(
                            painter = CommonUtils.painterOf(actionIconRes),
                            contentDescription = null,
                            modifier = rowModifier.clickable(onClick = { onAction.invoke() })
                        )
                    }
                }


                // 描述文本，非空白时显示
                if (!StringUtils2.isBlank(soundEffect.description)) {
                    // labelPaddingTop is used as horizontal padding and labelPaddingBottom as
                    // vertical; like the title, the text is capped at two centered lines, in
                    // colors.descriptionColor.
                    Text(
                        text = soundEffect.description,
                        modifier = N_2.a.padding(horizontal = labelPaddingTop, vertical = labelPaddingBottom),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.l.copy(
                            color = colors.descriptionColor,
                            fontSize = MaterialTheme.typography.o.a.b
                        )
                    )
                }

            }
        }

    }
}
