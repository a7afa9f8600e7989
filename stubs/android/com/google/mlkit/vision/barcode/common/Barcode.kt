// Stand-in for ML Kit's Barcode (ML Kit's decoder is native; this stand-in decodes with ZXing).
// boundingBox/cornerPoints are in the coordinates of the image as rotated by its rotationDegrees.
package com.google.mlkit.vision.barcode.common

import android.graphics.Point
import android.graphics.Rect

class Barcode(
    val rawValue: String?,
    val displayValue: String?,
    val rawBytes: ByteArray?,
    val boundingBox: Rect?,
    val cornerPoints: Array<Point>?,
    val format: Int,
    val valueType: Int,
) {
    companion object {
        const val FORMAT_UNKNOWN = -1
        const val FORMAT_ALL_FORMATS = 0
        const val FORMAT_CODE_128 = 1
        const val FORMAT_CODE_39 = 2
        const val FORMAT_CODE_93 = 4
        const val FORMAT_CODABAR = 8
        const val FORMAT_DATA_MATRIX = 16
        const val FORMAT_EAN_13 = 32
        const val FORMAT_EAN_8 = 64
        const val FORMAT_ITF = 128
        const val FORMAT_QR_CODE = 256
        const val FORMAT_UPC_A = 512
        const val FORMAT_UPC_E = 1024
        const val FORMAT_PDF417 = 2048
        const val FORMAT_AZTEC = 4096

        const val TYPE_UNKNOWN = 0
        const val TYPE_TEXT = 7
        const val TYPE_URL = 8
    }
}
