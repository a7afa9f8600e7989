/*
 * Central navigation and data helper for the app. openSchemeOperation takes a jump address and
 * first rewrites recognised web QR links through operationHttpUrl. It then dispatches by prefix to
 * the mini-program launchers, the charging-gun scan handler, the uniApp bridge or finalOpenScheme,
 * which picks the web view, a registered route, a router action or a system VIEW intent. Payloads
 * travel as a dataJson query parameter, URL-decoded once more when needDecode is 1; getDataJson
 * reads them back and createDataJson and createUniAppScheme write them. The other members wrap
 * JSON conversion with Gson, Jackson and fastjson, AES-CBC with a random 16-byte IV placed before
 * the ciphertext, URL decoding and small intents. Both repositories come lazily through a Hilt
 * entry point, so App must exist before either is first read.
 */
package cn.garvevel.charger.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import android.util.Base64

import cn.garvevel.charger.App
import cn.garvevel.charger.app.ACTION_ALIPAY_MINI_APP_PATH
import cn.garvevel.charger.app.ACTION_WECHAT_MINI_APP_PATH
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.common.QRCodeScanActivity
import cn.garvevel.charger.app.ui.webview.WebViewActivity
import cn.garvevel.charger.app.ui.webview.WebViewTitleParams
import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.data.model.ReqQRScan
import cn.garvevel.charger.data.model.ResUniMiniApp
import cn.garvevel.charger.data.model.ResWXAliMiniApp
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.data.repository.OrderRepository
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.uniMiniApp.MiniAppManager
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.ext.util.logw
import cn.garvevel.frame.ext.view.tl
import cn.garvevel.frame.ext.view.tld

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ArrayUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ImageUtils
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.therouter.TheRouter
import com.therouter.router.RouteItem
import com.therouter.router.matchRouteMap

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Its own state is only the two lazily resolved repositories below; other members read shared
 * state through CacheUtil, App.getInstance() and the current top activity.
 */
object AppUtils {

    /**
     * 获取应用Repository实例
     */
    private val appRepository: AppRepository by lazy {
        // Resolved on first access from the application's singleton Hilt component through
        // AppUtilsPoint; in this object only getLastProtocol reads it.
        EntryPointAccessors.fromApplication(
            App.getInstance(),
            AppUtilsPoint::class.java
        ).appRepository
    }

    /**
     * 订单
     */
    internal val orderRepository: OrderRepository by lazy {
        // Resolved the same way; handleHlhtScheme uses it to ask the server whether the scanned
        // connector can charge, and internal visibility lets other code in the module reuse the
        // cached instance.
        EntryPointAccessors.fromApplication(
            App.getInstance(),
            AppUtilsPoint::class.java
        ).orderRepository
    }

    /**
     * 跳转地址处理跳转
     * @param scheme               跳转地址，支持页面地址、网址、路径等
     * @param schemeData           非网页地址time自定义参数，自动封装
     * @param extraDatas           系统路由框架封装的参数
     */
    fun openSchemeOperation(
        scheme: String?,
        schemeData: Serializable? = null,
        extraDatas: Parcelable? = null
    ) {
        // Null or blank addresses stop here with a debug toast, so every later branch can treat
        // scheme as non-null.
        if (scheme.isNullOrBlank()) {
            tld("跳转地址为空")
            return
        }

        // Logging only: when the address carries a parseable dataJson, the decoded payload and
        // both extra arguments are dumped as JSON, otherwise just the address.
        getDataJson(scheme, Any::class.java)?.let {
            logw("openSchemeOperation：$scheme\n${getJsonString(it)}\n${getJsonString(schemeData)}\n${getJsonString(extraDatas)}","111111")
        } ?: run{
            logw("openSchemeOperation：$scheme","111111")
        }

        operationHttpUrl(scheme)?.let {
            openSchemeOperation(it)
            return
        }

        when{
            /**
             * 微信小程序跳转
             */
            scheme.startsWith(ACTION_WECHAT_MINI_APP_PATH)->{
                handleWechatMiniApp(scheme)
            }
            /**
             * 支付宝小程序跳转
             */
            scheme.startsWith(ACTION_ALIPAY_MINI_APP_PATH)->{
                handleAlipayMiniApp(scheme)
            }
            /**
             * 扫码跳转，充电枪码
             */
            scheme.startsWith("hlht://")->{
                handleHlhtScheme(scheme)
            }

            /**
             * uniApp跳转
             */
            scheme.startsWith("garvevel://page/uniApp")->{
                // operationUniapp suspends, so it runs in a new main-thread coroutine and this
                // method returns before it finishes; a false result sends the address with the
                // original arguments to finalOpenScheme.
                CoroutineScope(Dispatchers.Main).launch {
                    if(!operationUniapp(scheme)){
                        finalOpenScheme(scheme,schemeData,extraDatas)
                    }
                }
            }

            else->{
                // Anything no prefix above matched, including plain http links and registered page
                // routes, is resolved by finalOpenScheme.
                finalOpenScheme(scheme,schemeData,extraDatas)
            }
        }
    }

