package com.cyvizo.util.qr

import android.graphics.Color
import android.graphics.Rect
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.QRCodeDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class QRCodeImageAnalyzerTest {
    private val link = "vless://5f0c4a36-8a3e-4c9b-9a8e-2f6b1b7d3c11@127.0.0.1:8443?encryption=none&type=ws&security=tls&sni=example.org&path=%2Fws#Home"

    /**
     * A YUV_420_888 frame of [text]'s QR code as a camera gives it: luminance rows padded to a
     * wider rowStride, the last row ending right after its pixels.
     */
    private class Frame(text: String?, private val side: Int = 240) : ImageProxy {
        private val stride = side + 16
        private val luminance = ByteArray(stride * (side - 1) + side).also { data ->
            val bitmap = text?.let { QRCodeDecoder.generateQrCode(it, side)!! }
            for (y in 0 until side) for (x in 0 until side) {
                data[y * stride + x] = (bitmap?.let { Color.red(it.getPixel(x, y)) } ?: 200).toByte()
            }
        }
        var closed = false

        override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
        override fun getWidth() = side
        override fun getHeight() = side
        override fun getFormat() = 35 // ImageFormat.YUV_420_888
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, side, side)
        override fun setCropRect(rect: Rect?) = Unit
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage() = null
    }

    @Test
    fun frameWithTheQrCodeOfAShareLinkImportsThatServer() {
        val found = ArrayList<String>()
        val analyzer = QRCodeImageAnalyzer(object : QRCodeFoundListener {
            override fun onQRCodeFound(qrCode: String) { found.add(qrCode) }
        })
        val frame = Frame(link)
        analyzer.analyze(frame)

        assertEquals(listOf(link), found)
        assertTrue(frame.closed)
        assertEquals(1, HappConfigManager.importBatchConfig(found.single(), "", true).count)
        assertEquals(listOf(link), MmkvManager.loadConfigs().map { HappConfigManager.buildShareLink(it) })
    }

    @Test
    fun frameWithoutACodeReportsNothingAndIsClosed() {
        val analyzer = QRCodeImageAnalyzer(object : QRCodeFoundListener {
            override fun onQRCodeFound(qrCode: String) = throw AssertionError(qrCode)
        })
        val frame = Frame(null)
        analyzer.analyze(frame)
        assertTrue(frame.closed)
    }
}
