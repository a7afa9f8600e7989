/*
 * Builds the renderer for one row of a lazy search-result list, choosing the layout from the
 * item's subtype at the given index. Stations become a shadowed card, the view-more entry becomes
 * a centered label, and POIs become a tappable row. The returned lambda holds on to `items` and
 * both callbacks, so every index it gets must lie within that same list.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.charger.app.ui.components.StationCard
import cn.garvevel.frame.theme.BrandGreen
import cn.garvevel.frame.util.noRippleClickable

// Item content for the search result list: station cards, the "view more" entry and POI rows
internal fun SearchStationActivity.SearchResultsItemsContent(
    items: List<SearchStationActivity.SearchResultItem>,
    onNaviClick: (SearchStationActivity.SearchResultItem) -> Unit,
    onSelect: (SearchStationActivity.SearchResultItem) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    when (val item = items[index]) {
        is SearchStationActivity.SearchResultItem.Station -> {
            // Arguments are passed by position, so their order must match StationCard's
            // parameters. The card's click is wired to onNaviClick, and onSelect is never called
            // for stations.
            StationCard(
                item.station.id,
                item.station.stationStatus,
                item.station.name,
                item.station.nameHtml,
                item.station.distance,
                item.station.price,
                item.station.isCollected,
                item.station.tags,
                item.station.fastIdle,
                item.station.fastTotal,
                item.station.slowIdle,
                item.station.slowTotal,
                item.station.marketingText,
                item.station.imageUrl,
                { onNaviClick(item) },
                Modifier.shadow(2.dp, RoundedCornerShape(12.dp)),
            )
        }
        is SearchStationActivity.SearchResultItem.ViewMore -> {
            // The full width and centered alignment put the label in the middle of the row, with
            // 8dp above and below.
            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A tap goes to SearchResultOpenFindStation rather than to onSelect or
                // onNaviClick, and noRippleClickable means no ripple is shown.
                Text(
                    "\u67e5\u770b\u66f4\u591a\u5145\u7535\u7ad9 >",
                    modifier = Modifier.noRippleClickable(onClick = SearchResultOpenFindStation),
                    color = BrandGreen,
                    fontSize = 14.sp,
                )
            }
        }
        is SearchStationActivity.SearchResultItem.Poi -> {
            // The click handler sits on the wrapping Box, so a tap anywhere on the POI row passes
            // the item to onSelect.
            Box(modifier = Modifier.noRippleClickable { onSelect(item) }) {
                PoiItem(item.poi)
            }
        }
    }
}
