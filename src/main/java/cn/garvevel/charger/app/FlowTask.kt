/*
 * Declares startup flow tasks tied to privacy consent. When the disagree event fires, the AMap
 * map, location and search SDKs are told privacy is not agreed. When the agree event fires, they
 * are told it was shown and agreed, and then analytics, push and mini-app SDKs are initialised. A
 * separate task on the same event dispatches the base app action route.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.uniMiniApp.MiniAppManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.therouter.TheRouter
import com.therouter.app.flowtask.lifecycle.FlowTask
import com.umeng.commonsdk.UMConfigure

const val DIS_PRIVACY_CACHE = "DisPrivacyCache"
const val AGREE_PRIVACY_CACHE = "AgreePrivacyCache"
const val ACTION_APP_INIT = "actionAppInit"

/**
 * Runs when the DIS_PRIVACY_CACHE flow event is triggered.
 */
@FlowTask(dependsOn = DIS_PRIVACY_CACHE, taskName = "disAmap")
fun disPrivacyCache(app: Context?) {
    MapsInitializer.updatePrivacyAgree(app, false)
    AMapLocationClient.updatePrivacyAgree(app, false)
    ServiceSettings.updatePrivacyAgree(app, false)
}

@FlowTask(dependsOn = AGREE_PRIVACY_CACHE, taskName = "initSDK")
fun agreePrivacyCache(app: Context?) {
    // Each AMap component keeps its own privacy flags, so show and agree are set on all three.
    MapsInitializer.updatePrivacyShow(app, true, true)
    MapsInitializer.updatePrivacyAgree(app, true)
    AMapLocationClient.updatePrivacyShow(app, true, true)
    AMapLocationClient.updatePrivacyAgree(app, true)
    ServiceSettings.updatePrivacyShow(app, true, true)
    ServiceSettings.updatePrivacyAgree(app, true)

    // 友盟初始化
    UMConfigure.preInit(app, Constants.UM_APP_KEY, "normal")
    // Uses the same app key and channel as preInit.
    UMConfigure.init(
        app,
        Constants.UM_APP_KEY,
        "normal",
        UMConfigure.DEVICE_TYPE_PHONE,
        ""
    )
    // Logging follows the build type and is on only in debug builds.
    UMConfigure.setLogEnabled(BuildConfig.DEBUG)
    //推送消息
    PushManager.init(app)
    //三方sdk初始化
    initMiniAppSdk(app)
}

/**
 * 三方小程序初始化
 */
fun initMiniAppSdk(app: Context?) {
    MiniAppManager.initSdk(app)
}

/**
 * Shares the agree trigger with initSDK but runs as its own task. It builds the bare APP_ACTION
 * URI and dispatches it as an action.
 */
@FlowTask(dependsOn = AGREE_PRIVACY_CACHE, taskName = ACTION_APP_INIT)
fun actionAppInit(context: Context) {
    TheRouter.build(APP_ACTION).action()
}
