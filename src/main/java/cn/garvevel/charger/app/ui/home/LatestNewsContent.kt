/*
 * Hands the current news list to LatestNews and forwards clicked news ids to the view model.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import cn.garvevel.charger.data.model.ResLatestNews

@Composable
fun AnimatedVisibilityScope.LatestNewsContent(
    homeViewModel: HomeViewModel?,
    latestNewsList: State<List<ResLatestNews>>
){
    // A null view model makes clicks no-ops through the safe call.
    LatestNews(
        latestNewsList = latestNewsList.value,
        onNewsClick = { id:Long ->homeViewModel?.viewNewsDetail(id) }
    )
}
