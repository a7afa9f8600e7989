/*
 * Builds the bottom-sheet filter for the charging-station list and turns a committed FilterState
 * into a ReqStationList request through buildStationReq. StationFilterSheet only wraps
 * FilterContent in a ModalBottomSheet. FilterContent copies the incoming state into a local
 * tempState, and every chip, the remember toggle and reset change only that copy. Confirm is the
 * one path that publishes it: it restores the top quick filters from the initial state, saves or
 * removes the cache entry, calls onFilterChanged and then onDismiss. In buildStationReq, a
 * single-choice list becomes a value only when it holds exactly one element, so [1] sends 1 while
 * [] or [0, 1] sends null, and an empty multi-choice list is sent as null.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.charger.data.model.Location
import cn.garvevel.charger.data.model.ReqStationList
import cn.garvevel.charger.data.model.ResDistrictOption
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.util.noRippleClickable

// ═══════════════════════════════════════════════════════════════════════════════
// 场站筛选抽屉
// 交互：单选型点击互斥、不可取消；多选型可多点；
//       任何变动只改 tempState，点「确定」才提交（关闭＝取消本次修改）。
// 提交后原始类型仍保留在 state 里，buildStationReq() 统一翻译成接口参数。
// ═══════════════════════════════════════════════════════════════════════════════

/**
 * 将筛选状态翻译成「查询场站列表」请求。
 * 所有类型相关的转换都集中在这里，页面层只管拼经纬度/地图边界。
 */
fun FilterState.buildStationReq(
    latitude: Double?,
    longitude: Double?,
    minPoint: Location? = null,
    maxPoint: Location? = null,
    mapDetail: Int? = null,
): ReqStationList {
    // District search takes effect only with at least one code. With searchScope 2 and an empty
    // list, the request falls back to the map bounds, or to the distance if one is set. For
    // example, scope 2 with codes [] and distance null sends minPoint/maxPoint from the map and
    // no areaCodeList.
    val isDistrict = searchScope == FilterState.SCOPE_DISTRICT && selectedDistrictCodes.isNotEmpty()
    // 按行政区检索或已选距离时不带地图边界
    return ReqStationList(
        // 行政区检索携带编码，其余范围由经纬度组合
        minPoint = if (isDistrict || selectedDistance != null) null else minPoint,
        maxPoint = if (isDistrict || selectedDistance != null) null else maxPoint,
        // 距离筛选（按行政区时不限制距离）
        distance = if (isDistrict) null else selectedDistance,
        // 按区域检索时携带已选行政区域编码
        areaCodeList = if (isDistrict) selectedDistrictCodes else null,
        // 多选里单选的项：选中某种则传、不选不传
        ifBoutique = if (1 in selectedCategories) 1 else null,      // 精品站
        canDischarge = if (2 in selectedCategories) 1 else null,   // 支持V2G
        ifOpen = selectedOpenTypes.singleSelection(),
        merchantType = selectedOperateTypes.singleSelection(),
        stationStatus = selectedStatuses.singleSelection(),
        sortType = selectedSort,
        // 停车费筛选：多选，未选不传
        parkBillingTypeList = selectedParkingFees.takeIf { it.isNotEmpty() },
        // 充电功率区间：多选，未选不传
        powerTypeList = selectedPowers.takeIf { it.isNotEmpty() },
        // 顶部快筛原样传递
        chargeType = chargeType,
        connectorType = connectorType,
        favoritesStatus = favoritesStatus,
        mapDetail = mapDetail,
        latitude = latitude,
        longitude = longitude,
    )
}

/**
 * 单选型可传单个值；未选或多选一律不传给接口，避免多个值被拼在一起。
 */
private fun List<Int>.singleSelection(): Int? = if (size == 1) first() else null

// ═══════════════════════════════════════════════════════════════════════════════
// 主入口：筛选抽屉
// ═══════════════════════════════════════════════════════════════════════════════

/**
 * 场站筛选抽屉。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationFilterSheet(
    filterState: FilterState,
    currentDistrictName: String? = null,
    districtOptions: List<ResDistrictOption> = emptyList(),
    isMapTab: Boolean = true,
    onFilterChanged: (FilterState) -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-height stop in between.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Dismissing by swipe or scrim tap goes straight to onDismiss without calling onFilterChanged,
    // so edits held in FilterContent's tempState are thrown away. statusBarsPadding keeps the top
    // of the sheet below the status bar.
    ModalBottomSheet(
        modifier = Modifier.statusBarsPadding(),
        sheetState = sheetState,
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // All editing state lives inside FilterContent, so this shell passes its parameters
        // through unchanged.
        FilterContent(filterState, currentDistrictName, districtOptions, isMapTab, onFilterChanged, onDismiss)
    }
}

/**
 * 筛选抽屉主体内容（不含遮罩/弹窗壳），供 [StationFilterSheet] 复用。
 */
