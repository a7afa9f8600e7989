package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, name = "留言提醒栏")
@Composable
private fun MessageReminderBarPreview() {
    // displayTime is passed in ready-made; it is not computed from messageTime here.
    MessageReminderBar(
        uiState = MessageReminderUiState(
            content = "充电已成功开启",
            messageTime = "2026-07-23 13:43:00",
            displayTime = "1分钟前",
        ),
    )
}
