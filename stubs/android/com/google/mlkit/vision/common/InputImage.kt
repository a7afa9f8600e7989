// Stand-in for ML Kit's InputImage (ML Kit's barcode decoder is native). Holds a bitmap, or a camera
// frame's android.media.Image (read through its luminance plane), with the rotation to apply.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.net.Uri

class InputImage private constructor(
    internal val bitmap: Bitmap?,
    internal val mediaImage: Image?,
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) =
            InputImage(bitmap, null, bitmap.width, bitmap.height, rotationDegrees)

        /** A camera frame; with no camera here, one that has no readable planes yields no codes. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int) =
            InputImage(null, image, image.width, image.height, rotationDegrees)

        @JvmStatic
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw java.io.IOException("cannot decode an image from $uri")
            return fromBitmap(bitmap, 0)
        }
    }
}
