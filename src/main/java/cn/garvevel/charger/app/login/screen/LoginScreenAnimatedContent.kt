/*
 * Renders the password block of the login screen: a single-line field that masks its text, a
 * visibility toggle as its trailing icon, and a right-aligned forgot-password link. PasswordFields
 * builds a LoginScreenAnimatedContent from the caller's states and callback, then calls its invoke
 * extension inside the caller's AnimatedVisibilityScope. The caller owns the password text and the
 * visibility flag as MutableStates. The field writes each edit into the password state, and the
 * icon receives both states, so typing and toggling recompose this block through that shared
 * state.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.frame.theme.TextHint
import cn.garvevel.frame.util.noRippleClickable

/**
 * Password field with its visibility icon and the "忘记密码?" link.
 */
@Composable
fun AnimatedVisibilityScope.PasswordFields(
    onGoToForgotPassword: () -> Unit,
    password: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>
) = with(LoginScreenAnimatedContent(onGoToForgotPassword, password, isPasswordVisible)) { invoke() }

/**
 * Holds no state of its own: each PasswordFields call creates a fresh instance, so anything that
 * must outlive recomposition lives in the passed MutableStates.
 */
class LoginScreenAnimatedContent {
    private lateinit var password: MutableState<String>
    private lateinit var isPasswordVisible: MutableState<Boolean>
    private lateinit var onGoToForgotPassword: () -> Unit

    /**
     * The lateinit fields are all assigned here, so they are initialized before invoke can read
     * them.
     */
    constructor(onGoToForgotPassword: () -> Unit, password: MutableState<String>, isPasswordVisible: MutableState<Boolean>) {
        this.password = password
        this.isPasswordVisible = isPasswordVisible
        this.onGoToForgotPassword = onGoToForgotPassword
    }

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A fixed 20dp gap sits above the field.
            Spacer(modifier = Modifier.height(20.dp))
            // Masking follows isPasswordVisible, with PasswordVisualTransformation when false and
            // plain text when true; only the display changes, and password.value always holds the
            // typed text. The Password content type lets autofill services recognise the field.
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { contentType = ContentType.Password },
                textStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                ),
                trailingIcon = {
                    LoginPasswordVisibilityIcon(
                        isPasswordVisible = isPasswordVisible,
                        password = password
                    )
                },
                visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                ),
                placeholder = { Text("密码登录(暂未开放)") }
            )
            // The link aligns to the column's end edge and calls onGoToForgotPassword through
            // noRippleClickable.
            Text(
                text = "忘记密码?", Modifier
                    .align(Alignment.End)
                    .padding(top = 8.dp)
                    .noRippleClickable { onGoToForgotPassword() },
                color = TextHint,
                fontSize = 14.sp,
            )
        }
    }
}
