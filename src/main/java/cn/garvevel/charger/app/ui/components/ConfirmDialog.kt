/*
 * Wraps AlertDialog with a title, a message and two text buttons whose labels default to the
 * cancel and confirm words.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * 确认弹窗：取消调用 onDismiss，确认调用 onConfirm
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    cancelText: String = "取消",
    confirmText: String = "确定",
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // onDismiss also runs when the dialog is dismissed by back press or an outside tap, not only
    // from the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(cancelText) } }
    )
}
