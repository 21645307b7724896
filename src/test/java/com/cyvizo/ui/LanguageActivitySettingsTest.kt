package com.cyvizo.ui

import android.os.LocaleList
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
class LanguageActivitySettingsTest {
    private val controller = Robolectric.buildActivity(LanguageActivitySettings::class.java)

    @After
    fun restoreLocale() {
        controller.close()
        Locale.setDefault(Locale.US)
        LocaleList.setDefault(LocaleList(Locale.US))
    }

    @Test
    fun marksTheCurrentLanguageAndATapShowsTheScreenInTheChosenOne() {
        controller.setup()
        idleMain()
        assertEquals(listOf(true, false, false), checks(controller.get()))

        row(controller.get(), 2).itemView.performClick()
        idleMain()

        assertEquals("de", MMKV.defaultMMKV().decodeString("pref_language"))
        assertEquals("Sprache", controller.get().title)
        assertEquals(listOf(false, false, true), checks(controller.get()))
    }

    private fun row(activity: LanguageActivitySettings, position: Int) =
        activity.findViewById<RecyclerView>(R.id.rv_language)
            .findViewHolderForAdapterPosition(position) as LanguageRecyclerAdapter.LanguageViewHolder

    private fun checks(activity: LanguageActivitySettings) = (0..2).map {
        shadowOf(row(activity, it).binding.languageActivated.drawable).createdFromResId == R.drawable.ic_language_checked
    }
}
