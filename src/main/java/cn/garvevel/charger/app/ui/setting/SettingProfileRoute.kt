/*
 * Passes the nav controller and view model positionally to ProfileScreen. The back stack entry and
 * the animation scope receiver are not used here.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.SettingProfileRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    viewModel: SettingViewModel
){
    ProfileScreen(navController, viewModel)
}
