package com.cyvizo.util.protection

/** Encrypted subscription links; MODE names the key size a link is encrypted with. */
object EncryptedSubUrlUtils {
    enum class MODE {
        RSA_1024,
        RSA_4096
    }
}
