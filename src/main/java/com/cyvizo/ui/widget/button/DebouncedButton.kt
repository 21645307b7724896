/*
 * Button that drops clicks arriving within debounceTimeout milliseconds of the last accepted one;
 * at the default 0 no click is dropped.
 */
package com.cyvizo.ui.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class DebouncedButton : AppCompatButton {
    private var lastClickTime: Long = 0
    var debounceTimeout: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun performClick(): Boolean {
        val currentTime = System.currentTimeMillis()

        if ((currentTime - lastClickTime) < debounceTimeout) {
            return false
        }

        // Only accepted clicks move the window start.
        lastClickTime = currentTime
        return super.performClick()
    }
}
