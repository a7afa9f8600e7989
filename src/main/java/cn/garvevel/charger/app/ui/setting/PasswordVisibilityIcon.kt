/*
 * Draws a 20 dp eye icon tinted with the theme's on-surface-variant colour, picking its drawable
 * from a shared boolean state so each change of that state redraws it.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

internal class PasswordVisibilityIcon(private val isPasswordVisible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // The state is read inside composition, so toggling it recomposes only this icon: true
        // gives the visible drawable and false the other. The null content description leaves it
        // without spoken text.
        Icon(
            painterResource(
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
}
