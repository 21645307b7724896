package com.cyvizo.dto

/** Last measured delay of a server in milliseconds; negative when the test failed. */
data class ServerAffiliationInfo(
    var ping: Long = 0L,
)
