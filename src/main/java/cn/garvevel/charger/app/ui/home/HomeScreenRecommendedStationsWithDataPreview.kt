/*
 * Previews RecommendedStations filled with one hand-built ResStationRecommend holding both a
 * highest-rate station and a nearby station. The two entries are built differently so the preview
 * covers a fully populated card and a sparse one.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cn.garvevel.charger.data.model.ConnectorTag
import cn.garvevel.charger.data.model.RecommendStation
import cn.garvevel.charger.data.model.ResStationRecommend
import cn.garvevel.charger.data.model.Tag

@Preview(showBackground = true, name = "推荐充电站")
@Composable
private fun HomeScreenRecommendedStationsWithDataPreview() {
    // The highest-rate entry sets every field shown here, including two connector types and two
    // colored tags, while the nearby entry sets only discount, one connector, distance, id and
    // alias and leaves the rest to RecommendStation's defaults.
    val recommendStation = ResStationRecommend(
        highestRateStation = RecommendStation(
            stationName = "精品站优惠活动",
            discount = "1.20元/度",
            connectorTags = listOf(
                ConnectorTag(enableCount = 5, totalCount = 10, power = 2, typeName = "快充"),
                ConnectorTag(enableCount = 2, totalCount = 5, power = 1, typeName = "慢充"),
            ),
            distance = "1.2km",
            stationId = 1L,
            isHighestRecommend = true,
            stationType = 2,
            tagsOfStation = listOf(
                Tag(labelColor = "#4CAF50", labelBackgroundColor = "#4CAF50", labelText = "24小时"),
                Tag(labelColor = "#2196F3", labelBackgroundColor = "#2196F3", labelText = "直服"),
            ),
            addressAlias = "精品充电站",
        ),
        nearbyStation = RecommendStation(
            discount = "1.10元/度",
            connectorTags = listOf(ConnectorTag(enableCount = 3, totalCount = 8, power = 2, typeName = "快充")),
            distance = "0.5km",
            stationId = 2L,
            addressAlias = "最近充电站",
        ),
    )
    // isLoading is true while data is also passed, so this preview shows how the component renders
    // with both set; location and station-click arguments are left to their defaults.
    RecommendedStations(
        isLoading = true,
        recommendStation = recommendStation,
        onLookAllClick = {},
    )
}
