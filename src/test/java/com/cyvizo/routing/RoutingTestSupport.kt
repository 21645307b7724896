package com.cyvizo.routing

import com.cyvizo.HappApplication
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.util.HappConfigManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * An HTTP server on 127.0.0.1 serving the bundled geo files under their names and [others] under
 * theirs; 404 for any other path.
 */
fun serveGeoFiles(others: Map<String, String> = emptyMap()): HttpServer {
    val assets = HappApplication.instance.assets
    val files = listOf("geoip.dat", "geosite.dat").associate { "/$it" to assets.open(it).use { s -> s.readBytes() } } +
        others.map { (name, text) -> "/$name" to text.toByteArray() }
    return HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        start()
    }
}

fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}/$path"

/** Imports a profile as a routing deeplink payload does. */
fun importProfile(name: String, geoipUrl: String = "", geositeUrl: String = "", activate: Boolean = false): ResultImportProfile =
    HappConfigManager.importRoutingProfile(
        """{"name":"$name","geoipUrl":"$geoipUrl","geositeUrl":"$geositeUrl","remoteDnsIp":"8.8.8.8"}""",
        activate
    )
