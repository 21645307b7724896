package com.cyvizo.dto

import com.google.gson.annotations.SerializedName

/** Links shared with a TV through the API, base64 of one link a line. */
data class SendTVRequest(@SerializedName("data") val data: String)

/** What the API holds for a TV code; data is null while nothing was shared under it. */
data class SendTVGetResponse(@SerializedName("data") val data: String? = null)
