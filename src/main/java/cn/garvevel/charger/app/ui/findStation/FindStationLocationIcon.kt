/*
 * Draws the my-location drawable as a 24dp icon. It passes no tint, so Icon uses its default tint,
 * the surrounding content color.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

@Composable
internal fun FindStationLocationIcon() {
    Icon(
        painterResource(R.drawable.btn_my_location),
        "定位",
        Modifier.size(24.dp),
    )
}
