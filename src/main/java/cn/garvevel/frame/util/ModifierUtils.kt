/*
 * Extension modifiers that chain Compose clip, background, border, shadow, alpha, clickable, fill
 * and padding modifiers into reusable styles, plus draw-phase vertical scrollbar indicators for a
 * ScrollState. Each function returns a new chain and holds no state, except
 * verticalScrollbarWithFade, which must run in composition because it remembers an Animatable and
 * starts a LaunchedEffect. Order inside each chain matters: a shadow comes before its clip, a clip
 * before its fill, a border after its fill, and padding last so it insets the content.
 */
package cn.garvevel.frame.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

// ==================== 背景修饰符 ====================

/**
 * 圆角背景
 */
fun Modifier.roundedBackground(
    color: Color,
    radius: Dp = 8.dp
): Modifier {
    // Clipping before background keeps the fill inside the rounded corners, and it also clips
    // every modifier and child that comes after it in the chain.
    return this
        .clip(RoundedCornerShape(radius))
        .background(color)
}

/**
 * 圆形背景
 */
fun Modifier.circleBackground(
    color: Color
): Modifier {
    return this
        .clip(CircleShape)
        .background(color)
}

/**
 * 渐变背景
 */
fun Modifier.gradientBackground(
    brush: Brush,
    shape: Shape = RoundedCornerShape(0.dp)
): Modifier {
    return this
        .clip(shape)
        .background(brush)
}

/**
 * 水平/垂直渐变背景
 */
fun Modifier.roundedGradientBackground(
    colors: List<Color>,
    radius: Dp = 8.dp,
    isVertical: Boolean = false
): Modifier {
    // The colors are spread evenly across the drawn height or width, depending on isVertical.
    val gradient = if (isVertical) {
        Brush.verticalGradient(colors)
    } else {
        Brush.horizontalGradient(colors)
    }
    // Delegating reuses the clip-then-fill order, so the gradient gets the same rounded corners as
    // the clip.
    return gradientBackground(gradient, RoundedCornerShape(radius))
}

/**
 * 带边框的圆角背景
 */
fun Modifier.roundedBorderBackground(
    borderColor: Color,
    backgroundColor: Color = Color.Transparent,
    borderWidth: Dp = 1.dp,
    radius: Dp = 8.dp
): Modifier {
    // The border comes after the fill so it paints on top of it, and it uses the same radius so
    // its outline follows the clipped corners.
    return this
        .clip(RoundedCornerShape(radius))
        .background(backgroundColor)
        .border(
            width = borderWidth,
            color = borderColor,
            shape = RoundedCornerShape(radius)
        )
}

/**
 * 带边框的圆形背景
 */
fun Modifier.circleBorderBackground(
    borderColor: Color,
    backgroundColor: Color = Color.Transparent,
    borderWidth: Dp = 1.dp
): Modifier {
    return this
        .clip(CircleShape)
        .background(backgroundColor)
        .border(
            width = borderWidth,
            color = borderColor,
            shape = CircleShape
        )
}

// ==================== 卡片/容器样式 ====================

/**
 * 卡片样式
 */
fun Modifier.cardStyle(
    backgroundColor: Color = Color.White,
    radius: Dp = 12.dp,
    elevation: Dp = 4.dp,
    shadowColor: Color = Color.Black,
    padding: Dp = 0.dp
): Modifier {
    // The shadow is applied before the clip so it is not cut off by it, and padding is added last
    // so it insets content inside the card. A padding of zero or less adds nothing to the chain.
    return this
        .shadow(
            elevation = elevation,
            shape = RoundedCornerShape(radius),
            ambientColor = shadowColor,
            spotColor = shadowColor
        )
        .clip(RoundedCornerShape(radius))
        .background(backgroundColor)
        .then(if (padding > 0.dp) Modifier.padding(padding) else Modifier)
}

/**
 * 圆形卡片
 */
fun Modifier.circleCardStyle(
    backgroundColor: Color = Color.White,
    elevation: Dp = 4.dp
): Modifier {
    return this
        .shadow(
            elevation = elevation,
            shape = CircleShape
        )
        .clip(CircleShape)
        .background(backgroundColor)
}

// ==================== 状态修饰符 ====================

/**
 * 禁用状态透明度
 */
fun Modifier.disabledAlpha(
    disabled: Boolean,
    disabledAlpha: Float = 0.5f
): Modifier {
    // When the control is not disabled, the receiver is returned unchanged, so no alpha layer is
    // added.
    return if (disabled) this.alpha(disabledAlpha) else this
}

/**
 * 无涟漪点击
 */
