/*
 * Runs a search screen for charging stations and places: the user types or picks a past query,
 * results come from the view model, and a choice is sent back to the find-station page.
 * SearchStationScreen owns the local UI state (query text, last issued keyword, station picked for
 * navigation) and reads history and results as flows from SearchStationViewModel. Every search
 * goes through performSearch, which records the keyword and then asks MapUtils for the current
 * location before calling model.search. mapToSearchResultItems turns the raw ResSearchStations
 * response into one flat list that SearchResultsContent renders.
 */
package cn.garvevel.charger.app.ui.findStation

import android.os.Bundle
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.garvevel.charger.R
import cn.garvevel.charger.app.ui.components.MapNaviSheet
import cn.garvevel.charger.app.ui.components.StationTag
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.ResSearchStations
import cn.garvevel.charger.util.MapUtils
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.ext.util.safeParseColor
import cn.garvevel.frame.ext.util.toHtml
import com.therouter.TheRouter
import com.therouter.router.Route
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

/**
 * ROUTER_PATH is the route to this screen; a selection is sent to a different route, the
 * find-station page without the "/search" suffix.
 */
@Route(path = SearchStationActivity.ROUTER_PATH)
@AndroidEntryPoint(BaseActivity::class)
class SearchStationActivity : Hilt_SearchStationActivity<SearchStationViewModel, ViewDataBinding>() {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // Uses the same fade pair that finish applies, so entering and leaving this screen look
        // alike.
        overridePendingTransition(R.anim.fade_in_0, R.anim.fade_out_0)
        // A selected result is routed to the find-station page under the "searchResult" key, and
        // this screen then closes so it is not left on the back stack.
        SearchStationScreen(
            onBack = { finish() },
            onSelect = {
                TheRouter.build("garvevel://page/findStation")
                    .withSerializable("searchResult", it)
                    .navigation()
                finish()
            }
        )
    }

    override fun finish() {
        // The transition override comes after super.finish so that it applies to the exit
        // animation of this finish call.
        super.finish()
        overridePendingTransition(R.anim.fade_in_0, R.anim.fade_out_0)
    }

    @Preview
    @Composable
    fun SearchStationPreview() {
        // The callbacks do nothing here, and the model comes from the default viewModel()
        // argument.
        getBaseContent {
            SearchStationScreen(
                onBack = {},
                onSelect = {}
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun SearchStationScreen(
        model: SearchStationViewModel = viewModel(),
        onBack: () -> Unit,
        onSelect: (Serializable) -> Unit
    ) {
        // This holds the live text of the input field. The empty string means "no query" and
        // selects the history view below.
        val searchText = remember { mutableStateOf("") }
        // Both flows are collected as Compose state, so any change in history or results from the
        // model recomposes this screen.
        val searchHistory by model.searchHistory.collectAsState()
        val searchResults by model.searchResults.collectAsState()
        // This holds the station whose navigation sheet is open. Null keeps the sheet hidden.
        val naviStation = remember { mutableStateOf<Station?>(null) }
        val focusRequester = remember { FocusRequester() }
        // This is the keyword of the last search that was sent out, not the current text. It is
        // reset to null when the field is cleared.
        val searchKeyword = remember { mutableStateOf<String?>(null) }

        LaunchedEffect(Unit) {
            // The helper returns a suspend block that is run here with the effect's scope. Keying
            // on Unit runs it once for the life of this composition.
            SearchStationScreenFocusRequest(focusRequester)(this)
        }

        // Keyed on the text, so each edit cancels the running block and starts a new one. The
        // helper is given a callback that runs performSearch with the text and flag it supplies.
        LaunchedEffect(searchText.value) {
            SearchStationScreenAutoSearch(searchText, searchKeyword) { text, isFirstSync ->
                performSearch(this@SearchStationActivity, searchKeyword, model, text, isFirstSync)
            }(this)
        }

        // The sheet is visible only while a station is held in naviStation; the 0.0 and empty-name
        // fallbacks are passed only while it is hidden.
        MapNaviSheet(
            naviStation.value != null,
            naviStation.value?.lat ?: 0.0,
            naviStation.value?.lng ?: 0.0,
            naviStation.value?.name ?: "",
        ) {
            // Called when the sheet is dismissed. Clearing the station hides the sheet again.
            naviStation.value = null
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .statusBarsPadding()
        ) {
            SearchTopBar(
                searchText.value,
                onQueryChange = {
                    searchText.value = it
                    if (it.isEmpty()) {
                        // Clearing results and the keyword together keeps stale results from
                        // showing again the next time text is typed.
                        model.clearResults()
                        searchKeyword.value = null
                    }
                },
                onSearch = {
                    if (searchText.value.isNotBlank()) {
                        // The history entry is added before the search, so it is kept even if the
                        // location lookup never calls back.
                        model.addHistory(searchText.value)
                        // isFirstSync is left at its default of true for searches the user
                        // submits.
                        performSearch(this@SearchStationActivity, searchKeyword, model, searchText.value)
                    }
                },
                onBack = onBack,
                focusRequester = focusRequester
            )

            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outline
            )

            Box(modifier = Modifier.fillMaxSize()) {
                // Empty text shows history. Otherwise results show, or the empty-state view shows,
                // depending on what the model has returned.
                if (searchText.value.isEmpty()) {
                    SearchHistoryContent(searchHistory, {
                        searchText.value = it
                        // Setting searchText also restarts the auto-search effect keyed on it, in
                        // addition to this direct search.
                        performSearch(this@SearchStationActivity, searchKeyword, model, searchText.value)
                    }) { model.clearHistory() }
                } else if (searchResults?.stationList.isNullOrEmpty() && searchResults?.poiList.isNullOrEmpty()) {
                    if (null != searchResults)
                        NoResultsContent()
                } else if (null != searchResults) {
                    // searchResults is a delegated property, so Kotlin cannot smart-cast it after
                    // the null check; the !! relies on the check in the branch condition.
                    val items = mapToSearchResultItems(searchResults!!)
                    SearchResultsContent(items, {
                        onSelect(it)
                    }) {
                        // Choosing navigation on a station stores it, and that opens MapNaviSheet
                        // with its coordinates.
                        naviStation.value = it
                    }
                }
            }
        }
    }

    /**
     * The keyword is recorded at once, but the search runs only inside the location callback. A
     * null coordinate is sent as "". The model takes longitude before latitude, so lat 30.5 and
     * lng 114.3 become search(keyword, "114.3", "30.5", isFirstSync).
     */
    private fun performSearch(
        activity: SearchStationActivity,
        searchKeyword: MutableState<String?>,
        model: SearchStationViewModel,
        keyword: String,
        isFirstSync: Boolean = true
    ) {
        searchKeyword.value = keyword
        MapUtils.getCurrentLocation(activity) { lat, lng ->
            model.search(keyword, lng?.toString() ?: "", lat?.toString() ?: "", isFirstSync)
        }
    }

    /**
     * Builds the list in a fixed order: all non-null stations, then one ViewMore marker, then all
     * non-null POIs. A missing station field falls back to 0, "" or false, and a tag colour falls
     * back to gray through safeParseColor.
     */
    @Composable
    private fun mapToSearchResultItems(
        stations: ResSearchStations
    ): List<SearchResultItem> {
        val items = mutableListOf<SearchResultItem>()

        // 添加 stationList
        stations.stationList?.filterNotNull()?.forEach { station ->
            items.add(
                SearchResultItem.Station(
                    Station(
                        id = station.id ?: 0L,
                        stationStatus = station.stationStatus ?: 0,
                        name = station.stationName ?: "",
                        nameHtml = station.stationNameHtml,
                        imageUrl = station.stationImgUrl,
                        distance = station.distanceText ?: "",
                        price = station.chargePriceText ?: "",
                        isCollected = station.ifFavorite ?: false,
                        tags = station.tags?.filterNotNull()?.map { tag ->
                            StationTag(
                                text = tag.content ?: "",
                                color = Color(safeParseColor(tag.color, android.graphics.Color.GRAY)),
                                borderColor = Color(safeParseColor(tag.borderColor, android.graphics.Color.GRAY))
                            )
                        } ?: emptyList(),
                        fastIdle = station.connectorTags?.filter {
                            // Connector tags are split by whether typeText contains "快" or "慢". A
                            // tag with neither is counted in no total, and a tag with both is
                            // counted in both. For example, fast tags with freeNum 2 and 3 give
                            // fastIdle 5.
                            it?.typeText?.contains("快") == true
                        }?.sumOf { it?.freeNum ?: 0 } ?: 0,
                        fastTotal = station.connectorTags?.filter {
                            // This repeats the "快" filter so that it can sum totalNum instead of
                            // freeNum.
                            it?.typeText?.contains("快") == true
                        }?.sumOf { it?.totalNum ?: 0 } ?: 0,
                        slowIdle = station.connectorTags?.filter {
                            // This is the same split for "慢" tags. For example, slow tags with
                            // freeNum 1 and 0 give slowIdle 1.
                            it?.typeText?.contains("慢") == true
                        }?.sumOf { it?.freeNum ?: 0 } ?: 0,
                        slowTotal = station.connectorTags?.filter {
                            it?.typeText?.contains("慢") == true
                        }?.sumOf { it?.totalNum ?: 0 } ?: 0,
                        marketingText = station.parkFeeText,
                        lat = station.stationLat ?: 0.0,
                        lng = station.stationLng ?: 0.0
                    )
                )
            )
        }

        // 添加 ViewMore
        if (!stations.stationList.isNullOrEmpty()) {
            // The check runs on the list before nulls are filtered out, so a list holding only
            // nulls still adds the marker. A null or empty stationList adds no marker.
            items.add(SearchResultItem.ViewMore)
        }

        // 添加 poiList
        stations.poiList?.filterNotNull()?.forEach { poi ->
            items.add(
                SearchResultItem.Poi(
                    SearchPoi(
                        name = poi.title ?: "",
                        nameHtml = poi.titleHtml,
                        address = poi.description ?: "",
                        addressHtml = poi.descriptionHtml,
                        distance = poi.distance ?: "",
                        lat = poi.latitude?.toDoubleOrNull() ?: 0.0,
                        lng = poi.longitude?.toDoubleOrNull() ?: 0.0
                    )
                )
            )
        }

        // Coordinates sent as strings are parsed here, and text that is not a number, such as
        // "31.8x", becomes 0.0.
        return items
    }

    /**
     * Gives the three row kinds that SearchResultsContent renders from one list, in the order
     * mapToSearchResultItems adds them.
     */
    sealed class SearchResultItem {
        /**
         * The name is fully qualified because, inside this sealed class, Station refers to the
         * nested class itself.
         */
        data class Station(val station: cn.garvevel.charger.app.ui.components.Station) : SearchResultItem()
        data object ViewMore : SearchResultItem()
        data class Poi(val poi: SearchPoi) : SearchResultItem()
    }

    /**
     * A POI row in display form. It is Serializable so that it can go through onSelect and into
     * the router's withSerializable extra. mapToSearchResultItems always passes lat and lng, so
     * the defaults are not used in this file.
     */
    data class SearchPoi(
        val name: String,
        val nameHtml: String? = null,
        val address: String,
        val addressHtml: String? = null,
        val distance: String,
        val lat: Double = 31.820558,
        val lng: Double = 117.227252
    ) : Serializable

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun SearchTopBar(
        query: String,
        onQueryChange: (String) -> Unit,
        onSearch: () -> Unit,
        onBack: () -> Unit,
        focusRequester: FocusRequester
    ) {
        // A single row whose only child is the search surface.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the surface take all the width that is left in the row at a fixed
            // height of 48dp.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // The helper returns a composable lambda, which is invoked here inside the surface
                // with the same callbacks the bar received.
                SearchTopBarContent(onBack, query, onQueryChange, focusRequester, onSearch)()
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun SearchHistoryContent(history: List<String>, onHistoryClick: (String) -> Unit, onClearHistory: () -> Unit) {
        // A header row with the title at the start and the clear action at the end, followed by
        // the chips.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "历史搜索",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Tapping this text calls onClearHistory, which the screen connects to
                // model.clearHistory.
                Text(
                    text = "清空",
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.clickable(onClick = onClearHistory)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // FlowRow wraps the chips onto new lines when they do not fit, with a 10dp gap both
            // ways.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                SearchHistoryChips(history, onHistoryClick)
            }
        }
    }

    @Composable
    fun NoResultsContent() {
        // Fills the box and centres an image and a short message. It is shown only when a non-null
        // response has no stations and no POIs.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.bg_null_data),
                contentDescription = null,
                modifier = Modifier.size(200.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = "当前没有搜索结果~", fontSize = 14.sp, color = Color(0xFFCCCCCC))
        }
    }

    @Composable
    fun SearchResultsContent(
        results: List<SearchResultItem>,
        onSelect: (Serializable) -> Unit,
        onNaviClick: (Station) -> Unit
    ) {
        // Rows are laid out lazily with 16dp outer padding and 12dp between rows.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the count goes to items. The content lambda built by SearchResultsItemsContent
            // gets each index and looks the row up in results.
            items(
                results.size,
                itemContent = SearchResultsItemsContent(
                    results,
                    { SearchResultNaviClick(onNaviClick, it)() },
                    { SearchResultPoiSelect(onSelect, it)() }
                )
            )
        }
    }

    @Composable
    fun PoiItem(poi: SearchPoi) {
        // Each POI row starts with a divider, then shows the icon, the name and address column,
        // and the distance at the end.
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outline
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.size(32.dp)) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_poi),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }

                Spacer(modifier = Modifier.width(12.dp))

                // weight(1f) gives the text column the space that is left, so the distance stays
                // at the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    // Highlighted HTML is shown in a platform TextView through AndroidView, and
                    // the plain name in Compose Text. Both are 16 and bold, so the two paths look
                    // the same.
                    if (!poi.nameHtml.isNullOrEmpty()) {
                        // The colour is read in composition, because MaterialTheme cannot be read
                        // inside the view callbacks.
                        val textColor = MaterialTheme.colorScheme.onSurface.toArgb()
                        // factory runs only when the view is created, so update sets the colour
                        // again and sets the text. This way a recomposition with a new theme
                        // colour or a new POI reaches the TextView that already exists.
                        AndroidView(
                            factory = { ctx ->
                                TextView(ctx).apply {
                                    textSize = 16f
                                    setTextColor(textColor)
                                    setTypeface(null, android.graphics.Typeface.BOLD)
                                }
                            },
                            update = { textView ->
                                textView.setTextColor(textColor)
                                textView.text = poi.nameHtml.toHtml()
                            }
                        )
                    } else {
                        Text(
                            text = poi.name,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    // The address follows the same HTML-or-plain choice as the name, at 13 in the
                    // muted colour.
                    if (!poi.addressHtml.isNullOrEmpty()) {
                        val textColor = MaterialTheme.colorScheme.onSurfaceVariant.toArgb()
                        AndroidView(
                            factory = { ctx ->
                                TextView(ctx).apply {
                                    textSize = 13f
                                    setTextColor(textColor)
                                }
                            },
                            update = { textView ->
                                textView.setTextColor(textColor)
                                textView.text = poi.addressHtml.toHtml()
                            }
                        )
                    } else {
                        Text(
                            text = poi.address,
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                Icon(
                    painter = painterResource(id = R.drawable.icon_distance),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = poi.distance,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }

    /**
     * Returns false, so this activity does not ask for a data-binding layout, and the type
     * argument is the generic ViewDataBinding.
     */
    override fun isBinding() = false

    /**
     * Nothing is loaded here; searches start from the compose UI.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    companion object {
        const val ROUTER_PATH = "garvevel://page/findStation/search"
    }
}
