/*
 * Checks that picking a font size in UISettingsActivity stores the choice in MMKV and recreates
 * the activity with the matching fontScale. The size restored on opening must leave the first
 * instance in place.
 */
package com.cyvizo.ui

import com.cyvizo.R
import com.cyvizo.domain.ui_settings.FontSizeScale
import com.cyvizo.ui.widget.CustomSpinner
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UISettingsActivityTest {
    private val controller = Robolectric.buildActivity(UISettingsActivity::class.java)

    @After
    fun close() = controller.close()

    @Test
    fun biggerFontSizeIsStoredAndRecreatesTheScreenBigger() {
        val first = controller.setup().get()
        idleMain()
        // Opening the screen reports the restored size, which must not recreate it.
        assertSame(first, controller.get())
        assertEquals(1.0f, first.resources.configuration.fontScale, 0.001f)

        // Selecting BIG stores its ordinal under pref_font_size and recreates the screen, so
        // controller.get() then returns a new instance with fontScale 1.15.
        first.findViewById<CustomSpinner>(R.id.spinner_font_size).setSelection(FontSizeScale.BIG.ordinal)
        idleMain()

        // The default of -1 makes a missing key fail rather than match.
        assertEquals(FontSizeScale.BIG.ordinal, MMKV.defaultMMKV().decodeInt("pref_font_size", -1))
        val second = controller.get()
        assertNotSame(first, second)
        assertEquals(1.15f, second.resources.configuration.fontScale, 0.001f)
        assertEquals(FontSizeScale.BIG.ordinal, second.findViewById<CustomSpinner>(R.id.spinner_font_size).selectedItemPosition)
    }

}
