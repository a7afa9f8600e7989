package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "留言提醒栏")
@Composable
private fun MessageReminderBarPreview() {
    // timeTag is passed in ready-made; it is not computed from timeText here.
    MessageReminderBar(
        uiState = MessageReminderUiState(
            title = "充电已成功开启",
            timeText = "2026-07-23 13:43:00",
            timeTag = "1分钟前",
        ),
    )
}
