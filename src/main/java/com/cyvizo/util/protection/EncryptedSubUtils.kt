package com.cyvizo.util.protection

/**
 * Encrypted subscriptions. Their format and keys are hidden and not part of this build, so no
 * url is recognised as one.
 */
object EncryptedSubUtils {
    fun isEncryptedSub(url: String?): Boolean = false
}
