/*
 * Shows stations as a padded, spaced list of cards and opens a navigation sheet for the card whose
 * click callback fired. The selected station is held in local state, so the sheet appears while it
 * is set and is cleared by the sheet's dismiss callback. Paging is driven by the caller's hasMore
 * and isLoadingMore flags: the list calls onLoadMore when a card near the end is composed, and
 * adds a loading row at the bottom while a load is in progress.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

@Composable
fun StationListContent(
    stations: List<Station>,
    userScrollEnabled: Boolean,
    onStationClick: (Station) -> Unit,
    onLoadMore: () -> Unit = {},
    hasMore: Boolean = false,
    isLoadingMore: Boolean = false,
    state: LazyListState = rememberLazyListState()
) {
    // Holds the station whose navigation sheet is open, and null keeps the sheet hidden; the zero
    // coordinates and empty name below only fill the parameters while nothing is selected.
    var naviStation by remember { mutableStateOf<Station?>(null) }
    MapNaviSheet(
        naviStation != null,
        naviStation?.lat ?: 0.0,
        naviStation?.lng ?: 0.0,
        naviStation?.name ?: "",
        { naviStation = null },
    )
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        userScrollEnabled = userScrollEnabled,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        itemsIndexed(stations) { index, station ->
            StationCard(
                stationId = station.id,
                status = station.stationStatus,
                name = station.name,
                description = station.nameHtml,
                distance = station.distance,
                price = station.price,
                isCollected = station.isCollected,
                tags = station.tags,
                fastIdle = station.fastIdle,
                fastTotal = station.fastTotal,
                slowIdle = station.slowIdle,
                slowTotal = station.slowTotal,
                note = station.marketingText,
                imageUrl = station.imageUrl,
                onClick = { naviStation = station },
                modifier = Modifier.shadow(
                    elevation = 8.dp,
                    shape = RoundedCornerShape(12.dp)
                )
            )
            // Request the next page once the third-to-last item is composed
            if (hasMore && !isLoadingMore && index == stations.size - 3) {
                // Keyed on Unit, the effect runs once each time this item enters composition. With
                // 20 stations, index 17 triggers it. Lists with fewer than three stations never
                // match the index, so they never request more.
                LaunchedEffect(Unit) { onLoadMore() }
            }
        }
        // Appended after all cards, so the indicator only shows below the last station while a
        // page is loading.
        if (isLoadingMore) {
            item {
                LoadingMoreIndicator()
            }
        }
    }
}