@Composable
fun FilterContent(
    initialFilterState: FilterState,
    currentDistrictName: String? = null,
    districtOptions: List<ResDistrictOption> = emptyList(),
    isMapTab: Boolean = true,
    onFilterChanged: (FilterState) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no keys, so the starting value is taken only on first composition. Later
    // changes to initialFilterState or isMapTab while this content stays composed do not reset the
    // edits in progress.
    val tempState = remember {
        // Outside the map tab the district scope is not offered, so the copy is forced to distance
        // scope with district codes cleared, and it keeps any existing distance or uses 3. For
        // example, scope district with codes ["340104"] and distance null becomes scope distance,
        // distance 3, codes [].
        mutableStateOf(
            if (isMapTab) initialFilterState else initialFilterState.copy(searchScope = FilterState.SCOPE_DISTANCE, selectedDistance = initialFilterState.selectedDistance ?: 3, selectedDistrictCodes = emptyList())
        )
    }

    // The outer column fills the sheet height. The scrolling area takes weight(1f) and the action
    // bar takes its natural height, so the bar stays pinned at the bottom however long the options
    // get.
    Column(modifier = Modifier.fillMaxHeight()) {
        // weight is applied before verticalScroll, so the scroll container gets a bounded height
        // and can scroll instead of measuring all sections at full length.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // ── 搜索范围：按距离 / 按行政区
            FilterSectionTitle("搜索范围")
            // Both scope chips act as single choice. Tapping the chip that is already selected
            // does nothing, and switching scope resets the second-layer values for the new scope.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 单选型：已选中时再点不变
                FilterOptionChip(
                    text = "按距离",
                    selected = tempState.value.searchScope == FilterState.SCOPE_DISTANCE,
                    onClick = {
                        if (tempState.value.searchScope != FilterState.SCOPE_DISTANCE)
                            tempState.value = tempState.value.copy(searchScope = FilterState.SCOPE_DISTANCE, selectedDistance = 3, selectedDistrictCodes = emptyList())
                    },
                )
                // The district chip appears only on the map tab, which matches the forced distance
                // scope set up in tempState for other tabs.
                if (isMapTab) {
                    FilterOptionChip(
                        text = "按行政区",
                        selected = tempState.value.searchScope == FilterState.SCOPE_DISTRICT,
                        onClick = {
                            if (tempState.value.searchScope != FilterState.SCOPE_DISTRICT) {
                                // This picks the option whose name equals currentDistrictName. If
                                // the name is null or no option matches, code is null,
                                // listOfNotNull yields an empty list, and buildStationReq then
                                // treats the request as non-district and falls back to map bounds.
                                val code = districtOptions.find { it.name == currentDistrictName }?.code
                                // Distance is cleared when entering district scope. Together with
                                // the distance chip setting 3 on the way back, at most one of
                                // distance and district codes is populated by these chips.
                                tempState.value = tempState.value.copy(searchScope = FilterState.SCOPE_DISTRICT, selectedDistance = null, selectedDistrictCodes = listOfNotNull(code))
                            }
                        },
                    )
                }
            }

            // 第二层：距离选项 / 行政区选项
            Spacer(Modifier.height(12.dp))
            // The second layer follows the scope held in tempState, so it switches immediately
            // when a scope chip is tapped.
            if (tempState.value.searchScope == FilterState.SCOPE_DISTANCE) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Tapping a distance chip sets it as the only distance. Tapping the selected
                    // one again writes the same value, so a distance cannot be cleared here.
                    FilterState.DISTANCE_OPTIONS.forEach { dist ->
                        FilterOptionChip(
                            text = "${dist}km",
                            selected = tempState.value.selectedDistance == dist,
                            emphasized = true,
                            minWidth = 42.dp,
                            verticalPadding = 8.dp,
                            fontSize = 12.sp,
                            onClick = { tempState.value = tempState.value.copy(selectedDistance = dist) },
                        )
                    }
                }
            } else {
                // With no options loaded, district scope shows only a loading text, and the
                // selected codes stay whatever the scope switch produced.
                if (districtOptions.isEmpty()) {
                    Text("行政区数据加载中…", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                } else {
                    // District chips are multi-select and toggle their code in
                    // selectedDistrictCodes. Removing the last code leaves district scope with an
                    // empty list, which buildStationReq treats like no district filter.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // 按行政区：可多选，点击切换
                        districtOptions.forEach { opt ->
                            FilterOptionChip(
                                text = opt.name.orEmpty(),
                                selected = opt.code in tempState.value.selectedDistrictCodes,
                                onClick = {
                                    val codes = tempState.value.selectedDistrictCodes
                                    val next = if (opt.code in codes) codes - opt.code.orEmpty() else codes + opt.code.orEmpty()
                                    tempState.value = tempState.value.copy(selectedDistrictCodes = next)
                                },
                            )
                        }
                    }
                }
            }

            // ── 以下公共筛选（场站分类 / 排序方式），Tab 切换时保留不变 ──

            // 场站分类（多选）
            FilterMultiSection(
                title = "场站分类",
                options = listOf("精品站" to 1, "支持V2G" to 2),
                selected = tempState.value.selectedCategories,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedCategories = it) },
                allLabel = "全部场站",
            )

            // 排序方式（单选；值即 sortType：1综合 2低价 3空闲）
            FilterSectionTitle("排序方式")
            // The sort value stored is the number paired with each label, and buildStationReq
            // passes it as sortType unchanged. There is no way to deselect a sort, only to pick
            // another.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 单选型：点击互斥，不可取消
                listOf("综合排序" to 1, "低价优先" to 2, "空闲优先" to 3).forEach { (label, sort) ->
                    FilterOptionChip(
                        text = label,
                        selected = tempState.value.selectedSort == sort,
                        onClick = { tempState.value = tempState.value.copy(selectedSort = sort) },
                    )
                }
            }

            // 第三层：补充选项
            Spacer(Modifier.height(12.dp))
            // With singleSelection set, tapping an option replaces the list with just that value
            // and the "all" chip clears it. The list therefore holds zero or one value, and
            // buildStationReq sends it as ifOpen or omits it.
            FilterMultiSection(
                title = "开放类型",
                options = listOf("对外开放" to 1, "不对外开放" to 0),
                selected = tempState.value.selectedOpenTypes,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedOpenTypes = it) },
                allLabel = "全部类型",
                singleSelection = true,
            )
            // Same single-choice pattern as above, mapped to merchantType. The paired values are
            // not in label order, so the number sent follows the pair, not the chip's position.
            FilterMultiSection(
                title = "运营类型",
                options = listOf("自营" to 2, "互联互通" to 1),
                selected = tempState.value.selectedOperateTypes,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedOperateTypes = it) },
                allLabel = "全部类型",
                singleSelection = true,
            )
            // This section has no allLabel and is multi-select, so the only way back to empty is
            // toggling every chip off. An empty list is omitted from the request.
            FilterMultiSection(
                title = "停车费",
                options = listOf("停车免费" to 1, "停车优惠" to 2, "停车收费" to 0),
                selected = tempState.value.selectedParkingFees,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedParkingFees = it) },
            )
            // Multi-select power ranges are sent as powerTypeList, and the field is left out when
            // nothing is picked.
            FilterMultiSection(
                title = "充电功率",
                options = listOf("小于60KW" to 1, "60KW–120KW" to 2, "大于120KW" to 3),
                selected = tempState.value.selectedPowers,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedPowers = it) },
            )
            // Single-choice status list, mapped to stationStatus by the same exactly-one rule.
            FilterMultiSection(
                title = "营业状态",
                options = listOf("营业中" to 1, "暂停营业" to 0),
                selected = tempState.value.selectedStatuses,
                onSelectionChange = { tempState.value = tempState.value.copy(selectedStatuses = it) },
                allLabel = "全部状态",
                singleSelection = true,
            )
            // Bottom padding so the last section is not flush against the pinned action bar.
            Spacer(Modifier.height(10.dp))
        }

        // 吸底区：分割线 +「记住选择」+ 按钮行
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 16.dp),
        ) {
            // The divider marks where the scroll area ends and the fixed action bar begins.
            HorizontalDivider(color = MaterialTheme.colorScheme.outline, thickness = 1.dp)

            // Tapping anywhere on the row flips rememberChoice in tempState only. Nothing is
            // written to the cache until confirm reads this flag.
            Spacer(Modifier.height(14.dp))
            // 记住我的选择（居左，单选框，点整行可切换）
            Row(
                modifier = Modifier.noRippleClickable { tempState.value = tempState.value.copy(rememberChoice = !tempState.value.rememberChoice) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A filled check icon shows the checked state and an outlined empty circle of the
                // same 20dp size shows unchecked, so the row does not shift when toggled.
                if (tempState.value.rememberChoice) {
                    Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(20.dp), tint = brandGreen)
                } else {
                    Box(
                        Modifier
                            .size(20.dp)
                            .border(1.5.dp, MaterialTheme.colorScheme.onSurfaceVariant, CircleShape)
                    )
                }
                Spacer(Modifier.width(12.dp))
                Text("记住我的选择", color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            }

            Spacer(Modifier.height(14.dp))
            // 按钮行：重置 : 确定 = 1 : 2，高度 48
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // 重置
                OutlinedButton(
                    onClick = {
                        // 重置：恢复默认筛选，不写入缓存
                        tempState.value = FilterState()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, brandGreen),
                ) {
                    // The reset button above replaces the whole temporary state with
                    // FilterState(), including rememberChoice and the quick filters. Confirm
                    // restores the quick filters from initialFilterState anyway, and dismissing
                    // after a reset keeps the previously committed filter.
                    Text("重置", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                }

                // 确定
                Button(
                    onClick = {
                        // 顶部快筛（连接器/充电类型/收藏）弹窗内不编辑，确定时原样带回来
                        val finalState = tempState.value.copy(
                            connectorType = initialFilterState.connectorType,
                            chargeType = initialFilterState.chargeType,
                            favoritesStatus = initialFilterState.favoritesStatus,
                        )
                        // 勾选「记住选择」则把筛选选项写入缓存；未勾选则清除旧缓存。
                        // 不管勾没勾，确定按钮本身就应用当前筛选。
                        if (finalState.rememberChoice) {
                            // Because the check above ensures rememberChoice is true here, the
                            // saved entry also carries that flag. The top quick filters are nulled
                            // out so only sheet options are cached.
                            CacheUtil.save(
                                FilterState.CACHE_KEY,
                                // 只缓存筛选选项，不含顶部快筛
                                finalState.copy(connectorType = null, chargeType = null, favoritesStatus = null),
                            )
                        } else {
                            // Without the flag, any earlier cache entry is deleted, so an older
                            // remembered filter does not come back later.
                            CacheUtil.remove(FilterState.CACHE_KEY)
                        }
                        onFilterChanged(finalState)
                        onDismiss()
                    },
                    modifier = Modifier
                        .weight(2f)
                        .height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = brandGreen
                    ),
                ) {
                    // The confirm handler above runs in a fixed order: cache write or removal,
                    // then onFilterChanged with finalState, then onDismiss.
                    Text("确定", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                }
            }

            // Gap below the buttons at the sheet bottom.
            Spacer(Modifier.height(8.dp))
        }
    }
}

