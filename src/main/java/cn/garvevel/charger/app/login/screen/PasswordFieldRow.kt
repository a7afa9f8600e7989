/*
 * Draws the controls at the end of the login password field, in the same layout as the
 * confirm-password row. The public composable builds a new PasswordFieldRow on each call and
 * invokes it at once. This works because all state is in the caller's MutableState objects and the
 * class keeps none of its own. Clicks only write that state, and the recomposition that follows
 * sets the clear button's visibility and the eye image again.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

/**
 * Clear button (shown only for a non-empty password) and the eye toggle.
 */
@Composable
fun LoginPasswordVisibilityIcon(
    isPasswordVisible: MutableState<Boolean>,
    password: MutableState<String>
) = PasswordFieldRow(isPasswordVisible, password)()

internal class PasswordFieldRow(
    private val isPasswordVisibleState: MutableState<Boolean>,
    private val passwordState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the flag here subscribes this composition to it. Each toggle then swaps the two
        // drawables.
        val imagePainter = if (isPasswordVisibleState.value) {
            painterResource(R.drawable.btn_password_visible)
        } else {
            painterResource(R.drawable.btn_password_unvisible)
        }

        // The total width is a fixed 30 + 30 + 12 = 72dp, because the clear button keeps its slot
        // even when it is transparent.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The clear button stays in the layout but is invisible and disabled while the field is empty
            val passwordClearBtnModifier = Modifier
                .size(30.dp)
                .alpha(if (passwordState.value.isNotEmpty()) 1f else 0f)
            // Disabling the button as well as hiding it stops taps on the invisible button from
            // clearing an already empty field.
            val passwordClearBtnEnabled = passwordState.value.isNotEmpty()

            // Writing "" makes both conditions above false on the next recomposition, so the
            // button hides itself right after a clear.
            IconButton(
                onClick = {
                    passwordState.value = ""
                },
                modifier = passwordClearBtnModifier,
                enabled = passwordClearBtnEnabled,
            ) {
                // Padding before size makes a 22dp node with the 18dp icon at its top-left, which
                // shifts it 2dp up and left inside the 30dp button.
                Image(
                    painter = painterResource(id = R.drawable.btn_clear),
                    contentDescription = "Clear",
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 4.dp)
                        .size(18.dp)
                )
            }

            IconButton(
                onClick = {
                    isPasswordVisibleState.value = !isPasswordVisibleState.value
                },
                modifier = Modifier.size(30.dp),
            ) {
                // The same state object that the eye button's click flips is passed in, so the
                // description always matches the image chosen above.
                PasswordVisibleIconContent(imagePainter, isPasswordVisibleState)()
            }

            Spacer(Modifier.width(12.dp))
        }
    }
}
