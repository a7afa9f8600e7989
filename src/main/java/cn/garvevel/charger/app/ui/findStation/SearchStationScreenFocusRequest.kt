/*
 * Returns a coroutine block that asks the given FocusRequester for focus when it is launched.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal fun SearchStationScreenFocusRequest(focusRequester: FocusRequester): suspend CoroutineScope.() -> Unit = {
    focusRequester.requestFocus()
}
