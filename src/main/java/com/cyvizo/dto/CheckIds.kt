package com.cyvizo.dto

/** A subscription's install id, as the provider sent it. */
data class InstallId(private val value: String) {
    fun value(): String = value
}

/** A subscription's provider id, as the provider sent it. */
data class ProviderId(private val value: String) {
    fun value(): String = value
}

/** Hex SHA-256 of a subscription's host, sent as the token of its checks. */
data class HashedDomain(val hash: String)
