package com.cyvizo.util.qr

/**
 * Told the text of a QR code once [QRCodeImageAnalyzer] has read one; called on the thread that
 * analysed the image.
 */
interface QRCodeFoundListener {
    fun onQRCodeFound(qrCode: String)
}
