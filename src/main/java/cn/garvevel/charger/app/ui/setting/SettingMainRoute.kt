/*
 * Passes navController, onBack and viewModel positionally to MainSettingScreen, so their order
 * must match that screen's parameters. backStackEntry goes unused.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.SettingMainRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    onBack: () -> Unit,
    viewModel: SettingViewModel
){
    MainSettingScreen(navController,onBack,viewModel)
}
