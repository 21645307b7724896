package com.cyvizo.ui

/**
 * Enum to define the types of application themes.
 */
enum class AppTheme {
    /**
     * Reordering these entries changes their ordinals.
     */
    AUTO,
    LIGHT,
    DARK;
}
