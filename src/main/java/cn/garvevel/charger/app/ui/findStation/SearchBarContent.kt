/*
 * Draws the search bar as one row: a back button, the current search text and a clear button. The
 * clear button appears only while the text differs from the default. Tapping the text opens the
 * search page through a scheme link. Text, colour, drawer offset and the activity's search result
 * are state holders shared with the caller, so the clear action's writes recompose every reader.
 * Clearing restores the text, drops the result, bumps the trigger so markers reload, removes POI
 * markers and snaps the drawer to its collapsed offset.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.MapUtils
import cn.garvevel.frame.util.noRippleClickable

@Composable
internal fun SearchBarContent(
    onBack: () -> Unit,
    defaultSearchText: String,
    activity: FindStationActivity,
    currentCollapsedYPx: Float,
    searchText: MutableState<String>,
    searchTextColor: MutableState<Color>,
    drawerOffsetYPx: MutableFloatState
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack, content = FindStationIcons.backIcon)

        Text(
            text = searchText.value,
            modifier = Modifier
                .weight(1f)
                .noRippleClickable(
                    onClick = {
                        AppUtils.openSchemeOperation("garvevel://page/findStation/search")
                    }),
            color = if (searchText.value == defaultSearchText) {
                MaterialTheme.colorScheme.onSurfaceVariant
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            fontSize = 17.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // After reset writes the default text back, this check fails on the next recomposition and
        // the clear button disappears.
        if (searchText.value != defaultSearchText) {
            // The lambda is rebuilt only when the activity or the collapsed offset changes, so the
            // drawer always snaps to the current collapsed value.
            val reset = remember(activity, currentCollapsedYPx) {
                {
                    searchText.value = defaultSearchText
                    searchTextColor.value = Color(0xFF999999)
                    // 1. 清空搜索结果
                    activity.searchResult = null
                    // 2. 触发 UI 重新加载 Marker
                    activity.searchResultTrigger.value++

                    // 3. 清除 POI 标记
                    MapUtils.clearPoiMarker()
                    // 4. 抽屉回到收起位置
                    drawerOffsetYPx.floatValue = currentCollapsedYPx
                }
            }
            IconButton(
                onClick = reset,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(32.dp),
                content = FindStationIcons.clearIcon
            )
        }
    }
}
