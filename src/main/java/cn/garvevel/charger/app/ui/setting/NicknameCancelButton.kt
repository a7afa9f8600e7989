/*
 * Renders the nickname dialog's cancel text button; a click only sets the shared
 * showNicknameDialog flag to false, closing the dialog without saving anything.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class NicknameCancelButton(
    private val showNicknameDialog: MutableState<Boolean>,
) {
    @Composable
    fun Content(){
        TextButton(
            onClick = remember {{showNicknameDialog.value = false}},
            content = SettingScreenContents.cancelText
        )
    }
}
