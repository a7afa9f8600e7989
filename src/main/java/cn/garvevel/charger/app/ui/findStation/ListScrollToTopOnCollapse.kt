/*
 * Scrolls the list back to its first item whenever the drawer offset reaches or passes the
 * collapsed position.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState

/**
 * 抽屉收起时列表自动回到顶部
 */
@Composable
fun listScrollToTopOnCollapse(
    currentCollapsedYPx: Float,
    listState: LazyListState,
    drawerOffsetYPx: MutableFloatState
) {
    LaunchedEffect(drawerOffsetYPx.floatValue) {
        // Offsets past the collapsed value also count, so 520 against a collapsed 500 still jumps
        // to the top.
        if (drawerOffsetYPx.floatValue >= currentCollapsedYPx) {
            listState.scrollToItem(0)
        }
    }
}
