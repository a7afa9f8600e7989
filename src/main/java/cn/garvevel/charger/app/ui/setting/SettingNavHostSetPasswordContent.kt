/*
 * Supplies the content for the set-password destination, matching the navigation content lambda
 * type. When invoked it ignores the animation scope and back-stack entry and shows
 * SetPasswordScreen with the shared nav controller and view model.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SettingNavHostSetPasswordContent(
    private val navController: NavHostController,
    private val viewModel: SettingViewModel,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
  @Composable
  override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    SetPasswordScreen(navController, viewModel)
  }
}
