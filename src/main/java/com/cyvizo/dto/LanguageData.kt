package com.cyvizo.dto

/** A row of the language list: its name, its locale code and whether it is the app's language now. */
data class LanguageData(val name: String, val code: String, val isSelected: Boolean)
