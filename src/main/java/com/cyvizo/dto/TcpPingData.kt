/*
 * Holds server, port and guid with value equality over all three; server and guid must be set
 * before equals, hashCode or toString run, because reading an unset lateinit property throws.
 */
package com.cyvizo.dto

class TcpPingData {
    private lateinit var server: String
    private var port: Int = 0
    private lateinit var guid: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TcpPingData) return false

        if (server != other.server) return false
        if (port != other.port) return false
        if (guid != other.guid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = server.hashCode()
        // Adds the port as is, with no hashing: a server hash of 1 and port 80 give 111 before the
        // guid is mixed in.
        result = 31 * result + port
        result = 31 * result + guid.hashCode()
        return result
    }

    override fun toString(): String {
        return "TcpPingData(server=$server, port=$port, guid=$guid)"
    }

}
