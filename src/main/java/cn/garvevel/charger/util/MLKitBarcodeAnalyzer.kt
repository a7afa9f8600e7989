package cn.garvevel.charger.util

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import cn.garvevel.charger.util.view.BarcodeGraphic
import cn.garvevel.charger.util.view.GraphicOverlay
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * 相机帧交给 ML Kit 识别：识别到的码画在 graphicOverlay 上，非空结果回调 onBarcodesDetected；
 * 两次识别至少间隔 THROTTLE_MS，resetThrottle 后下一帧立即识别
 */
class MLKitBarcodeAnalyzer(
    private val graphicOverlay: GraphicOverlay,
    private val onBarcodesDetected: (List<Barcode>) -> Unit
) : ImageAnalysis.Analyzer {

    private val scanner = BarcodeScanning.getClient()

    @Volatile
    private var lastAnalyzedTime = 0L

    fun resetThrottle() {
        lastAnalyzedTime = 0L
    }

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        val now = System.currentTimeMillis()
        if (mediaImage == null || now - lastAnalyzedTime < THROTTLE_MS) {
            imageProxy.close()
            return
        }
        lastAnalyzedTime = now
        val rotation = imageProxy.imageInfo.rotationDegrees
        scanner.process(InputImage.fromMediaImage(mediaImage, rotation))
            .addOnSuccessListener { barcodes ->
                // 识别框按旋转后的画面坐标给出
                if (rotation % 180 == 0) {
                    graphicOverlay.setImageSourceInfo(mediaImage.width, mediaImage.height)
                } else {
                    graphicOverlay.setImageSourceInfo(mediaImage.height, mediaImage.width)
                }
                graphicOverlay.clear()
                barcodes.filter { it.boundingBox != null }
                    .forEach { graphicOverlay.add(BarcodeGraphic(graphicOverlay, it)) }
                graphicOverlay.postInvalidate()
                if (barcodes.isNotEmpty()) onBarcodesDetected(barcodes)
            }
            .addOnCompleteListener { imageProxy.close() }
    }

    companion object {
        private const val THROTTLE_MS = 300L
    }
}
