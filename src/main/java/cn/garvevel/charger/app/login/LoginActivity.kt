/*
 * An activity that runs the login flow as a Compose navigation graph of splash, login, OTP,
 * forgot-password and reset-password screens. Route parameters in schemeData choose the first
 * screen: Login when showLogin is set and privacy is agreed, otherwise Splash. When cached config
 * also enables one-tap verification and loginType is 8, the Umeng helper starts one-tap login and
 * passes the returned numbers to the view model. ComposeContent builds the graph and stores
 * navController, and onNewIntent repeats the same choice on that controller. Successful login
 * opens extraScheme with extraDatas and finishes the activity.
 */
package cn.garvevel.charger.app.login

import android.content.Intent
import android.os.Bundle
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.databinding.ViewDataBinding
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import cn.garvevel.charger.app.base.Screen
import cn.garvevel.charger.app.login.screen.ForgotPasswordScreen
import cn.garvevel.charger.app.login.screen.LoginScreen
import cn.garvevel.charger.app.login.screen.OtpScreen
import cn.garvevel.charger.app.login.screen.ResetPasswordScreen
import cn.garvevel.charger.app.login.screen.SplashScreen
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.UmengLoginHelper
import cn.garvevel.frame.base.BaseActivity
import com.therouter.TheRouter
import com.therouter.router.Route
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.serialization.Serializable

//<editor-fold desc="登录路由">
/**
 * 登录路由
 */
@AndroidEntryPoint(BaseActivity::class)
@Route(path = LoginActivity.ROUTER_PATH)
class LoginActivity : Hilt_LoginActivity<LoginViewModel, ViewDataBinding>() {
    companion object {
        const val ROUTER_PATH = "garvevel://page/login"
    }

    /**
     * 登录参数
     */
    @Serializable
    data class LoginSchemeData(
        val showLogin: Boolean,
        val extraScheme: String? = "garvevel://page/index",//登录成功后的跳转uri
        //登录方式, 8 一键登录
        val loginType: Int = 8,
    ) : java.io.Serializable

    /**
     * 参数数据
     */
    var schemeData: LoginSchemeData? = null

    /**
     * Passed unchanged as extras to openSchemeOperation whenever login or OTP succeeds.
     */
    var extraDatas: Bundle? = null

    /**
     * 登录导航
     */
    lateinit var navController: NavHostController