    /**
     * 网页链接处理跳转
     */
    fun operationHttpUrl(scheme: String):String?{
        /**
         *埋单二维码
         */
        if(scheme.contains("hfcd/open/atscanqr.html")){
            // Only links containing this QR path are examined: t selects the code kind, c and p
            // are code and password, o the gun number, and missing c, p or o become empty strings.
            Uri.parse(scheme).run {
                val type = getQueryParameter("t")
                val code = getQueryParameter("c")?:""
                val password = getQueryParameter("p")?:""
                val gunNo =  getQueryParameter("o")?:""
                // An absent or unrecognised t falls out of the when and the method returns null,
                // so openSchemeOperation carries on with the original link.
                when (type) {
                    "38" -> { // 券包码
                        // Coupon and e-card codes open a uniApp exchange page, e.g. c=X and p=Y
                        // give /pages/coupon/exchange?code=X&password=Y inside the dataJson
                        // payload; if the address can't be built an empty string comes back
                        // instead of null.
                        return createUniAppScheme(
                            "/pages/coupon/exchange",
                            mapOf(
                                "code" to code,
                                "password" to password
                            )
                        )?:""
                    }
                    "34" -> { // 电子卡
                        return createUniAppScheme(
                            "/pages/elec-card/exchange",
                            mapOf(
                                "code" to code,
                                "password" to password
                            )
                        )?:""
                    }
                    "30" -> { // 充电枪码
                        return "hlht://$code.$gunNo/"
                    }
                }
            }
        }
        return null
    }

