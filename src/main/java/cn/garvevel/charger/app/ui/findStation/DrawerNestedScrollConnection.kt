/*
 * Couples a drawer's vertical offset to a scrolling list so that drags move the drawer first and
 * the list second. The offset is shared mutable state bounded by expandedYPx at the low end and
 * currentCollapsedYPx at the high end. Upward scroll shrinks the offset before the list moves, and
 * downward scroll the list leaves unused grows it. When a fling ends, the offset jumps straight to
 * whichever bound is nearer.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class DrawerNestedScrollConnection(
    private val expandedYPx: Float,
    private val drawerOffsetYPx: MutableFloatState,
    private val currentCollapsedYPx: Float
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Scrolling up first expands the drawer before the list scrolls
        if (available.y < 0 && drawerOffsetYPx.floatValue > expandedYPx) {
            // Example: with offset 500, expanded 100 and y of -600 the new offset is 100, so -400
            // is consumed here and the remaining -200 reaches the list.
            val newOffset = (drawerOffsetYPx.floatValue + available.y).coerceAtLeast(expandedYPx)
            val consumed = newOffset - drawerOffsetYPx.floatValue
            drawerOffsetYPx.floatValue = newOffset
            return Offset(0f, consumed)
        }
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Leftover downward scroll collapses the drawer
        if (available.y > 0 && drawerOffsetYPx.floatValue < currentCollapsedYPx) {
            val newOffset =
                (drawerOffsetYPx.floatValue + available.y).coerceAtMost(
                    currentCollapsedYPx
                )
            val drag = newOffset - drawerOffsetYPx.floatValue
            drawerOffsetYPx.floatValue = newOffset
            return Offset(0f, drag)
        }
        return Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // Snap to the nearer of the expanded and collapsed positions
        val threshold = (currentCollapsedYPx + expandedYPx) / 2
        drawerOffsetYPx.floatValue =
            if (drawerOffsetYPx.floatValue < threshold) expandedYPx else currentCollapsedYPx
        return super.onPostFling(consumed, available)
    }
}
