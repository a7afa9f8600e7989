/*
 * Returns a debounced search block: for a non-blank query it waits one second and then searches
 * only if the query differs from the last one searched.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal fun SearchStationScreenAutoSearch(
    searchQuery: MutableState<String>,
    lastSearched: MutableState<String?>,
    performSearch: (String, Boolean) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    if (!searchQuery.value.isBlank()) {
        // Wait for typing to settle before searching
        delay(1000)
        // The state is read again after the delay, so edits made during the wait are the ones
        // searched.
        if (searchQuery.value != lastSearched.value) {
            performSearch(searchQuery.value, false)
        }
    }
}
