/*
 * View that holds Graphic items drawn over a camera preview, animates a sweeping scan band, and
 * turns taps on a BarcodeGraphic into a callback. The add, clear and setImageSourceInfo methods
 * hold the lock on the list and use postInvalidate, so they can run off the UI thread while onDraw
 * and onTouchEvent read the list under the same lock. The image size should be set before graphics
 * are built, because BarcodeGraphic reads translateX and translateY once, when it is created.
 */
package cn.garvevel.charger.util.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.google.mlkit.vision.barcode.common.Barcode

class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val lock = Any()
    private val graphics = ArrayList<Graphic>()
    private var widthScaleFactor = 1.0f
    private var heightScaleFactor = 1.0f
    private var imageWidth = 0
    private var imageHeight = 0
    private var isFreezing = false

    private var onBarcodeClickListener: ((Barcode) -> Unit)? = null

    fun setOnBarcodeClickListener(listener: (Barcode) -> Unit) {
        onBarcodeClickListener = listener
    }

    private var scanLinePosition = 0f
    private val scanLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val scanLineHeight = 40f

    private val horizontalPadding = 140f

    /**
     * Items are drawn in insertion order, so later ones sit on top; contains lets the overlay
     * hit-test them.
     */
    abstract class Graphic(protected val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)
        abstract fun contains(x: Float, y: Float): Boolean
    }

    fun clear() {
        synchronized(lock) {
            graphics.clear()
        }
        postInvalidate()
    }

    /**
     * Does not request a redraw; the next redraw, from the scan animation, clear or
     * setImageSourceInfo, shows the new item.
     */
    fun add(graphic: Graphic) {
        synchronized(lock) {
            graphics.add(graphic)
        }
    }

    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            updateTransformationIfNeeded()
        }
        postInvalidate()
    }

    /**
     * Scale factors are view size over image size; for example, a 1080x1920 view with a 720x1280
     * image gives 1.5 on both axes. A non-positive image size keeps the previous factors, which
     * start at 1.
     */
    private fun updateTransformationIfNeeded() {
        if (imageWidth <= 0 || imageHeight <= 0) return

        widthScaleFactor = width.toFloat() / imageWidth
        heightScaleFactor = height.toFloat() / imageHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTransformationIfNeeded()
    }

    fun translateX(x: Float): Float = x * widthScaleFactor

    fun translateY(y: Float): Float = y * heightScaleFactor

    /**
     * True stops the scan band from rescheduling itself; false restarts it through the redraw.
     */
    fun setFreezing(freezing: Boolean) {
        isFreezing = freezing
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        synchronized(lock) {
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }

        if (!isFreezing) {
            drawScanLine(canvas)
        }
    }

    /**
     * Each frame moves the band 20px down and schedules the next frame 16ms later, so the
     * animation drives itself while not frozen. Once the band passes the bottom, it restarts at
     * -40 so it slides in from above.
     */
    private fun drawScanLine(canvas: Canvas) {
        val scanStep = 20f
        scanLinePosition += scanStep

        if (scanLinePosition > height) {
            scanLinePosition = -scanLineHeight
        }

        var top = scanLinePosition
        var bottom = top + scanLineHeight

        // Skips drawing while the band is wholly outside the view, but keeps the frame loop
        // running.
        if (bottom < 0 || top > height) {
            this.postInvalidateDelayed(16)
            return
        }

        val left = horizontalPadding
        val right = width - horizontalPadding
        val centerY = (top + bottom) / 2

        // Lens shape: two quadratic curves between the side paddings bulge up to the band's top
        // and down to its bottom at the horizontal centre.
        val path = Path().apply {
            moveTo(left, centerY)
            quadTo(width / 2f, top, right, centerY)
            quadTo(width / 2f, bottom, left, centerY)
            close()
        }

        val colors = intArrayOf(
            Color.TRANSPARENT,
            Color.parseColor("#9C49A34A"),
            Color.TRANSPARENT
        )

        val positions = floatArrayOf(0f, 0.5f, 1f)

        // Vertical gradient that fades from transparent at both edges of the band to the tint in
        // its middle.
        val shader = LinearGradient(
            0f, top, 0f, bottom,
            colors, positions,
            Shader.TileMode.CLAMP
        )

        scanLinePaint.shader = shader
        canvas.drawPath(path, scanLinePaint)

        this.postInvalidateDelayed(16)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the down event is hit-tested, so moves and ups go to the default handling.
        if (event.action == MotionEvent.ACTION_DOWN) {
            synchronized(lock) {
                // 逆序遍历以确保点击的是上层图形
                for (graphic in graphics.reversed()) {
                    // Only BarcodeGraphic items react; the first hit consumes the event even when
                    // no listener is set.
                    if (graphic is BarcodeGraphic && graphic.contains(event.x, event.y)) {
                        onBarcodeClickListener?.invoke(graphic.barcode)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
