/*
 * Renders the verification-code button: a click asks the view model to start its countdown, and
 * while countdown is above zero the button is disabled and shows the remaining seconds.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class CountdownTextButton(private val viewModel: SettingViewModel) {
    @Composable
    operator fun invoke() {
        // The lambda is keyed on viewModel, so passing a different view model yields a new click
        // lambda.
        val onClick = remember(viewModel) { { viewModel.startCountdown() } }
        
        TextButton(
            onClick = onClick,
            enabled = viewModel.countdown == 0,
            content = {
                val text = if (viewModel.countdown > 0) "${viewModel.countdown}s" else "获取验证码"
                val color = if (viewModel.countdown > 0) {
                    MaterialTheme.colorScheme.onSurfaceVariant
                } else {
                    MaterialTheme.colorScheme.primary
                }
                
                Text(
                    text = text,
                    color = color
                )
            }
        )
    }
}
