/*
 * Unwraps the core and common menu states and passes both lists to QuickActionsGrid with
 * horizontal padding only.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.data.model.ResAppMenuList

@Composable
fun AnimatedVisibilityScope.QuickActionsContent(
    coreMenuList: State<List<ResAppMenuList>>,
    commonMenuList: State<List<ResAppMenuList>>
){
    // Reading .value here subscribes this composable to both states, so a change to either list
    // recomposes the grid.
    QuickActionsGrid(
        modifier = Modifier.padding(horizontal = 16.dp,vertical = 0.dp),
        coreMenuList = coreMenuList.value,
        commonMenuList = commonMenuList.value
    )
}
