/*
 * Opens the language screen over a main screen that has been sent to the background, then taps the
 * second language. It checks that the choice is stored, that the language screen redraws in it,
 * and that the main screen shows it after coming back. The main activity, its subscriptions and
 * its card lookups come from MainScreenTesting. checks tells which of the first two rows shows the
 * checked icon by the resource its drawable came from. After the test, the controller is closed
 * and the default locale is set back to US.
 */
package com.cyvizo.ui

import android.os.LocaleList
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.ui.adapters.LanguageRecyclerAdapter
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageActivitySettingsTest : MainScreenTesting() {
    /**
     * Built when the test instance is created, but set up only inside the test, after the main
     * screen has been stopped.
     */
    private val controller = Robolectric.buildActivity(LanguageActivitySettings::class.java)

    @After
    fun restoreLocale() {
        controller.close()
        Locale.setDefault(Locale.US)
        LocaleList.setDefault(LocaleList(Locale.US))
    }

    @Test
    fun marksTheCurrentLanguageAndATapTurnsTheScreensToTheChosenOne() {
        resetViewModelFactory()
        saveTwoSubscriptions()
        // the language screen opens over the main screen
        val behind = start().pause().stop()
        controller.setup()
        idleMain()
        assertEquals(listOf(true, false), checks(controller.get()))

        // Row 1 is the second language in the list, which the test expects to be stored as ru.
        row(controller.get(), 1).itemView.performClick()
        idleMain()

        assertEquals("ru", MMKV.defaultMMKV().decodeString("pref_language"))
        assertEquals("Язык", controller.get().title)
        assertEquals(listOf(false, true), checks(controller.get()))

        // Back: the main screen and its dialogs speak it too
        controller.pause().stop()
        // restart and resume replay what Android does to the stopped main activity when the user
        // presses Back.
        behind.restart().resume()
        idleMain()
        val main = behind.get()
        assertEquals("Меню", main.findViewById<TextView>(R.id.toolbar_main_settings).text.toString())
        // The cards load after resume, so settle waits until both are present before the update
        // action's text is read.
        settle(main) { cards(main).childCount == 2 }
        assertEquals("Обновить", actions(main, 0).binding.actUpdateSub.text.toString())
    }

    private fun row(activity: LanguageActivitySettings, position: Int) =
        activity.findViewById<RecyclerView>(R.id.rv_language)
            .findViewHolderForAdapterPosition(position) as LanguageRecyclerAdapter.LanguageViewHolder

    private fun checks(activity: LanguageActivitySettings) = (0..1).map {
        // createdFromResId identifies the drawable by the resource it was loaded from, so a row
        // counts as checked only with ic_language_checked.
        shadowOf(row(activity, it).binding.languageActivated.drawable).createdFromResId == R.drawable.ic_language_checked
    }
}