    /**
     * 页面跳转处理
     * @param scheme               跳转地址，支持页面地址、网址、路径等
     * @param schemeData           非网页地址time自定义参数，自动封装
     * @param extraDatas           系统路由框架封装的参数
     */
    private fun finalOpenScheme(scheme: String, schemeData: Serializable? = null, extraDatas: Parcelable? = null){
        // Order matters: any address starting with http goes to the in-app web view before route
        // matching, and router actions are tried only when no page route matches.
        when{
            /** 网址 */
            scheme.startsWith("http")->{
                // The web view gets the URL plus title styling that
                // WebViewTitleParams.paramsToStyle derives from the URL's own parameters.
                TheRouter.build("garvevel://page/webview")
                    .withSerializable(
                        "schemeData", WebViewActivity.WebViewSchemeData(
                            scheme,
                            WebViewTitleParams.paramsToStyle(scheme))
                    )
                    .navigation()
            }

            /** 页面地址 */
            matchRouteMap(scheme)!=null->{
                // A registered page receives both optional payloads under the fixed keys
                // schemeData and extraDatas, the names target pages read them by.
                TheRouter.build(scheme)
                    .withSerializable("schemeData", schemeData)
                    .withParcelable("extraDatas", extraDatas)
                    .navigation()
            }

            /** 跳转路径 */
            scheme.startsWith("garvevel://action")->{
                // Action addresses run a registered router action instead of opening a page.
                TheRouter.build(scheme).action()
            }

            /**其他跳转 */
            else->{
                // Last resort hands the address to the system as a VIEW intent; both a false start
                // result and any thrown exception end in the same not-supported toast.
                try {
                    // blankj starts nothing and returns false when no app takes the intent
                    if (!ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))) tl("暂不支持")
                } catch (ex: Exception) {
                    tl("暂不支持")
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * uniApp跳转
     * @param scheme uniApp跳转地址
     */
    suspend fun operationUniapp(scheme: String):Boolean{
        // Reads the ResUniMiniApp payload from the address. With an appId, that mini app opens at
        // the payload path; otherwise the default mini app is used, with a null path when the
        // payload is missing. MiniAppManager's Boolean is returned unchanged and decides the
        // fallback in openSchemeOperation.
        val resUniMiniApp = getDataJson(scheme, ResUniMiniApp::class.java)
        return resUniMiniApp?.appId?.let {
            // 自定义认证小程序appid
            MiniAppManager.handleMiniApp(it,scheme,resUniMiniApp.path)
        }?:run {
            // 统一小程序
            MiniAppManager.handleMiniApp(scheme = scheme, path = resUniMiniApp?.path)
        }
    }

    /**
     * 跳转微信小程序
     */
    @JvmStatic
    fun handleWechatMiniApp(scheme: String): Unit {
        // The payload must parse and carry a non-blank name; otherwise the call ends silently with
        // no message.
        val bean = getDataJson(scheme, ResWXAliMiniApp::class.java)?:return
        if(bean.name.isNullOrBlank()){
            return
        }
        // A new API object is created on every call with the configured app id; if the client
        // isn't installed the user gets a toast and no request is sent.
        val wxapi = WXAPIFactory.createWXAPI(App.getInstance(), Constants.WX_APP_ID);
        if (!wxapi.isWXAppInstalled) {
            tl("没有安装微信,请先安装微信!");
            return
        }
        // name is the mini program's original id and path is optional; sendReq hands the launch to
        // the installed client.
        val req = WXLaunchMiniProgram.Req()
        req.userName = bean.name// 填小程序原始id
        req.path = bean.path// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = Constants.WX_MINI_PROGRAM_TYPE  // 可选打开 开发版，体验版和正式
        wxapi.sendReq(req)
    }

    /**
     * 支付宝小程序
     */
    @JvmStatic
    fun handleAlipayMiniApp(scheme: String): Unit{
        // Same payload and name check as handleWechatMiniApp, but here path holds a full intent
        // URI and name serves only as a guard.
        val bean = getDataJson(scheme, ResWXAliMiniApp::class.java)?:return
        if(bean.name.isNullOrBlank()){
            return
        }
        try {
            // A missing or blank path does nothing and shows no message.
            bean.path?.takeIf { it.isNotBlank() }?.let { originalPath ->
                Intent.parseUri(originalPath, Intent.URI_INTENT_SCHEME).apply {
                    // 只作为链接打开，不指定组件
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector, together with CATEGORY_BROWSABLE, keeps the
                    // parsed URI from naming a specific component, so the system resolves it like
                    // a browser link.
                    component = null
                    selector = null
                    // NEW_TASK is required because the start comes from the application context
                    // rather than an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.getInstance().startActivity(this)
                }
            }
        }catch (ex:Exception){
            // Parse errors and a missing handling app both end here with the same toast.
            tl("未安装支付宝或跳转失败");
            ex.printStackTrace();
        }
    }

    /**
     * 处理充电枪扫码协议
     */
    fun handleHlhtScheme(scheme: String?,ownerConnectorId: String?=null): Unit {
        // scheme: hlht://设备编号.枪号/hlht/01.01.7 类似这种形式
        val activity = ActivityUtils.getTopActivity() as? QRCodeScanActivity
        // The loading indicator and later resumeScan and finish calls only act when the top
        // activity is the QR scan screen; from any other screen just dialogs and navigation
        // happen.
        activity?.showLoading()
        // The server check runs in a main-thread coroutine, so this method returns at once and
        // every UI step below runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The raw scheme and optional ownerConnectorId are sent together; a null result
                // from parse(true) takes the resume-scanning branch below, and thrown errors reach
                // the catch.
                orderRepository.checkCanChargeByConnectorId(
                    ReqQRScan(
                        scheme,
                        ownerConnectorId
                    )
                ).parse(true)?.run {
                    activity?.hideLoading()
                    val gunId = id
                    val useStatus = useStatus?:0// 充电中状态，0不存在,1车辆充电中，2车辆充满,慢速放电中3,4快速放电中,5快速放电且充满
                    val stationStatus = stationStatus?:0 // 枪口状态，0禁用,1启用
                    // A disabled gun is rejected before useStatus is read; return@launch ends the
                    // coroutine, and scanning resumes only when the dialog callback runs.
                    if(stationStatus==0){
                        ConfirmDialog(notice="充电枪已停用") {
                            activity?.resumeScan()
                        }.show()
                        return@launch
                    }
                    when (useStatus) {
                        0 -> {
                            ConfirmDialog(notice="充电枪不可用，请更换其他充电枪") {
                                activity?.resumeScan()
                            }.show()
                        }
                        // Statuses 1 and 2 lead to pages/start-charge/index with the URL-encoded
                        // scheme and gunId, each empty if absent. A scan opened from uniApp posts
                        // the result back as a ScanResult message; otherwise a uniApp address is
                        // built and routed through openSchemeOperation. Either way the scan screen
                        // closes.
                        1,2->{
                            val schemeEncoder = StringUtils.urlEncode(scheme)
                            val dataMap = mapOf("scheme" to (schemeEncoder ?: ""), "gunId" to (gunId ?: ""))
                            if(activity?.uniOri==true){
                                // uniapp 扫码
                                MiniAppManager.sendMessageToMiniApp(
                                    "ScanResult",
                                    appendParamsToUrl("pages/start-charge/index",dataMap)?:""
                                )
                            }else{
                                // 优先尝试小程序启动充电
                                val uniappScheme = createUniAppScheme(
                                    "pages/start-charge/index",
                                    dataMap
                                )
                                openSchemeOperation(uniappScheme)
                            }
                            activity?.finish()
                        }
                        // Statuses 3 to 5 continue only when the order is the user's own. Status 3
                        // opens pages/charging/index, 4 pages/v2g/order-detail/index and 5
                        // pages/v2g/discharging/index; status 5 sends v2gOrderId as orderId, 3 and
                        // 4 send orderId, empty if absent. Example: useStatus 5 with v2gOrderId V9
                        // gives pages/v2g/discharging/index?orderId=V9.
                        3, 4,5 -> {
                            if(ownOrder==true){
                                val id = orderId
                                val path:String
                                if(useStatus==3){
                                    path = "pages/charging/index"// 充电中
                                }else if(useStatus==4){
                                    path = "pages/v2g/order-detail/index"// 放电中
                                }else{
                                    path = "pages/v2g/discharging/index"// 放电中
                                }
                                val dataMap = mapOf("orderId" to (if(useStatus==5) (v2gOrderId?:"") else (id?:"")))
                                if(activity?.uniOri==true){
                                    // uniapp 扫码
                                    MiniAppManager.sendMessageToMiniApp(
                                        "ScanResult",
                                        appendParamsToUrl(path,dataMap)?:""
                                    )
                                }else{
                                    // 优先尝试小程序启动充电
                                    val uniappScheme = createUniAppScheme(path,dataMap)
                                    openSchemeOperation(uniappScheme)
                                }
                                activity?.finish()
                            }else{
                                // The gun holds someone else's order: the user is told and
                                // scanning resumes after the dialog.
                                ConfirmDialog(notice="充电枪有车辆正在使用，请更换其他充电枪") {
                                    activity?.resumeScan()
                                }.show()
                            }
                        }
                        else -> {
                            // Any status outside 0 to 5 gets the same unavailable dialog as status
                            // 0.
                            ConfirmDialog(notice="充电枪不可用，请更换其他充电枪") {
                                activity?.resumeScan()
                            }.show()
                        }
                    }
                } ?: let {
                    // 没有设备信息，继续扫码
                    activity?.hideLoading()
                    activity?.resumeScan()
                }
            } catch (e: Exception) {
                // Errors go to commonError on the top activity's view model when it is a
                // BaseActivity with a BaseAppViewModel; a BaseActivity with another view model
                // type shows nothing, and other activities toast the exception message. Scanning
                // resumes in every case.
                activity?.hideLoading()
                val baseActivity = ActivityUtils.getTopActivity()
                if(baseActivity is BaseActivity<*, *>){
                    (baseActivity.viewModel as? BaseAppViewModel)?.commonError(e)
                }else{
                    e.message?.let { tl(it) }
                }
                activity?.resumeScan()
            }
        }
    }

