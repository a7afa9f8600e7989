/*
 * Draws a bottom card for one charging station with an image, name, tags, price, idle/total
 * counts, an optional promotional line, and navigation and scan buttons. The local flag
 * showMapSheet is shared by two parts: the outlined button sets it true, and MapNaviSheet receives
 * it along with an onDismiss that sets it false. Tapping the card opens a uni-app detail scheme
 * built from the station id. The preview feeds a fixed Station through the theme so the layout can
 * be checked in the IDE.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.R
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.theme.BrandGreen
import cn.garvevel.frame.theme.BrandOrange
import cn.garvevel.frame.theme.VoraTheme
import coil.compose.AsyncImage

@Composable
fun StationDetailPanel(station: Station, onClose: () -> Unit) {
    // Held with remember, so the flag survives recomposition but resets whenever this panel leaves
    // and re-enters the composition.
    var showMapSheet by remember { mutableStateOf(false) }
    // Called on every recomposition with the current flag, before the card, so the sheet's
    // visibility follows showMapSheet without any other trigger.
    MapNaviSheet(
        showMapSheet,
        station.lat,
        station.lng,
        station.name,
        onDismiss = { showMapSheet = false }
    )

    // The shadow and the Surface use the same top-rounded shape, so the shadow follows the 16dp
    // corners rather than a square outline.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .shadow(
                elevation = 16.dp,
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            ),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        // clickable comes before padding, so the 10dp padding band also counts as a tap target.
        // The buttons in the bottom row handle their own taps instead of triggering this one.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .clickable {
                    // The id is converted to a String because the scheme parameters are a
                    // String-to-String map. For example, id 1 becomes "1".
                    AppUtils.openSchemeOperation(
                        AppUtils.createUniAppScheme("pages/station-detail/index" , mapOf("id" to station.id.toString()))
                    )
                }
                .padding(10.dp)
        ) {
            // The Box stacks its children in declaration order: the content column, then the
            // optional mask, then the close button. The close button therefore stays visible and
            // tappable above the mask.
            Box {

                Column {
                    Row(
                        verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
                    ) {
                        // Clipping happens after sizing, so both the image and any corner tag are
                        // cut to the 8dp rounded square.
                        Box(
                            modifier = Modifier
                                .size(100.dp) // 固定大小，或者您可以根据需要调整，比如 width(100.dp).aspectRatio(1f)
                                .clip(RoundedCornerShape(8.dp))
                        ) {
                            // When the image fails to load, the app logo is drawn instead. Crop
                            // fills the whole 100dp square even if the aspect ratio differs.
                            AsyncImage(
                                model = station.imageUrl,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop, // 尝试裁切以填充，适合图标
                                error = painterResource(R.drawable.icon_logo)
                            )
                            // The tag is declared after the image in the same Box, so it is drawn
                            // on top of the picture.
                            if (station.isCollected) {
                                CornerTag("已收藏")
                            }
                        }
                        Spacer(modifier = Modifier.width(6.dp))

                        // weight(1f) gives this column all the width left after the 100dp image
                        // and the 6dp spacer.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier.weight(1f)
                        ) {
                            // 站点名称，右侧留出关闭按钮的位置
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // weight(1f) here, with the single line limit, lets a long name
                                // take the remaining width and cut off before the reserved slot.
                                Text(
                                    text = station.name,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    modifier = Modifier.weight(1f)
                                )

                                // The 24dp matches the size of the close button aligned to the
                                // Box's top end, so the name never runs under it.
                                Spacer(modifier = Modifier.size(24.dp))
                            }

                            // 标签组
                            Row(
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start,
                                modifier = Modifier.padding(vertical = 4.dp)
                            ) {
                                // Only each tag's text is used here. Border and text colours come
                                // from the theme, not from the tag. A 4dp spacer follows every
                                // tag, including the last one.
                                station.tags.forEach { tag ->
                                    Text(
                                        text = tag.text,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 10.sp,
                                        modifier = Modifier
                                            .border(
                                                0.5.dp,
                                                MaterialTheme.colorScheme.outline,
                                                RoundedCornerShape(2.dp)
                                            )
                                            .padding(horizontal = 4.dp, vertical = 1.dp)
                                    )
                                    // With an empty tag list the row has no children, yet its 4dp
                                    // vertical padding still adds 8dp of height.
                                    Spacer(modifier = Modifier.width(4.dp))
                                }
                            }

                            // 价格和快慢枪空闲数
                            Row(
                                verticalAlignment = Alignment.Bottom,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The currency sign, the price and the unit suffix are three
                                // separate Texts so each can have its own size. Bottom alignment
                                // keeps them on one baseline-like line.
                                Text(
                                    text = "¥",
                                    color = Color(0xFFFF5722), fontSize = 14.sp
                                )
                                // price is a String shown as given. The preview value "1.2元"
                                // renders as "¥1.2元/度起".
                                Text(
                                    text = station.price,
                                    color = Color(0xFFFF5722),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "/度起",
                                    color = Color(0xFFFF5722), fontSize = 12.sp
                                )
                                // Push the following items to the right
                                Spacer(modifier = Modifier.weight(1f))

                                // The weighted spacer before this row pushes both counters to the
                                // right edge of the price line.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // Both counters get the label, idle count, total count and a
                                    // colour. With the preview data they receive 1 of 2 and 2 of
                                    // 3.
                                    StationGunTag("快", station.fastIdle, station.fastTotal, Color(0xFF25B385))
                                    Spacer(modifier = Modifier.width(2.dp))
                                    StationGunTag(
                                        "慢",
                                        station.slowIdle,
                                        station.slowTotal,
                                        BrandOrange
                                    )
                                }
                            }
                        }

                    }
                    // This 12dp gap is always added, whether or not the promotional row below is
                    // shown.
                    Spacer(modifier = Modifier.height(12.dp))
                    // A null or blank marketingText hides the whole row and its 16dp bottom
                    // padding.
                    if (station.marketingText!=null && !station.marketingText.isNullOrBlank())
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.padding(bottom = 16.dp)
                        ) {
                            // An empty 16dp Surface acts as a coloured square marker. It uses the
                            // secondary colour at 20% alpha.
                            Surface(
                                modifier = Modifier.size(16.dp),
                                shape = RoundedCornerShape(2.dp),
                                color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.2f)
                            ) {}
                            Spacer(modifier = Modifier.width(8.dp))
                            // The earlier check has already excluded null, so smart cast lets the
                            // text be passed straight to Text.
                            Text(
                                text = station.marketingText,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                }
                // 状态不为 50 时覆盖半透明遮罩
                if (station.stationStatus != 50) {
                    // For any status other than 50, a 90% white layer is placed over the card's
                    // content. matchParentSize sizes it to the Box without changing the Box's own
                    // measurement. It repeats the detail-page click, so taps on the masked area
                    // still open the station page. The preview uses status 32, which shows the
                    // mask.
                    Surface(
                        modifier = Modifier
                            .matchParentSize()
                            .clickable {
                                AppUtils.openSchemeOperation(
                                    AppUtils.createUniAppScheme("pages/station-detail/index" , mapOf("id" to station.id.toString()))
                                )
                            },
                        color = Color.White.copy(alpha = 0.9f),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                    }
                }
                // Close button
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                ) {
                    // Tapping the close button only calls onClose. Removing the panel is left to
                    // the caller.
                    Icon(Icons.Default.Close, contentDescription = "关闭")
                }
            }
            // The spacing is zero, and each button is rounded on one outer side only, so the two
            // equal-weight halves meet to form a single pill-shaped bar.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This button only opens the map sheet by setting the shared flag. It does not
                // start navigation itself.
                OutlinedButton(
                    onClick = {
                        showMapSheet = true
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(42.dp),
                    shape = RoundedCornerShape(
                        topStart = 24.dp, bottomStart = 24.dp
                    ),
                    border = BorderStroke(1.dp, BrandGreen)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.icon_distance_green),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = BrandGreen
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // A blank distance drops the prefix. With "2.1km" the label reads "2.1km |
                    // 导航", and with "" it reads "导航".
                    if (station.distance.isNotBlank())
                        Text("${station.distance} | 导航", color = BrandGreen, fontSize = 14.sp)
                    else
                        Text("导航", color = BrandGreen, fontSize = 14.sp)
                }

                // Opens a fixed app scheme. Unlike the card click, this scheme carries no station
                // data.
                Button(
                    onClick = {
                        AppUtils.openSchemeOperation("garvevel://page/scanCode")
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(42.dp),
                    shape = RoundedCornerShape(
                        topEnd = 24.dp, bottomEnd = 24.dp
                    ), colors = ButtonDefaults.buttonColors(containerColor = BrandGreen)
                ) {
                    Text("扫码充电", color = Color.White, fontSize = 14.sp)
                }
            }
        }
    }
}

/**
 * showBackground draws a plain background behind the preview. The Column below adds the theme
 * background and 10dp padding.
 */
