/*
 * Shows a paged list of messages. The activity refreshes the view model once when it is created
 * and again, without a loading indicator, on each later resume. Its compose content draws
 * MessageCenterScreen, which observes the view model's messages LiveData and shows either an empty
 * placeholder or a lazy list of cards. The screen asks the view model for the next page when the
 * last visible item nears the end of the list. Title bar taps go to finish() and readAll(), and
 * card taps go to onMessageClick(). In preview the view model is null, so every model call made
 * through ?. is skipped.
 */
package cn.garvevel.charger.app.ui.message

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import androidx.hilt.navigation.compose.hiltViewModel
import cn.garvevel.charger.R
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.base.LocalViewModel
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.util.noRippleClickable
import com.therouter.router.Route
import dagger.hilt.android.AndroidEntryPoint

@Route(path = MessageCenterActivity.ROUTER_PATH)
@AndroidEntryPoint(BaseActivity::class)
class MessageCenterActivity :
    Hilt_MessageCenterActivity<MessageCenterViewModel, ViewDataBinding>() {

    companion object {
        /**
         * Route path under which the router registers this activity.
         */
        const val ROUTER_PATH = "garvevel://page/messageCenter"

    }

    /**
     * Starts true so that the first onResume, which follows initData, does not trigger a second
     * refresh; only later resumes reload.
     */
    private var firstResume = true

    override fun initData(savedInstanceState: Bundle?) {
        // Initial load with the loading indicator on; refresh also resets paging to page 0.
        viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // The first resume is already covered by initData
        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes reload page 0 silently, which replaces the whole list and resets
            // paging.
            viewModel.refresh(showLoading = false)
        }
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // The back icon in the title bar closes the activity.
        MessageCenterScreen(onBack = { finish() })
    }

    override fun isBinding(): Boolean = false
}

/**
 * 消息中心
 * 背景带顶部渐变，列表卡片 + 未读红点 + 箭头 + 分隔线 + 灰文
 */
@Composable
fun MessageCenterScreen(
  model: MessageCenterViewModel? = if (LocalInspectionMode.current) null
  else LocalViewModel.current as? MessageCenterViewModel
    ?: (LocalActivity.current as? ComponentActivity).let { activity ->
      // Prefer the activity as ViewModel owner, otherwise the local owner
      if (activity != null) hiltViewModel<MessageCenterViewModel>(activity)
      else hiltViewModel<MessageCenterViewModel>()
    },
  onBack: () -> Unit = {},
) {
  // Starts as an empty list until the LiveData delivers a value.
  val messages by model?.messages.observeSafeAsState(emptyList())
  // Two backgrounds are stacked: a surfaceVariant fill, then a vertical gradient from secondary at
  // 45% alpha to transparent over the first 600 pixels, which tints only the top of the screen.
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.surfaceVariant)
      .background(
        brush = Brush.verticalGradient(
          colors = listOf(
            MaterialTheme.colorScheme.secondary.copy(alpha = 0.45f),
            Color.Transparent,
          ),
          startY = 0f,
          endY = 600f,
        ),
      ),
  ) {
    // readAll marks everything read on the server and then reloads the first page.
    MessageCenterTitleBar(onBack = onBack, onClear = { model?.readAll() })
    if (messages.isEmpty()) {
      MessageEmptyView()
    } else {
      val listState = rememberLazyListState()
      // remember keeps one derived state across recompositions, so it only changes when the
      // comparison flips, not on every scroll frame. Example: with 20 messages, last visible index
      // 17 gives 17 >= 17, which is true. With no visible items the index falls back to 0, which
      // is true only when the list has 3 or fewer items.
      val shouldLoadMore by remember {
        derivedStateOf {
          val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
          last >= messages.size - 3
        }
      }
      // Keyed on the boolean, so loadMore runs once each time shouldLoadMore turns true, including
      // on first composition if it is already true; repeated or overlapping requests are filtered
      // by loadMore's own guards.
      androidx.compose.runtime.LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) model?.loadMore()
      }
      LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
      ) {
        // Items are addressed by index, and each click lambda passes the message at that index.
        items(messages.size) { idx ->
          MessageItemCard(message = messages[idx], onClick = { model?.onMessageClick(messages[idx]) })
        }
      }
    }
  }
}

