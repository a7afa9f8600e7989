/*
 * Draws the back-arrow drawable as an 18dp icon tinted with the theme's onSurface color, and
 * passes a content description so accessibility services can announce it.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

@Composable
internal fun FindStationBackIcon() {
    Icon(
        painterResource(R.drawable.btn_black_back),
        "返回",
        Modifier.size(18.dp),
        MaterialTheme.colorScheme.onSurface,
    )
}
