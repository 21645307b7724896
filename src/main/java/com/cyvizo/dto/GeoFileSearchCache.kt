package com.cyvizo.dto

/**
 * One row of the geo name search: a rule name such as `geosite:google`, whether the edited list
 * already has it, or ([isHeader]) the letter heading the names below it.
 */
data class GeoFileSearchCache(
    val name: String,
    val isChecked: Boolean,
    val isHeader: Boolean,
)
