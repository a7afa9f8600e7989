/*
 * Draws the filter drawable in its own colors on a white rounded badge that is 28dp across.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

@Composable
internal fun FindStationFilterIcon() {
    // The 20dp corner radius is more than half of 28dp, so Compose shrinks the corners and the
    // badge draws as a circle. Padding comes after the background, so the glyph sits in the inner
    // 20dp. Color.Unspecified turns off tinting.
    Icon(
        painterResource(R.drawable.btn_station_fliter),
        "筛选",
        Modifier
            .size(28.dp)
            .background(Color.White, RoundedCornerShape(20.dp))
            .padding(4.dp),
        tint = Color.Unspecified,
    )
}
