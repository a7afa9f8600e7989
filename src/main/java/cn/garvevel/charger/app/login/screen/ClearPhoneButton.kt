/*
 * Composable that shows a 30 dp clear icon while the caller-owned phone state holds text, and
 * resets that state to empty when tapped.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun ClearPhoneButton(phone: MutableState<String>) {
    // With an empty phone nothing is emitted, so the button takes no space and neighbouring layout
    // shifts.
    if (phone.value.isNotEmpty()) {
        IconButton(
            onClick = { phone.value = "" },
            modifier = Modifier.size(30.dp),
            content = { Icon(Icons.Filled.Clear, contentDescription = "Clear phone number") }
        )
    }
}
