/*
 * Draws a row of password controls that read and write two states owned by the caller: a clear
 * button that empties the password and a toggle that flips the visibility flag. The toggle's icon
 * and accessibility label are chosen from the current flag on every recomposition, so they follow
 * the flag without any local state.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

@Composable
private fun PasswordVisibilityRow(
    password: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>
) {
    // Picks the drawable from the flag; painterResource is a composable call, so this choice must
    // stay here and not inside the click lambdas.
    val icon = if (isPasswordVisible.value) {
        painterResource(R.drawable.btn_password_visible)
    } else {
        painterResource(R.drawable.btn_password_unvisible)
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Clear button stays in the layout but is hidden and disabled while the password is empty
        IconButton(
            onClick = { password.value = "" },
            modifier = Modifier.size(30.dp).alpha(if (password.value.isNotEmpty()) 1f else 0f),
            enabled = password.value.isNotEmpty(),
            content = { Icon(Icons.Filled.Clear, contentDescription = "Clear password") }
        )
        // Tapping inverts the flag; for example, false becomes true, which recomposes with the
        // visible drawable and the label "Hide password".
        IconButton(
            onClick = { isPasswordVisible.value = !isPasswordVisible.value },
            modifier = Modifier.size(30.dp),
            content = {
                Image(
                    painter = icon,
                    contentDescription = if (isPasswordVisible.value) "Hide password" else "Show password",
                    modifier = Modifier.size(18.dp)
                )
            }
        )
        // Fixed 12 dp trailing gap after the two buttons.
        Spacer(modifier = Modifier.width(12.dp))
    }
}