@Composable
private fun MessageCenterTitleBar(onBack: () -> Unit, onClear: () -> Unit) {
  // The back icon, the centered title and the read-all action are each aligned inside one 44 dp
  // box placed below the status bar.
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .statusBarsPadding()
      .height(44.dp),
  ) {
    androidx.compose.foundation.Image(
      painter = painterResource(R.drawable.btn_black_back),
      contentDescription = "返回",
      modifier = Modifier
        .align(Alignment.CenterStart)
        .padding(start = 16.dp)
        .size(20.dp)
        .noRippleClickable { onBack() },
    )
    Text(
      text = "消息中心",
      modifier = Modifier.align(Alignment.Center),
      color = MaterialTheme.colorScheme.onSurface,
      fontSize = 17.sp,
      fontWeight = FontWeight.Bold,
    )
    // Icon and label share one clickable row, so tapping either of them calls onClear.
    Row(
      modifier = Modifier
        .align(Alignment.CenterEnd)
        .padding(end = 16.dp)
        .noRippleClickable { onClear() },
      verticalAlignment = Alignment.CenterVertically,
    ) {
      androidx.compose.foundation.Image(
        painter = painterResource(R.drawable.ic_clean_msg),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text(
        text = "全部已读",
        color = brandGreen,
        fontSize = 14.sp,
      )
    }
  }
}

@Composable
private fun MessageItemCard(
  message: ResMessage,
  onClick: () -> Unit,
) {
  // Clickable is applied before padding, so the whole rounded card, inner padding included, takes
  // the tap.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
      .noRippleClickable { onClick() }
      .padding(horizontal = 12.dp, vertical = 12.dp),
    verticalArrangement = Arrangement.Top,
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // A null title, time or content falls back to empty text through orEmpty.
      Text(
        text = message.title.orEmpty(),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
      )
      // The dot is drawn only for unread messages, next to the title.
      if (!message.isRead) {
        Spacer(modifier = Modifier.width(5.dp))
        Box(
          modifier = Modifier
            .size(7.dp)
            .background(Color(0xFFFF3B30), CircleShape)
        )
      }
      // The weighted spacer takes the remaining width and pushes the arrow to the end of the row.
      Spacer(modifier = Modifier.weight(1f))
      androidx.compose.foundation.Image(
        painter = painterResource(R.drawable.icon_gray_arrow_right),
        contentDescription = null,
        modifier = Modifier.size(13.dp),
      )
    }
    Spacer(modifier = Modifier.height(4.dp))
    Text(
      text = message.messageTime.orEmpty(),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      fontSize = 12.sp,
    )
    Spacer(modifier = Modifier.height(10.dp))
    HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray.copy(alpha = 0.4f))
    Spacer(modifier = Modifier.height(10.dp))
    Text(
      text = message.content.orEmpty(),
      color = MaterialTheme.colorScheme.onSurface,
      fontSize = 14.sp,
      lineHeight = 21.sp,
    )
  }
}

@Composable
private fun MessageEmptyView() {
  // Shown in place of the list whenever messages is empty, centered in the remaining space.
  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    androidx.compose.foundation.Image(
      painter = painterResource(R.drawable.bg_none_msg),
      contentDescription = null,
      modifier = Modifier.size(180.dp),
    )
    Spacer(modifier = Modifier.height(80.dp))
    Text(
      text = "您目前没有消息～",
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      fontSize = 14.sp,
    )
  }
}

@Preview(showBackground = true)
@Composable
private fun MessageCenterPreview() {
  // In inspection mode the model parameter defaults to null, so no view model is looked up.
  VoraTheme { MessageCenterScreen() }
}
