/*
 * Draws a text label that can react to being pressed, with an optional ripple or a plain click.
 * One remembered interaction source is shared by the click modifier, the pressed-state reader and
 * the caller's hook. So the `color` and `content` lambdas both see the same pressed flag. The
 * click behaviour is attached only when a click handler is given and the label is enabled.
 */
package cn.garvevel.frame.view.loadsir.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cn.garvevel.frame.util.noRippleClickable

/**
 * 视觉效果不同，但仍然比较Material （波纹 & 按下）
 * */
@Composable
fun PressableText(
    text: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    enableRipple: Boolean = false,
    color: @Composable (pressed: Boolean) -> Color = { Color.Unspecified },
    content: @Composable (pressed: Boolean) -> Unit = {},
    cornerRadius: Dp = 0.dp,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    decoration: TextDecoration? = null,
    align: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onPressInteraction: ((MutableInteractionSource) -> Unit)? = null
) {
    // The source is remembered so it survives recomposition; a new one each time would reset the
    // pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // This flag is true only while a press is in progress on this source; it recomposes the label
    // when it changes.
    val pressed by interactionSource.collectIsPressedAsState()
    // This is called on each recomposition and gets the same source, so callers can observe it or
    // emit interactions into it.
    onPressInteraction?.invoke(interactionSource)
    // `content` is emitted before the Text, as a sibling in the caller's layout.
    content.invoke(pressed)
    // The clip comes first so click feedback stays within the rounded corners. The caller's
    // modifier is chained last, so its padding falls inside the clickable area.
    val pressModifier = Modifier
        .clip(RoundedCornerShape(cornerRadius))
        .then(
            if (onClick != null && enabled) {
                // `enabled` is always true inside this branch.
                if (enableRipple)
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = ripple(),
                        enabled = enabled,
                        onClick = onClick
                    )
                else
                    Modifier.noRippleClickable(enabled, onClick, interactionSource)
            } else {
                // With no handler, or when disabled, nothing sets pressed through touch, so
                // `color` gets false.
                Modifier
            }
        )
        .then(modifier)
    // With the default `Color.Unspecified`, Text takes its colour from `style` instead.
    Text(
        text,
        pressModifier,
        color.invoke(pressed),
        fontSize = fontSize,
        fontWeight = fontWeight,
        textDecoration = decoration,
        textAlign = align,
        overflow = overflow,
        maxLines = maxLines,
        style = style
    )
}
