/*
 * Collects an SMS code through a fully transparent text field that can still take focus and
 * keyboard input. The caller supplies the otp state, a FocusRequester that can move focus onto
 * this field, the phone number and a login callback. The field keeps otp at six characters or
 * fewer and passes the phone number and the code to the callback once the length reaches six.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

class OtpInputField {
    private lateinit var otp: MutableState<String>
    private lateinit var focusRequester: FocusRequester
    private lateinit var phoneNumber: String
    private lateinit var onLoginBySmsCode: (String, String) -> Unit

    constructor(onLoginBySmsCode: (String, String) -> Unit, phoneNumber: String, focusRequester: FocusRequester, otp: MutableState<String>) {
        this.otp = otp
        this.focusRequester = focusRequester
        this.phoneNumber = phoneNumber
        this.onLoginBySmsCode = onLoginBySmsCode
    }

    // Invisible field that only collects keyboard input; logs in once six digits are entered
    @Composable
    operator fun invoke() {
        BasicTextField(
            value = otp.value,
            onValueChange = {
                if (it.length <= 6) {
                    // Only edits of six characters or fewer reach here; a longer edit, such as
                    // pasting seven digits, is ignored and otp keeps its previous value.
                    otp.value = it
                    if (it.length == 6) {
                        // This runs on every change that leaves exactly six characters, so
                        // deleting the sixth digit and typing it again calls the callback again.
                        onLoginBySmsCode(phoneNumber, it)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .focusRequester(focusRequester)
                .alpha(0f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            cursorBrush = SolidColor(Color.Transparent),
            decorationBox = { innerTextField -> innerTextField() },
        )
    }
}
