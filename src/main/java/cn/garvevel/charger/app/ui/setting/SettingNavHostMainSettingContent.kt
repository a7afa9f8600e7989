/*
 * Supplies the content for the main settings destination, matching the navigation content lambda
 * type. When invoked it ignores the animation scope and back-stack entry and shows
 * MainSettingScreen, passing the shared nav controller, the caller's onBack callback and the view
 * model.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SettingNavHostMainSettingContent(
    private val navController: NavHostController,
    private val onBack: () -> Unit,
    private val viewModel: SettingViewModel,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
  @Composable
  override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    MainSettingScreen(navController, onBack, viewModel)
  }
}
