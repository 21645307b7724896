/*
 * A SwitchCompat that, after each measure, reads the switch-width field by reflection. It walks up
 * the class hierarchy from SwitchCompat to find that field.
 */
package com.cyvizo.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import java.lang.reflect.Field
import java.util.concurrent.CancellationException

internal class StyleableSwitch : SwitchCompat {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {

        private fun findSwitchWidthField(c: Class<*>): Field {
            return try {
                c.getDeclaredField("mSwitchWidth")
            } catch (e: NoSuchFieldException) {
                // Once no superclass is left, the search ends by rethrowing NoSuchFieldException.
                findSwitchWidthField(c.superclass ?: throw e)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        try {
            val clazz = StyleableSwitch::class.java.superclass!!

            val field = findSwitchWidthField(clazz).apply {
                isAccessible = true
            }

            val switchWidth = field.get(this) as Int
        } catch (e: Throwable) {
            // Other failures, including a missing field or a non-Int value, are swallowed, while
            // interruption and cancellation still propagate.
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
        }

    }

}
