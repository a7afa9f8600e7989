/*
 * Prepares URLs for in-app web pages. urlAddAppParams checks the URL's host against the host
 * whitelist in the cached app config. Hosts outside the whitelist are returned unchanged.
 * Whitelisted http(s) URLs get user and app parameters merged into their query by urlAddParams,
 * which splits the URL with Uri and reassembles scheme, authority, path, re-encoded query and
 * fragment.
 */
package cn.garvevel.charger.app.ui.webview

import android.net.Uri
import androidx.core.net.toUri
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.StringUtils
import cn.garvevel.frame.ext.view.tld

object TyhH5Util {
    /**
     * Strings that StringUtils reports as empty give false, and the prefix match is
     * case-sensitive, so "HTTPS:" does not count.
     */
    fun isWebLink(string: String?): Boolean {
        if (StringUtils.isEmpty(string)){
            return false
        }
        return string!!.startsWith("http:") || string.startsWith("https:")
    }

    @JvmStatic
    fun urlAddAppParams(url: String?): String {
        if (StringUtils.isEmpty(url)) {
            return ""
        }
        val host = Uri.parse(url).host
        val whiteList = CacheUtil.getAppConfig()?.webHostWhiteList //白名单校验
        // An entry matches the exact host or any subdomain of it, ignoring case and leading dots;
        // entry ".x.y" matches hosts x.y and m.x.y but not mx.y.
        val isWhiteListed = host != null && whiteList != null && whiteList.any { entry ->
            val domain = entry.toString().trimStart('.')
            domain.isNotEmpty() && (host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true))
        }
        // URLs with no parsable host, or checked while no config is cached, also land here and are
        // returned without token or phone number.
        if (!isWhiteListed) {
            tld("打开外部网页")
            return url ?: ""
        }

        return if (url!!.startsWith("https://") || url.startsWith("http://")) {
            urlAddParams(url, getAppParamsMap())
        } else {
            url
        }
    }

    fun urlAddParams(url: String, appParamsMap: Map<String, String>): String {
        if (StringUtils.isEmpty(url)) {
            return url
        }
        val uri = url.toUri()
        val scheme = uri.scheme
        val authority = uri.encodedAuthority
        val path = uri.encodedPath
        val fragment = uri.encodedFragment
        // The app parameters are added after the URL's own, so when a key appears in both, the app
        // value replaces the original.
        val allParamsMap = getParamMapFromUrl(url)
        allParamsMap.putAll(appParamsMap)
        // A HashMap has no defined order, so the parameter order in the rebuilt query can differ
        // from the input.
        val paramsStr = getQueryFromParamMap(allParamsMap)
        val builder = StringBuilder()
        if (scheme != null) {
            builder.append(scheme).append("://")
        }
        if (authority != null) {
            builder.append(authority)
        }
        if (path != null) {
            builder.append(path)
        }
        if (StringUtils.isNotEmpty(paramsStr)) {
            builder.append("?").append(paramsStr)
        }
        if (fragment != null) {
            builder.append("#").append(fragment)
        }
        return builder.toString()
    }

    private fun getQueryFromParamMap(allParamsMap: Map<String, String>): String {
        val builder = StringBuilder()
        val entries = allParamsMap.entries
        var i = 0
        val size = entries.size
        for ((key, value) in entries) {
            // getQueryParameter has already decoded these values, so encoding them again here
            // leaves a single layer of encoding in the result.
            builder.append(Uri.encode(key)).append("=").append(Uri.encode(value))
            if (i < size - 1) {
                builder.append("&")
            }
            i++
        }
        return builder.toString()
    }

    fun getParamMapFromUrl(url: String): HashMap<String, String> {
        val paramMap = HashMap<String, String>()
        // url：http://www.baidu.com?a=1&b=2&c=3
        // 返回：{"a", "1"}, {"b", "2"}, {"c", "3"}
        try {
            if (StringUtils.isNotEmpty(url)) {
                val uri = url.toUri()
                val names = uri.queryParameterNames
                if (names != null && names.size > 0) {
                    for (name in names) {
                        // For a repeated name, getQueryParameter yields only the first value, so
                        // a=1&a=2 becomes a=1.
                        val value = uri.getQueryParameter(name) ?: ""
                        paramMap[name] = value
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return paramMap
    }

    private fun getAppParamsMap(): Map<String, String> {
        //拼接app参数，包含token、手机号、app平台、app版本、app的id、r(随机数防止h5缓存)
        val userInfo = CacheUtil.getUser()
        val paramMap = HashMap<String, String>()
        // A missing user gives empty token and phoneNum values; the keys are still sent.
        paramMap["token"] = userInfo?.token ?: ""
        paramMap["phoneNum"] = userInfo?.phoneNum ?: ""
        paramMap["clientChannel"] = "1"
        paramMap["terminalType"] = "40"
        paramMap["appVersion"] = BuildConfig.VERSION_NAME
        paramMap["appId"] = "YOUR_APP_ID"
        paramMap["r"] = Math.random().toString()
        return paramMap
    }
}
