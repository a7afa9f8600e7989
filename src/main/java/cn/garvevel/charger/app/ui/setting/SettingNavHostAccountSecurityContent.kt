/*
 * Supplies the content for the account-security destination of the settings navigation graph,
 * matching the navigation content lambda type. When invoked it ignores the animation scope and
 * back-stack entry and shows AccountSecurityScreen with the shared controller and view model.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SettingNavHostAccountSecurityContent(
    private val navController: NavHostController,
    private val viewModel: SettingViewModel,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
  @Composable
  override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    AccountSecurityScreen(navController, viewModel)
  }
}
