package com.cyvizo.dto

import com.cyvizo.util.HappConfigManager

/** How many servers or subscriptions an import stored, and what else it asks for. */
data class ImportResult(
    val count: Int,
    val status: HappConfigManager.ImportStatus? = null,
    val headerMetaParams: HeaderMetaParams? = null,
)
