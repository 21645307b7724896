package com.cyvizo.dto

/** The device id sent to providers; it prints as the bare id. */
data class HWID(val value: String) {
    override fun toString(): String = value
}
