/*
 * Supplies ready-made composable bodies for the settings area: two short button labels and a
 * complete about page. aboutUsContent takes the padding a Scaffold-style content slot passes in
 * and lays out a logo, a wordmark, a slogan, a version card and a filing link in one scrolling
 * column. versionRow is embedded as the card's body. The filing text and its link are read from
 * CacheUtil.getAppConfig() each time the page composes, and the link is read again on every tap,
 * so these lambdas hold no config themselves.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.R
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.ext.util.logd

/**
 * Composable bodies kept as single instances, so recomposition reuses the same lambda instead of
 * allocating a new one. Only the bodies some screen uses are kept here.
 */
object SettingScreenContents {
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this lambda can be
     * passed straight in as a button body; confirmText below has the same shape.
     */
    internal val cancelText: @Composable RowScope.() -> Unit = { Text("取消") }

    internal val confirmText: @Composable RowScope.() -> Unit = { Text("确定") }

    /**
     * Typed as a ColumnScope extension so it can be handed straight to the Card's content
     * parameter below.
     */
    internal val versionRow: @Composable ColumnScope.() -> Unit = {
        SettingItemRow("当前版本", BuildConfig.VERSION_NAME, showArrow = false)
    }

    /**
     * The incoming padding is applied before fillMaxSize, so the column starts inside the caller's
     * insets, fills what remains and scrolls vertically whenever its children are taller than the
     * screen.
     */
    internal val aboutUsContent: @Composable (PaddingValues) -> Unit = { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .verticalScroll(state = rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The spacers set the vertical rhythm from top to bottom: 40dp above the logo,
                // 10dp down to the wordmark, 16dp to the slogan, then 40dp on each side of the
                // version card.
                Spacer(modifier = Modifier.height(40.dp))
                Image(
                    painter = painterResource(id = R.drawable.icon_logo),
                    contentDescription = "Logo",
                    modifier = Modifier.size(size = 80.dp)
                )
                Spacer(modifier = Modifier.height(height = 10.dp))
                // Only the height is fixed at 20dp, so the width follows the drawable's own aspect
                // ratio.
                Image(
                    painter = painterResource(id = R.drawable.tips_hfcd),
                    contentDescription = "Logo2",
                    modifier = Modifier.height(height = 20.dp)
                )
                Spacer(modifier = Modifier.height(height = 16.dp))
                // The slogan is kept as Unicode escapes and drawn at 14sp in the theme's muted
                // onSurfaceVariant colour.
                Text(
                    text = "\u5feb\u901f\u627e\u6869\uff0c\u5145\u7535\u5148\u4eba\u4e00\u6b65",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(height = 40.dp))
                // The card is inset 16dp on each side, so on a screen 360dp wide it spans 328dp,
                // using the surface colour with 12dp corners.
                Card(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface
                    ),
                    content = versionRow
                )
                Spacer(modifier = Modifier.height(height = 40.dp))
                // The 20dp bottom padding keeps the link clear of the bottom edge when the page is
                // scrolled to its end.
                Column(
                    modifier = Modifier.padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Logs only when both the config and its filing text are non-null. If either
                    // is missing, nothing is logged, and the Text below falls back to an empty
                    // string.
                    CacheUtil.getAppConfig()?.beian?.let {
                        it.logd(tag = "111111")
                    }
                    // Filing text with literal "\n" sequences turned into line breaks; tapping opens its URL
                    Text(
                        text = CacheUtil.getAppConfig()?.beian?.replace(
                            "\\n",
                            "\n"
                        ) ?: "",
                        textAlign = TextAlign.Center,
                        color = Color(0xFF176CFF),
                        fontSize = 12.sp,
                        modifier = Modifier.clickable(
                            onClick = {
                                AppUtils.openBrowserUrl(
                                    CacheUtil.getAppConfig()?.beianUrl
                                )
                            }
                        ),
                        style = TextStyle(
                            textDecoration = TextDecoration.Underline,
                        )
                    )
                }
            }
    }
}
