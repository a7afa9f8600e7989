/*
 * Draws the eye image for the confirm-password toggle at 18dp. The painter comes from the caller,
 * and the spoken description is chosen from the same visibility state.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

internal class ConfirmPasswordVisibleIconContent(
    private val imagePainter: Painter,
    private val isConfirmPasswordVisibleState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The description names the action a tap would perform. While the password is visible it
        // reads "Hide password".
        Image(
            painter = imagePainter,
            contentDescription = if (isConfirmPasswordVisibleState.value) {
                "Hide password"
            } else {
                "Show password"
            },
            modifier = Modifier.size(18.dp),
        )
    }
}
