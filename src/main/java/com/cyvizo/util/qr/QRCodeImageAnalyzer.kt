package com.cyvizo.util.qr

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Reads the QR code of camera frames and of pictures and hands its text to [listener]; an image
 * without a readable code reports nothing.
 */
class QRCodeImageAnalyzer(private val listener: QRCodeFoundListener) : ImageAnalysis.Analyzer {
    /**
     * Created once per analyzer, so each analyzer instance owns its own reader.
     */
    private val qrCodeReader = QRCodeReader()

    /**
     * Reads the first plane of a YUV_420_888 frame, its luminance: one byte a pixel, rows
     * rowStride bytes apart. The frame is closed afterwards, so the camera can deliver the next.
     */
    override fun analyze(image: ImageProxy) {
        image.use {
            val plane = it.planes[0]
            val buffer = plane.buffer
            // The last row may end right after its pixels, short of a full rowStride.
            val data = ByteArray(plane.rowStride * it.height)
            buffer.get(data, 0, minOf(buffer.remaining(), data.size))
            decode(PlanarYUVLuminanceSource(data, plane.rowStride, it.height, 0, 0, it.width, it.height, false))
        }
    }

    /** Reads [bitmap], e.g. a picked picture; false when it holds no readable QR code. */
    fun analyze(bitmap: Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    /** Camera frames and pictures arrive on different threads; the reader takes one at a time. */
    @Synchronized
    private fun decode(source: LuminanceSource): Boolean {
        val result = try {
            qrCodeReader.decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            return false
        } finally {
            qrCodeReader.reset()
        }
        listener.onQRCodeFound(result.text)
        return true
    }
}
