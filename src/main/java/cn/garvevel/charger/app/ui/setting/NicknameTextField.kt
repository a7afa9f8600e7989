/*
 * Full-width single-line field that edits the shared draft nickname, which the confirm button
 * later reads and submits.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class NicknameTextField(
    private val tempNickname: MutableState<String>,
) {
    @Composable
    fun Content() {
        // Reading the state here subscribes this composable, so each keystroke written by
        // onValueChange recomposes the field with the new text.
        val nickname = tempNickname.value
        val modifier = Modifier.fillMaxWidth()
        // Remembered once so the same callback instance is passed on every recomposition.
        val onValueChange = remember { { value: String -> tempNickname.value = value } }

        OutlinedTextField(
            value = nickname,
            onValueChange = onValueChange,
            modifier = modifier,
            singleLine = true,
        )
    }
}
