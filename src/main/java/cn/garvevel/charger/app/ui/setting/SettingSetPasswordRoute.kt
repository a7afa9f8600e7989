/*
 * Hands the nav controller and view model positionally to SetPasswordScreen. The back stack entry
 * parameter is accepted but never read.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.SettingSetPasswordRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    viewModel: SettingViewModel
) {

    SetPasswordScreen(navController,viewModel)
}
