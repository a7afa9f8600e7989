/*
 * Composable for the account-security destination that forwards the nav controller and view model
 * to AccountSecurityScreen. The back stack entry is not read.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.SettingAccountSecurityRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    viewModel: SettingViewModel
){
    AccountSecurityScreen(
        navController = navController,
        viewModel = viewModel
    )
}
