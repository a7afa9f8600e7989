/*
 * Draws a 20 dp eye icon whose image is picked from a shared boolean state, so any write to that
 * state recomposes this icon with the other drawable.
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

internal class ConfirmPasswordVisibilityIcon(private val isConfirmPasswordVisible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // Reading the value here subscribes this composable to the state: true picks the visible
        // drawable and false the other one. With a null content description, accessibility
        // services treat the icon as decorative.
        Icon(
            painterResource(
                if (isConfirmPasswordVisible.value) {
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
