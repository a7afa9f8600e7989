/*
 * Shows a small spinner next to a loading label, centered in a full-width row, for the foot of a
 * paged list.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 列表底部的加载更多提示
 */
@Composable
fun LoadingMoreIndicator() {
    // spacedBy with CenterHorizontally puts 8dp between the spinner and the label and centers the
    // pair as a group.
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 16dp size and 2dp stroke keep the spinner close to the height of the 13sp text.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Text("加载中...", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
