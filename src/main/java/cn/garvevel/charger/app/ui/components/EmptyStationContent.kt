/*
 * Draws a rounded empty-state card with an image and a message, and takes in taps so they don't
 * reach whatever lies underneath.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.garvevel.charger.R
import cn.garvevel.frame.theme.VoraPreview
import cn.garvevel.frame.theme.VoraTheme

/**
 * The caller's modifier comes first, so its size or offset constraints wrap the fixed padding and
 * height set here; text defaults to a message that no station in the area meets the requirements.
 */
@Composable
fun EmptyStationContent(modifier: Modifier = Modifier, text: String = "该区域没有符合要求的充电站") {
    // Padding comes before height and background, so the 160dp surface sits 16dp in from each
    // side, and the 18dp bottom gap below it stays transparent (178dp total).
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 18.dp)
            .height(160.dp)
            .background(color = MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(12.dp))
            .pointerInput(Unit) {
                // Keying pointerInput on Unit keeps this gesture detector running across
                // recompositions instead of restarting it.
                detectTapGestures(
                    onTap = { /* 拦截点击，防止点击事件穿透 */ }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // The Column wraps its content height, so the Box's center alignment centers the
        // image-and-text group vertically within the card.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 空态图片
            Image(
                painter = painterResource(id = R.drawable.bg_null_data),
                contentDescription = null,
                modifier = Modifier.height(100.dp),
                contentScale = ContentScale.Fit
            )
            // 空态文字
            Text(
                text = text,
                modifier = Modifier.padding(top = 8.dp, bottom = 18.dp),
                color = Color(0xFF999999),
                fontSize = 14.sp
            )
        }
    }
}

@VoraPreview
@Composable
fun EmptyStationContentPreview() {
    // The card reads MaterialTheme.colorScheme.surface, so the preview needs the theme around it
    // to show the intended background.
    VoraTheme {
        EmptyStationContent()
    }
}
