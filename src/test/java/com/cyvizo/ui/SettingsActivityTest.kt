/*
 * Robolectric tests check the settings screen. They cover its three section fragments, the night
 * mode spinner, an update check that fails, the beta switch, the about dialog and the FAQ page
 * opened in WebViewActivity. Each test builds the screen from one controller, and the looper is
 * run wherever the result arrives later. showsText checks section titles by searching a fragment's
 * views for the string.
 */
package com.cyvizo.ui

import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.cyvizo.R
import com.cyvizo.ui.fragments.AboutSettingsFragment
import com.cyvizo.ui.fragments.OtherSettingsFragment
import com.cyvizo.ui.fragments.UISettingsFragment
import com.cyvizo.util.MmkvManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.UpdateFailureHandler

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val controller = Robolectric.buildActivity(SettingsActivity::class.java)

    /** Open screens would be recreated by a later test's night mode change. */
    @After
    fun close() {
        controller.close()
        // The process-wide default is put back to following the system, because the spinner test
        // sets it to yes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun showsItsThreeSections() {
        val activity = controller.setup().get()
        val fragments = listOf(R.id.fragment_ui, R.id.fragment_other, R.id.fragment_about)
            .map { activity.supportFragmentManager.findFragmentById(it) }
        // Each container id must hold its own fragment type.
        assertTrue(fragments[0] is UISettingsFragment)
        assertTrue(fragments[1] is OtherSettingsFragment)
        assertTrue(fragments[2] is AboutSettingsFragment)
        // A title may appear in any fragment's view, not a given one.
        listOf(R.string.settings_section_ui, R.string.settings_section_other, R.string.settings_section_about)
            .forEach { title -> assertTrue(fragments.any { it!!.requireView().showsText(title) }) }
    }

    @Test
    fun darkModePickedInTheSpinnerIsStoredAndTurnsTheScreenDark() {
        val activity = controller.setup().get()
        idleMain()
        val ui = activity.supportFragmentManager.findFragmentById(R.id.fragment_ui) as UISettingsFragment
        // Spinner position 2 must store "2" and switch the app to MODE_NIGHT_YES.
        ui.binding.spinnerUiMode.setSelection(2)
        idleMain()

        assertEquals("2", MmkvManager.settingsStorage().decodeString("pref_ui_mode_night"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The configuration is read through the controller, so the check uses the activity it
        // holds after the mode change.
        val uiMode = controller.get().resources.configuration.uiMode
        // Masking keeps only the night bits of uiMode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun updateCheckWithoutAStoreEndsInItsFailurePath() {
        val activity = controller.setup().get()
        // Clearing first means only logs from this click count.
        ShadowLog.clear()
        activity.findViewById<View>(R.id.cl_check_update).performClick()

        awaitMain { ShadowLog.getLogsForTag(UpdateFailureHandler.TAG).isNotEmpty() }
        // Exactly one failure log is expected, and no alert dialog may be shown.
        assertEquals("update check failed", ShadowLog.getLogsForTag(UpdateFailureHandler.TAG).single().msg)
        assertNull(activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName))
    }

    @Test
    fun betaRowFlipsItsSwitchAndTheStoredFlag() {
        val activity = controller.setup().get()
        // Clicking the row, not the switch itself, must flip both the switch and the stored flag.
        activity.findViewById<View>(R.id.cl_beta_version_enabled).performClick()

        assertTrue(activity.findViewById<SwitchCompat>(R.id.csc_beta_version_enabled).isChecked)
        assertTrue(MmkvManager.settingsStorage().decodeBool("pref_beta_version", false))
    }

    @Test
    fun aboutShowsTheVersionAndTheFaqOpensInTheWebView() {
        val activity = controller.setup().get()
        activity.findViewById<View>(R.id.cl_about).performClick()
        idleMain()
        val about = activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) as DialogAlert
        assertEquals("Version 1.0", about.requireView().findViewById<TextView>(R.id.tv_content).text.toString())

        activity.findViewById<View>(R.id.cl_faq).performClick()
        // The FAQ row's launch intent is fed to a new WebViewActivity, which use closes
        // afterwards.
        val page = shadowOf(activity).nextStartedActivity
        Robolectric.buildActivity(WebViewActivity::class.java, page).setup().use {
            val web = it.get()
            // The page comes from the app's assets, and the screen's title is the FAQ string.
            assertEquals("file:///android_asset/faq.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            assertEquals(activity.getString(R.string.settings_faq), web.title)
        }
    }
}

private fun View.showsText(resId: Int): Boolean {
    val found = ArrayList<View>()
    // findViewsWithText searches this view and its descendants, matching displayed text
    // case-insensitively and by containment.
    findViewsWithText(found, context.getString(resId), View.FIND_VIEWS_WITH_TEXT)
    return found.isNotEmpty()
}
