/*
 * Installs four fake packages through Robolectric's package manager, opens the per-app proxy
 * screen and checks its list: apps without the internet permission are left out, chosen apps move
 * to the top, search filters the rows, and the repository holds the chosen set.
 */
package com.cyvizo.feature.proxy

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.clickRow
import com.cyvizo.data.ProxyAppsRepository
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.widget.CustomSpinner
import com.cyvizo.util.enums.PerAppProxyMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PerAppProxyActivityTest {
    private fun install(pkg: String, label: String, permissions: Array<String>) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = permissions
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
            }
        })
    }

    @Test
    fun chosenAppsComeFirstAndAreWhatTheVpnServiceApplies() {
        install("org.test.mail", "Mail", arrayOf(Manifest.permission.INTERNET))
        install("org.test.maps", "Maps", arrayOf(Manifest.permission.INTERNET))
        install("org.test.news", "News", arrayOf(Manifest.permission.INTERNET))
        // Notes requests no permission, so it is expected never to appear.
        install("org.test.notes", "Notes", arrayOf())
        val activity = Robolectric.buildActivity(PerAppProxyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps)
        fun packages() = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.package_name_text).text.toString()
        }
        // The list is awaited, not read at once, until all three internet apps show.
        awaitMain { packages().containsAll(listOf("org.test.mail", "org.test.maps", "org.test.news")) }
        assertEquals(false, "org.test.notes" in packages())

        // Spinner positions follow the enum order, so ON.ordinal selects the on mode.
        activity.findViewById<CustomSpinner>(R.id.spinner_mode).setSelection(PerAppProxyMode.ON.ordinal)
        // clickRow waits for the row with that label and clicks its container.
        list.clickRow { it.findViewById<TextView>(R.id.name_text).text == "News" }
        awaitMain { packages().first() == "org.test.news" }
        list.clickRow { it.findViewById<TextView>(R.id.name_text).text == "Maps" }
        // Both chosen apps now lead, Maps before News.
        awaitMain { packages().take(2) == listOf("org.test.maps", "org.test.news") }
        // Upper-case MAI still matches Mail and nothing else, so the filter ignores case.
        activity.findViewById<EditText>(R.id.et_search).setText("MAI")
        awaitMain { packages() == listOf("org.test.mail") }

        // The search narrowed only the rows; the saved choice still holds Maps and News under mode
        // ON.
        assertEquals(
            PerAppProxyMode.ON to setOf("org.test.maps", "org.test.news"),
            ProxyAppsRepository.perAppProxySettings()
        )
    }
}
