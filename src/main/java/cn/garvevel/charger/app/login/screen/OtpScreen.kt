/*
 * Builds the SMS one-time-code login screen for Jetpack Compose. OtpScreen takes the login result
 * and the two SMS actions from the view model and passes them as plain values and callbacks to
 * OtpScreenContent, so the content can be previewed without a model. OtpScreenContent holds the
 * typed code, a 60-second resend countdown and a resend flag. It draws six OtpBox cells over a
 * tiny hidden text field that receives the keyboard input. A verified login is reported through
 * onVerify once loginSuccess turns true.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.R
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.base.requireViewModel
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.util.noRippleClickable
import kotlinx.coroutines.delay

/**
 * Wires the view model into OtpScreenContent; because model is nullable and called with ?., both
 * SMS callbacks do nothing when no model is available.
 */
@Composable
fun OtpScreen(
    phoneNumber: String,
    onBack: () -> Unit,
    onVerify: (String) -> Unit,
    model: LoginViewModel? = requireViewModel()
) {
    // Falls back to false until the view model supplies a value, so onVerify is not triggered at
    // first composition.
    val loginSuccess = model?.loginSuccess.observeSafeAsState(false).value
    OtpScreenContent(
        phoneNumber = phoneNumber,
        onBack = onBack,
        onVerify = onVerify,
        loginSuccess = loginSuccess,
        onLoginBySmsCode = { phone, code -> model?.loginBySmsCode(phone, code) },
        onSendSmsCode = { phone -> model?.sendSmsCode(phone) }
    )
}

@Composable
fun OtpScreenContent(
    phoneNumber: String,
    onBack: () -> Unit,
    onVerify: (String) -> Unit,
    loginSuccess: Boolean,
    onLoginBySmsCode: (String, String) -> Unit,
    onSendSmsCode: (String) -> Unit
) {
    // Holds the raw typed code, zero to six characters; both the cells and the hidden field read
    // it.
    var otp by remember { mutableStateOf("") }
    // 使用 mutableIntStateOf 替代 var
    val timeLeft = remember { mutableIntStateOf(60) }
    // Starts false and is set true only by the countdown effect when timeLeft reaches zero; a tap
    // on resend sets it back to false.
    var isResendEnabled by remember { mutableStateOf(false) }

    // Attached to the hidden text field so the startup effect and taps on the cell row can give it
    // focus.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // 监听 login loginSuccess 状态
    LaunchedEffect(loginSuccess) {
        if (loginSuccess) {
            // Reads the current code at the moment the effect runs, so the code that was typed is
            // passed on.
            onVerify(otp)
        }
    }

    // 倒计时逻辑
    LaunchedEffect(timeLeft.intValue) {
        // Keyed on the count itself, so each decrement restarts this effect and gives one tick per
        // second: 60 becomes 0 after 60 ticks, then the resend flag is set and the effect stops
        // until the count is reset.
        if (timeLeft.intValue <= 0) {
            isResendEnabled = true
        } else {
            delay(1000)
            // The change of key cancels this run and starts the next tick.
            timeLeft.intValue--
        }
    }

    // 初始进入页面自动弹起键盘
    LaunchedEffect(Unit) {
        // Waits briefly before asking for focus, then the focused field raises the keyboard.
        delay(300)
        focusRequester.requestFocus()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Background image covering the top 30% of the screen, behind the header and the sheet.
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.3f)) { // 顶部背景
            Image(
                painter = painterResource(R.drawable.bg_login_top),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }

        Column(modifier = Modifier.fillMaxSize()) {

            // Header area takes 22% of the height below the status bar, overlapping the background
            // image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.22f)
                    .statusBarsPadding()
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                }

                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 30.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "输入短信验证码",
                        color = Color.Black,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Shows the phone number as formatted by AppUtils.formatPhoneNumber.
                    Text(
                        text = "验证码已发送至 ${AppUtils.formatPhoneNumber(phoneNumber)}",
                        color = Color.DarkGray,
                        fontSize = 18.sp
                    )
                }
            }

            // Sheet with rounded top corners that fills the remaining height below the header.
            Surface(
                modifier = Modifier
                    .fillMaxSize(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = MaterialTheme.colorScheme.surface,
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 30.dp).fillMaxWidth()) {

                    // OTP 输入区
                    Box(contentAlignment = Alignment.Center) {
                        // The visible cells cannot take focus themselves, so a tap anywhere on the
                        // row focuses the hidden field and shows the keyboard.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .noRippleClickable {
                                    focusRequester.requestFocus()
                                    keyboardController?.show()
                                },
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cell i shows the i-th character if there is one; the cell at index
                            // otp.length is marked focused. For example, with "123", cells 0–2
                            // show digits and cell 3 gets the border and cursor, while a full
                            // six-digit code marks no cell.
                            repeat(6) { index ->
                                OtpBox(
                                    value = if (otp.length > index) otp[index].toString() else "",
                                    isFocused = otp.length == index
                                )
                            }
                        }
                        // 隐藏的输入框，选择颜色设为透明
                        CompositionLocalProvider(LocalTextSelectionColors provides TextSelectionColors(
                            handleColor = Color.Transparent,
                            backgroundColor = Color.Transparent
                        )) {
                            // Shrunk to 1dp and overlaid at the centre of the cell row, with
                            // transparent selection colours, so it receives input without being
                            // seen.
                            OutlinedTextField(
                                value = otp,
                                onValueChange = { if (it.length <= 6) otp = it },
                                modifier = Modifier
                                    .width(1.dp)
                                    .height(1.dp)
                                    .focusRequester(focusRequester),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.Done
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = { onLoginBySmsCode(phoneNumber, otp) }
                                )
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(30.dp))

                    // 底部倒计时和重发逻辑
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Shows the remaining seconds while counting down, and the resend link
                        // from zero on.
                        if (timeLeft.intValue > 0) {
                            Text(
                                text = "${timeLeft.intValue}s ",
                                color = brandGreen,
                                fontSize = 16.sp,
                            )
                            Text(
                                text = "后重新发送",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 16.sp,
                            )
                        } else {
                            Text(
                                text = "重新发送验证码",
                                modifier = Modifier.noRippleClickable {
                                    // Ignores taps unless the countdown effect has already enabled
                                    // resend.
                                    if (isResendEnabled) {
                                        onSendSmsCode(phoneNumber)
                                        // Resetting the count changes the effect key, which
                                        // restarts the countdown from 60; the flag is cleared so
                                        // repeated taps cannot resend again.
                                        timeLeft.intValue = 60
                                        isResendEnabled = false
                                    }
                                },
                                color = brandGreen,
                                fontSize = 16.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one 50dp code cell; the focus flag adds a brand-green border.
 */
@Composable
fun OtpBox(value: String, isFocused: Boolean) {
    Surface(
        modifier = Modifier.size(50.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = if (isFocused) BorderStroke(1.dp, brandGreen) else null
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            // Draws a vertical cursor bar only in the empty focused cell, which marks where the
            // next digit goes.
            if (isFocused && value.isEmpty()) {
                Box(modifier = Modifier
                    .height(30.dp)
                    .width(2.dp)
                    .background(brandGreen))
            }
        }
    }
}

/**
 * Preview of the content with no-op callbacks. Because loginSuccess is false, onVerify is never
 * called.
 */
@Preview
@Composable
fun OtpScreenPreview() {
    VoraTheme {
        OtpScreenContent("10012345678", {}, {}, false,  {_,_ -> {}} ,{})
    }
}
