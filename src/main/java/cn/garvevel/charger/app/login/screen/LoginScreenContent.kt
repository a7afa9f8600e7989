/*
 * Renders the login form for three modes held in loginMode (8 one-click, 1 password, 3 SMS code)
 * and turns user input into writes on MutableState objects that the caller passes in and owns.
 * Content() reads and writes phone, password, isPasswordVisible and isAgreed, so the caller sees
 * every edit as it happens. The main button goes through onLoginClick, which checks the agreement
 * and the phone number before calling the view model or onGoToOtp. Switching modes calls
 * viewModel.setLoginMode when a view model exists and otherwise writes previewLoginMode; loginMode
 * itself never changes inside an instance.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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

/**
 * 登录页面内容
 * 负责处理登录页面的渲染逻辑
 *
 * 登录模式：8 一键登录，1 密码登录，3 验证码登录
 */
class LoginScreenContent(
    private val loginMode: Int,
    private val phone: MutableState<String>,
    private val onGoToForgotPassword: () -> Unit,
    private val password: MutableState<String>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val isAgreed: MutableState<Boolean>,
    // 预览模式下此参数可能为 null
    private val viewModel: LoginViewModel?,
    private val onGoToOtp: (String) -> Unit,
    // 预览模式下需要的可变状态
    private val previewLoginMode: MutableIntState
){

    /**
     * Runs the checks in a fixed order and returns at the first failure, passing that message to
     * tl(). An unchecked agreement is therefore reported even when the phone number is also wrong.
     */
    private fun onLoginClick(){
        if (!isAgreed.value) {
            "请阅读并同意用户服务协议及隐私条款".tl()
            return
        }
        // Only the length is checked, not the characters. For example, "1380013800" (10 chars) is
        // rejected and any 11-char string passes. Mode 8 skips this check because it has no phone
        // field.
        if (phone.value.length != 11 && loginMode != 8) {
            "请输入正确的手机号".tl()
            return
        }

        // Only modes 1 and 3 act after validation. Any other mode, including 8, returns here
        // without calling anything.
        if (loginMode == 1) {
            if (password.value.isEmpty()) {
                "请输入密码".tl()
                return
            }
            // Uses a safe call, so with a null viewModel (preview) validation still runs but no
            // login request is made.
            viewModel?.loginByPassword(phone.value, password.value)
        } else if (loginMode == 3) {
            // The code request goes out before navigation. onGoToOtp is called even when viewModel
            // is null, so the preview still navigates.
            viewModel?.sendSmsCode(phone.value)
            onGoToOtp(phone.value)
        }
    }

    /**
     * 统一内容渲染
     */
    @Composable
    fun Content(){
        Column(
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(20.dp))

            // ===== 1. 输入区域 =====
            if (loginMode == 8) {
                // 一键登录模式
                OneClickLoginContent()
            } else {
                // 普通模式：手机号输入框
                OutlinedTextField(
                    value = phone.value,
                    onValueChange = {
                        phone.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .semantics { contentType = ContentType.Username },
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    placeholder = {
                        Text(text = "请输入手机号")
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Phone,
                            contentDescription = null
                        )
                    },
                    trailingIcon = {
                        if (phone.value.isNotEmpty()) {
                            // The clear icon appears only while the field has text. Setting the
                            // value to "" removes the icon on the next recomposition.
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.clickable { phone.value = "" }
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                        focusedBorderColor = androidx.compose.ui.graphics.Color.Transparent,
                        unfocusedBorderColor = androidx.compose.ui.graphics.Color.Transparent
                    )
                )
            }

            // 密码输入框（仅在密码登录模式下显示）
            AnimatedVisibility(
                visible = loginMode == 1,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // Receives the same state objects as this class, so text typed here is what
                // onLoginClick later reads from password.value.
                PasswordFields(onGoToForgotPassword,password,isPasswordVisible)
            }

            AnimatedVisibility(visible = loginMode != 1,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {

            }

            Spacer(Modifier.height(16.dp))

            // ===== 2. 协议勾选区域 =====
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The checkbox only writes isAgreed. The gate itself is enforced in onLoginClick,
                // not by disabling the button.
                commonComponents.checkbox(
                    checked = isAgreed.value,
                    onCheckedChange = { checked ->
                        isAgreed.value = checked
                    }
                )
                Spacer(Modifier.width(10.dp))

                // Builds "agree" text in which only the two bracketed titles carry string
                // annotations. Character offsets: prefix 0–6, 《用户服务协议》 7–14, " 及 " 15–17, 《隐私条款》
                // 18–23.
                val annotatedString = buildAnnotatedString {
                    withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurfaceVariant)) {
                        append("我已阅读并同意")
                    }
                    // The tag is what the click handler searches for. pop() after the styled text
                    // closes the range, so " 及 " and the rest are not tagged.
                    pushStringAnnotation(tag = "protocol", annotation = "protocol")
                    withStyle(SpanStyle(color = brandGreen)) {
                        append("《用户服务协议》")
                    }
                    pop()

                    withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurfaceVariant)) {
                        append(" 及 ")
                    }

                    // Uses a different tag from the protocol link so each tap can be told apart by
                    // tag alone.
                    pushStringAnnotation(tag = "privacy", annotation = "privacy")
                    withStyle(SpanStyle(color = brandGreen)) {
                        append("《隐私条款》")
                    }
                    pop()
                }
                // 然后在 ClickableText 中使用
                ClickableText(
                    text = annotatedString,
                    onClick = { offset ->
                        // 检查点击位置是否在协议注解范围内
                        val protocolAnnotation = annotatedString.getStringAnnotations(
                            tag = "protocol",
                            start = offset,
                            end = offset
                        ).firstOrNull()

                        if (protocolAnnotation != null) {
                            // Both lookups query the collapsed range [offset, offset], so only an
                            // annotation covering the tapped character matches. Tapping offset 10
                            // finds "protocol" and passes 1; offset 20 finds "privacy" and passes
                            // 2; offset 16 (" 及 ") matches neither. The two ranges do not overlap,
                            // so at most one call runs per tap.
                            AppUtils.getLastProtocol(1)
                        }
                        // 检查是否点击了隐私条款
                        annotatedString.getStringAnnotations(
                            tag = "privacy",
                            start = offset,
                            end = offset
                        ).firstOrNull()?.let {
                            AppUtils.getLastProtocol(2)
                        }
                    },
                    style = TextStyle(fontSize = 12.sp)
                )
            }

            Spacer(Modifier.height(10.dp))

            // ===== 3. 登录/获取验证码按钮 =====
            Button(
                onClick = { onLoginClick() },
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) {
                // The label follows loginMode. Mode 8 and any unlisted mode fall into the else
                // branch, which shows the one-click label.
                Text(
                    text = when(loginMode) {
                        3 -> "获取验证码"
                        1 -> "密码登录"
                        else -> "一键登录"
                    },
                    fontSize = 18.sp
                )
            }

            Spacer(Modifier.height(20.dp))

            // ===== 快捷登录/切换模式 =====
            Text(
                text = when(loginMode) {
                    // Mode 8 gets its own hint text. Mode 3 and any unlisted mode fall into the
                    // else branch, which offers password login.
                    8 -> "切换到验证码/密码登录"
                    1 -> "验证码登录"
                    else -> "密码登录"
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .noRippleClickable {
                        // Modes 8 and 1 go to 3 (SMS code); any other mode, including 3, goes to 1
                        // (password). Mode 8 is never chosen here, so one-click login cannot be
                        // reached from this link.
                        val nextMode = if (loginMode == 8 || loginMode == 1) {
                            3
                        } else {
                            1
                        }
                        // With a view model the new mode goes through setLoginMode. Without one,
                        // writing previewLoginMode is the only way the preview can change mode,
                        // since loginMode is a constructor val.
                        if (viewModel != null) {
                            viewModel.setLoginMode(nextMode)
                        } else {
                            previewLoginMode.intValue = nextMode
                        }
                    },
                color = brandGreen,
                fontWeight = FontWeight.Medium
            )

            // The weighted spacer takes whatever height the parent gives the Column beyond the
            // form, keeping the form pinned to the top.
            Spacer(Modifier.weight(1f))
        }
    }
}
