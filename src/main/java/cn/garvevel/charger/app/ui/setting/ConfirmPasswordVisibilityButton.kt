/*
 * Shows an icon button that flips a shared boolean state on each tap, and draws the eye icon that
 * matches that same state, so the two always agree.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ConfirmPasswordVisibilityButton(private val isConfirmPasswordVisible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // Remembered with no keys, so the lambda built on first composition, with the state object
        // it captured, is reused on every recomposition.
        val onClick = remember {
            {
                isConfirmPasswordVisible.value = !isConfirmPasswordVisible.value
            }
        }
        IconButton(onClick = onClick) {
            with(ConfirmPasswordVisibilityIcon(isConfirmPasswordVisible)) { Content() }
        }
    }
}