    /**
     * Aes 解密
     */
    @JvmStatic
    fun getAesDecrypt(value:String?): String{
        try {
            if(com.blankj.utilcode.util.StringUtils.isEmpty(value)){
                return ""
            }
            // Expected input is Base64 without line wraps of a 16-byte IV followed by
            // AES-CBC/PKCS5 ciphertext, the layout getAesEncrypt produces; the key is the decoded
            // app secret from cached config.
            val ivAndEncrypted = Base64.decode(value, Base64.NO_WRAP)
            val iv = ArrayUtils.subArray(ivAndEncrypted, 0, 16)
            val encrypted = ArrayUtils.subArray(ivAndEncrypted, 16, ivAndEncrypted.size)
            val decryptAES = EncryptUtils.decryptAES(
                encrypted,
                getAppSecret(),
                "AES/CBC/PKCS5Padding",
                iv
            )
            // Any exception while decoding, splitting or decrypting is caught and yields an empty
            // string, which callers cannot tell apart from an empty plaintext.
            return String(decryptAES, StandardCharsets.UTF_8)
        }catch (ex:Exception){
            ex.printStackTrace()
            return ""
        }
    }

    /**
     * AppSecret
     */
    @JvmStatic
    fun getAppSecret(): ByteArray? {
        // Null when there is no cached config or its secret is empty; otherwise the stored Base64
        // secret is decoded afresh on every call.
        CacheUtil.getAppConfig()?.secret?.takeIf { it.isNotEmpty() }?.let { secret ->
            return Base64.decode(secret, Base64.NO_WRAP)
        }?:run{
            return null
        }
    }

