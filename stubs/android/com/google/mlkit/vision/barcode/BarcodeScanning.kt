// Stand-in for ML Kit's BarcodeScanning (ML Kit's decoder is a native library). Decodes for real
// with ZXing: a bitmap's pixels (or a camera frame's luminance plane) -> QRCodeMultiReader for
// several QR codes, then MultiFormatReader for the other formats. The result is a completed
// play-services Task (listeners run on the main looper; kotlinx-coroutines' Task.await works).
package com.google.mlkit.vision.barcode

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.google.zxing.qrcode.detector.FinderPattern

/**
 * Unlike ML Kit, which runs detection in the background, process decodes on the calling thread
 * with ZXing, so a large bitmap blocks the caller until the task exists. Each result's value type
 * is either URL, when the whole text is a scheme followed by :// and no whitespace, or plain text,
 * where ML Kit also parses types such as Wi-Fi or contact data. displayValue is always the same
 * string as rawValue here.
 */
object BarcodeScanning {
    @JvmStatic
    fun getClient(): BarcodeScanner = ZxingScanner(Barcode.FORMAT_ALL_FORMATS)

    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = ZxingScanner(options.formats)

    private val FORMATS = mapOf(
        BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_39 to Barcode.FORMAT_CODE_39,
        BarcodeFormat.CODE_93 to Barcode.FORMAT_CODE_93, BarcodeFormat.CODABAR to Barcode.FORMAT_CODABAR,
        BarcodeFormat.DATA_MATRIX to Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13,
        BarcodeFormat.EAN_8 to Barcode.FORMAT_EAN_8, BarcodeFormat.ITF to Barcode.FORMAT_ITF,
        BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE, BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
        BarcodeFormat.UPC_E to Barcode.FORMAT_UPC_E, BarcodeFormat.PDF_417 to Barcode.FORMAT_PDF417,
        BarcodeFormat.AZTEC to Barcode.FORMAT_AZTEC,
    )

    private class ZxingScanner(private val formats: Int) : BarcodeScanner {
        @Volatile private var closed = false

        override fun process(image: InputImage): Task<List<Barcode>> {
            if (closed) return Tasks.forException(IllegalStateException("BarcodeScanner is closed"))
            return try {
                Tasks.forResult(decode(image))
            } catch (e: Exception) {
                Tasks.forException(e)
            }
        }

        override fun close() {
            closed = true
        }

        private fun decode(image: InputImage): List<Barcode> {
            val source = luminance(image) ?: return emptyList()
            val wanted = FORMATS.filterValues { formats == Barcode.FORMAT_ALL_FORMATS || formats and it != 0 }.keys
            val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.POSSIBLE_FORMATS to wanted.toList())
            val found = LinkedHashMap<Pair<String, BarcodeFormat>, Result>()
            fun collect(block: () -> Array<Result>) {
                try {
                    block().forEach { found.putIfAbsent(it.text to it.barcodeFormat, it) }
                } catch (_: ReaderException) {
                }
            }
            if (BarcodeFormat.QR_CODE in wanted) {
                collect { QRCodeMultiReader().decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints) }
            }
            collect { GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints) }
            return found.values.map { toBarcode(it, source.width, source.height, image.rotationDegrees) }
        }

        private fun luminance(image: InputImage): LuminanceSource? {
            image.bitmap?.let { bmp ->
                val pixels = IntArray(bmp.width * bmp.height)
                bmp.getPixels(pixels, 0, bmp.width, 0, 0, bmp.width, bmp.height)
                return RGBLuminanceSource(bmp.width, bmp.height, pixels)
            }
            val frame = image.mediaImage ?: return null
            return try { // plane 0 of a YUV camera frame is its luminance
                val plane = frame.planes?.firstOrNull() ?: return null
                val w = frame.width
                val h = frame.height
                val buffer = plane.buffer.duplicate()
                val y = ByteArray(w * h)
                for (row in 0 until h) for (col in 0 until w) {
                    y[row * w + col] = buffer.get(row * plane.rowStride + col * plane.pixelStride)
                }
                PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false)
            } catch (_: RuntimeException) {
                null // no readable frame (no camera here)
            }
        }

        private fun toBarcode(r: Result, w: Int, h: Int, rotation: Int): Barcode {
            val points = r.resultPoints.orEmpty().filterNotNull().map {
                val x = it.x.toInt()
                val y = it.y.toInt()
                when (((rotation % 360) + 360) % 360) {
                    90 -> Point(h - y, x)
                    180 -> Point(w - x, h - y)
                    270 -> Point(y, w - x)
                    else -> Point(x, y)
                }
            }
            // QR points are finder-pattern centres: widen the box by half a finder (3.5 modules)
            val pad = r.resultPoints.orEmpty().filterIsInstance<FinderPattern>()
                .maxOfOrNull { it.estimatedModuleSize * 3.5f }?.toInt() ?: 0
            val box = if (points.isEmpty()) null else Rect(
                points.minOf { it.x } - pad, points.minOf { it.y } - pad, points.maxOf { it.x } + pad, points.maxOf { it.y } + pad,
            )
            val text = r.text
            val type = if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+").matches(text)) Barcode.TYPE_URL else Barcode.TYPE_TEXT
            return Barcode(text, text, r.rawBytes, box, points.toTypedArray(), FORMATS[r.barcodeFormat] ?: Barcode.FORMAT_UNKNOWN, type)
        }
    }
}
