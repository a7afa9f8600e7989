/*
 * Renders HomeScreen with its default arguments in an IDE preview, with background and system UI
 * shown.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "首页-亮色", showSystemUi = true)
@Composable
private fun HomeScreenLightPreview() {
    HomeScreen()
}
