/*
 * Draws the 18dp eye image for the password toggle. The caller supplies the painter, and the
 * description is picked here from the shared visibility flag, so both change together when the
 * flag flips.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

internal class PasswordVisibleIconContent(
    private val imagePainter: Painter,
    private val isPasswordVisibleState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The description names the next action, so a visible password is read as "Hide password".
        Image(
            painter = imagePainter,
            contentDescription = if (isPasswordVisibleState.value) "Hide password" else "Show password",
            modifier = Modifier.size(18.dp),
        )
    }
}
