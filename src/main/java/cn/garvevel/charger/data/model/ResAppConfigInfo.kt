/*
 * Holds app configuration data whose config JSON string is parsed on demand. configMap decodes it
 * into key/value entries and configObject folds those into an AppConfig, so each access re-parses
 * config.
 */
package cn.garvevel.charger.data.model

import cn.garvevel.charger.util.AppUtils

import com.google.gson.reflect.TypeToken

class ResAppConfigInfo {
    var id: Long? = null
        private set
    var typeCode: String? = null
        private set
    var name: String? = null
        private set
    val type: Long? = 0
    var logoUrl: String? = null
        private set
    /**
     * Initialized from type at construction, so tenantId, channel and cityCode all start at 0.
     */
    val tenantId: Long? = type
    var tenantAbbreviation: String? = null
        private set
    var relationalTenants: MutableList<Tenant>? = null
        private set
    val channel: Long? = tenantId
    var appId: String? = null
        private set
    var redirectLink: String? = null
        private set
    var creationTime: String? = null
        private set
    var updateTime: String? = null
        private set
    var lastModifiedBy: String? = null
        private set
    var coordinate: String? = null
        private set
    var config: String? = null
        private set
    var homePageRelease: String? = null
        private set
    var myPageRelease: String? = null
        private set
    val cityCode: Long? = channel
    var cityName: String? = null
        private set
    var defaultCarPlate: String? = null
        private set

    val configMap: List<ConfigMap?>?
        get() {
            // The anonymous TypeToken subclass keeps the List<ConfigMap> element type for the
            // generic parse.
            val type = (object :
                TypeToken<List<ConfigMap>>() {}).type
            return AppUtils.getJsonBean(config, type)
        }

    // Turns the key/value entries into a map and reads it as an AppConfig
    val configObject: AppConfig?
        get() = AppUtils.getSafeTypeFastJsonBean(AppUtils.getJsonString(
            configMap?.filterNotNull()?.associate {
            // Null entries are dropped, and on a repeated key the later entry wins, e.g. a=1 then
            // a=2 gives a=2.
            it.key to it.value
        }), AppConfig::class.java)

    /**
     * Inner class, so every instance needs an enclosing ResAppConfigInfo.
     */
    inner class ConfigMap {
        var key: String? = null
            private set
        var value: String? = null
            private set
        var remark: String? = null
            private set
    }

    inner class Tenant {
        /**
         * A val initialized to 0 with no setter.
         */
        val tenantId: Long? = 0
        var tenantAbbreviation: String? = null
            private set
        var tenantName: String? = null
            private set
    }
}