@Preview(showBackground = true)
@Composable
fun StationDetailPanelPreview() {
    // Each tag's two colours are set here, but the panel ignores them and draws tags with theme
    // colours.
    val mockTags = listOf(
        StationTag("高功率", Color(0xFF1976D2), Color(0xFF1976D2)),
        StationTag("包月价格", Color(0xFF388E3C), Color(0xFF388E3C))
    )

    // The values are chosen to exercise the optional branches: collected is true, the marketing
    // text and the distance are non-blank, and the status is not 50.
    val mockStation = Station(
        id = 1,
        lng = 123.456789,
        lat = 39.987654,
        name = "光华路供电营业厅充电站",
        imageUrl = "https://cdn.example/resource/images/icon_logo.png",
        distance = "2.1km",
        fastIdle = 1,
        fastTotal = 2,
        slowIdle = 2,
        slowTotal = 3,
        price = "1.2元",
        stationStatus = 32,
        isCollected = true,
        marketingText = "xx月xx日优惠活动",
        tags = mockTags,
    )

    // Wrapping in VoraTheme makes the MaterialTheme colours used by the panel resolve to the app's
    // scheme rather than the defaults.
    VoraTheme {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(10.dp)
        ) {
            StationDetailPanel(
                station = mockStation,
                onClose = {}
            )
        }
    }
}
