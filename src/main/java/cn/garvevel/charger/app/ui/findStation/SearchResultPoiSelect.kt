/*
 * Click handler that passes the item's poi to onSelect; the item must be a Poi result, or the cast
 * throws.
 */
package cn.garvevel.charger.app.ui.findStation

import java.io.Serializable

internal class SearchResultPoiSelect(
    private val onSelect: (Serializable) -> Unit,
    private val item: SearchStationActivity.SearchResultItem,
) : () -> Unit {
    override fun invoke() = onSelect((item as SearchStationActivity.SearchResultItem.Poi).poi)
}
