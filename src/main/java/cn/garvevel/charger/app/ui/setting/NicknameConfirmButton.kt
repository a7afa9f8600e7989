/*
 * Renders the nickname dialog's confirm text button; a click saves the edited nickname through
 * SettingViewModel and then clears the shared flag that shows the dialog.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class NicknameConfirmButton(
    private val viewModel: SettingViewModel,
    private val tempNickname: MutableState<String>,
    
    private val showNicknameDialog: MutableState<Boolean>
) {
    
    @Composable
    fun Content(){
        TextButton(
            onClick = remember(viewModel) {
                {
                    // tempNickname is read when the button is clicked, not when the lambda is
                    // remembered, so the latest typed text is what gets saved.
                    viewModel.updateNickname(tempNickname.value)
                    showNicknameDialog.value = false
                }
            },
            content = SettingScreenContents.confirmText
        )
    }
}