    /**
     * 本地 Aes 加密
     */
    @JvmStatic
    fun getAesEncrypt(value:String?): String {
        if(com.blankj.utilcode.util.StringUtils.isEmpty(value)){
            return ""
        }
        // Empty input and a missing secret both return an empty string instead of throwing.
        val secret = getAppSecret()?:return ""
        // A fresh random IV per call makes two encryptions of the same text differ; it is placed
        // before the ciphertext so getAesDecrypt can split it off again.
        val secureRandom = SecureRandom()
        val iv = ByteArray(16)
        secureRandom.nextBytes(iv)
        // The non-null assertion relies on the isEmpty check above, which also rejects null.
        val encrypted = EncryptUtils.encryptAES(value!!.toByteArray(StandardCharsets.UTF_8), secret, "AES/CBC/PKCS5Padding", iv)
        val combined = ArrayUtils.add(iv, encrypted)
        return Base64.encodeToString(combined, Base64.NO_WRAP)
    }

    /**
     * from DataBundle
     */
    @JvmStatic
    fun<T> getDataJson(intent:Intent,clazz: Class<T>): T?{
        return  try {
            // JSON comes from the dataJson extra and is URL-decoded first only when the needDecode
            // extra is exactly 1. A non-numeric needDecode throws inside the try, so the call
            // returns null, as it does for missing or malformed JSON.
            var dataJson = intent.getStringExtra("dataJson")
            val needDecode = intent.getStringExtra("needDecode")
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(needDecode)){
                if(needDecode?.toInt()==1){
                    dataJson = urlDecode(dataJson)
                }
            }
            Gson().fromJson(dataJson, clazz)
        }catch (e:Exception){
            null
        }
    }
    @JvmStatic
    fun<T> getDataJson(intent:Intent,type: Type): T?{
        // Same as the Class overload but takes a reflective Type, for generic targets such as
        // lists.
        return  try {
            var dataJson = intent.getStringExtra("dataJson")
            val needDecode = intent.getStringExtra("needDecode")
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(needDecode)){
                if(needDecode?.toInt()==1){
                    dataJson = urlDecode(dataJson)
                }
            }
            Gson().fromJson(dataJson, type)
        }catch (e:Exception){
            null
        }
    }

    /**
     * from SchemeData
     */
    @JvmStatic
    fun<T> getDataJson(scheme:String?,clazz: Class<T>): T?{
        // Reads dataJson and needDecode from the address's query instead of intent extras;
        // getQueryParameter already percent-decodes once, so needDecode=1 adds a second decoding.
        // A null address or any parse failure returns null.
        return try {
            val data = if (scheme != null) Uri.parse(scheme) else null
            if(data!=null){
                var dataJson = data.getQueryParameter("dataJson")
                val needDecode = data.getQueryParameter("needDecode")
                if(!com.blankj.utilcode.util.StringUtils.isEmpty(needDecode)){
                    if(needDecode?.toInt()==1){
                        dataJson = urlDecode(dataJson)
                    }
                }
                Gson().fromJson(dataJson, clazz)
            }else{
                null
            }
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * from SchemeData
     */
    @JvmStatic
    fun createDataJson(scheme:String?,dataJson: Any?,needLogin: Boolean?=false): String?{
        return try {
            val data = if (scheme != null) Uri.parse(scheme) else null
            // The payload is Gson-serialised and appended with needLogin as text; Uri.Builder
            // percent-encodes both, which getDataJson reverses, and a null needLogin is written as
            // the text null.
            data?.buildUpon()?.appendQueryParameter("dataJson", Gson().toJson(dataJson))?.appendQueryParameter("needLogin", needLogin.toString())?.build()?.toString()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * create UniAppScheme
     */
    @JvmStatic
    fun createUniAppScheme(resUniMiniApp: ResUniMiniApp): String?{
        return createDataJson("garvevel://page/uniApp",resUniMiniApp,true)
    }

    /**
     * create UniAppScheme
     */
    @JvmStatic
    fun createUniAppScheme(path:String,params: Map<String, String>): String?{
        // Wraps Constants.UNIAPP_ID and the path with params appended as a query into a
        // ResUniMiniApp; e.g. path pages/x with id=7 gives a payload path of pages/x?id=7.
        return createDataJson("garvevel://page/uniApp",ResUniMiniApp(Constants.UNIAPP_ID,appendParamsToUrl(path, params)),true)
    }

    /**
     * getJsonBean
     */
    @JvmStatic
    fun<T> getJsonBean(json:String?,clazz: Class<T>): T?{
        // Null or empty text returns null without parsing; malformed JSON is logged and also
        // returns null.
        return try {
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(json)){
                Gson().fromJson(json, clazz)
            }else{
                null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * getSafeTypeJsonBean
     */
    @JvmStatic
    fun<T> getSafeTypeJsonBean(json:String?,clazz: Class<T>): T?{
        if(com.blankj.utilcode.util.StringUtils.isEmpty(json)){
            return null
        }
        // With FAIL_ON_UNKNOWN_PROPERTIES off, Jackson ignores fields the target class lacks; a
        // new mapper is built on every call.
        val objectMapper = ObjectMapper()
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        return try {
            objectMapper.readValue(json,clazz)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * getSafeTypeFastJsonBean
     */
    @JvmStatic
    fun<T> getSafeTypeFastJsonBean(json:String?,clazz: Class<T>): T?{
        return try {
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(json)){
                // fastjson variant with the same empty-input and failure handling as getJsonBean.
                JSON.parseObject(json, clazz)
            }else{
                null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * getJsonBean
     */
    @JvmStatic
    fun<T> getJsonBean(json:String?,type: Type): T?{
        return try {
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(json)){
                Gson().fromJson(json, type)
            }else{
                null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * getSafeTypeJsonBean
     */
    @JvmStatic
    fun<T> getSafeTypeJsonBean(json:String?,type: Type): T?{
        return try {
            if(!com.blankj.utilcode.util.StringUtils.isEmpty(json)){
                val objectMapper = ObjectMapper()
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                // The reflective Type becomes a Jackson JavaType so generic targets keep their
                // type arguments.
                objectMapper.readValue(json, objectMapper.getTypeFactory().constructType(type))
            }else{
                null;
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * getSafeTypeFastJsonBean
     */
    @JvmStatic
    fun<T> getSafeTypeFastJsonBean(json:String?,type: Type): T?{
        if(!com.blankj.utilcode.util.StringUtils.isEmpty(json)){
            return try {
                JSON.parseObject(json, type)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
        }else{
            return null;
        }
    }

    /**
     * getJsonBean
     */
    @JvmStatic
    fun<T> getJsonString(json:T?): String?{
        return if(null!=json) try {
            // HTML escaping is off, so characters such as < > = & are written literally rather
            // than as unicode escapes; null input or a serialisation error gives null.
            GsonBuilder().disableHtmlEscaping().create().toJson(json)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } else {
            null
        }
    }

    @JvmStatic
    fun<T> getJsonString(json:T?,type: Type): String?{
        return if(null!=json) try {
            // Type overload lets generic values serialise with their declared type.
            GsonBuilder().disableHtmlEscaping().create().toJson(json, type)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } else {
            null
        }
    }

    /**
     * JsonObject
     */
    @JvmStatic
    fun getOrgJsonObject(obj : Any?): JSONObject? {
        return if(obj==null){
            null
        }else try {
            // Round-trips through a Gson string; a value that doesn't serialise to a JSON object,
            // such as a list or plain string, makes the JSONObject constructor throw and returns
            // null.
            getJsonString(obj)?.let {
                JSONObject(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun toSerializable(value:Any?): Serializable?{
        if(value==null){
            return null
        }
        // Serializable values are returned as they are; anything else becomes its Gson JSON
        // string, so the receiver gets text, not the original type.
        return ((value as? Serializable)?:(getJsonString(value) as? Serializable))
    }

    /**
     * 解码参数
     */
    @JvmStatic
    fun urlDecode(input: String?): String {
        return urlDecode(input, "UTF-8")
    }

    @JvmStatic
    fun urlDecode(input: String?, charsetName: String): String {
        return if (input.isNullOrEmpty()) {
            ""
        } else try {
            // 先处理无效的百分号，将其替换为 %25 (即 %的编码形式)
            val withEscapedPercent = input.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25")
            // 再处理加号，将其替换为 %2B (即 +的编码形式)
            val withEscapedPlus = withEscapedPercent.replace(Regex("\\+"), "%2B")
            // 使用标准 URLDecoder 解码
            URLDecoder.decode(withEscapedPlus, charsetName)
        } catch (e: UnsupportedEncodingException) {
            // An unknown charsetName therefore surfaces as an AssertionError, not a checked
            // exception.
            throw AssertionError(e) // 理论上不会发生
        }
    }

    /**
     * 打开应用市场
     */
    @JvmStatic
    fun openApplicationMarket(context: Context, packageName:String){
        try {
            // The market scheme lets any installed store handle the link; NEW_TASK allows a
            // non-activity context, and a missing store is only logged.
            val mAddress = "market://details?id=$packageName"
            val marketIntent = Intent("android.intent.action.VIEW")
            marketIntent.data = Uri.parse(mAddress)
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(marketIntent)
        } catch (ex: Exception) {
            // 异常捕获
            ex.printStackTrace()
        }
    }

    /**
     * 生成32位的随机字符串
     */
    @JvmStatic
    fun generateRandomHex32(): String {
        // 16 random bytes, each printed as two lowercase hex digits, give exactly 32 characters;
        // %02x prints a negative byte as its unsigned two-digit form, e.g. -1 as ff.
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        val hexString = StringBuilder()
        for (b in bytes) {
            val hex = String.format("%02x", b)
            hexString.append(hex)
        }
        return hexString.toString()
    }

    @JvmStatic
    fun generateUUID(): String {
        // A random UUID with hyphens removed, also 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 退出登录，清空信息并跳转登录页
     */
    fun reLogin(){
        // Push unbinding comes before the cache is wiped, then the login page opens with
        // LoginSchemeData(false), unlike checkNeedLogin, which passes true and a return address.
        PushManager.unbindAccount()
        CacheUtil.clearAll()
        openSchemeOperation("garvevel://page/login", LoginActivity.LoginSchemeData(false))
    }

    fun parseBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            // The full-size image is decoded, recompressed by quality toward 100 KB and decoded
            // again, so dimensions stay while detail is lost; the true flag lets the library
            // recycle the first bitmap. A null stream or any exception gives null.
            context.contentResolver.openInputStream(uri)?.use {
                // 不进行缩放处理
                val originalBitmap = BitmapFactory.decodeStream(it)
                // 压缩至100KB
                val compressed = ImageUtils.compressByQuality(originalBitmap, 100 * 1024L, true)

                // 返回最终的 Bitmap
                BitmapFactory.decodeByteArray(compressed, 0, compressed.size)
            }
        }catch (ex:Exception){
            ex.printStackTrace()
            null
        }
    }


    /**
     * 追加参数
     * @param path 路径
     * @param jumpParameters json string
     */
    @JvmStatic
    fun appendParamsToUrl(path:String?,jumpParameters:String?): String?{
        // A blank path or blank parameter text returns path unchanged, so null stays null.
        if(path.isNullOrBlank() || jumpParameters.isNullOrBlank()){
            return path
        }
        try{
            // Each top-level key becomes a query parameter using the value's toString, so nested
            // objects are written as JSON text and null or JSON null values are dropped. Example:
            // path p with {"a":1,"b":null} gives p?a=1. Invalid JSON is logged and path is
            // returned.
            val json = JSONObject(jumpParameters)
            val builder = Uri.parse(path).buildUpon()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.opt(key)
                if (value != null && value != JSONObject.NULL) {
                    builder.appendQueryParameter(key, value.toString())
                }
            }
            return builder.build().toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return path
        }
    }

    /**
     * 追加参数
     * @param path 路径
     * @param params 参数
     */
    @JvmStatic
    fun appendParamsToUrl(path:String?,params: Map<String, String>?): String?{
        // Map overload with the same fallback rules; values are appended in map iteration order
        // and percent-encoded by Uri.Builder.
        if(path.isNullOrBlank() || params.isNullOrEmpty()){
            return path
        }
        try {
            val builder = Uri.parse(path).buildUpon()
            params.forEach { (key, value) ->
                builder.appendQueryParameter(key, value)
            }
            return builder.build().toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return path
        }
    }

    /**
     * 检验是否登录
     * @param needLogin 目标页面是否需要登录
     * @param scheme 目标页面跳转链接
     * @param routeItem 路由框架参数
     * @return null：没有满足登录拦截，非null：登录拦截成功返回登录界面路由
     */
    fun checkNeedLogin(
        needLogin: Boolean?,
        scheme: String? = null,
        routeItem: RouteItem? = null
    ): RouteItem?{
        // Intercepts only when the target needs login and the user isn't logged in. The login
        // route gets LoginSchemeData(true, target), where target is scheme, else routeItem's path,
        // else empty, plus the original route's extras, so the page can be reopened after login.
        if(!CacheUtil.isLogin() && needLogin==true){
            // 跳转登录后再跳转回原界面
            return matchRouteMap("garvevel://page/login")?.apply {
                getExtras().putSerializable("schemeData",
                    LoginActivity.LoginSchemeData(true, scheme?:routeItem?.path?:""))
                getExtras().putParcelable("extraDatas", routeItem?.getExtras())
            }
        }
        return null
    }

    fun openBrowserUrl(url:String?){
        if(url.isNullOrBlank()){
            tld("跳转地址为空")
            return
        }
        // Unlike finalOpenScheme, http links go to an external app here instead of the in-app web
        // view, and no toast appears when nothing handles the intent.
        ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(url)))
    }

    /**
     * 打开网页
     */
    fun startWeb(url: String, title: String) {
        // Title styling comes from the URL's parameters when paramsToStyle finds any, otherwise
        // from defaults, and the title argument replaces its title in both cases.
        TheRouter.build("garvevel://page/webview")
            .withSerializable("schemeData", WebViewActivity.WebViewSchemeData(url,
                (WebViewTitleParams.paramsToStyle(url) ?: WebViewTitleParams()).apply { this.title = title }))
            .navigation()
    }

    /**
     * 打开本应用的系统设置页
     */
    fun openAppSettings() {
        // Opens the details screen of this app, identified by a package URI built from the running
        // package name.
        ActivityUtils.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", App.getInstance().packageName, null)))
    }

    /**
     * 格式化手机号
     */
    fun formatPhoneNumber(phone: String): String {
        // Numbers shorter than PHONE_NUM_SIZE come back unmasked; otherwise characters 3 to 6 are
        // replaced, e.g. 13812345678 becomes 138****5678, and any further characters are kept.
        if (phone.length < StringUtils.PHONE_NUM_SIZE) return phone
        return phone.replaceRange(3, 7, "****").toString()
    }

    /**
     * 唤醒拨号功能
     */
    fun callPhone(context: Context, phoneNum:String?) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission; NEW_TASK lets any context start it.
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:$phoneNum") // 这里设置电话号码
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    // 补充url后缀，未登陆使用/open前缀
    fun appendUrlOpen():String{
        return if (CacheUtil.isLogin()) "" else "/open"
    }

    /**
     * 获取最新协议地址并跳转
     */
    @JvmStatic
    fun getLastProtocol(type: Int):String{
        // The latest protocol URL for type is fetched in a main-thread coroutine and opened; a
        // null result stops at the blank-address toast. The empty string is returned at once,
        // before the fetch completes.
        CoroutineScope(Dispatchers.Main).launch {
            openSchemeOperation(appRepository.getLastVersion(type)?.parse(false)?.url)
        }
        return ""
    }

    /**
     * 应用工具类依赖
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppUtilsPoint {
        /**
         * Installed in the singleton component, so both repositories are the app-wide bindings;
         * the lazy properties above are its only readers in this object.
         */
        val appRepository: AppRepository
        val orderRepository: OrderRepository
    }
}
