/*
 * Supplies the back and clear icons for the station search screen as composable lambdas that draw
 * drawables through Material3 Icon, tinted from the current MaterialTheme.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R

object SearchStationIcons {
	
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
			modifier = Modifier.size(16.dp).padding(2.dp),
			tint = MaterialTheme.colorScheme.onSurfaceVariant
		)
	}
}
