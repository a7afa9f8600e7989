/*
 * Shows an app update prompt as a Compose dialog. UpdateDialog wraps UpdateDialogContent in a
 * Dialog window and passes every argument through unchanged, and the content draws the title, the
 * update notes, and either a progress bar or the action buttons. The caller owns all state: it
 * supplies progress and isDownloading on each recomposition and reacts to onConfirm and onCancel,
 * and nothing here changes those values. isForceUpdate decides both whether the dialog can be
 * dismissed and whether a cancel button exists. The three previews render the content alone for
 * the optional, forced and downloading states.
 */
package cn.garvevel.charger.app.ui.components

import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import cn.garvevel.frame.ext.util.toHtml
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.brandGreen

/**
 * 版本更新弹窗
 */
@Composable
fun UpdateDialog(
    versionName: String,
    updateDescription: String,
    progress: Float,
    isDownloading: Boolean,
    isForceUpdate: Boolean = true,
    onConfirm: () -> Unit,
    onCancel: () -> Unit = {}
) {
    // When the update is forced, DialogProperties turns off back press and outside taps, and
    // onDismissRequest checks the same flag, so a dismissal calls onCancel only in the optional
    // case.
    Dialog(
        onDismissRequest = {
            // 强制更新时不允许点击外部或返回关闭
            if (!isForceUpdate) onCancel()
        },
        properties = DialogProperties(
            dismissOnBackPress = !isForceUpdate,
            dismissOnClickOutside = !isForceUpdate
        )
    ) {
        UpdateDialogContent(
            versionName = versionName,
            updateDescription = updateDescription,
            progress = progress,
            isDownloading = isDownloading,
            isForceUpdate = isForceUpdate,
            onConfirm = onConfirm,
            onCancel = onCancel
        )
    }
}

/**
 * Holds no state of its own and has no Dialog window, so it can be rendered directly, as the
 * previews do. Its defaults match UpdateDialog's, so a call that omits isForceUpdate is a forced
 * update with no cancel button.
 */
@Composable
fun UpdateDialogContent(
    versionName: String,
    updateDescription: String,
    progress: Float,
    isDownloading: Boolean,
    isForceUpdate: Boolean = true,
    onConfirm: () -> Unit,
    onCancel: () -> Unit = {}
) {
    // clip comes before background, so the surface color is painted inside the 16dp rounded
    // corners. padding comes last, so it insets the children rather than shrinking the colored
    // area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "发现新版本 (${versionName})",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 更新日志
        val textColor = MaterialTheme.colorScheme.onSurfaceVariant.toArgb()
        // The notes go into a platform TextView, which receives the value returned by toHtml as
        // its text. Because a TextView takes an ARGB int, the theme color is converted with toArgb
        // before this call. factory builds the view once, and update runs on recomposition, so
        // color and text are set in update.
        AndroidView(
            factory = { context ->
                TextView(context).apply {
                    // The size is set in sp units, so the notes follow the system font scale like
                    // the Compose text around them.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            update = { textView ->
                textView.setTextColor(textColor)
                textView.text = updateDescription.toHtml()
            }
        )

        Spacer(modifier = Modifier.height(24.dp))

        // 下载进度条或按钮
        if (isDownloading) {
            // 进度 < 0 时使用不确定进度条
            val isIndeterminate = progress < 0f
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A negative progress selects the indeterminate bar. For example, -1f shows an
                // animated 8dp bar and a label with no percentage, while 0f and above use the 12dp
                // determinate bar. On the determinate bar, gapSize 0 and an empty
                // drawStopIndicator draw it as one continuous fill with no end marker.
                if (isIndeterminate) {
                    // 不确定进度条
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(8.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        color = brandGreen,
                        trackColor = MaterialTheme.colorScheme.outline,
                        strokeCap = StrokeCap.Butt
                    )
                } else {
                    // 确定进度条
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp)
                            .clip(RoundedCornerShape(6.dp)),
                        color = brandGreen,
                        trackColor = MaterialTheme.colorScheme.outline,
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp,
                        drawStopIndicator = {}
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The percentage is truncated with toInt. For example, 0.657f becomes 65.7, which
                // shows 65%.
                Text(
                    text = if (isIndeterminate) "正在下载..." else "正在下载: ${(progress * 100).toInt()}%",
                    color = brandGreen,
                    fontSize = 12.sp
                )
            }
        } else {
            // Each button has weight 1f, so when both are shown they split the row evenly around
            // the 12dp gap. In a forced update the confirm button alone takes the full width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 强制更新时不显示取消按钮
                if (!isForceUpdate) {
                    // onCancel is passed straight through. Hiding the dialog is up to the caller,
                    // since this composable keeps no visibility state.
                    OutlinedButton(
                        onClick = onCancel,
                        modifier = Modifier
                            .weight(1f)
                            .height(36.dp),
                        shape = RoundedCornerShape(24.dp),
                        border = BorderStroke(1.dp, brandGreen),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = brandGreen
                        )
                    ) {
                        Text("暂不更新")
                    }
                }
                // The confirm button appears in both modes, and pressing it only calls onConfirm.
                // The progress bar replaces the buttons only once the caller passes isDownloading
                // as true.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier
                        .weight(1f)
                        .height(36.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = brandGreen
                    )
                ) {
                    Text("立即更新", fontSize = 15.sp)
                }
            }
        }
    }
}

/**
 * Optional update that is not downloading, so both buttons appear side by side.
 */
@Preview(showBackground = true)
@Composable
fun UpdateDialogNormalPreview() {
    VoraTheme {
        UpdateDialogContent(
            versionName = "v6.0.3",
            updateDescription = "- 修复了已知问题\n- 提升了应用性能\n- 优化用户体验",
            progress = 0f,
            isDownloading = false,
            isForceUpdate = false,
            onConfirm = {},
            onCancel = {}
        )
    }
}

/**
 * Forced update that is not downloading, so only the confirm button appears and it fills the row.
 */
@Preview(showBackground = true)
@Composable
fun UpdateDialogForcedPreview() {
    VoraTheme {
        UpdateDialogContent(
            versionName = "v6.1.0",
            updateDescription = "- 修复了已知问题\n- 提升了应用性能\n- 优化用户体验",
            progress = 0f,
            isDownloading = false,
            isForceUpdate = true,
            onConfirm = {},
            onCancel = {}
        )
    }
}

/**
 * Downloading at 0.65f, so the determinate bar is drawn and the label reads 65%.
 */
@Preview(showBackground = true)
@Composable
fun UpdateDialogDownloadingPreview() {
    VoraTheme {
        UpdateDialogContent(
            versionName = "v6.1.0",
            updateDescription = "- 新增功能",
            progress = 0.65f,
            isDownloading = true,
            isForceUpdate = true,
            onConfirm = {},
            onCancel = {}
        )
    }
}
