/*
 * Builds the Compose views used as map markers. The detailed marker is a speech-bubble showing a
 * station's price and its fast and slow idle/total counts, and only the selected flag changes its
 * colors. The small marker shows just an icon. The POI marker puts an icon above a one-line name.
 * Both icon markers go through the private PinLayout, which sets a box size scaled by an integer
 * and centers the icon in it. The preview functions render each marker with sample data inside
 * VoraTheme.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.R
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.brandBlue
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.theme.brandOrange

@Composable
fun StationMarkerDetailed(station: Station, selected: Boolean = false) {
    // Rounded bubble with a small triangular tail pointing down from the bottom center
    val pinShape = GenericShape { size, _ ->
        val r = 20f
        // GenericShape supplies its size in pixels, so r, tailW and tailH are pixel values, not
        // dp.
        val tailW = 30f
        val tailH = 22f
        addRoundRect(RoundRect(0f, 0f, size.width, size.height, CornerRadius(r)))
        // The tail is drawn below size.height, outside the bubble's own bounds; with a width of
        // 200 the tail base runs from x=85 to x=115 and its tip sits at (100, height + 22).
        moveTo(size.width / 2f - tailW / 2f, size.height)
        lineTo(size.width / 2f, size.height + tailH)
        lineTo(size.width / 2f + tailW / 2f, size.height)
        close()
    }

    // The bottom padding reserves layout space under the surface, where the tail is drawn.
    Box(
        modifier = Modifier.padding(bottom = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The shadow modifier gets the same pinShape so the shadow follows the tail as well, and
        // shadowElevation is 0 so the Surface adds no second shadow; when selected, fill and
        // border use the same green.
        Surface(
            modifier = Modifier
                .wrapContentSize()
                .shadow(4.dp, pinShape),
            shape = pinShape,
            color = if (selected) Color(0xFF00AF41) else Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = if (selected) BorderStroke(1.5.dp, Color(0xFF00AF41)) else null
        ) {
            // The background repeats the Surface color, so the area behind the text matches the
            // bubble in both states.
            Box(modifier = Modifier.background(if (selected) Color(0xFF00AF41) else Color.White), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Bottom alignment lines the small currency sign up with the base of the
                    // larger price text.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text("¥", color = Color(0xFFFF5722), fontSize = 11.sp)

                        Text(
                            station.price,
                            color = Color(0xFFFF5722),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )


                    }

                    Spacer(Modifier.height(4.dp))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each tag is given a label, the idle count, the total count and a color,
                        // in that order; fast uses a fixed green and slow uses brandOrange.
                        StationGunTag("快", station.fastIdle, station.fastTotal, Color(0xFF25B385))
                        StationGunTag("慢", station.slowIdle, station.slowTotal, brandOrange)
                    }
                }

                // The corner tag appears only for collected stations, aligned to TopEnd with
                // offsets of 16dp and -18dp and a 45-degree rotation.
                if (station.isCollected) {
                    CornerTag(
                        text = "已收藏",
                        offsetX = 16.dp,
                        offsetY = (-18).dp,
                        alignment = Alignment.TopEnd,
                        rotation = 45f
                    )
                }
            }
        }
    }
}

@Composable
fun StationMarkerSmall() {
    // Uses the default scale of 1, so the pin box is 20dp by 24dp; the icon is tinted brandGreen
    // at 20% alpha.
    PinLayout() {
        Icon(
            painterResource(R.drawable.ic_chagedian),
            contentDescription = "收藏",
            tint = brandGreen.copy(alpha = 0.2f),
            modifier = Modifier.size(width = 22.dp, height = 22.dp)
        )
    }
}

@Composable
fun PoiMarkerLayout(name: String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Scale 2 doubles the pin box to 40dp by 48dp while the icon stays 22dp; the name sits 4dp
        // below it in the centered column.
        PinLayout(scale = 2) {
            Icon(
                painterResource(R.drawable.ic_fadian),
                contentDescription = "收藏",
                tint = brandBlue,
                modifier = Modifier.size(width = 22.dp, height = 22.dp)
            )
        }

        Spacer(Modifier.height(4.dp))

        // maxLines = 1 keeps the name on one line, so the marker's height does not grow with long
        // names.
        Text(
            name,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.Black,
            fontSize = 12.sp,
            maxLines = 1
        )
    }
}

@Composable
private fun PinLayout(
    scale: Int = 1,
    content: @Composable () -> Unit
) {
    // Both sides use the same factor, keeping the 20:24 ratio; the content is centered and is not
    // resized to fit.
    val pinW = 20.dp * scale
    val pinH = 24.dp * scale

    Box(
        modifier = Modifier.size(width = pinW, height = pinH),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Preview
@Composable
fun StationMarkerDetailedPreview() {
    // The sample station exists only for the preview; selected = true below renders the green
    // selected style.
    val sample: Station = Station(
        id = 1,
        stationStatus = 50,
        name = "创新产业园充电站",
        distance = "1.2km",
        price = "1.25",
        isCollected = false,
        tags = listOf(
            StationTag("自营", brandGreen, brandGreen),
            StationTag("免停车费", Color(0xFFFF9800), Color(0xFFFF9800)),
        ),
        fastIdle = 18,
        fastTotal = 12,
        slowIdle = 10,
        slowTotal = 11,
        marketingText = "新用户首单立减5元"
    )

    VoraTheme {
        Box(modifier = Modifier.padding(20.dp)) {
            StationMarkerDetailed(sample, selected = true)
        }
    }
}

@Preview
@Composable
fun StationMarkerSmallPreview() {
    VoraTheme {
        StationMarkerSmall()
    }
}

@Preview
@Composable
fun PoiMarkerLayoutPreview() {
    VoraTheme {
        // Previews the POI marker with a placeholder name inside the theme.
        PoiMarkerLayout("虚拟名字")
    }
}