/** 小节标题。 */
@Composable
private fun FilterSectionTitle(text: String) {
    // Vertical padding here gives plain section titles the spacing that FilterMultiSection builds
    // from its own column padding and spacer.
    Text(
        text,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 6.dp, bottom = 8.dp)
    )
}

/**
 * 选项 Chip — 圆角方形（4.dp）。
 * 三档：未选次灰 / 选中且 [emphasized] 半透明 secondary 填充+绿色字+绿边（距离行用）/
 * 选中且非强调实心绿＋白字。
 */
@Composable
private fun FilterOptionChip(
    text: String,
    selected: Boolean,
    emphasized: Boolean = false,
    minWidth: Dp = 100.dp,
    verticalPadding: Dp = 12.dp,
    fontSize: TextUnit = 14.sp,
    onClick: () -> Unit,
) {
    // Background has three cases. Selected and emphasized uses a translucent secondary fill,
    // selected alone uses solid brand green, and unselected uses surfaceVariant.
    val containerColor = when {
        selected && emphasized -> MaterialTheme.colorScheme.secondary.copy(alpha = 0.35f)
        selected -> brandGreen
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    // Text color has four cases. An unselected emphasized chip, as used in the distance row, gets
    // the dimmer onSurfaceVariant instead of onSurface.
    val contentColor = when {
        selected && emphasized -> brandGreen
        selected -> Color.White
        emphasized -> MaterialTheme.colorScheme.onSurfaceVariant
        else -> MaterialTheme.colorScheme.onSurface
    }

    // Surface with onClick makes the whole chip the touch target. Height is fixed at 36dp, and the
    // border is drawn only in the selected emphasized state.
    Surface(
        onClick = onClick,
        color = containerColor,
        shape = RoundedCornerShape(4.dp),
        border = if (selected && emphasized) BorderStroke(1.dp, brandGreen) else null,
        modifier = Modifier
            .height(36.dp)
            .widthIn(min = minWidth),
    ) {
        // When the text is narrower than minWidth, the Box keeps it centered inside the chip.
        Box(contentAlignment = Alignment.Center) {
            // verticalPadding is a parameter so the distance row can pass a smaller 8dp.
            Text(
                text,
                fontSize = fontSize,
                color = contentColor,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = verticalPadding)
            )
        }
    }
}

