/*
 * Connects state holders owned by the caller to RecommendedStations. Content reads the
 * authorization flag and the recommendation data, then passes callbacks that write back into the
 * dialog and navigation state.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.ResStationRecommend

class RecommendedStationsContent(
    private val isLocationAuthorized: MutableState<Boolean>,
    private val recommendStation: State<ResStationRecommend>,
    private val showPermissionDialog: MutableState<Boolean>,
    private val naviStation: MutableState<Station>
) {
    /**
     * Declared on AnimatedVisibilityScope, so it can only be called inside that scope.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Reading value here makes this composable recompose when the state changes.
        val isLocationAuthorized = isLocationAuthorized.value
        val recommendStation = recommendStation.value
        // remember keeps one lambda instance across recompositions, so each callback stays the
        // same object for the child.
        val onShowLocationDialog = remember {
            { showPermissionDialog.value = true }
        }
        val onStationClick = remember {
            { station: Station -> naviStation.value = station }
        }
        RecommendedStations(
            isLocationAuthorized = isLocationAuthorized,
            recommendStation = recommendStation,
            onShowLocationDialog = onShowLocationDialog,
            onStationClick = onStationClick
        )
    }

}
