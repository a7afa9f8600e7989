/*
 * Holds ready-made composable lambdas for an update dialog: an entry that renders
 * UpdateDialogLambda1 with a null argument, two button label slots, and two sample renders of
 * UpdateDialogContent. The samples differ only in progress and isDownloading, and their callbacks
 * are empty.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object UpdateDialogSlots {
    val dialogLambda: @Composable () -> Unit = {
        UpdateDialogLambda1(null)
    }

    /**
     * The RowScope receiver lets this lambda be passed wherever a Row-scoped content slot is
     * expected, such as a button's content.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            fontSize = 14.sp,
        )
    }

    /**
     * White is set explicitly here. The cancel label sets no colour, so it takes the surrounding
     * default text colour.
     */
    val updateLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "立即更新",
            color = Color.White,
            fontSize = 14.sp,
        )
    }

    // Dialog content before any download has started
    val dialogPreview: @Composable () -> Unit = {
        UpdateDialogContent(
            versionName = "2.1.0",
            updateDescription = "1. 优化用户体验<br/>2. 修复已知问题",
            progress = 0f,
            isDownloading = false,
            isForceUpdate = true,
            onConfirm = {},
            onCancel = {},
        )
    }

    // Dialog content with a download halfway through
    val dialogProgressPreview: @Composable () -> Unit = {
        UpdateDialogContent(
            versionName = "2.1.0",
            updateDescription = "1. 优化用户体验<br/>2. 修复已知问题",
            progress = 0.5f,
            isDownloading = true,
            isForceUpdate = true,
            onConfirm = {},
            onCancel = {},
        )
    }
}