/**
 * 分区标题 + 多选 chip 自动换行。
 * [selected] 为已选值集合；[allLabel] 非空时显示「全部」项（点它＝清空）；
 * 传 [singleSelection]＝true 时互斥单选（点某值＝只选该值）。
 */
@Composable
private fun FilterMultiSection(
    title: String,
    options: List<Pair<String, Int>>,
    selected: List<Int>,
    allLabel: String? = null,
    singleSelection: Boolean = false,
    onSelectionChange: (List<Int>) -> Unit,
) {
    // Column padding provides the spacing between stacked sections, since these sections are not
    // preceded by FilterSectionTitle.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(vertical = 6.dp)) {
        Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // FlowRow wraps chips onto new lines, with 12dp between lines and 10dp between chips.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The "all" chip shows as selected exactly when the list is empty, and tapping it
            // sends an empty list.
            if (allLabel != null) {
                FilterChip(allLabel, selected.isEmpty(), onClick = { onSelectionChange(emptyList()) })
            }
            // In single mode a tap sends [value] even if it is already selected, so only the "all"
            // chip can deselect. In multi mode toggle adds or removes the value: with [1], tapping
            // 2 gives [1, 2] and tapping 1 gives [].
            options.forEach { (label, value) ->
                FilterChip(
                    text = label,
                    selected = value in selected,
                    onClick = {
                        onSelectionChange(
                            if (singleSelection) listOf(value) else selected.toggle(value)
                        )
                    },
                )
            }
        }
    }
}

