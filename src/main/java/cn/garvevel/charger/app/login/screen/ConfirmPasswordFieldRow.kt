/*
 * Draws the controls at the end of the confirm-password field: a clear button that empties the
 * text and an eye button that flips the visibility flag. Both values live in MutableState objects
 * owned by the caller. A click only writes that state, and Compose then reruns invoke, which reads
 * the state again to set the clear button's look and choose the eye image.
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

internal class ConfirmPasswordFieldRow(
    private val isConfirmPasswordVisibleState: MutableState<Boolean>,
    private val confirmPasswordState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the state value here makes this composition recompose when the flag is toggled,
        // so the eye button redraws with the other image.
        val imagePainter = if (isConfirmPasswordVisibleState.value) {
            painterResource(R.drawable.btn_password_visible)
        } else {
            painterResource(R.drawable.btn_password_unvisible)
        }

        // The row is 30 + 30 + 12 = 72dp wide whatever the text is, because the hidden clear
        // button still takes its 30dp slot and the eye button keeps its place.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The clear button stays in the layout but is invisible and disabled while the field is empty
            IconButton(
                onClick = {
                    confirmPasswordState.value = ""
                },
                modifier = Modifier
                    .size(30.dp)
                    .alpha(if (confirmPasswordState.value.isNotEmpty()) 1f else 0f),
                enabled = confirmPasswordState.value.isNotEmpty(),
            ) {
                // Padding comes before size, so the node is 22dp with the 18dp icon at its
                // top-left. Inside the centring 30dp button, the icon sits 2dp up and 2dp left of
                // centre.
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
                    isConfirmPasswordVisibleState.value = !isConfirmPasswordVisibleState.value
                },
                modifier = Modifier.size(30.dp),
            ) {
                // The painter chosen above and the same state object are passed on, so the image
                // and its description both follow one flag.
                ConfirmPasswordVisibleIconContent(imagePainter, isConfirmPasswordVisibleState)()
            }

            Spacer(Modifier.width(12.dp))
        }
    }
}
