/*
 * Confirm button for the nickname dialog: a click sends the edited nickname to the view model,
 * then closes the dialog.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class NicknameDialogConfirmButton(
    private val viewModel: SettingViewModel,
    private val tempNickname: MutableState<String>,
    private val showNicknameDialog: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Keyed only on viewModel, but the lambda reads tempNickname.value at click time, so it
        // always submits the latest typed text.
        val confirm = remember(viewModel) {
            {
                viewModel.updateNickname(tempNickname.value)
                showNicknameDialog.value = false
            }
        }
        TextButton(onClick = confirm) { Text("确定") }
    }
}
