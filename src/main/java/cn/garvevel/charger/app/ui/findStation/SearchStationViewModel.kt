/*
 * Holds the state for a charging-station search screen as StateFlows, loaded through
 * StationRepository and read by collectors. Free-text search results are tagged with a counter so
 * only the newest request is kept. A map-style station list, a paged station list and a single
 * station detail are loaded separately. Each of these publishes a timestamp tick after its value
 * so collectors can see repeated emissions. Paged loading keeps the page index, a has-more flag
 * and an in-flight job, which resetPagination clears before a new first page is fetched.
 */
package cn.garvevel.charger.app.ui.findStation

import android.app.Application
import androidx.lifecycle.viewModelScope
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.ReqStationList
import cn.garvevel.charger.data.model.ResDistrictOption
import cn.garvevel.charger.data.model.ResSearchStations
import cn.garvevel.charger.data.model.ResStationDetail
import cn.garvevel.charger.data.model.ResStationList
import cn.garvevel.charger.data.repository.StationRepository
import cn.garvevel.charger.util.CacheUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SearchStationViewModel @Inject constructor(
    application: Application,
    private val stationRepository: StationRepository
) : BaseAppViewModel(application) {
    /**
     * Read from CacheUtil once when the view model is built; after that it changes only through
     * updateHistory.
     */
    private val _searchHistory = MutableStateFlow(CacheUtil.getSearchHistory())
    val searchHistory: StateFlow<List<String>> = _searchHistory

    private val _searchResults = MutableStateFlow<ResSearchStations?>(null)
    val searchResults: StateFlow<ResSearchStations?> = _searchResults
    // Counts searches and clears, so only the newest search's answer is shown
    private var searchCount = 0

    private val _stations = MutableStateFlow<List<ResStationList>>(emptyList())
    val stations: StateFlow<List<ResStationList>> = _stations

    // Set to the current time whenever stations list emits so collectors can rely on change detection even when visiting repeatedly
    private val _stationsTick = MutableStateFlow(0L)
    val stationsTick: StateFlow<Long> = _stationsTick

    private val _listStations = MutableStateFlow<List<ResStationList>>(emptyList())
    val listStations: StateFlow<List<ResStationList>> = _listStations

    private val _listStationsTick = MutableStateFlow(0L)
    val listStationsTick: StateFlow<Long> = _listStationsTick

    private val _stationDetail = MutableStateFlow<ResStationDetail?>(null)
    val stationDetail: StateFlow<ResStationDetail?> = _stationDetail
    private val _stationDetailTick = MutableStateFlow(0L)
    val stationDetailTick: StateFlow<Long> = _stationDetailTick

    // 分页相关状态
    private val _currentPage = MutableStateFlow(0)
    /**
     * Zero-based index of the last page appended to listStations.
     */
    val currentPage: StateFlow<Int> = _currentPage

    /**
     * Starts true, so a first loadMoreStations call is not blocked before any page has loaded.
     */
    private val _hasMorePages = MutableStateFlow(true)
    val hasMorePages: StateFlow<Boolean> = _hasMorePages

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore
    /**
     * Kept so resetPagination can cancel a page load that is still running.
     */
    private var loadMoreJob: Job? = null

    private val _districtOptions = MutableStateFlow<List<ResDistrictOption>>(emptyList())

    val districtOptions: StateFlow<List<ResDistrictOption>> = _districtOptions

    /**
     * Fetches the options once and keeps them. An empty result leaves the list empty, so a later
     * call asks again.
     */
    fun fetchDistrictOptions() {
        if (_districtOptions.value.isNotEmpty()) {
            return
        }

        launch(showLoading = false, error = { it.printStackTrace() }) {
            _districtOptions.value = stationRepository.getDistrictOptions().parse() ?: emptyList()
        }
    }

    fun updateHistory() {
        _searchHistory.value = CacheUtil.getSearchHistory()
    }

    /**
     * Writes to the cache, then re-reads it, so the flow shows exactly what CacheUtil stores.
     */
    fun addHistory(query: String) {
        CacheUtil.addSearchHistory(query)
        updateHistory()
    }

    fun clearHistory() {
        CacheUtil.clearSearchHistory()
        updateHistory()
    }

    fun search(query: String, longitude: String, latitude: String, showLoading: Boolean = true) {
        // The counter goes up before the blank check, so a blank query also voids any search still
        // pending. For example, "abc" gets count 1 and a blank query then makes it 2, so the late
        // answer for "abc" is dropped.
        val count = ++searchCount
        if (query.isBlank()) {
            _searchResults.value = null
            return
        }
        launch(showLoading = showLoading) {
            val response = stationRepository.searchStation(query, longitude, latitude)

            val parsedResponse: ResSearchStations? = response.parse()
            // An older search answering late does not overwrite a newer one or a clear.
            if (count == searchCount) _searchResults.value = parsedResponse
        }
    }

    fun fetchStationList(req: ReqStationList) {
        launch(showLoading = false) {
            // Nulls page and size on the caller's own request object to ask for the unpaged list,
            // and they stay null on that object afterwards.
            req.size = null
            req.page = null
            val response = stationRepository.getStationList(req)
            _stations.value = response.parse() ?: emptyList()
            // The tick is set after the list, so a collector woken by the tick reads the new list.
            _stationsTick.value = System.currentTimeMillis()
        }
    }

    fun fetchStationListPage(req: ReqStationList) {
        launch(showLoading = false) {
            
            // Starts again from page 0 with a page size of 10 and replaces any list already
            // loaded.
            req.page = 0
            req.size = 10
            val response = stationRepository.getStationPage(req)
            
            val stations = response.parse() ?: emptyList()
            _listStations.value = stations
            _currentPage.value = 0
            // A full page of 10 means there may be more, while 7 means this was the last page. If
            // the last page holds exactly 10, the next request comes back empty, and
            // loadMoreStations then sets the flag to false.
            _hasMorePages.value = stations.size >= 10 // 简单的分页判断
            _listStationsTick.value = System.currentTimeMillis()
        }
    }

    fun loadMoreStations(req: ReqStationList) {
        // Returns early while a load is running or when no further page is expected.
        if (_isLoadingMore.value || !_hasMorePages.value) return
        
        // The flag is set before the coroutine starts, so a second call made right away stops at
        // the guard above.
        _isLoadingMore.value = true
        loadMoreJob = viewModelScope.launch {
            try {
                // After the first page (index 0) this asks for page 1. The index only advances
                // when that page brings results.
                val nextPage = _currentPage.value + 1
                
                req.page = nextPage
                req.size = 10
                
                val response = stationRepository.getStationPage(req)
                val newStations = response.parse() ?: emptyList()
                
                if (newStations.isNotEmpty()) {
                    _listStations.value = _listStations.value + newStations
                    _currentPage.value = nextPage
                    _hasMorePages.value = newStations.size >= 10 // 简单的分页判断
                    _listStationsTick.value = System.currentTimeMillis()
                } else {
                    _hasMorePages.value = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success, error or cancellation, so a later call is never blocked by a
                // stale flag.
                _isLoadingMore.value = false
            }
        }
    }

    fun resetPagination() {
        // A page still loading for the earlier query is not appended to the new list.
        loadMoreJob?.cancel()
        _currentPage.value = 0
        // No next page until the new first page says so: the earlier query's list, still shown
        // meanwhile, must not ask for page 1 of the new one.
        _hasMorePages.value = false
        _isLoadingMore.value = false
    }

    fun getStationDetail(stationId: Long, latitude: Double, longitude: Double) {
        launch(showLoading = false) {
            val response = stationRepository.getStationDetail(stationId, latitude, longitude)

            val detail = response.parse()
            // Replaced with whatever parse returns, which may be null, and the tick is updated
            // either way.
            _stationDetail.value = detail
            _stationDetailTick.value = System.currentTimeMillis()
        }
    }

    fun clearResults() {
        // Raising the counter makes a search still in flight fail the count check, so it cannot
        // put results back after the clear.
        searchCount++
        _searchResults.value = null
    }
}
