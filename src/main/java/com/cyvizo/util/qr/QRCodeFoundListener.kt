package com.cyvizo.util.qr

/**
 * Declares no members, so implementing it requires no methods.
 */
interface QRCodeFoundListener
