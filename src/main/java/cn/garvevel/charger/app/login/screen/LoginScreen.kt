/*
 * Renders the login page as a stack: a background image over the top 30% of the height, then a
 * column with a tip image and a rounded surface that hosts LoginScreenContent. The phone,
 * password, checkbox, password-visibility and local mode states are created here and handed down
 * to LoginScreenContent. When a view model is present it supplies the login mode and a success
 * flag. A change in that flag commits autofill and then calls onLoginSuccess. In previews the
 * model is null, so the local mode state of 1 drives the layout.
 */
package cn.garvevel.charger.app.login.screen

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalAutofillManager
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import cn.garvevel.charger.R
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.frame.base.LocalViewModel
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.theme.VoraTheme

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onGoToOtp: (String) -> Unit,
    onGoToForgotPassword: () -> Unit,
    // 预览时为 null；优先使用 LocalViewModel 提供的实例，否则通过 Hilt 获取
    model: LoginViewModel? = if (LocalInspectionMode.current) {
        null
    } else {
        // Resolution order: a LoginViewModel from LocalViewModel, then a Hilt instance scoped to
        // the hosting ComponentActivity so screens in that activity share it, then one from the
        // nearest ViewModelStoreOwner.
        LocalViewModel.current as? LoginViewModel
            ?: (LocalActivity.current as? ComponentActivity)?.let { hiltViewModel<LoginViewModel>(it) }
            ?: hiltViewModel<LoginViewModel>()
    }
) {
    // These states live in remember so typed input survives recomposition; LoginScreenContent
    // receives the state objects themselves and can read and write them.
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val checked = remember { mutableStateOf(false) }
    val isPasswordVisible = remember { mutableStateOf(false) }
    val autofillManager = LocalAutofillManager.current
    // Starts at mode 1; it decides the displayed mode only when model is null, and is also passed
    // to LoginScreenContent.
    val loginMode = remember { mutableIntStateOf(1) }
    val loginSuccess by model?.loginSuccess.observeSafeAsState(false)
    // Keyed on loginSuccess, so the effect reruns only when the value changes. Committing autofill
    // before navigating lets the autofill service treat the entered credentials as submitted.
    LaunchedEffect(loginSuccess) {
        if (loginSuccess) {
            autofillManager?.commit()
            onLoginSuccess()
        }
    }

    // Recomputed on every recomposition, and only the local copy is remapped: a model mode of 8 is
    // shown as 3 while the model still holds 8.
    var mode = model?.loginMode ?: loginMode.intValue
    // 模式 8 按模式 3 显示
    if (mode == 8) {
        mode = 3
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // 顶部背景图
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.3f)
        ) {
            Image(
                painter = painterResource(id = R.drawable.bg_login_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }

        // Box stacks this column over the background. The tip area takes 22% of the height, so the
        // surface's rounded top starts over the lower part of the 30% background image.
        Column(modifier = Modifier.fillMaxSize()) {
            // 背景图底部的提示图片
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.22f)
                    .padding(horizontal = 30.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.tips_login_top),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.8f)
                )
            }

            // 登录表单
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                // Arguments are positional, so their order must match LoginScreenContent's
                // parameter list.
                LoginScreenContent(mode, phone,onGoToForgotPassword, password, isPasswordVisible, checked, model, onGoToOtp, loginMode).Content()
            }
        }
    }

}

@Composable
fun OneClickLoginContent() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {

    }
}

@Composable
fun SocialLoginIcon(iconRes: Int, name: String, color: Color = Color.Unspecified) {
    // A 50 dp circle with a 28 dp icon centred in it; name serves as the icon's content
    // description.
    Surface(
        modifier = Modifier
            .size(50.dp)
            .clickable { },
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Box(contentAlignment = Alignment.Center) {
            Image(painterResource(iconRes), contentDescription = name, modifier = Modifier.size(28.dp))
        }
    }
}


@Composable
@Preview
fun LoginScreenPreview() {
    VoraTheme {
        // Passing null as the model avoids any Hilt lookup, so the preview renders without a view
        // model.
        LoginScreen({}, {}, {}, null)
    }
}
