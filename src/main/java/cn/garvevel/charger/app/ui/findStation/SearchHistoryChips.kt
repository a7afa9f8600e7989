/*
 * Lays out each history string as a rounded, clickable chip inside the caller's flow row and
 * reports the tapped string to onHistoryClick.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun FlowRowScope.SearchHistoryChips(
    history: List<String>,
    onHistoryClick: (String) -> Unit,
) {
    // An empty history emits nothing, and duplicate strings give separate chips that report the
    // same text.
    history.forEach { item ->
        val onClick = remember(onHistoryClick, item) { { onHistoryClick(item) } }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(4.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Text(
                text = item,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
            )
        }
    }
}
