/*
 * Draws a search top bar from caller-owned state: a back button, a text field with a placeholder,
 * a clear button and a "取消" action. The class holds no state of its own, so typed text only
 * appears after the caller feeds the value from onQueryChange back in as query. Both the back icon
 * and the cancel text call the same onBack. The caller can move focus into the field through
 * focusRequester once this content has been composed.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.frame.util.noRippleClickable

// ── 顶栏：返回 · 搜索输入 · 清除 · 取消 ────────────────────────────────
internal class SearchTopBarContent(
    private val onBack: () -> Unit,
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val focusRequester: FocusRequester,
    private val onSearch: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Being a composable function type, an instance can be passed directly wherever a composable
     * slot lambda is expected.
     */
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBack, content = SearchStationIcons.backIcon
            )

            // weight(1f) gives the field all the width left after the fixed-size icons, divider
            // and cancel text are measured.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // BasicTextField has no placeholder of its own, so the hint is drawn first in the
                // same Box and the field is laid over it.
                if (query.isEmpty()) {
                    Text(
                        "请输入电站名或地点",
                        fontSize = 17.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // singleLine with ImeAction.Search makes the keyboard's action key call onSearch.
                BasicTextField(
                    value = query, onValueChange = onQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    singleLine = true,
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                )
            }
            // The clear button only exists while there is text. Remember keyed on onQueryChange
            // keeps the same click lambda until the caller passes a different callback.
            if (query.isNotEmpty()) IconButton(
                onClick = remember(onQueryChange) { { onQueryChange("") } },
                modifier = Modifier.size(32.dp),
                content = SearchStationIcons.clearIcon
            )
            // A 1 dp by 16 dp outline-coloured strip that acts as a vertical divider before the
            // cancel text.
            Spacer(
                Modifier
                    .width(1.dp)
                    .height(16.dp)
                    .background(MaterialTheme.colorScheme.outline)
            )
            // Cancel uses a ripple-free click, and its remembered lambda is rebuilt only when
            // onBack changes.
            Text(
                "取消", modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .noRippleClickable(onClick = remember(onBack) { { onBack() } }),
                fontSize = 15.sp, color = MaterialTheme.colorScheme.primary
            )
        }

    }
}
