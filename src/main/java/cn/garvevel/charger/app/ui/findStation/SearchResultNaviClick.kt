/*
 * Click handler that passes the item's station to onNaviClick; the item must be a Station result,
 * or the cast throws.
 */
package cn.garvevel.charger.app.ui.findStation

import cn.garvevel.charger.app.ui.components.Station

internal class SearchResultNaviClick(
    private val onNaviClick: (Station) -> Unit,
    private val item: SearchStationActivity.SearchResultItem,
) : () -> Unit {
    override fun invoke() = onNaviClick((item as SearchStationActivity.SearchResultItem.Station).station)
}
