/*
 * Shows an eye icon button for the main password field that inverts a caller-owned Boolean on each
 * tap and draws the drawable matching it. The caller owns the MutableState, shares it with
 * whatever reads visibility, and invokes this class inside composition.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

class PasswordVisibilityToggle(private val isPasswordVisible: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The lambda is remembered once, so recompositions reuse it, and tapping twice returns the
        // value to where it started.
        val onClick = remember {{ isPasswordVisible.value = !isPasswordVisible.value }}

        IconButton(
            onClick = onClick,
            content = {
                Icon(
                    painter = painterResource(
                        if (isPasswordVisible.value) {
                            R.drawable.btn_password_visible
                        } else {
                            R.drawable.btn_password_unvisible
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        )
    }
}
