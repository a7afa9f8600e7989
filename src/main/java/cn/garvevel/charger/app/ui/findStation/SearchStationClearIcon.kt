/*
 * Draws the clear-input drawable tinted with onSurfaceVariant, with a content description for
 * accessibility; it matches FindStationClearIcon except that the box is 16dp.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

@Composable
internal fun SearchStationClearIcon() {
    // Padding follows size, so the outer box stays 16dp and the glyph draws in the inner 12dp (16
    // minus 2dp on each side).
    Icon(
        painterResource(R.drawable.btn_clean_input),
        "清除",
        Modifier
            .size(16.dp)
            .padding(2.dp),
        MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
