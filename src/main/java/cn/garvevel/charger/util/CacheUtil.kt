/*
 * Keeps app state in two MMKV stores: "app" for per-user data such as the login flag, user, menu
 * list, ad timestamps, search history and uuid, and "Global" for app config and the privacy
 * protocol. Most values go through save/get or saveGlobal/getGlobal, which store Gson JSON strings
 * and write null as an empty string that reads back as null. Privacy agreement is kept by saving
 * the joined protocol fields when the user agrees and later comparing them with the latest
 * ResProtocol, so storing a changed protocol through setLatestPrivacy makes isPrivacyAgreed false
 * again. clearAll wipes only the "app" store and puts the uuid back.
 */
package cn.garvevel.charger.util

import android.text.TextUtils

import cn.garvevel.charger.data.model.AppConfig
import cn.garvevel.charger.data.model.ResAppConfigInfo
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResGrayFeature
import cn.garvevel.charger.data.model.ResProtocol
import cn.garvevel.charger.data.model.ResponseBody

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

import kotlin.jvm.JvmStatic

object CacheUtil {
    fun setIsLogin(isLogin: Boolean) {
        val kv = MMKV.mmkvWithID("app")
        kv.encode("login", isLogin)
    }

    fun setUser(userResponse: ResponseBody.ResLogin?) {
        // A null user is stored as "" and also clears the login flag, so getUser and isLogin
        // agree.
        save("user", userResponse)
        if (userResponse == null) {
            setIsLogin(false)
        } else {
            setIsLogin(true)
        }
    }


    fun getUser(): ResponseBody.ResLogin? {
        return get("user", ResponseBody.ResLogin::class.java)
    }

    fun setAppInfo(info:ResAppConfigInfo?) {
        saveGlobal("ResAppConfigInfo", info)
        // The nested configObject is stored again under its own key; a null info writes "" to both
        // keys.
        setAppConfig(info?.configObject)
    }

    fun getAppInfo(): ResAppConfigInfo?{
        return getGlobal("ResAppConfigInfo", ResAppConfigInfo::class.java)
    }

    private fun setAppConfig(info: AppConfig?) {
        saveGlobal("AppConfig", info)
    }

    fun getAppConfig(): AppConfig? {
        return getGlobal("AppConfig", AppConfig::class.java)
    }

    /**
     * The JvmName lets Java callers use appConfig() instead of getAppConfig().
     */
    val appConfig: AppConfig?
        @JvmName("appConfig") get() = getAppConfig()

    fun setAppMenuList(list:MutableList<ResAppMenuList>?){
        save("AppMenuList",list)
    }

    fun getAppMenuList():List<ResAppMenuList>?{
        val kv = MMKV.mmkvWithID("app")
        val info = kv.decodeString("AppMenuList")
        if (TextUtils.isEmpty(info)) return  null
        return try {
            // get only accepts a Class, so this reads the value itself with a TypeToken, letting
            // Gson build ResAppMenuList elements from the generic type; bad JSON gives null
            // instead of throwing.
            Gson().fromJson<List<ResAppMenuList>>(info, object : TypeToken<List<ResAppMenuList>>() {}.type)
        }catch (e: Exception){
            null
        }
    }

    fun setShowAdTag(adPosition: String){
        // Each ad position gets its own key, e.g. "home" becomes "homeShowAdTag", holding the
        // current time in milliseconds as JSON.
        save(adPosition + "ShowAdTag", TimeUtils.getNowMills())
    }

    fun getShowAdTag(adPosition: String):Long{
        val time = get(adPosition + "ShowAdTag",Long::class.java)
        // 0 means no timestamp was ever saved for this position.
        return time?:0
    }

    fun setIsEnterprise(isEnterprise: Boolean) {
        val kv = MMKV.mmkvWithID("app")
        kv.encode("is_enterprise", isEnterprise)
    }

    fun isEnterprise(): Boolean {
        val kv = MMKV.mmkvWithID("app")
        return kv.decodeBool("is_enterprise", false)
    }
    @JvmStatic
    fun getUUID(): String {
        val kv = MMKV.mmkvWithID("app")
        var uuid = kv.decodeString("uuid")
        if (TextUtils.isEmpty(uuid)) {
            // The uuid is generated once and reused until setUUID or clearAll replaces it.
            uuid = AppUtils.generateUUID()
            kv.encode("uuid", uuid)
        }
        return uuid ?: ""
    }

    fun setUUID(uuid: String) {
        val kv = MMKV.mmkvWithID("app")
        kv.encode("uuid", uuid)
    }

