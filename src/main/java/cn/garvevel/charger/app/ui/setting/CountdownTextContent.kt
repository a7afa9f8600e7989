/*
 * Builds the countdown button's label and colour from the view model's countdown value, which is
 * read on every recomposition.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CountdownTextContent(private val viewModel: SettingViewModel) {
    @Composable
    fun RowScope.Content() {
        // A countdown of 42 shows "42s". Zero or a negative value shows the fixed prompt instead,
        // in the primary colour rather than the muted one.
        val countdownText = if (viewModel.countdown > 0) "${viewModel.countdown}s" else "获取验证码"
        val color = if (viewModel.countdown > 0) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary
        Text(text = countdownText, color = color)
    }
}
