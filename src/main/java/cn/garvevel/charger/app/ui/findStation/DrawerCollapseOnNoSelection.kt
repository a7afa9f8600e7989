/*
 * Moves the drawer to its collapsed offset whenever no station is selected.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import cn.garvevel.charger.app.ui.components.Station

/**
 * 无选中站点时，将抽屉移到折叠位置
 */
@Composable
fun drawerCollapseOnNoSelection(
    currentCollapsedYPx: Float,
    selectedStation: MutableState<Station?>,
    drawerOffsetYPx: MutableFloatState
) {
    // The effect restarts only when the selected station changes, so a new currentCollapsedYPx on
    // its own does not reapply the offset.
    LaunchedEffect(selectedStation.value) {
        if (selectedStation.value == null) {
            drawerOffsetYPx.floatValue = currentCollapsedYPx
        }
    }
}
