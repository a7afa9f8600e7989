/*
 * Draws a ten-segment bar that fills the available width and lights segments by a 0–1 fraction,
 * with an optional rounded percentage label at the end.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 电池块进度条：10 格按进度点亮，showPercent 时在右侧显示百分比
 */
@Composable
fun ChargingProgressBar(
    chargingPercent: Float,
    primaryColor: Color,
    modifier: Modifier = Modifier,
    showPercent: Boolean = true
) {
    Row(modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // A segment is lit when its index is below ceil(chargingPercent * 10). Both 0.35 and
            // 0.31 give 4 lit segments, since any part of a tenth lights its segment. Values at or
            // above 1 light all ten, and 0 or less lights none.
            repeat(10) { i ->
                Box(
                    Modifier
                        .weight(1f)
                        .height(10.dp)
                        .background(
                            if (i < ceil(chargingPercent * 10)) primaryColor else primaryColor.copy(alpha = 0.2f),
                            RoundedCornerShape(2.dp)
                        )
                )
            }
        }
        if (showPercent) {
            // roundToInt turns 0.356 into "36%" while four segments are lit.
            Text(
                "${(chargingPercent * 100).roundToInt()}%",
                Modifier.padding(start = 6.dp),
                color = primaryColor,
                fontSize = 12.sp
            )
        }
    }
}
