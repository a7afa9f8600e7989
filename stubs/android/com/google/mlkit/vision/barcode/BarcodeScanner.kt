// Stand-in for ML Kit's BarcodeScanner (ML Kit's decoder is native; see BarcodeScanning).
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface BarcodeScanner : Closeable {
    /** Decodes at once; the task is already complete (listeners run on the main looper). */
    fun process(image: InputImage): Task<List<Barcode>>

    override fun close()
}
