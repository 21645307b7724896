/*
 * Tests cover the two reset rows of ResetSettingsActivity against two stores, the settings storage
 * and the default MMKV. Before each test a changed value is written to each store; the test then
 * taps a row, confirms in the DialogAlert and checks which values survive.
 */
package com.cyvizo.ui

import android.view.View
import com.cyvizo.R
import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetSettingsActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own controller.
     */
    private val controller = Robolectric.buildActivity(ResetSettingsActivity::class.java)

    @After
    fun close() = controller.close()

    @Before
    fun changeSettings() {
        MmkvManager.settingsStorage().encode("pref_ui_mode_night", "2")
        MMKV.defaultMMKV().encode("pref_font_size", 2)
    }

    @Test
    fun userSettingsRowClearsAChangedSettingOnceConfirmed() {
        val activity = controller.setup().get()
        activity.findViewById<View>(R.id.cl_reset_user_settings).performClick()
        idleMain()
        // Tapping the row only opens the dialog; nothing is cleared before confirming.
        assertEquals("2", MmkvManager.settingsStorage().decodeString("pref_ui_mode_night"))

        confirm(activity)
        assertNull(MmkvManager.settingsStorage().decodeString("pref_ui_mode_night"))
        // The user settings reset leaves the default MMKV font size alone.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("pref_font_size", -1))
    }

    @Test
    fun allSettingsRowAlsoClearsTheInterfaceSettings() {
        val activity = controller.setup().get()
        activity.findViewById<View>(R.id.cl_reset_settings).performClick()
        idleMain()
        confirm(activity)

        assertNull(MmkvManager.settingsStorage().decodeString("pref_ui_mode_night"))
        // The -1 default coming back shows the font size key was removed.
        assertEquals(-1, MMKV.defaultMMKV().decodeInt("pref_font_size", -1))
    }

    /**
     * Finds the DialogAlert by its tag, presses its positive button and runs the looper so the
     * reset completes.
     */
    private fun confirm(activity: ResetSettingsActivity) {
        val dialog = activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) as DialogAlert
        dialog.requireView().findViewById<View>(R.id.btn_positive).performClick()
        idleMain()
    }
}
