package com.cyvizo.dto

import com.cyvizo.dto.enums.EDnsType

/**
 * One routing profile: where its geo files come from and when they were last downloaded, the
 * core's domain strategy and DNS, and the proxy, direct and block rule lists. A rule that starts
 * with `geoip:` or is an address or CIDR goes to an `*Ip` list, any other to a `*Domain` list.
 * Stored and imported as JSON of these fields; a missing field keeps its default.
 */
data class RouteSettings(
    var geoipUrl: String = "",
    var geositeUrl: String = "",
    /** Epoch millis of the last successful download; null when never or when the last one failed. */
    var geoipUpdateTime: Long? = null,
    var geositeUpdateTime: Long? = null,
    /** Folder of this profile's downloaded geo files, named after the profile. */
    var geoFilesDir: String = "",
    var domainStrategy: String = "IPIfNonMatch",
    var fakeDnsEnabled: Boolean = false,
    var remoteDnsType: EDnsType = EDnsType.DOH,
    var remoteDnsDomain: String = "",
    var remoteDnsIp: String = "",
    var domesticDnsType: EDnsType = EDnsType.DOU,
    var domesticDnsDomain: String = "",
    var domesticDnsIp: String = "",
    var isProxyGlobal: Boolean = false,
    val proxyIp: MutableList<String> = ArrayList(),
    val proxyDomain: MutableList<String> = ArrayList(),
    val directIp: MutableList<String> = ArrayList(),
    val directDomain: MutableList<String> = ArrayList(),
    val blockIp: MutableList<String> = ArrayList(),
    val blockDomain: MutableList<String> = ArrayList(),
) {
    /**
     * Where the profile's own geo files are downloaded from; null when it has no url, and the
     * bundled copies are used instead.
     */
    val geoFilesSource: String?
        get() = geositeUrl.ifEmpty { geoipUrl }.ifEmpty { null }
}
