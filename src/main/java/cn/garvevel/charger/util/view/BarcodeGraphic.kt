/*
 * Draws one detected barcode on a GraphicOverlay and reports hits inside its box, so the overlay
 * can route taps. It draws a scaled selection icon centred on the barcode, or a green outline when
 * the icon bitmap is unavailable. The box is mapped into view coordinates once, at construction,
 * using the overlay's scale factors at that moment.
 */
package cn.garvevel.charger.util.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import cn.garvevel.charger.R

import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeGraphic(overlay: GraphicOverlay, val barcode: Barcode) : GraphicOverlay.Graphic(overlay) {

    private val rectPaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 6.0f
    }

    private var iconBitmap: Bitmap? = null

    private val barcodeRect: RectF

    init {
        try {
            // A failed decode is logged and leaves iconBitmap null, which makes draw fall back to
            // the outline.
            iconBitmap = BitmapFactory.decodeResource(overlay.resources, R.drawable.icon_select_qrcode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Throws if the barcode has no bounding box.
        val box = barcode.boundingBox!!
        barcodeRect = RectF(
            overlay.translateX(box.left.toFloat()),
            overlay.translateY(box.top.toFloat()),
            overlay.translateX(box.right.toFloat()),
            overlay.translateY(box.bottom.toFloat())
        )
    }

    override fun draw(canvas: Canvas) {
        if (iconBitmap != null) {
            val iconWidth = iconBitmap!!.width.toFloat()
            val iconHeight = iconBitmap!!.height.toFloat()

            // Fits the icon's longer side to the box's shorter side without enlarging, then
            // doubles it. For example, a 100x60 box with a 120x120 icon gives scale 0.5 and a
            // drawn icon of 120x120.
            val scale = (barcodeRect.width().coerceAtMost(barcodeRect.height()) /
                iconWidth.coerceAtLeast(iconHeight)).coerceAtMost(1.0f)
            val iconDrawWidth = iconWidth * scale * 2
            val iconDrawHeight = iconHeight * scale * 2

            val left = barcodeRect.centerX() - iconDrawWidth / 2
            val top = barcodeRect.centerY() - iconDrawHeight / 2

            canvas.drawBitmap(iconBitmap!!, null, RectF(left, top, left + iconDrawWidth, top + iconDrawHeight), null)
        } else {
            canvas.drawRect(barcodeRect, rectPaint)
        }
    }

    override fun contains(x: Float, y: Float): Boolean {
        // Hits are tested against the barcode box, not the drawn icon, which may be larger.
        return barcodeRect.contains(x, y)
    }
}
