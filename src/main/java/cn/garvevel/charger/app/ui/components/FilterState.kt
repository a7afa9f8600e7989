/*
 * Holds the station list filter choices as an immutable value and restores a cached copy with its
 * location scope reset.
 */
package cn.garvevel.charger.app.ui.components

import cn.garvevel.charger.util.CacheUtil

data class FilterState(
    val searchScope: Int = SCOPE_DISTANCE,
    val selectedDistance: Int? = 3,
    val selectedDistrictCodes: List<String> = emptyList(),
    val selectedCategories: List<Int> = emptyList(),
    val selectedSort: Int = 1,
    val selectedOpenTypes: List<Int> = listOf(1),
    val selectedOperateTypes: List<Int> = emptyList(), // 运营商筛选
    val selectedParkingFees: List<Int> = emptyList(), // 停车费筛选
    val selectedPowers: List<Int> = emptyList(), // 功率筛选
    val selectedStatuses: List<Int> = listOf(1), // 状态筛选
    val connectorType: String? = null, // 接口筛选
    val chargeType: Int? = null, // 充电类型筛选
    val favoritesStatus: Int? = null, // 收藏筛选
    val rememberChoice: Boolean = false
) {
    companion object {
        /**
         * Key under which the filter is stored and read back through CacheUtil.
         */
        const val CACHE_KEY = "station_filter"

        const val SCOPE_DISTANCE = 1
        const val SCOPE_DISTRICT = 2

        /**
         * Radius choices; the default selectedDistance of 3 is the first entry.
         */
        val DISTANCE_OPTIONS = listOf(3, 5, 10, 20, 50)

        // Restores the cached filter, resetting the search scope to the default distance
        fun loadSaved(): FilterState? {
            // A null cache result stays null. Otherwise district codes are cleared too, while
            // sort, type, status and the other filters keep their saved values.
            return CacheUtil.get(CACHE_KEY, FilterState::class.java)?.copy(
                searchScope = SCOPE_DISTANCE,
                selectedDistance = 3,
                selectedDistrictCodes = emptyList()
            )
        }
    }
}
