/*
 * Hosts the app's main screen: a Compose shell whose bottom bar switches between home and mine
 * tabs inside a NavHost, while the find-station tab opens a separate page through a scheme. On
 * start, initData asks for the notification permission on Android 13 and later, and the first
 * composition closes the login activity and then runs PushJumpDispatcher.consumePending. Location
 * requests from the home screen go through an AOP join point for requestLocationPermission, whose
 * @Permission annotation carries the permissions and a tag that onReject later matches. The two
 * @Autowired fields are filled by MainActivity__TheRouter__Autowired.autowiredInject.
 */
package cn.garvevel.charger.app

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.databinding.ViewDataBinding
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import cn.garvevel.charger.R
import cn.garvevel.charger.app.base.Screen
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.home.HomeScreen
import cn.garvevel.charger.app.ui.home.MineScreen
import cn.garvevel.charger.push.PushJumpDispatcher
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.interfaces.PermissionRejectListener
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.base.BaseViewModel
import cn.garvevel.frame.theme.brandGreen
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.flyjingfish.android_aop_annotation.AndroidAopJoinPoint
import com.flyjingfish.android_aop_core.annotations.Permission
import com.flyjingfish.android_aop_core.annotations.SingleClick
import com.therouter.router.Autowired
import com.therouter.router.Route
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
@Route(path = "garvevel://page/index")
class MainActivity : Hilt_MainActivity<BaseViewModel, ViewDataBinding>(), PermissionRejectListener {

    companion object {
        const val ROUTER_PATH = "garvevel://page/index"
    }

    /**
     * Typed Any, so whatever a router parser returns for "schemeData" is stored as-is.
     */
    @Autowired
    var schemeData: Any? = null

    /**
     * Stays "" when no parser supplies a value, because injection only assigns non-null results.
     */
    @Autowired
    var dataJson: String = ""

    override fun isBinding() = false

    override fun initData(savedInstanceState: Bundle?) {
        requestNotificationPermissionIfNeeded()
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu); older versions
        // have no prompt for it, so the method returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        // Returning when already granted avoids showing the request again on each launch.
        if (PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS)) return
        PermissionUtils.permission(Manifest.permission.POST_NOTIFICATIONS)
            .request()
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // The Unit key runs this block once when the content enters composition, not on every
        // recomposition, so the login activity is finished and pending push handling happens a
        // single time.
        LaunchedEffect(Unit) {
            ActivityUtils.finishActivity(LoginActivity::class.java)
            PushJumpDispatcher.consumePending()
        }
        MainActivityScreen(paddingValues, onRequestLocation = {
            // Without AOP weaving the join point reads @Permission and asks App's listener first.
            AndroidAopJoinPoint("", MainActivity::class.java, "requestLocationPermission",
                "requestLocationPermission", false, this).joinPointExecute(null, null)
        })
    }

    /**
     * The tag "location" is what onReject branches on; renaming it here means changing the
     * matching case there.
     */
    @Permission(
        tag = "location",
        value = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION]
    )
    @SingleClick
    fun requestLocationPermission() {

    }

    override fun onReject(permission: Permission, permissionResult: List<String>) {
        when (permission.tag) {
            "location" -> {

            }
        }
    }

    fun onClick(v: View) {
    }

    @Suppress("FunctionName")
    @Preview(
        showBackground = true,
        backgroundColor = 0xFFEFEFEF
    )
    @Composable
    fun MainActivityScreenPreview() {
        // onRequestLocation is a no-op here because a preview has no activity to run the join
        // point.
        getBaseContent {
            MainActivityScreen(PaddingValues(), onRequestLocation = {})
        }

    }
}

/**
 * 首页底部导航：首页、找电站（打开找电站页面）、我的
 */
@Composable
fun MainActivityScreen(paddingValues: PaddingValues, onRequestLocation: () -> Unit) {
    // Serves only the in-host tabs; the find-station tab never enters this back stack.
    val navController = rememberNavController()
    // List order is the tab order in the bar. Screen.FindStation has no composable in the NavHost
    // below, so its click must never reach navigate.
    val items = listOf(
        BottomNavItem("首页", R.drawable.tab_home, Screen.Home),
        BottomNavItem("找电站", R.drawable.tab_find_station, Screen.FindStation),
        BottomNavItem("我的", R.drawable.tab_mine, Screen.Mine),
    )
    // Reading the back stack as State recomposes the bar after each navigation, so the highlight
    // follows the current route.
    val destination = navController.currentBackStackEntryAsState().value?.destination
    Column(Modifier.padding(paddingValues)) {
        // weight(1f) gives the host all height the bar does not use.
        NavHost(navController, startDestination = Screen.Home, modifier = Modifier.weight(1f)) {
            composable<Screen.Home> { HomeScreen(onRequestLocation) }
            composable<Screen.Mine> { MineScreen() }
        }
        // Zero insets because paddingValues is already applied to the surrounding Column.
        NavigationBar(windowInsets = WindowInsets(0)) {
            items.forEach { item ->
                NavigationBarItem(
                    selected = destination?.hasRoute(item.route::class) == true,
                    onClick = {
                        if (item.route == Screen.FindStation) {
                            AppUtils.openSchemeOperation(FindStationActivity.ROUTER_PATH)
                        } else {
                            // popUpTo(Home) keeps at most Home plus one tab, and launchSingleTop
                            // reuses the top entry: from [Home], tapping Mine gives [Home, Mine],
                            // then tapping Home pops Mine and reuses Home, leaving [Home].
                            navController.navigate(item.route) {
                                popUpTo(Screen.Home)
                                launchSingleTop = true
                            }
                        }
                    },
                    icon = { Icon(painterResource(item.icon), null) },
                    label = { Text(item.title) },
                    colors = NavigationBarItemDefaults.colors(selectedIconColor = brandGreen, selectedTextColor = brandGreen)
                )
            }
        }
    }
}
