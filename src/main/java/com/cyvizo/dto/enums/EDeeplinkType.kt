package com.cyvizo.dto.enums

import android.content.Intent
import com.cyvizo.util.DeeplinkUtil

/**
 * Kind of an app deeplink, told by the prefix after the scheme. A prefix that begins another is
 * declared after the longer one.
 */
enum class EDeeplinkType(val prefix: String?) {
    ADD("add/"),
    CRYPTO2("crypt2/"),
    CRYPTO("crypt/"),
    ROUTING("routing/"),
    SEND_TO_DEVICE("senddevice/"),
    OPEN("open"),
    CONNECT("connect"),
    DISCONNECT("disconnect"),
    TOGGLE("toggle"),
    CLOSE("close"),
    NOT_SUPPORTED(null);

    companion object {
        /** Null when the intent carries no app deeplink. */
        fun fromIntent(intent: Intent?): EDeeplinkType? =
            intent?.dataString?.let { DeeplinkUtil.parseDeeplinkType(it) }
    }
}
