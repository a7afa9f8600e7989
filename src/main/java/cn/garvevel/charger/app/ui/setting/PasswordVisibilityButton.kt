/*
 * Shows an icon button that inverts a shared boolean on each tap, and shows the eye icon for its
 * current value, so tap and image stay in step.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PasswordVisibilityButton(private val isPasswordVisible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // No remember keys, so the first composition's lambda, and the state object it holds, is
        // kept across recompositions.
        val onClick = remember {
            { isPasswordVisible.value = !isPasswordVisible.value }
        }
        IconButton(onClick = onClick) {
            with(PasswordVisibilityIcon(isPasswordVisible)) { Content() }
        }
    }
}
