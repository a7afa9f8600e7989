/*
 * Draws an arc of 270 degrees in the brand green that turns once a second while its animator runs.
 * The animator only supplies the start angle and requests a redraw on every frame, and onDraw
 * reads that angle. startAnimation does nothing while the animator is already started. Detaching
 * from the window cancels the animation.
 */
package cn.garvevel.charger.util.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import cn.garvevel.frame.theme.BrandGreen
import androidx.compose.ui.graphics.toArgb

/**
 * 旋转的加载圆弧
 */
class LoadingProcessView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // 3 dp in pixels, e.g. 9 px on a density-3 screen.
        strokeWidth = 3 * resources.displayMetrics.density
        color = BrandGreen.toArgb()
    }
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { invalidate() }
    }

    fun startAnimation() {
        if (!animator.isStarted) animator.start()
    }

    fun stopAnimation() {
        animator.cancel()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centered on the oval's edge, so insetting by half its width keeps the
        // whole stroke inside the view's bounds.
        val inset = paint.strokeWidth / 2
        canvas.drawArc(inset, inset, width - inset, height - inset, animator.animatedValue as Float, 270f, false, paint)
    }
}
