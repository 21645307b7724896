/*
 * Resolves host names either through a DNS-over-HTTPS resolver built from stored settings or
 * through the system resolver. createDnsOverHttps reads the resolver URL, which is required, and
 * an optional bootstrap IP. Without that IP, it bootstraps by resolving the URL's own host with
 * resolveHostToIP, IPv4 first. resolveHostAddresses builds a new resolver on every call and
 * returns its answers as address strings. Every failure turns into null or an empty list, except
 * interruption and coroutine cancellation, which are rethrown.
 */
package com.cyvizo.util

import android.net.Uri
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CancellationException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * 公共的 DNS 解析工具类
 * 封装 DnsOverHttps 创建、服务器 IP 解析和 DNS 查询逻辑
 */
object DnsResolverUtil {

    /**
     * 创建 DNS over HTTPS 实例
     * @return DnsOverHttps 实例，如果配置不完整或创建失败返回 null
     */
    fun createDnsOverHttps(): DnsOverHttps? {
        return try {
            // A missing URL setting ends the build with null before any network access.
            val dnsDomain =
                SettingsUtils.settingsStorage().decodeString("pref_resolve_server_before_start_dns_domain")
                    ?: return null
            val dnsIp = SettingsUtils.settingsStorage().decodeString(
                "pref_resolve_server_before_start_dns_ip",
            )

            val client = OkHttpClient.Builder().build()

            // 解析 bootstrap IP
            val bootstrapIpList: List<InetAddress> =
                when {
                    dnsIp != null -> {
                        // A stored IP is used as the only bootstrap address.
                        listOf(InetAddress.getByName(dnsIp))
                    }

                    else -> {
                        val dnsHost =
                            runCatching { Uri.parse(dnsDomain).host }.getOrNull()
                        dnsHost?.let {
                            resolveHostToIP(
                                it,
                                useIpv6 = false,
                            )?.map(InetAddress::getByName)
                        } ?: return null
                    }
                }

            DnsOverHttps.Builder()
                .client(client)
                .url(dnsDomain.toHttpUrl())
                .bootstrapDnsHosts(bootstrapIpList)
                .build()
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            null
        }
    }

    /**
     * 使用配置的 DNS over HTTPS 解析地址
     * @param host 待解析的主机名
     * @return 解析后的 IP 地址列表，如果 DNS 配置不完整或解析失败返回空列表
     */
    fun resolveHostAddresses(host: String): List<String> {
        return try {
            // A new resolver and client are built per call, so setting changes take effect on the
            // next lookup.
            val dns = createDnsOverHttps() ?: return emptyList()
            val addresses = dns.lookup(host)
            if (Utils.isDevMode()) {
                addresses.mapNotNull { it.hostAddress }.toString()
            }
            addresses.mapNotNull { it.hostAddress }
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            emptyList()
        }
    }

    /**
     * 解析主机名到IP地址
     * @param host 待解析的主机名
     * @param useIpv6 是否优先使用IPv6
     * @return 解析后的IP地址列表，如果解析失败返回null
     */
    fun resolveHostToIP(
        host: String,
        useIpv6: Boolean,
    ): ArrayList<String>? {
        try {
            // Hosts rejected by Utils.isValidHost yield null without any lookup.
            if (!Utils.isValidHost(host)) {
                return null
            }

            val addresses: Array<InetAddress> = InetAddress.getAllByName(host)

            if (addresses.isEmpty()) {
                return null
            }

            // The sort is stable, so order within each address family is kept: [v6a, v4a, v4b]
            // with useIpv6 false becomes [v4a, v4b, v6a].
            val sortedAddresses =
                if (useIpv6) {
                    // IPv6 优先
                    addresses.sortedByDescending { it is Inet6Address }
                } else {
                    // IPv4 优先
                    addresses.sortedBy { it is Inet6Address }
                }
            val result =
                ArrayList<String>().apply {
                    sortedAddresses.forEach { address ->
                        address.hostAddress?.let {
                            add(
                                it,
                            )
                        }
                    }
                }

            if (Utils.isDevMode()) {
                result.joinToString()
            }

            return result
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            return null
        }
    }
}
