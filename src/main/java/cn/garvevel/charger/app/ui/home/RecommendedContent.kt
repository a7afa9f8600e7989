/*
 * Feeds the location flag and recommendation to RecommendedStations and gives it callbacks that
 * write into the dialog and navigation states.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.ResStationRecommend

@Composable
fun AnimatedVisibilityScope.RecommendedContent(
    locationAuthorized: MutableState<Boolean>,
    recommendStation: State<ResStationRecommend>,
    showPermissionDialog: MutableState<Boolean>,
    naviStation: MutableState<Station>
){
    // Arguments are positional, so their order must follow RecommendedStations' parameter list.
    RecommendedStations(
        locationAuthorized.value,
        recommendStation.value,
        { showPermissionDialog.value = true },
        { station: Station -> naviStation.value = station }
    )
}
