/*
 * Attaches InputFilterMinMax(1, 1440) to an EditText and appends text to see which edits the
 * filter lets through.
 */
package com.cyvizo.util.textFilter

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputFilterMinMaxTest {
    private fun field() = EditText(RuntimeEnvironment.getApplication()).apply {
        filters = arrayOf(InputFilterMinMax(1, 1440))
    }

    @Test
    fun keepsNumbersInRangeAndRefusesOthers() {
        val field = field()
        field.append("60")
        assertEquals("60", field.text.toString())
        // Appending 0000 to 60 would give 600000, which is above 1440, so the whole append is
        // refused.
        field.append("0000")
        assertEquals("60", field.text.toString())
        field.append("x")
        assertEquals("60", field.text.toString())
    }
}
