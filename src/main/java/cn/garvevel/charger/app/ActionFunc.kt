/*
 * Defines the router action URIs. Each one appends a path segment to the shared APP_ACTION base,
 * so interceptors and callers match the same string.
 */
package cn.garvevel.charger.app

const val APP_ACTION = "garvevel://action"
const val ACTION_PROTOCOL_NOTICE = "$APP_ACTION/protocolNotice"
const val ACTION_RELOGIN = "$APP_ACTION/reLogin"
const val ACTION_CALLPHONE = "$APP_ACTION/callPhone"
const val ACTION_CHECK_APP_UPDATE = "$APP_ACTION/checkAppUpdate"
const val ACTION_ALIPAY_MINI_APP_PATH = "$APP_ACTION/alipayMiniApp"
const val ACTION_WECHAT_MINI_APP_PATH = "$APP_ACTION/wechatMiniApp"
const val ACTION_OPEN_NAVI = "$APP_ACTION/openNavi"
