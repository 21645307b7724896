package com.cyvizo.util.qr

import androidx.camera.core.ImageAnalysis
import com.google.zxing.qrcode.QRCodeReader

class QRCodeImageAnalyzer(private val listener: QRCodeFoundListener) : ImageAnalysis.Analyzer {
    /**
     * Created once per analyzer, so each analyzer instance owns its own reader.
     */
    private val qrCodeReader = QRCodeReader()
}
