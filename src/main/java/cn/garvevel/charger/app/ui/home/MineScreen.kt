/*
 * Builds the Mine tab in Compose from a possibly null MineViewModel: user info, cars, service
 * modules and the unread count come from LiveData, and a lifecycle observer calls refresh on every
 * resume. A header row shows the avatar and name, which open login only while no user is loaded,
 * plus the message and settings shortcuts. When a user is present, an account card and, if there
 * are any cars, a car list follow. The service modules are then laid out as grids, all inside the
 * shared MineCard container.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import cn.garvevel.charger.R
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.base.requireViewModel
import coil.compose.AsyncImage

/**
 * 我的：未登录时点击头部去登录
 */
@Composable
fun MineScreen() {
    val viewModel = requireViewModel<MineViewModel>()
    val lifecycleOwner = LocalLifecycleOwner.current
    val userInfo by viewModel?.userInfo.observeSafeAsState(null)
    val cars by viewModel?.cars.observeSafeAsState(emptyList())
    val modules by viewModel?.serviceModules.observeSafeAsState(emptyList())
    val unread by viewModel?.unreadCount.observeSafeAsState(0)
    // The effect is tied to lifecycleOwner; its result comes from MineScreenDisposableEffect,
    // given the same owner and observer after the observer has been added.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel?.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        MineScreenDisposableEffect(lifecycleOwner, observer)
    }
    // The list is rebuilt on every recomposition, and the message entry is recognised below by its
    // icon resource, so its badge depends on that drawable being used only by it.
    val actions = listOf(
        QuickAction("消息", R.drawable.icon_mine_message, "garvevel://page/messageCenter"),
        QuickAction("设置", R.drawable.icon_mine_setting, SettingActivity.ROUTER_PATH),
    )
    // userInfo is a delegated local, which Kotlin cannot smart-cast, so it is copied into a plain
    // val for the null checks below.
    val user = userInfo
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header is clickable only while user is null, so a logged-in header ignores taps.
            // Login is opened with LoginSchemeData(true) alone, without the follow-up address that
            // openMenu passes.
            Row(
                Modifier
                    .weight(1f)
                    .clickable(enabled = user == null) {
                        AppUtils.openSchemeOperation(LoginActivity.ROUTER_PATH, LoginActivity.LoginSchemeData(true))
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                val avatar = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                // The avatar is the URL when set, otherwise avatarRes, otherwise the default
                // drawable, which also covers the logged-out case.
                if (user?.avatarUrl != null) {
                    AsyncImage(user.avatarUrl, null, avatar, contentScale = ContentScale.Crop)
                } else {
                    Image(painterResource(user?.avatarRes ?: R.drawable.icon_none_user), null, avatar)
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(user?.name ?: "登录/注册", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    user?.phone?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) }
                }
            }
            actions.forEach { action ->
                Box(Modifier.clickable { AppUtils.openSchemeOperation(action.scheme) }.padding(8.dp)) {
                    Icon(painterResource(action.icon), action.title, Modifier.size(24.dp))
                    // The unread badge appears only on the message action and only for a count
                    // above zero; a count of 5, for example, shows "5" at the icon's top-end
                    // corner.
                    if (action.icon == R.drawable.icon_mine_message && unread > 0) {
                        Text(
                            "$unread",
                            Modifier
                                .align(Alignment.TopEnd)
                                .background(MaterialTheme.colorScheme.error, CircleShape)
                                .padding(horizontal = 4.dp),
                            color = MaterialTheme.colorScheme.onError,
                            fontSize = 9.sp
                        )
                    }
                }
            }
        }
        if (user != null) {
            MineCard {
                Row {
                    // Three equal-width columns in a fixed order: balance, coupons, then cards.
                    listOf(user.balance to "余额(元)", user.couponCount to "优惠券", user.cardCount to "卡包").forEach { (value, label) ->
                        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        }
                    }
                }
                // The company line appears only for a non-empty companyName, and it then also
                // shows balanceLimit.
                if (user.companyName.isNotEmpty()) {
                    Text("企业：${user.companyName}  额度：${user.balanceLimit}", Modifier.padding(top = 12.dp), fontSize = 13.sp)
                }
            }
            // Cars are listed only for a loaded user with at least one car.
            if (cars.isNotEmpty()) {
                MineCard {
                    Text("我的车辆", fontWeight = FontWeight.Bold)
                    cars.forEach { Text(it.plateNumber, Modifier.padding(top = 8.dp), fontSize = 14.sp) }
                }
            }
        }
        // Service modules are drawn whether or not a user is loaded.
        modules.forEach { module ->
            MineCard {
                Text(module.title, fontWeight = FontWeight.Bold)
                // Items are grouped by module.columns, which must be positive because chunked
                // throws for zero or less. Short rows are filled with weighted spacers: 5 items in
                // 4 columns give rows of 4 and 1, and the second row gets 3 spacers.
                module.items.chunked(module.columns).forEach { row ->
                    Row(Modifier.padding(top = 8.dp)) {
                        row.forEach { item ->
                            Column(
                                Modifier
                                    .weight(1f)
                                    .clickable(onClick = item.onClick),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                AsyncImage(item.icon, item.name, Modifier.size(32.dp))
                                Text(item.name, fontSize = 12.sp, maxLines = 1)
                            }
                        }
                        repeat(module.columns - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun MineCard(content: @Composable () -> Unit) {
    // Every card gets 12dp of space above it, which also separates the header from the first card,
    // and 16dp of inner padding on a rounded surface.
    Column(
        Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) { content() }
}
