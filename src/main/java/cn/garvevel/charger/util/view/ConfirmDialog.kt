/*
 * Shows a modal confirmation dialog with an optional bold title, a notice rendered from HTML, and
 * one or two buttons, with the layout drawn in Compose inside a platform Dialog. The Dialog is
 * bound to the activity on top when it is constructed, and onCreate looks up the top activity
 * again to use as the ComposeView's context and view-tree owners. Each button dismisses the dialog
 * first and then runs its callback. The cancel button and its divider appear only when onCancel is
 * given.
 */
package cn.garvevel.charger.util.view

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import cn.garvevel.frame.ext.util.toHtml
import cn.garvevel.frame.theme.BorderColor
import cn.garvevel.frame.theme.BrandGreen
import com.blankj.utilcode.util.ActivityUtils

/**
 * 通用确认对话框Dialog, 内容支持HTML文本，可描述富文本内容
 *
 * @param title 对话框标题
 * @param notice 对话框内容，可描述富文本
 * @param onConfirmText 确认按钮标题
 */
class ConfirmDialog(
    private val title: String? = "温馨提示",
    private val notice: String,
    private val onConfirmText: String = "确认",
    private val onCancel: (() -> Unit)? = null,
    private val onConfirm: () -> Unit
) : Dialog(ActivityUtils.getTopActivity()) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity on top when onCreate runs supplies the Compose context; the !! throws a
        // NullPointerException if there is none.
        val mContext = ActivityUtils.getTopActivity()!!

        // DisposeOnDetachedFromWindow ties the composition's lifetime to the dialog window rather
        // than to the activity.
        val contentView = ComposeView(mContext).apply {
            // The composition is disposed when the dismissed dialog's window detaches the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // The 12dp rounded clip and surface background form the visible card; the window
                // background is made transparent at the end of onCreate so that only this shape
                // shows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The top gap is always 20dp, and the 16dp gap below the title is added only
                    // when a title is shown.
                    Spacer(modifier = Modifier.height(20.dp))

                    // 标题
                    if (!title.isNullOrEmpty()) {
                        // A null or empty title removes the whole title block, so the dialog can
                        // be built without a heading.
                        Text(
                            text = title,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // 内容（HTML）
                    val noticeColor = MaterialTheme.colorScheme.onSurfaceVariant.toArgb()
                    // The notice goes through toHtml and into a classic TextView, which displays
                    // the resulting styled text. The factory builds the TextView once, and update
                    // reapplies color, gravity and text on each recomposition.
                    AndroidView(
                        factory = { ctx ->
                            TextView(ctx).apply {
                                gravity = Gravity.CENTER
                                // Setting the size in COMPLEX_UNIT_SP gives 15sp, the same scale
                                // as the sp sizes on the Compose Text elements.
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            }
                        },
                        modifier = Modifier.padding(horizontal = 24.dp),
                        update = { textView ->
                            textView.setTextColor(noticeColor)
                            textView.gravity = Gravity.CENTER
                            textView.text = notice.toHtml()
                        }
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // 分隔线
                    HorizontalDivider(thickness = 0.5.dp, color = BorderColor)

                    // 底部按钮
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With both buttons, the two weight(1f) boxes split the row after the
                        // 0.5dp divider, so a 300dp row gives (300 - 0.5) / 2 = 149.75dp each.
                        // Without onCancel, the confirm box alone takes the full width.
                        if (onCancel != null) {
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .clickable {
                                        // dismiss() runs before onCancel, so the callback sees
                                        // this dialog already closing, for example if it opens
                                        // another dialog.
                                        dismiss()
                                        // onCancel is a private val, so the non-null check above
                                        // lets it be invoked directly.
                                        onCancel.invoke()
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "取消",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 16.sp
                                )
                            }
                            VerticalDivider(thickness = 0.5.dp, color = BorderColor)
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    // As with cancel, the dialog is dismissed before onConfirm
                                    // runs.
                                    dismiss()
                                    onConfirm.invoke()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = onConfirmText,
                                color = BrandGreen,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }

        // 设置生命周期 Owner
        if (mContext is ComponentActivity) {
            // The platform Dialog window does not carry the activity's lifecycle, ViewModel store
            // or saved-state owners. ComposeView needs a lifecycle owner in its view tree to
            // compose once attached, so all three are set here. When the top activity is not a
            // ComponentActivity, none of them are set.
            contentView.setViewTreeLifecycleOwner(mContext)
            contentView.setViewTreeViewModelStoreOwner(mContext)
            contentView.setViewTreeSavedStateRegistryOwner(mContext)
        }

        // setContentView is called after the owners are attached, so the view already has them
        // when the window attaches it.
        setContentView(contentView)

        // A transparent window background removes the default dialog frame, leaving the rounded
        // Column as the only visible surface.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
