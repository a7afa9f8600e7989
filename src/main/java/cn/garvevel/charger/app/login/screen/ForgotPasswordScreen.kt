/*
 * Shows a password recovery form where the user enters a phone number, asks for an SMS code and
 * submits both to move on to password reset. ForgotPasswordScreen connects the form to a
 * LoginViewModel: it reads the model's smsCodeSent flag and turns the form's callbacks into model
 * calls or into a Screen.ResetPassword for navigation. ForgotPasswordContent keeps the phone, code
 * and countdown state itself and reports out only through callbacks. A send request goes to the
 * model. When the model sets smsCodeSent to true, the form starts a 60 second countdown and sets
 * the flag back to false, so a later send can trigger it again.
 */
package cn.garvevel.charger.app.login.screen

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import cn.garvevel.charger.R
import cn.garvevel.charger.app.base.Screen
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.frame.base.LocalViewModel
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.ext.view.tl
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.util.noRippleClickable
import kotlinx.coroutines.delay

/**
 * Entry point that resolves the view model, watches smsCodeSent with false as the default, and
 * hands stable callbacks to ForgotPasswordContent. When the model is null, as in previews, the
 * safe calls make sending and resetting do nothing.
 */
@Composable
fun ForgotPasswordScreen(
    // No view model in previews; otherwise the provided one, else a Hilt one scoped to the activity if available
    model: LoginViewModel? = if (LocalInspectionMode.current) {
        null
    } else {
        LocalViewModel.current as? LoginViewModel ?: run {
            val activity = LocalActivity.current as? ComponentActivity
            // Passing the activity makes it the ViewModelStoreOwner, so every screen in that
            // activity asking the same way gets the same LoginViewModel. The other branch uses the
            // nearest owner in composition.
            if (activity != null) hiltViewModel<LoginViewModel>(activity) else hiltViewModel<LoginViewModel>()
        }
    },
    onBack: () -> Unit,
    onVerifySuccess: (Screen.ResetPassword) -> Unit,
) {
    // Read through a delegate, so every change to the flag recomposes this screen and reaches
    // ForgotPasswordContent.
    val smsCodeSent by model?.smsCodeSent.observeSafeAsState(false)

    ForgotPasswordContent(
        smsCodeSent = smsCodeSent,
        onSendCode = remember(model) { { phone: String -> model?.sendForgotPasswordCode(phone) } },
        onSmsCodeSentReset = remember(model) { { model?.smsCodeSent?.setValue(false) } },
        onBack = onBack,
        onVerifySuccess = remember(onVerifySuccess) { { phone: String, code: String -> onVerifySuccess(Screen.ResetPassword(phone, code)) } }
    )
}

/**
 * Stateless form with respect to its inputs: it owns only local UI state and the countdown, and
 * everything else goes out through the five parameters. This lets previews or tests drive it
 * without a view model.
 */
