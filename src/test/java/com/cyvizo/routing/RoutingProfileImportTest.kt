package com.cyvizo.routing

import android.content.IntentFilter
import com.cyvizo.HappApplication
import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.extension.registerReceiverCompat
import com.cyvizo.interfaces.ImportConfigViaSubResultListener
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.enums.StateCreateProfile
import com.cyvizo.util.interfaces.MainActivityCallListener
import com.cyvizo.viewmodel.MainViewModel
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingProfileImportTest {
    private val app get() = HappApplication.instance

    @Test
    fun aConfigUrlOrADeeplinkImportsTheProfileAndTellsTheMainScreen() {
        val imported = mutableListOf<ResultImportProfile>()
        val model = MainViewModel(app)
        model.mainActivityCallListener = object : MainActivityCallListener {
            override fun showCoreRoutingError(error: CoreRoutingError) = Unit
            override fun onReserveUpdate(subId: String, subItem: SubscriptionItem, listener: ImportConfigViaSubResultListener) = Unit
            override fun dismissSubscriptionUpdateProgress() = Unit
            override fun showSubscriptionUpdateProgress() = Unit
            override fun onProfileImported(result: ResultImportProfile) {
                imported += result
            }
        }
        app.registerReceiverCompat(model.activityReceiver, IntentFilter(MessageUtil.ACTION_ACTIVITY))
        val work = """{"name":"Work","domainStrategy":"AsIs","directDomain":["geosite:private"]}"""
        val server = serveGeoFiles(mapOf("routing" to work))
        try {
            runBlocking { HappConfigManager.fetchConfig(server.url("routing"), startProfileAfter = true) }
            runBlocking { HappConfigManager.fetchConfig(server.url("routing"), startProfileAfter = true) }
            assertEquals(StateCreateProfile.FAILURE, runBlocking { HappConfigManager.fetchConfig(server.url("none"), true) }.state)
        } finally {
            server.stop(0)
        }
        val link = "happ://routing/" + Base64.getEncoder().encodeToString("""{"name":"Home"}""".toByteArray())
        val status = HappConfigManager.importBatchConfig(link, "", true).status
        assertEquals(HappConfigManager.ImportStatus.ProfileImported(ResultImportProfile(StateCreateProfile.CREATE, "Home")), status)
        HappConfigManager.importBatchConfig("happ://routing/bm90IGEgcHJvZmlsZQ", "", true)

        waitUntil { imported.size == 4 }
        assertEquals(
            listOf(StateCreateProfile.CREATE, StateCreateProfile.UPDATE, StateCreateProfile.CREATE, StateCreateProfile.FAILURE),
            imported.map { it.state }
        )
        val repository = app.routeSettingsRepository
        assertEquals("Home", repository.getActiveProfileName())
        val settings = repository.getRouteSettings("Work")!!.settings
        assertEquals("AsIs", settings.domainStrategy)
        assertEquals(listOf("geosite:private"), settings.directDomain)
        assertEquals(settings, repository.getRouteSettings("Work")!!.defaultValue)
    }
}
