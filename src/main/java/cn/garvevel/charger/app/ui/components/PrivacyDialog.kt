/*
 * Shows a consent notice that the user cannot wave away: PrivacyDialog puts PrivacyDialogContent
 * in a dialog that ignores back presses and outside taps. The content stacks a title, a
 * height-capped scrolling notice with two tappable document links, a short note, and agree and
 * disagree controls. A link tap is resolved by finding the string annotation at the tapped
 * character and calling the matching show callback. The only state held here is the scroll
 * position, and the dialog never closes itself; the caller decides when to remove it after onAgree
 * or onDisagree.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.brandGreen
import cn.garvevel.frame.util.verticalScrollbarWithFade

@Composable
fun PrivacyDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onShowUserAgreement: () -> Unit,
    onShowPrivacyPolicy: () -> Unit
) {
    // onDismissRequest does nothing and both dismiss flags are false, so neither back nor an
    // outside tap can close it. Turning off usePlatformDefaultWidth drops the platform width limit
    // so the Box below sets the width.
    Dialog(
        onDismissRequest = { /* 禁止关闭 */ },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The Box takes 75% of the width the dialog gets, e.g. 300dp on a 400dp-wide window, and
        // its height follows the content.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.75f)
                .wrapContentHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            PrivacyDialogContent(
                onAgree = onAgree,
                onDisagree = onDisagree,
                onShowUserAgreement = onShowUserAgreement,
                onShowPrivacyPolicy = onShowPrivacyPolicy
            )
        }
    }
}

/**
 * Kept apart from the Dialog so the preview can draw it on its own; every callback is passed
 * through unchanged.
 */
@Composable
fun PrivacyDialogContent(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onShowUserAgreement: () -> Unit,
    onShowPrivacyPolicy: () -> Unit
) {
    // Order matters: clip comes before background so the surface colour gets the 16dp rounded
    // corners, and padding comes last so the 24dp gap sits inside the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 标题
        Text(
            text = "合肥充电隐私条款",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp
        )
        Spacer(Modifier.height(16.dp))
        // One state is shared by the scrollbar modifier and verticalScroll so both follow the same
        // offset; remember keeps the offset across recompositions.
        val scrollState = rememberScrollState()
        // 内容滚动区
        Box(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(6.dp)
        ) {
            // heightIn caps the notice at 160dp, so longer text scrolls instead of pushing the
            // buttons down. The scrollbar modifier sits before verticalScroll, outside the
            // scrolled content.
            Column(
                modifier = Modifier
                    .heightIn(max = 160.dp)
                    .verticalScrollbarWithFade(scrollState)
                    .verticalScroll(scrollState)
            ) {
                val annotatedString = buildAnnotatedString {
                    append("感谢您使用合肥充电！根据《常见类型移动互联网应用程序必要个人信息范围规定》，合肥充电属于“用车服务类”APP，基本业务功能为“找充电站、预付充电费、启动充电”，必要个人信息包括：注册用户的电话号码、位置信息、充电信息。为帮助您安全使用产品和服务，在您同意并授权的基础上，我们可能会收集您的身份信息、位置信息等。请您在使用前务必仔细阅读并透彻理解")
                    // Each push/pop pair makes the tag cover exactly the bracketed title. These
                    // tag strings must match the lookups in onClick, or taps on the links do
                    // nothing.
                    pushStringAnnotation(tag = "userAgreement", annotation = "userAgreement")
                    withStyle(SpanStyle(color = brandGreen)) { append("《用户服务协议》") }
                    pop()
                    append("和")
                    pushStringAnnotation(tag = "privacyPolicy", annotation = "privacyPolicy")
                    withStyle(SpanStyle(color = brandGreen)) { append("《隐私条款》") }
                    pop()
                    append("。（您还可以在“用户服务协议”中查找并阅读。）")
                }
                val textColor = MaterialTheme.colorScheme.onSurface
                // ClickableText hands onClick the character offset of the tap, not a position.
                ClickableText(
                    text = annotatedString,
                    style = TextStyle(
                        color = textColor,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Justify,
                        lineHeight = 24.sp
                    ),
                    onClick = { offset ->
                        val annotationUserAgreement = annotatedString.getStringAnnotations(tag = "userAgreement", start = offset, end = offset).firstOrNull()
                        if (annotationUserAgreement != null) {
                            // Querying with start and end both at the offset returns only
                            // annotations covering that character. Taps on plain text match
                            // neither tag and do nothing. The two linked ranges do not overlap, so
                            // at most one callback runs per tap.
                            onShowUserAgreement()
                        }
                        val annotationPrivacy = annotatedString.getStringAnnotations(tag = "privacyPolicy", start = offset, end = offset).firstOrNull()
                        if (annotationPrivacy != null) {
                            onShowPrivacyPolicy()
                        }
                    }
                )
            }
        }

        Spacer(Modifier.height(16.dp))
        // 尊重隐私提示
        Text(
            text = "我们充分尊重并保护您的隐私，若您不同意相关隐私条款，将进入游客模式。",
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.Start,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(14.dp))
        // 同意按钮
        Button(
            onClick = onAgree,
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
        ) {
            // onPrimary is used for the label even though the container is brandGreen, not the
            // theme primary colour.
            Text(
                text = "接受以上协议内容",
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 15.sp
            )
        }
        // The disagree control below is a clickable Box drawn as an outlined pill. The border is
        // drawn first, then clip bounds the click ripple to the same 24dp shape.
        Spacer(Modifier.height(12.dp))
        // 不同意按钮
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .border(1.dp, brandGreen, RoundedCornerShape(24.dp))
                .clip(RoundedCornerShape(24.dp))
                .clickable { onDisagree() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "不同意",
                color = brandGreen,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * The preview shows only the content inside VoraTheme at 400 by 500dp, with callbacks that do
 * nothing.
 */
@Preview(showBackground = true, widthDp = 400, heightDp = 500)
@Composable
fun PrivacyDialogPreview() {
    VoraTheme {
        PrivacyDialogContent(
            onAgree = {},
            onDisagree = {},
            onShowUserAgreement = {},
            onShowPrivacyPolicy = {}
        )
    }
}
