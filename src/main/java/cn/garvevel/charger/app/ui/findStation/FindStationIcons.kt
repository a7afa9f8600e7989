/*
 * Holds composable icon lambdas for the station-finding screen, each drawing a drawable through
 * Material3 Icon at a fixed size. The back and clear icons take their tints from the current
 * MaterialTheme, so they follow whatever theme encloses the call site.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

object FindStationIcons {
	
	internal val backIcon: @Composable () -> Unit = @Composable {
		Icon(
			painter = painterResource(id = R.drawable.btn_black_back),
			contentDescription = "返回",
			modifier = Modifier.size(18.dp),
			tint = MaterialTheme.colorScheme.onSurface
		)
	}
	
	internal val clearIcon: @Composable () -> Unit = @Composable {
		Icon(
			painter = painterResource(id = R.drawable.btn_clean_input),
			contentDescription = "清除",
			modifier = Modifier.size(18.dp).padding(2.dp),
			tint = MaterialTheme.colorScheme.onSurfaceVariant
		)
	}
	
	internal val filterIcon: @Composable () -> Unit = @Composable {
		Icon(
			painter = painterResource(id = R.drawable.btn_station_fliter),
			contentDescription = "筛选",
			modifier = Modifier.size(28.dp).background(
				color = Color.White, shape = RoundedCornerShape(20.dp)
			).padding(4.dp),
			tint = Color.Unspecified
		)
	}
	
	internal val locationIcon: @Composable () -> Unit = @Composable {
		// No tint is given, so Icon uses its default content-color tint.
		Icon(
			painter = painterResource(id = R.drawable.btn_my_location),
			contentDescription = "定位",
			modifier = Modifier.size(24.dp)
		)
	}
}
