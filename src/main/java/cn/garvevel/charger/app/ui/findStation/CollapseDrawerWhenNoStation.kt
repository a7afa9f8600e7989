/*
 * Moves the drawer to its collapsed offset whenever no station is selected; with a selection the
 * offset is left where it is.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import cn.garvevel.charger.app.ui.components.Station

internal fun collapseDrawerWhenNoStation(
    currentCollapsedYPx: Float,
    selectedStation: MutableState<Station?>,
    drawerOffsetYPx: MutableFloatState
) {
    if (selectedStation.value == null) {
        drawerOffsetYPx.floatValue = currentCollapsedYPx
    }
}