@Composable
fun ForgotPasswordContent(
    smsCodeSent: Boolean,
    onSendCode: (String) -> Unit,
    onSmsCodeSentReset: () -> Unit,
    onBack: () -> Unit,
    onVerifySuccess: (String, String) -> Unit,
) {
    // Field values are held with remember, so they last only while this composable stays in
    // composition.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Seconds left before another code can be requested. The value 0 means the request label is
    // active and clickable.
    var timeLeft by remember { mutableIntStateOf(0) }

    // Keyed on timeLeft, so every decrement relaunches this effect. Starting at 60, it waits one
    // second, writes 59, relaunches, and so on down to 0. At 0 the check fails and the chain
    // stops, about 60 seconds in all.
    LaunchedEffect(timeLeft) {
        if (timeLeft > 0) {
            delay(1000L)
            timeLeft--
        }
    }

    // Runs whenever smsCodeSent changes. On true it starts the countdown and then clears the flag
    // through the callback. That switches the key back to false, where this block does nothing,
    // and leaves the next true free to fire.
    LaunchedEffect(smsCodeSent) {
        if (smsCodeSent) {
            timeLeft = 60
            onSmsCodeSentReset()
        }
    }

    // The background fills the top 30% of the screen and the header below takes 22%. The rounded
    // card therefore starts at the 22% mark and overlaps the lowest 8% of the image.
    Box(modifier = Modifier.fillMaxSize()) {
        // 顶部背景
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.3f)) {
            Image(
                painter = painterResource(R.drawable.bg_login_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }

        // Drawn after the background image in the same Box, so the header and card sit on top of
        // it.
        Column(modifier = Modifier.fillMaxSize()) {
            // 顶部标题和返回按钮
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.22f)
                    .statusBarsPadding()
            ) {
                // The back arrow calls onBack directly, with no confirmation or state cleanup.
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.Default.ArrowBackIosNew,
                        contentDescription = "返回",
                        tint = Color.LightGray
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "忘记密码",
                        color = Color.Black,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("请输入短信验证码重置密码", color = Color.DarkGray, fontSize = 18.sp)
                }
            }

            // 底部表单卡片
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                // The form's column does not scroll, so its content must fit in the card's height.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { phone = it },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        ),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        placeholder = { Text("请输入手机号") },
                        trailingIcon = {
                            if (phone.isNotEmpty()) {
                                // The clear button exists only while phone has text. Tapping it
                                // empties the field, which removes the button again on the next
                                // recomposition.
                                IconButton(onClick = { phone = "" }, modifier = Modifier.size(30.dp)) {
                                    Icon(Icons.Default.Delete, "清除", tint = Color.LightGray)
                                }
                            }
                        }
                    )

                    Spacer(modifier = Modifier.height(20.dp))
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        ),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        placeholder = { Text("请输入验证码") },
                        trailingIcon = {
                            Row(
                                modifier = Modifier.padding(end = 12.dp),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // One label does two jobs. While counting it shows the seconds
                                // left, for example "42s", with no border in the surface variant
                                // color. At 0 it shows the request text with a green border and
                                // green text.
                                Text(
                                    text = if (timeLeft > 0) "${timeLeft}s" else "获取验证码",
                                    modifier = Modifier
                                        .border(
                                            1.dp,
                                            if (timeLeft == 0) brandGreen else Color.Transparent,
                                            RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 12.dp, vertical = 4.dp)
                                        .noRippleClickable {
                                            // Taps are ignored while the countdown runs. With an
                                            // empty phone, tl is called on the prompt string and
                                            // nothing is sent. The countdown starts not on this
                                            // tap but only when the model later reports
                                            // smsCodeSent.
                                            if (timeLeft == 0) {
                                                if (phone.isEmpty()) {
                                                    "请输入手机号".tl()
                                                } else {
                                                    onSendCode(phone)
                                                }
                                            }
                                        },
                                    color = if (timeLeft > 0) MaterialTheme.colorScheme.onSurfaceVariant else brandGreen,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    )

                    Spacer(modifier = Modifier.height(30.dp))
                    // The button is enabled only when both fields are non-empty, checked by length
                    // alone. On click it passes the current phone and code as they are.
                    Button(
                        onClick = { onVerifySuccess(phone, code) },
                        modifier = Modifier
                            .height(56.dp)
                            .fillMaxWidth(),
                        enabled = phone.isNotEmpty() && code.isNotEmpty(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = brandGreen
                        )
                    ) {
                        Text("提交", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Under the preview, LocalInspectionMode is true, so the model default resolves to null and no
 * Hilt lookup happens.
 */
@Preview
@Composable
fun ForgotPasswordScreenPreview() {
    VoraTheme {
        // The callbacks are empty lambdas, and with a null model the send code action does nothing
        // in the preview.
        ForgotPasswordScreen(onBack = {}, onVerifySuccess = {})
    }
}
