// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit's decoder is native): which formats to look for.
package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = Barcode.FORMAT_ALL_FORMATS

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) = apply {
            formats = moreFormats.fold(format) { acc, f -> acc or f }
        }

        fun build() = BarcodeScannerOptions(formats)
    }
}