    /**
     * Called when the activity already exists and is reused. It recomputes the start screen from
     * the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces what getIntent returns, so reads of the intent after this see the new
        // one.
        setIntent(intent)
        TheRouter.inject(this)
        var startDestination: Screen = Screen.Splash
        // 1. 判断显示 启动页 或 登录页

        // --- 2. 决定使用哪种登录 ---

        // 条件满足：
        // A. 指定一键登录 (loginType == 8)
        // B. 配置允许一键登录
        // C. 用户已同意隐私协议
        // D. 需要展示登录页
        val targetScheme = schemeData
        // A null enableUVerify fails the == true test. For example, showLogin=true with privacy
        // agreed but no config skips one-tap, and the next block still picks Login.
        if (
            targetScheme != null
            && targetScheme.showLogin
            && CacheUtil.isPrivacyAgreed()
            && CacheUtil.getAppConfig()?.enableUVerify == true
        ) {
            // Any loginType other than 8 skips the one-tap call. Login is still chosen by the
            // block below.
            if(targetScheme.loginType == 8){
                startDestination = Screen.Login
                // Null numbers from the callback become empty strings before loginByUMVerify.
                UmengLoginHelper.getInstance()
                    .login(this, true) { fullNumber, number ->
                        viewModel.loginByUMVerify(fullNumber ?: "", number ?: "")
                    }
            }
        }

        //默认都是进入登录页
        if (targetScheme != null
            && targetScheme.showLogin
            && CacheUtil.isPrivacyAgreed()
        ) {
            // If schemeData is null, showLogin is false or privacy is not agreed, Splash stays the
            // destination.
            startDestination = Screen.Login
        }

        // navController is set only once ComposeContent has run. Before that, this check skips
        // navigation, and the composition picks its own start screen.
        if (this::navController.isInitialized) {
            // popUpTo with inclusive pops any existing copy of the target and the entries above it
            // before pushing a fresh one.
            navController.navigate(startDestination) {
                popUpTo(route = startDestination) {
                    inclusive = true
                }
            }
        }
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // rememberNavController keeps the same controller across recompositions. Assigning it to
        // the field lets onNewIntent navigate with it.
        navController = rememberNavController()
        var startDestination: Screen = Screen.Splash
        // 1. 判断显示 启动页 或 登录页

        // --- 2. 决定使用哪种登录 ---

        // 条件满足：
        // A. 指定一键登录 (loginType == 8)
        // B. 配置允许一键登录
        // C. 用户已同意隐私协议
        // D. 需要展示登录页
        val targetScheme = schemeData
        if (
            targetScheme != null
            && targetScheme.showLogin
            && CacheUtil.isPrivacyAgreed()
            && CacheUtil.getAppConfig()?.enableUVerify == true
        ) {
            if(targetScheme.loginType == 8){
                startDestination = Screen.Login
                // In an effect so recomposition does not start the one-tap login again.
                LaunchedEffect(Unit) {
                    UmengLoginHelper.getInstance()
                        .login(this@LoginActivity, true) { fullNumber, number ->
                            viewModel.loginByUMVerify(fullNumber ?: "", number ?: "")
                        }
                }
            }
        }

        //默认都是进入登录页
        if (targetScheme != null
            && targetScheme.showLogin
            && CacheUtil.isPrivacyAgreed()
        ) {
            startDestination = Screen.Login
        }

        // All transitions use 300 ms slides. Pushes move content left and pops move it right.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            // --- 全局默认 Push 进入动画 ---
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(300)
                )
            },
            // --- 全局默认 Push 退出动画 ---
            exitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(300)
                )
            },
            // --- 全局默认 Pop 进入动画 ---
            popEnterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(300)
                )
            },
            // --- 全局默认 Pop 退出动画 ---
            popExitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(300)
                )
            }
        ) {
            // SplashScreen calls this lambda when it is done. With showLogin it replaces Splash by
            // Login, so Back cannot return to the splash; otherwise it opens the index scheme and
            // closes the activity.
            composable<Screen.Splash> {
                SplashScreen({
                    if (schemeData?.showLogin == true) {
                        navController.navigate(Screen.Login) {
                            popUpTo(route = Screen.Splash) {
                                inclusive = true
                            }
                        }
                    } else {
                        AppUtils.openSchemeOperation("garvevel://page/index")
                        finish()
                    }
                })
            }

            // On success, extraScheme is opened, defaulting to the index page when the parameter
            // is absent, and the activity finishes. OTP entry and password recovery are pushed on
            // top of Login.
            composable<Screen.Login> {
                LoginScreen(
                    onLoginSuccess = {
                        AppUtils.openSchemeOperation(schemeData?.extraScheme, extraDatas = extraDatas)
                        finish()
                    },
                    onGoToOtp = { phone -> navController.navigate(Screen.Otp(phone)) },
                    onGoToForgotPassword = { navController.navigate(Screen.ForgotPassword) }
                )
            }

            // phoneNumber comes from the typed Otp route that the login screen passed in.
            composable<Screen.Otp> { backStackEntry ->
                val args = backStackEntry.toRoute<Screen.Otp>()
                OtpScreen(
                    phoneNumber = args.phoneNumber,
                    onBack = { navController.popBackStack() },
                    onVerify = {
                        AppUtils.openSchemeOperation(schemeData?.extraScheme, extraDatas = extraDatas)
                        finish()
                    }
                )
            }

            // The route to navigate to after verification is supplied by ForgotPasswordScreen
            // itself.
            composable<Screen.ForgotPassword> {
                ForgotPasswordScreen(
                    onBack = { navController.popBackStack() },
                    onVerifySuccess = { route -> navController.navigate(route) }
                )
            }

            // Phone number and SMS code are read back from the ResetPassword route arguments.
            composable<Screen.ResetPassword> { backStackEntry ->
                val route = backStackEntry.toRoute<Screen.ResetPassword>()
                ResetPasswordScreen(
                    phone = route.phoneNumber,
                    code = route.smsCode,
                    onBack = { navController.popBackStack() },
                    onResetSuccess = {
                        navController.navigate(Screen.Login) {
                            // Removes the existing Login and everything above it, including
                            // ForgotPassword and ResetPassword, so a fresh Login ends up on top.
                            popUpTo(Screen.Login) { inclusive = true }
                        }
                    }
                )
            }
        }
    }

    /**
     * Calls recycler on the shared helper instance before the base class tears the activity down.
     */
    override fun onDestroy() {
        UmengLoginHelper.getInstance().recycler()
        super.onDestroy()
    }

    /**
     * Passes loginType to the view model. Nothing is set when schemeData is null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        schemeData?.let {
            viewModel.setLoginMode(it.loginType)
        }
    }
}
//</editor-fold>