fun Modifier.noRippleClickable(
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // A null indication removes the ripple, and a null interactionSource leaves clickable to
    // handle interactions on its own.
    return composed {
        clickable(
            indication = null,
            interactionSource = null,
            enabled = enabled,
            onClick = onClick
        )
    }
}

/**
 * 带自定义InteractionSource的无涟漪点击
 */
fun Modifier.noRippleClickable(
    enabled: Boolean = true,
    onClick: () -> Unit,
    interactionSource: MutableInteractionSource
): Modifier {
    // Passing in the interaction source lets the caller watch press and focus events while the
    // ripple stays off.
    return composed {
        clickable(
            indication = null,
            interactionSource = interactionSource,
            enabled = enabled,
            onClick = onClick
        )
    }
}

// ==================== 布局修饰符 ====================

/**
 * 填满屏幕但留边距
 */
fun Modifier.screenContainer(
    padding: Dp = 16.dp
): Modifier {
    // fillMaxSize comes before padding, so the margin is taken from inside the full-size area.
    return fillMaxSize()
        .padding(padding)
}

/**
 * 全宽容器
 */
fun Modifier.fullWidthContainer(
    horizontal: Dp = 16.dp,
    vertical: Dp = 0.dp
): Modifier {
    // The width is filled before padding, so the horizontal and vertical insets sit inside the
    // full width.
    return fillMaxWidth()
        .padding(horizontal = horizontal, vertical = vertical)
}

// ==================== 滚动条修饰符 ====================

/**
 * 垂直滚动条指示器（简单版，始终显示）
 */
fun Modifier.verticalScrollbar(
    state: ScrollState,
    width: Dp = 4.dp,
    color: Color = Color(0xFFCCCCCC),
    cornerRadius: Dp = 2.dp
): Modifier {
    // The content is drawn first, so the bar paints over it, and this runs in the draw phase on
    // each redraw.
    return this.drawWithContent {
        drawContent()

        val totalScrollHeight = state.maxValue
        // A maxValue of 0 means the content fits without scrolling, so no bar is drawn.
        if (totalScrollHeight > 0) {
            // 计算滚动条高度和位置
            val visibleRatio = size.height / (state.maxValue + size.height)
            val scrollbarHeight = size.height * visibleRatio
            val scrollbarY = (state.value.toFloat() / totalScrollHeight) * (size.height - scrollbarHeight)

            // 绘制滚动条
            drawRoundRect(
                color = color,
                topLeft = Offset(x = size.width, y = scrollbarY),
                size = Size(width = width.toPx(), height = scrollbarHeight),
                cornerRadius = CornerRadius(cornerRadius.toPx())
            )
        }
    }
}

/**
 * 垂直滚动条指示器（带淡入淡出效果）
 */
@Composable
fun Modifier.verticalScrollbarWithFade(
    state: ScrollState,
    width: Dp = 4.dp,
    color: Color = Color(0xFFCCCCCC)
): Modifier {
    // The Animatable is remembered across recompositions and starts at 0, so the bar is hidden
    // until the first effect run.
    val alpha = remember { Animatable(0f) }

    // 监听滚动状态变化
    LaunchedEffect(state.value, state.isScrollInProgress) {
        // 有滚动时立即显示
        alpha.snapTo(1f)

        // 滚动停止后延迟隐藏
        if (!state.isScrollInProgress) {
            // Because the effect is keyed on value and isScrollInProgress, any new scroll cancels
            // this delay or a running fade, and the restarted effect snaps the bar back to full
            // opacity.
            delay(1500) // 延迟1.5秒
            // Once the 1.5s idle delay has passed, the bar fades to fully transparent over 500ms.
            alpha.animateTo(0f, animationSpec = tween(durationMillis = 500))
        }
    }

    // alpha.value is read inside the draw block, so each animation frame triggers a redraw without
    // recomposing.
    return this.drawWithContent {
        drawContent()

        val totalScrollHeight = state.maxValue
        // Drawing is skipped once the fade reaches 0. The drawn alpha is the animated value times
        // 0.6, so the bar peaks at 60% opacity.
        if (totalScrollHeight > 0 && alpha.value > 0f) {
            // 计算滚动条高度和位置
            val visibleRatio = size.height / (state.maxValue + size.height)
            val scrollbarHeight = size.height * visibleRatio
            val scrollbarY = (state.value.toFloat() / totalScrollHeight) *
                    (size.height - scrollbarHeight)

            // 应用透明度
            val animatedColor = color.copy(alpha = alpha.value * 0.6f)

            // 绘制滚动条
            drawRoundRect(
                color = animatedColor,
                topLeft = Offset(x = size.width, y = scrollbarY),
                size = Size(width = width.toPx(), height = scrollbarHeight),
                cornerRadius = CornerRadius(2.dp.toPx())
            )
        }
    }
}
