/*
 * Jumps a lazy list back to its first item without animation, only while the drawer offset is at
 * or beyond the collapsed position.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState

private suspend fun scrollListToTop(
    currentCollapsedYPx: Float,
    listState: LazyListState,
    drawerOffsetYPx: MutableFloatState
) {
    // 仅当未完全展开时，再执行滚动
    if (drawerOffsetYPx.floatValue >= currentCollapsedYPx) {
        listState.scrollToItem(
            index = 0
        )
    }
}
