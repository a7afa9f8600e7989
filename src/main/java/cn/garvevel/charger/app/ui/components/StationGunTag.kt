/*
 * Draws a small tag for a gun count: a solid square badge holding a short label, then the idle and
 * total counts, all tinted from one color the caller passes in. The row behind them is that color
 * at 10% alpha, so the badge and text stand out against a faint wash.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Tag showing the idle/total gun count; nothing is drawn when [total] is not positive. */
@Composable
fun StationGunTag(
    label: String,
    idle: Int,
    total: Int,
    color: Color,
    modifier: Modifier = Modifier
) {
    // A zero or negative total emits no layout at all, so the caller's modifier is not applied
    // either.
    if (total > 0) {
        Row(
            modifier = modifier
                .background(
                    color = color.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(2.dp)
                )
                .height(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // fillMaxHeight takes the row's fixed 16.dp height, and the 16.dp width makes the
            // badge square.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(16.dp)
                    .background(color, RoundedCornerShape(2.dp)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
            Text(
                text = buildAnnotatedString {
                    // The idle count is drawn in the full color and the total in 40% alpha. With
                    // idle 3 and total 8, the text shows the prefix and 3 in bold color, then a
                    // faded /8.
                    withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) {
                        append(" 闲$idle")
                    }
                    withStyle(SpanStyle(color = color.copy(alpha = 0.4f), fontWeight = FontWeight.Bold)) {
                        append("/$total")
                    }
                    // The gray base color applies only to this unstyled trailing space, which
                    // together with the 4.dp end padding keeps the text off the tag's right edge.
                    append(" ")
                },
                fontSize = 10.sp,
                color = Color(0xFF999999),
                modifier = Modifier.padding(end = 4.dp)
            )
        }
    }
}
