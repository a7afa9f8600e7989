/*
 * Reloads home data through the view model when one is present, waits one second, then clears the
 * caller's refreshing flag.
 */
package cn.garvevel.charger.app.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

class HomeScreenRefreshAction(
    private val homeViewModel: HomeViewModel?,
    private val context: Context,
    private val isRefreshing: MutableState<Boolean>
) {
    /**
     * The flag is cleared even when the view model is null, so the refresh indicator still hides.
     */
    suspend fun refresh() {
        homeViewModel?.refreshHomeData(context)
        delay(1000)
        isRefreshing.value = false
    }
}
