/*
 * Three font size scale levels, from SMALL through NORMAL to BIG.
 */
package com.cyvizo.domain.ui_settings

enum class FontSizeScale {
    SMALL,
    NORMAL,
    BIG;

    companion object
}
