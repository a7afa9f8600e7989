/*
 * Draws a login button's bold 18sp row label, with wording picked from a mode lambda read at each
 * composition.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class LoginButtonLabel {
    private lateinit var loginMode: () -> Int

    constructor(loginMode: () -> Int) {
        this.loginMode = loginMode
    }

    @Composable
    operator fun RowScope.invoke() {
        // Mode 1 shows plain login, 3 asks for an SMS code, and any other value shows one-tap
        // login.
        val text = when (loginMode()) {
            1 -> "登录"
            3 -> "获取短信验证码"
            else -> "本机号码一键登录"
        }

        Text(
            text = text,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
