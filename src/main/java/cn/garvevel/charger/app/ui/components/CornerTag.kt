/*
 * Draws a small rotated text ribbon inside a Box, meant for a corner of the parent Box. Being a
 * BoxScope extension lets it use align to position itself in that Box.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The defaults give a ribbon turned -45 degrees at the top-start corner; the caller's modifier is
 * added last, after all built-in styling.
 */
@Composable
fun BoxScope.CornerTag(
    text: String,
    modifier: Modifier = Modifier,

    backgroundColor: Color = Color(0xFFFF5722),
    textColor: Color = Color.White,
    fontSize: TextUnit = 8.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    textAlign: TextAlign = TextAlign.Center,

    rotation: Float = -45f,
    offsetX: Dp = (-16).dp,
    offsetY: Dp = (-18).dp,
    width: Dp = 68.dp,
    paddingTop: Dp = 10.dp,
    paddingVertical: Dp = 2.dp,

    alignment: Alignment = Alignment.TopStart
) {
    // Rotation comes first, so the offset and everything after it turn with the ribbon. The
    // background is drawn outside both paddings, so it covers them: top padding totals 12 dp (2
    // plus 10), bottom 2 dp.
    Text(
        text = text,
        color = textColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        modifier = Modifier
            .rotate(rotation)
            .offset(offsetX, offsetY)
            .background(backgroundColor)
            .padding(vertical = paddingVertical)
            .padding(top = paddingTop)
            .width(width)
            .align(alignment)
            .then(modifier)
    )
}
