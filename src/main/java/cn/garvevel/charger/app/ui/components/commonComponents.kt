/*
 * Draws a stateless checkbox as one of two drawables at 18 dp. The caller holds the checked state
 * and gets the toggled value through the callback, and tapping shows no ripple.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.garvevel.charger.R
import cn.garvevel.frame.util.noRippleClickable

object commonComponents {

    @Composable
    fun checkbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        val icon = if (checked) painterResource(R.drawable.btn_checkbox_checked)
        else painterResource(R.drawable.btn_checkbox_unchecked)
        val modifier = Modifier.size(18.dp)
        Image(
            icon,
            null,
            modifier.noRippleClickable {
                // Sends the opposite of the current value; the image changes only after the caller
                // updates checked and recomposition runs.
                onCheckedChange(!checked)
            })
    }
}
