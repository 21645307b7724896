package com.cyvizo.util

import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.util.protection.EncryptedSubUrlUtils
import java.security.GeneralSecurityException

/**
 * 深度链接工具类
 * 提供统一的深度链接解析、前缀移除、加密模式映射等功能
 */
object DeeplinkUtil {

    /**
     * 判断URL是否为深度链接
     * @param url 待检查的URL字符串
     * @return true 如果URL以 happ:// 开头
     */
    fun isDeeplink(url: String): Boolean {
        // Case-sensitive check; the scheme must be lowercase.
        return url.startsWith("happ://")
    }

    /**
     * 解析深度链接类型
     * @param url 深度链接URL
     * @return 解析出的EDeeplinkType枚举值，不是深度链接返回null，没有匹配的前缀返回NOT_SUPPORTED
     */
    fun parseDeeplinkType(url: String): EDeeplinkType? {
        return if (!isDeeplink(url)) {
            null
        } else {
            val stripped = stripDeeplinkScheme(url)
            // The first matching entry in declaration order wins, so a prefix that begins another
            // must be declared after the longer one. Entries without a prefix never match.
            EDeeplinkType.entries.firstOrNull { it.prefix != null && stripped.startsWith(it.prefix) }
                ?: EDeeplinkType.NOT_SUPPORTED
        }
    }

    /**
     * 移除深度链接协议前缀
     * @param url 深度链接URL
     * @return 移除前缀后的剩余内容
     */
    fun stripDeeplinkScheme(url: String): String {
        return url.removePrefix("happ://")
    }

    /**
     * 移除深度链接前缀，提取纯数据载荷
     * @param url 完整的深度链接
     * @param type 已解析的深度链接类型
     * @return 纯数据载荷字符串
     */
    fun stripTypePrefix(url: String, type: EDeeplinkType): String {
        // A null prefix leaves the url unchanged.
        return url.removePrefix(type.prefix ?: "")
    }

    /**
     * 深度链接类型转加密模式
     * @param type 深度链接类型
     * @return 对应的EncryptedSubUrlUtils.MODE，CRYPTO=RSA_1024, CRYPTO2=RSA_4096, 其他=null
     */
    fun cryptoModeOf(type: EDeeplinkType): EncryptedSubUrlUtils.MODE? = when (type) {
        // Every other type maps to null.
        EDeeplinkType.CRYPTO -> EncryptedSubUrlUtils.MODE.RSA_1024
        EDeeplinkType.CRYPTO2 -> EncryptedSubUrlUtils.MODE.RSA_4096
        else -> null
    }

    /** The payload of a deeplink: [url] without the scheme and its type's prefix. */
    fun extractData(url: String): String {
        val type = parseDeeplinkType(url) ?: return url
        return stripTypePrefix(stripDeeplinkScheme(url), type)
    }

    /**
     * The payload of an encrypted link decrypted by its type's key. The keys are not part of this
     * build, so an encrypted payload fails; any other payload is returned as it is.
     */
    fun decode(data: String, type: EDeeplinkType): String {
        val mode = cryptoModeOf(type) ?: return data
        throw GeneralSecurityException("no key for $mode")
    }

    /** The crypto version stored with a subscription imported from an encrypted link of [type]. */
    fun getVersion(type: EDeeplinkType): Int? = cryptoModeOf(type)?.let { it.ordinal + 1 }
}
