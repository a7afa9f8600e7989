/*
 * Renders one compact station card as a clickable Surface: a 64dp thumbnail on the left and a
 * column on the right holding the name and distance, then the price and the fast and slow gun
 * tags. All values come straight from the Station passed in, and the whole card reports taps only
 * through onClick.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.R
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationGunTag
import cn.garvevel.frame.theme.brandOrange
import coil.compose.AsyncImage

/**
 * 抽屉列表中的精简电站卡片，点击整张卡片选中电站
 */
@Composable
fun SmallStationCard(station: Station, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 4.dp
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.Top) {
            // The image is cropped to fill the 64dp square, and the app logo is drawn when the
            // image fails to load.
            AsyncImage(
                model = station.imageUrl,
                contentDescription = null,
                modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)),
                error = painterResource(R.drawable.icon_logo),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(8.dp))
            // The weighted column takes all width left after the thumbnail and the 8dp gap.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The name takes the leftover width and is cut to one line with an ellipsis,
                    // so the distance always keeps its full width at the right end.
                    Text(
                        station.name,
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(station.distance, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Spacer(Modifier.height(8.dp))
                // The row is bottom-aligned, so the small 12sp ¥ sits level with the foot of the
                // 18sp price.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text("¥", color = Color(0xFFFF5722), fontSize = 12.sp)
                    Text(station.price, color = Color(0xFFFF5722), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // This weighted spacer pushes both gun tags to the right edge, however short
                    // or long the price is.
                    Spacer(Modifier.weight(1f))
                    // Fast guns are tagged in green and slow guns in brandOrange, each with its
                    // idle and total counts.
                    StationGunTag("快", station.fastIdle, station.fastTotal, Color(0xFF25B385))
                    Spacer(Modifier.width(2.dp))
                    StationGunTag("慢", station.slowIdle, station.slowTotal, brandOrange)
                }
            }
        }
    }
}
