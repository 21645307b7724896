/*
 * Holds a server and guid pair with value equality over both fields; both must be set before
 * equals, hashCode or toString run, because reading an unset lateinit property throws.
 */
package com.cyvizo.dto

class IcmpPingData {
    private lateinit var server: String
    private lateinit var guid: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IcmpPingData) return false
        if (server != other.server) return false
        if (guid != other.guid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = server.hashCode()
        // Mixes the two hashes with 31 in the usual way: hashes 1 and 2 give 33.
        result = 31 * result + guid.hashCode()
        return result
    }

    override fun toString(): String {
        return "IcmpPingData(server=$server, guid=$guid)"
    }

}
