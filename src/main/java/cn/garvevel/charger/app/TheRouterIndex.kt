package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.app.login.LoginActivity__TheRouter__Autowired
import cn.garvevel.charger.app.ui.common.QRCodeScanActivity__TheRouter__Autowired
import cn.garvevel.charger.app.ui.findStation.FindStationActivity__TheRouter__Autowired
import cn.garvevel.charger.app.ui.setting.SettingActivity__TheRouter__Autowired
import cn.garvevel.charger.app.ui.webview.WebViewActivity__TheRouter__Autowired
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.flow.Task
import com.therouter.inject.Interceptor
import com.therouter.inject.getAutowiredIndex
import com.therouter.inject.getServiceProviderIndex

/**
 * What TheRouter's build plugin would have registered (it does not run under Maven): the @FlowTask
 * functions, the @ActionInterceptor classes and the generated __TheRouter__Autowired injectors.
 * The @Route table is the asset therouter/routeMap.json. Registered from App.attachBaseContext,
 * before TheRouter initialises.
 */
object TheRouterIndex : Interceptor {

    fun register() {
        getServiceProviderIndex().add(this)
        listOf(
            MainActivity__TheRouter__Autowired, LoginActivity__TheRouter__Autowired,
            QRCodeScanActivity__TheRouter__Autowired, FindStationActivity__TheRouter__Autowired,
            SettingActivity__TheRouter__Autowired, WebViewActivity__TheRouter__Autowired,
        ).forEach {
            val target = it.javaClass.name.removeSuffix("__TheRouter__Autowired")
            getAutowiredIndex()[Class.forName(target)] = it.javaClass.getMethod("autowiredInject", Any::class.java)
        }
        TheRouter.addActionInterceptor(ACTION_CALLPHONE, CallPhoneActionInterceptor())
        TheRouter.addActionInterceptor(ACTION_CHECK_APP_UPDATE, CheckAppUpdateActionInterceptor())
        TheRouter.addActionInterceptor(ACTION_OPEN_NAVI, OpenNaviActionInterceptor())
        TheRouter.addActionInterceptor(ACTION_PROTOCOL_NOTICE, ProtocolNoticeActionInterceptor())
        TheRouter.addActionInterceptor(ACTION_RELOGIN, ReloginActionInterceptor())
    }

    override fun initFlowTask(context: Context, digraph: Digraph) {
        digraph.addTask(Task(false, "disAmap", DIS_PRIVACY_CACHE) { disPrivacyCache(context) })
        digraph.addTask(Task(false, "initSDK", AGREE_PRIVACY_CACHE) { agreePrivacyCache(context) })
        digraph.addTask(Task(false, ACTION_APP_INIT, AGREE_PRIVACY_CACHE) { actionAppInit(context) })
    }

    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? = null
}