    fun getSearchHistory(): List<String> {
        val kv = MMKV.mmkvWithID("app")
        val json = kv.decodeString("search_history")
        if (TextUtils.isEmpty(json)) return emptyList()
        return try {
            // The history is stored as a JSON array; unreadable JSON yields an empty list.
            Gson().fromJson(json, Array<String>::class.java).toList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    val searchHistory: List<String>
        @JvmName("searchHistory") get() = getSearchHistory()

    fun saveSearchHistory(history: List<String>) {
        val kv = MMKV.mmkvWithID("app")
        kv.encode("search_history", Gson().toJson(history))
    }

    fun addSearchHistory(keyword: String) {
        if (keyword.isBlank()) return
        val current = getSearchHistory().toMutableList()
        // Duplicates are matched case-insensitively and the new spelling moves to the front, e.g.
        // ["abc","x"] plus "ABC" gives ["ABC","x"].
        current.removeAll { it.equals(keyword, ignoreCase = true) }
        current.add(0, keyword)
        // Each add grows the list by one at most, so dropping one item keeps lists built here at
        // 10 entries.
        if (current.size > 10) current.removeAt(current.size - 1)
        saveSearchHistory(current)
    }

    fun clearSearchHistory() {
        val kv = MMKV.mmkvWithID("app")
        kv.removeValueForKey("search_history")
    }

    fun isLogin(): Boolean{
        val kv = MMKV.mmkvWithID("app")
        return kv.decodeBool("login", false)
    }

    fun isPrivacyAgreed():Boolean{
        val res = getGlobal("ResProtocol", ResProtocol::class.java)
        // Both sides are string templates, so with no ResProtocol stored they read "nullnull" and
        // match once setPrivacyAgreed has run.
        return "${res?.userProtocol}${res?.privacyProtocol}" == getGlobal("privacy_agreed", String::class.java)
    }

    fun getPrivacyAgreed(): ResProtocol?{
        return getGlobal("ResProtocol", ResProtocol::class.java)
    }

    fun setLatestPrivacy(agreed: ResProtocol?){
        saveGlobal("ResProtocol", agreed)
    }

    fun setPrivacyAgreed(){
        val res = getGlobal("ResProtocol", ResProtocol::class.java)
        saveGlobal("privacy_agreed", "${res?.userProtocol}${res?.privacyProtocol}")
    }

    fun setPrivacyDisagree(){
       // The null is stored as "", which getGlobal reads back as null, so the comparison in
       // isPrivacyAgreed fails.
       saveGlobal("privacy_agreed", null)
    }

    fun setResGrayFeature(resGrayFeature: ResGrayFeature?) {
        // Only featureCode is stored; getResGrayFeature reads it as a raw List whose element types
        // Gson picks.
        save("ResGrayFeature", resGrayFeature?.featureCode)
    }

    fun setUpdateIgnoreTime() {
        save("update_ignore_time", System.currentTimeMillis())
    }

    fun isUpdateIgnored(): Boolean {
        val ignoreTime = get("update_ignore_time", Long::class.java) ?: 0L
        // Ignoring lasts 24 hours: set at time T, this is true at T+23h and false at T+25h; when
        // the value was never set it is read as 0 and the result is false.
        return System.currentTimeMillis() - ignoreTime < 24 * 60 * 60 * 1000L
    }

    fun getResGrayFeature():List<String>? {
        return get("ResGrayFeature", List::class.java) as List<String>?
    }

    fun remove(tag:String){
        val kv = MMKV.mmkvWithID("app")
        kv.removeValueForKey(tag)
    }



    fun <T> save(tag:String, objects: T?){
        val kv = MMKV.mmkvWithID("app")
        if (objects == null){
            // Null is written as "" rather than removed, and get treats an empty string as null.
            kv.encode(tag, "")
            return
        }
        kv.encode(tag, Gson().toJson(objects))
    }


    fun <T> get(tag:String, clazz: Class<T>):T?{
        val kv = MMKV.mmkvWithID("app")
        val info = kv.decodeString(tag)
        if (TextUtils.isEmpty(info)) return  null
        // Unlike getAppMenuList and getSearchHistory, a Gson parse error is not caught here and
        // reaches the caller.
        return Gson().fromJson(info,clazz)
    }

    fun <T> saveGlobal(tag:String, objects: T?){
        val kv = MMKV.mmkvWithID("Global")
        if (objects == null){
            kv.encode(tag, "")
            return
        }
        kv.encode(tag, Gson().toJson(objects))
    }


    fun <T> getGlobal(tag:String, clazz: Class<T>):T?{
        val kv = MMKV.mmkvWithID("Global")
        val info = kv.decodeString(tag)
        if (TextUtils.isEmpty(info)) return  null
        return Gson().fromJson(info,clazz)
    }

    fun clearAll() {
        // The device id outlives the login
        val uuid = getUUID()
        // Only the "app" store is cleared; config and privacy data in "Global" survive.
        MMKV.mmkvWithID("app").clearAllWithKeepingSpace()
        setUUID(uuid)
    }
}
