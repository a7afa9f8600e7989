/*
 * Draws the phone-login screen body as one Column whose content switches on loginMode.element: a
 * one-click block, or a phone field plus animated password fields, then an agreement row with
 * tappable document links, a main action button and a link that flips the mode. Input lives in
 * MutableState objects owned by the caller, so typed text survives recomposition and mode
 * switches. Taps go through viewModel for login, SMS and mode changes, and through onGoToOtp to
 * move to the code screen.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.charger.app.ui.components.commonComponents
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.ext.view.tl
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.util.noRippleClickable
import kotlin.jvm.internal.Ref

/**
 * Renders the login form for the current loginMode: 8 is one-click login, 1 is password login and
 * any other value is treated as the code-login form (3). With a null viewModel, actions that need
 * it do nothing and mode switches go to previewLoginMode.
 */
internal class LoginForm(
    private val loginMode: Ref.IntRef,
    private val phone: MutableState<String>,
    private val onGoToForgotPassword: () -> Unit,
    private val password: MutableState<String>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val isAgreed: MutableState<Boolean>,
    private val viewModel: LoginViewModel?,
    private val onGoToOtp: (String) -> Unit,
    private val previewLoginMode: MutableIntState,
) {
    /**
     * loginMode is a plain Ref.IntRef, so reading it here does not by itself trigger
     * recomposition. Mode changes are written to viewModel or previewLoginMode.
     */
    @Composable
    operator fun invoke() {

        // The 30dp horizontal padding sets the width shared by every row below. Children sit at
        // the start edge unless they set their own alignment.
        Column(
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            // --- 登录主体内容 ---
            if (loginMode.element == 8) {
                // In mode 8 this block takes the place of the phone field. The button also skips
                // its 11-character check in this mode, so no number has to be typed.
                OneClickLoginContent()
            } else {
                // Each keystroke goes straight into phone, with no filtering or length cap. The
                // keyboard type only asks for a phone pad, and the real check is the 11-character
                // test in the button. The Username content type marks the field for autofill.
                OutlinedTextField(
                    value = phone.value,
                    onValueChange = { phone.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .semantics { contentType = ContentType.Username },
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    placeholder = { Text("请输入手机号") },
                    leadingIcon = { Text("+86") },
                    trailingIcon = {
                        if (phone.value.isNotEmpty()) {
                            // Shown only while phone is non-empty. Tapping it sets phone back to
                            // the empty string.
                            Text(
                                text = "清除",
                                modifier = Modifier.noRippleClickable { phone.value = "" }
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            }

            // Password fields appear only in mode 1. Leaving mode 1 animates them out rather than
            // removing them at once.
            AnimatedVisibility(
                visible = (loginMode.element == 1),
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // password and isPasswordVisible are the caller's states, so a password typed here
                // is still there after leaving mode 1 and coming back.
                PasswordFields(
                    onGoToForgotPassword = onGoToForgotPassword,
                    password = password,
                    isPasswordVisible = isPasswordVisible,
                )
            }
            // Its content is a zero-height spacer, so this block adds no height in any mode. It
            // only fades in and out opposite the password block.
            AnimatedVisibility(
                visible = (loginMode.element != 1),
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Spacer(modifier = Modifier.height(0.dp))
            }


            Spacer(modifier = Modifier.height(16.dp))

            // --- 协议同意 ---
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isAgreed must be true before the login button does anything.
                commonComponents.checkbox(checked = isAgreed.value, onCheckedChange = {
                    isAgreed.value = it
                })

                Spacer(
                    modifier = Modifier
                        .width(10.dp)
                )

                // Rebuilt on every recomposition, so the plain parts follow the theme's
                // onSurfaceVariant color. Character ranges: 0–6 are plain text, 7–14 the agreement
                // title, 15–17 the joiner and 18–23 the privacy title.
                val text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color =
                                MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    ) {
                        append("我已阅读并同意")
                    }
                    // The annotation covers only the text appended until the matching pop().
                    // Clicks on the surrounding plain text match no tag and do nothing.
                    pushStringAnnotation(tag = "protocol", annotation = "protocol")
                    withStyle(
                        style = SpanStyle(
                            color =
                                brandGreen
                        )
                    ) {
                        append("《用户服务协议》")
                    }
                    pop()
                    withStyle(
                        style = SpanStyle(
                            color =
                                MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    ) {
                        append(" 及 ")
                    }
                    // Tagged "privacy" so the click handler can tell this link apart from the
                    // agreement link.
                    pushStringAnnotation(tag = "privacy", annotation = "privacy")
                    withStyle(
                        style = SpanStyle(
                            color =
                                brandGreen
                        )
                    ) {
                        append("《隐私条款》")
                    }
                    pop()
                }

                // offset is the index of the tapped character, and getStringAnnotations(tag,
                // offset, offset) returns that tag's ranges covering it. The two ranges don't
                // overlap, so at most one of the calls below fires. For example, offset 10 lies in
                // 7–14 and passes 1, offset 20 lies in 18–23 and passes 2, and offset 16 falls in
                // the joiner and does nothing.
                ClickableText(
                    text = text,
                    style = TextStyle(fontSize = 12.sp),
                    onClick = { offset ->
                        text.getStringAnnotations("protocol", offset, offset)
                            .firstOrNull()?.let {
                                AppUtils.getLastProtocol(1)
                            }
                        text.getStringAnnotations("privacy", offset, offset)
                            .firstOrNull()?.let {
                                AppUtils.getLastProtocol(2)
                            }
                    }
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Each tap runs the checks in a fixed order: agreement, then phone length (except in
            // mode 8), then the mode-specific step. A failed check shows its message through tl()
            // and stops there.
            Button(
                onClick = {
                    if (!isAgreed.value) {
                        "请阅读并同意用户服务协议及隐私条款".tl()
                        // return@Button leaves only this onClick lambda, so the later checks and
                        // any request are skipped.
                        return@Button
                    }
                    if (phone.value.length != 11 && loginMode.element != 8) {
                        "请输入正确的手机号".tl()
                    } else {
                        // Reached when phone has exactly 11 characters or the mode is 8. A
                        // 10-character entry outside mode 8 stops at the message above. Only the
                        // character count is tested, not whether the characters are digits.
                        when (loginMode.element) {
                            1 -> {
                                // An empty password is rejected here. Any non-empty password is
                                // passed to the view model unchanged.
                                if (password.value.isEmpty()) {
                                    "请输入密码".tl()
                                } else {
                                    // With a null viewModel nothing is sent, and the fields keep
                                    // their values.
                                    viewModel?.loginByPassword(
                                        phone.value,
                                        password.value
                                    )
                                }
                            }

                            3 -> {
                                // The code is requested before navigating, and the same phone
                                // number is handed to the code screen.
                                viewModel?.sendSmsCode(phone.value)
                                onGoToOtp(phone.value)
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen),
            ) {
                // The label splits on the same three cases as switchModeText below: 8, then 1,
                // then anything else.
                Text(if (loginMode.element == 8) "切换到验证码/密码登录" else if (loginMode.element == 1) "登录" else "获取短信验证码")
            }
            Spacer(modifier = Modifier.height(20.dp))

            // This link names the mode it switches to. Modes 8 and 1 lead to code login, and every
            // other mode leads to password login.
            val switchModeText =
                if (loginMode.element == 8) "切换到验证码/密码登录"
                else if (loginMode.element == 1) "验证码登录"
                else "密码登录"

            // align centers this text on its own, while the Column's other children stay at the
            // start edge.
            Text(
                text = switchModeText,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .noRippleClickable {
                        // 一键登录或密码登录切到验证码登录（3），其余切到密码登录（1）
                        val newMode = if (loginMode.element == 8 || loginMode.element == 1) 3 else 1
                        // With no view model, the switch updates previewLoginMode so the form
                        // still changes mode.
                        if (viewModel != null) {
                            viewModel.setLoginMode(newMode)
                        } else {
                            previewLoginMode.intValue = newMode
                        }
                    },
                color = brandGreen,
                fontWeight = FontWeight.Medium
            )

            // Fills any remaining height below the form, keeping the content pinned to the top.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
