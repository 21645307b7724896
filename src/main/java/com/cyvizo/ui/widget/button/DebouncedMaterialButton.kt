/*
 * Material button with the same click debounce, its window taken from the debounceTimeout layout
 * attribute, 2000 ms if unset.
 */
package com.cyvizo.ui.widget.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.cyvizo.R

class DebouncedMaterialButton @JvmOverloads constructor(
      context: Context,
      attrs: AttributeSet? = null,
      defStyleAttr: Int = 0
) :
      MaterialButton(context, attrs, defStyleAttr) {
    private var lastClickTime: Long = 0
    var debounceTimeout: Int = DEBOUNCE_TIMEOUT_DEFAULT

    init {
        context.obtainStyledAttributes(
              attrs,
              R.styleable.DebouncedButton,
              0,
              0,
        ).apply {
            // Views built in code, with attrs null, also get the default; recycle releases the
            // array after reading.
            debounceTimeout =
                  getInteger(R.styleable.DebouncedButton_debounceTimeout, DEBOUNCE_TIMEOUT_DEFAULT)
            recycle()
        }
    }

    override fun performClick(): Boolean {
        val currentTime = System.currentTimeMillis()

        // At 2000, after a click at 5000 one at 6999 is dropped and one at 7000 passes.
        if ((currentTime - lastClickTime) < debounceTimeout) {
            return false
        }

        lastClickTime = currentTime
        return super.performClick()
    }

    companion object {
        private const val DEBOUNCE_TIMEOUT_DEFAULT = 2000
    }
}
