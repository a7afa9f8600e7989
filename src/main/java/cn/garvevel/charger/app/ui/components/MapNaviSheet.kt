/*
 * Offers three map apps in a modal bottom sheet and hands the chosen one the destination
 * coordinates and name through MapUtils. Each row checks its app's package on every composition to
 * pick its label and color. Tapping any row, including cancel, calls onDismiss.
 */
package cn.garvevel.charger.app.ui.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.util.MapUtils

/**
 * 导航方式选择：腾讯、高德、百度地图，未安装的标注「未安装」
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapNaviSheet(show: Boolean, lat: Double, lng: Double, name: String, onDismiss: () -> Unit) {
    // With show false nothing is composed, so the caller controls visibility through show alone.
    if (!show) return
    val context = LocalContext.current
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = MaterialTheme.colorScheme.surface) {
        // Each entry pairs a label, the package name checked for installation and a MapUtils
        // function reference with the shared (Context, lat, lng, name) signature.
        listOf<Triple<String, String, (Context, Double, Double, String) -> Unit>>(
            Triple("腾讯地图", "com.tencent.map", MapUtils::naviWithTencent),
            Triple("高德地图", "com.autonavi.minimap", MapUtils::naviWithAmap),
            Triple("百度地图", "com.baidu.BaiduMap", MapUtils::naviWithBaidu),
        ).forEach { (label, pkg, navi) ->
            val installed = MapUtils.isAppInstalled(context, pkg)
            // An app that isn't installed keeps its row and click handler; only the label suffix
            // and the muted color differ.
            Text(
                if (installed) label else "$label（未安装）",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // onDismiss runs before the navigation call, which receives lat, lng and
                        // name unchanged.
                        onDismiss()
                        navi(context, lat, lng, name)
                    }
                    .padding(16.dp),
                textAlign = TextAlign.Center,
                color = if (installed) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outline)
        }
        Text(
            "取消",
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onDismiss)
                .padding(16.dp),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
