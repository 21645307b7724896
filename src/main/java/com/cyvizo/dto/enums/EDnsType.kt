package com.cyvizo.dto.enums

/** DNS transport of a routing profile; the spinner position is the ordinal. */
enum class EDnsType(val text: String) {
    DOU("DoU"),
    DOH("DoH")
}