/**
 * 通用筛选 Chip（未选中用 surfaceVariant，选中用品牌绿）。
 * [warning]＋选中＝橙色警告态；[icon] 为文字左侧的小图标。
 */
@Composable
fun FilterChip(
    text: String,
    selected: Boolean,
    warning: Boolean = false,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    // The pair holds the background first and the text or icon color second. warning changes the
    // look only when the chip is also selected.
    val colors = when {
        selected && warning -> Color(0xFFFF6600) to Color.White
        selected -> brandGreen to Color.White
        else -> MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurface
    }
    // clip comes before background so the fill follows the rounded corners. clickable comes before
    // padding so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colors.first)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The optional icon uses the same tint as the text and sits 4dp to its left.
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.second)
            Spacer(Modifier.width(4.dp))
        }
        // Selected chips use medium weight as an extra cue beyond color.
        Text(
            text = text,
            color = colors.second,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        )
    }
}

/**
 * Preview with a default state and no district options on the map tab.
 */
@Preview(showSystemUi = true)
@Composable
fun StationFilterSheetPreview() {
    // Callbacks are no-ops, so confirm only runs the cache branch and closes nothing.
    FilterContent(initialFilterState = FilterState(), isMapTab = true, onFilterChanged = {}, onDismiss = {})
}

/**
 * Preview of district scope with a preselected code and the remember box checked.
 */
@Preview(showSystemUi = true, name = "行政区搜索范围")
@Composable
fun StationFilterSheetDistrictPreview() {
    // The selected code matches one entry in the district list below, so that chip renders
    // selected and the checked icon shows.
    val state = FilterState(searchScope = FilterState.SCOPE_DISTRICT, selectedDistance = null, selectedDistrictCodes = listOf("340104"), rememberChoice = true)
    val districts = listOf(
        ResDistrictOption(name = "瑶海区", code = "340102"),
        ResDistrictOption(name = "庐阳区", code = "340103"),
        ResDistrictOption(name = "蜀山区", code = "340104"),
        ResDistrictOption(name = "包河区", code = "340111"),
    )
    // currentDistrictName is left null. The preselected code comes from the state, not from the
    // name lookup done when switching scope.
    FilterContent(initialFilterState = state, districtOptions = districts, isMapTab = true, onFilterChanged = {}, onDismiss = {})
}

/** 集合增删切换（已有则移除、没有则加入），用于 chip 多选 */
private fun <T> List<T>.toggle(element: T): List<T> =
    if (element in this) this - element else this + element
