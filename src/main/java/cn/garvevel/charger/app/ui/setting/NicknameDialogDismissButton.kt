/*
 * Cancel button for the nickname dialog that only hides it; the typed text and view model stay
 * untouched.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class NicknameDialogDismissButton(
    private val showNicknameDialog: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // With no keys, the first lambda is kept across recompositions.
        val dismiss = remember { { showNicknameDialog.value = false } }
        TextButton(onClick = dismiss) { Text("取消") }
    }
}
