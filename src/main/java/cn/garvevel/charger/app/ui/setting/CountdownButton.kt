/*
 * Shows a text button that asks the view model to start its countdown, and stays disabled until
 * that countdown reads exactly zero again.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CountdownButton(private val viewModel: SettingViewModel) {
    @Composable
    fun Content() {
        val onClick = remember(viewModel) { { viewModel.startCountdown() } }
        TextButton(onClick = onClick, enabled = viewModel.countdown == 0) {
            with(CountdownTextContent(viewModel)) { Content() }
        }
    }
}
