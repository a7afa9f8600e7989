/*
 * Renders one charging-station entry as a Compose card. A 74dp cropped thumbnail sits on the left,
 * and the right side stacks a title row, a tag row, a price-and-connector row and an optional note
 * row. The caller passes ready-formatted strings for distance and price, plus raw idle and total
 * counts for the two connector groups, and the card only lays them out. A tap on the card body
 * builds a uni-app style scheme for the station detail page with the station id and hands it to
 * AppUtils. When status is not 50, a white overlay drawn above everything opens that same page.
 */
package cn.garvevel.charger.app.ui.components

import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import cn.garvevel.charger.R
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.ext.util.toHtml
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.theme.brandOrange
import cn.garvevel.frame.theme.lightGreen
import coil.compose.AsyncImage

/**
 * The card holds no state, so the only way to change it is to recompose it with new arguments. The
 * caller's modifier goes on the inner Column rather than the outer Box, so any size it sets shapes
 * the content that the overlay later matches. onClick is wired only to the distance chip, not to
 * the card body.
 */
@Composable
fun StationCard(
    stationId: Long,
    status:Int,
    name: String,
    description: String? = null,
    distance: String,
    price: String,
    isCollected: Boolean = false,
    tags: List<StationTag> = emptyList(),
    fastIdle: Int = 0,
    fastTotal: Int = 0,
    slowIdle: Int = 0,
    slowTotal: Int = 0,
    note: String? = null,
    imageUrl: String? = null,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The Box lets the status overlay stack on top of the content column and take its size.
    Box {
        // Modifier order matters here. Background comes before clickable and padding, so the
        // rounded surface and the ripple both cover the whole card, including its 6dp/12dp inner
        // padding.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
                .clickable {
                    // Card-body navigation never calls onClick. The station id is turned into a
                    // string and passed as the only query parameter.
                    AppUtils.openSchemeOperation(
                        AppUtils.createUniAppScheme(
                            "pages/station-detail/index", mapOf("id" to stationId.toString())
                        )
                    )
                }
                .padding(horizontal = 6.dp, vertical = 12.dp)
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Clipping this fixed 74dp box makes both the cropped image and the corner label
                // follow the 8dp rounding.
                Box(
                    modifier = Modifier
                        .size(74.dp)
                        .clip(RoundedCornerShape(8.dp))
                ) {
                    // If the load fails, the app logo drawable is shown instead. Crop fills the
                    // square without letterboxing.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        error = painterResource(R.drawable.icon_logo),
                        contentScale = ContentScale.Crop
                    )
                    // This is drawn after the image inside the same Box, so it sits on top of the
                    // image.
                    if (isCollected) {
                        CornerTag(text = "已收藏")
                    }
                }
                Spacer(modifier = Modifier.width(6.dp))
                // The colour is read here, in composable scope, because the TextView factory below
                // cannot use MaterialTheme. It is converted to a plain ARGB int for setTextColor.
                val onSurfaceArgb = MaterialTheme.colorScheme.onSurface.toArgb()
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A non-empty description replaces name entirely, so name shows only when
                        // description is null or empty. Both branches use weight(1f), so the
                        // distance chip keeps its natural width and the title is what ellipsizes.
                        if (!description.isNullOrEmpty()) {
                            // Description is HTML, rendered through a classic TextView
                            AndroidView(
                                modifier = Modifier.weight(1f),
                                factory = { context ->
                                    TextView(context).apply {
                                        // These settings match the Compose Text branch (16sp,
                                        // since TextView sizes default to sp, bold, one line, end
                                        // ellipsis) so both title forms look alike. The factory
                                        // runs once per view, while update re-parses the HTML on
                                        // each recomposition.
                                        textSize = 16f
                                        setTextColor(onSurfaceArgb)
                                        setTypeface(null, Typeface.BOLD)
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                    }
                                },
                                update = { view ->
                                    view.text = description.toHtml()
                                }
                            )
                        } else {
                            Text(
                                text = name,
                                modifier = Modifier.weight(1f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }

                        // This chip is the only place that invokes the caller's onClick. Its
                        // padding enlarges the touch area by 4dp horizontally and 2dp vertically
                        // around the icon and text.
                        Row (
                            modifier = Modifier
                                .clickable(onClick = onClick)
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ){
                            Icon(
                                painter = painterResource(R.drawable.icon_distance),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Text(
                                text = distance,
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Every tag gets a trailing 6dp spacer, the last one included. With an
                        // empty list the row is empty, but the spacers around it still take 6dp
                        // and 10dp.
                        tags.forEach { tag ->
                            Text(
                                text = tag.text,
                                color = tag.color,
                                fontSize = 10.sp,
                                modifier = Modifier
                                    .border(
                                        0.5.dp,
                                        tag.borderColor,
                                        RoundedCornerShape(2.dp)
                                    )
                                    .padding(horizontal = 4.dp, vertical = 1.dp)
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                        }
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.Bottom) {
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The currency sign, the amount and the unit suffix share one orange.
                            // They line up along their bottom edges, so the 12sp and 10sp texts
                            // sit level with the foot of the 20sp price.
                            Text(text = "¥", color = Color(0xFFFF5722), fontSize = 12.sp)
                            Text(
                                text = price,
                                color = Color(0xFFFF5722),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(text = "/度起", color = Color(0xFFFF5722), fontSize = 10.sp)
                        }
                        // The weighted spacer pushes the connector tags to the right edge,
                        // whatever width the price takes.
                        Spacer(modifier = Modifier.weight(1f))
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The fast and slow groups get their idle and total counts unchanged;
                            // how the counts are shown is left to StationGunTag.
                            StationGunTag(
                                "快",
                                fastIdle,
                                fastTotal,
                                Color(0xFF25B385)
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            StationGunTag("慢", slowIdle, slowTotal, brandOrange)
                        }
                    }
                    // This uses isNullOrBlank, unlike isNullOrEmpty for description, so a note of
                    // only spaces also hides the row and its 8dp spacer.
                    if (!note.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An empty Surface serves as a 16dp coloured square marker before the
                            // note text.
                            Surface(
                                modifier = Modifier.size(16.dp),
                                shape = RoundedCornerShape(2.dp),
                                color = lightGreen,
                            ) {}
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = note,
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }
        }
        // Translucent overlay over the whole card for any status other than 50
        if (status != 50) {
            // matchParentSize takes the Box's size from the content column without changing it.
            // The overlay is clickable, so it takes taps over the whole card, the distance chip
            // included, and onClick cannot fire while it is shown. A tap on it opens the same
            // detail page as the card body.
            Surface(
                modifier = Modifier
                    .matchParentSize()
                    .clickable {
                        AppUtils.openSchemeOperation(
                            AppUtils.createUniAppScheme(
                                "pages/station-detail/index", mapOf("id" to stationId.toString())
                            )
                        )
                    },
                shape = RoundedCornerShape(12.dp),
                color = Color.White.copy(alpha = 0.90f),
            ) {

            }
        }
    }
}

@Preview
@Composable
fun StationCardPreview() {
    // Status 5 is not 50, so the preview shows the card under the overlay. Description is left
    // null, so the title falls back to the long repeated name, which exercises the one-line
    // ellipsis.
    StationCard(
        stationId = 0,
        status = 5,
        name = "创新产业园充电站创新产业园充电站创新产业园充电站",
        distance = "1.2km",
        price = "1.25",
        isCollected = true,
        tags = listOf(
            StationTag("自营", brandGreen, brandGreen),
            StationTag("免停车费", Color(0xFFFF9800), Color(0xFFFF9800))
        ),
        fastIdle = 18,
        fastTotal = 12,
        slowIdle = 10,
        slowTotal = 12,
        note = "新用户首单立减5元"
    )
}
