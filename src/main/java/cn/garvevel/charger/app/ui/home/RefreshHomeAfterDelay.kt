package cn.garvevel.charger.app.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun RefreshHomeAfterDelay(
    homeViewModel: HomeViewModel?,
    context: Context,
    isRefreshing: MutableState<Boolean>
) {
    // With a null view model nothing reloads, but the indicator is still cleared.
    homeViewModel?.refreshHomeData(context)
    // Keep the refresh indicator visible for a second before hiding it
    delay(1000)
    isRefreshing.value = false
}
