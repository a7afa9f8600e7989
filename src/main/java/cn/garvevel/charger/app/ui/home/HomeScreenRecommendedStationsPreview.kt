package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "推荐充电站加载中")
@Composable
private fun HomeScreenRecommendedStationsPreview() {
    // Renders with no station data and location not authorized.
    RecommendedStations(
        isLocationAuthorized = false,
        recommendStation = null,
        onShowLocationDialog = {},
        onStationClick = {},
    )
}
