/*
 * Wraps a Material3 Button so that its enabled container and content colors are recomputed from
 * the button's own pressed state. The composable owns one interaction source and collects its
 * pressed flag as state. It passes that flag to the two color lambdas and gives the same source to
 * Button, so touches on the button drive the color changes.
 */
package cn.garvevel.frame.view.loadsir.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Material3 Button with customizable background & content colors that react to pressed state.
 */
@Composable
fun PressableButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(50.dp),
    backgroundColor: @Composable (pressed: Boolean) -> Color = { p ->
        if (p) Color(0xCC000000) else Color.Unspecified
    },
    contentColor: @Composable (pressed: Boolean) -> Color = { Color.White },
    disabledContainerColor: Color = Color(0xFFCCCCCC),
    disabledContentColor: Color = Color(0xFF999999),
    elevation: ButtonElevation? = ButtonDefaults.buttonElevation(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSourceListener: ((MutableInteractionSource) -> Unit)? = null,
    content: @Composable RowScope.() -> Unit
) {
    // remember keeps one source across recompositions, so press tracking survives redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading this delegated state makes a press change trigger recomposition, which calls the
    // color lambdas again.
    val pressed by interactionSource.collectIsPressedAsState()
    // Runs on every recomposition, so the listener may receive the same source many times.
    interactionSourceListener?.invoke(interactionSource)
    // With the default lambdas, pressing switches the container to Color(0xCC000000) while the
    // content stays white.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor(pressed),
            contentColor = contentColor(pressed),
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor
        ),
        elevation = elevation,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content
    )
}
