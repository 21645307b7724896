/*
 * Imports a routing profile from a local server twice and from two bad sources, then checks the
 * repository. The first import creates the profile, the repeat updates it, and the failures leave
 * the active profile and its settings unchanged.
 */
package com.cyvizo.routing

import com.cyvizo.HappApplication
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.enums.StateCreateProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The branches of a profile import; MainActivityRoutingTest imports from the main screen. */
@RunWith(RobolectricTestRunner::class)
class RoutingProfileImportTest {
    private val app get() = HappApplication.instance

    @Test
    fun aProfileImportedAgainIsUpdatedAndOneThatCannotBeHadFailsAndLeavesTheActiveOne() {
        val work = """{"name":"Work","domainStrategy":"AsIs","directDomain":["geosite:private"]}"""
        // The server answers /routing with the profile JSON and /none, like any unknown path, with
        // 404.
        val server = serveGeoFiles(mapOf("routing" to work))
        try {
            // Both fetches ask to start the profile after import, which is why Work is the active
            // profile below.
            val states = List(2) { runBlocking { HappConfigManager.fetchConfig(server.url("routing"), startProfileAfter = true) }.state }
            assertEquals(listOf(StateCreateProfile.CREATE, StateCreateProfile.UPDATE), states)
            assertEquals(StateCreateProfile.FAILURE, runBlocking { HappConfigManager.fetchConfig(server.url("none"), true) }.state)
        } finally {
            server.stop(0)
        }
        // The deeplink payload does not give a profile, so the import reports ProfileImported with
        // FAILURE and an empty string.
        val status = HappConfigManager.importBatchConfig("happ://routing/bm90IGEgcHJvZmlsZQ", "", true).status
        assertEquals(HappConfigManager.ImportStatus.ProfileImported(ResultImportProfile(StateCreateProfile.FAILURE, "")), status)

        val repository = app.routeSettingsRepository
        assertEquals("Work", repository.getActiveProfileName())
        val settings = repository.getRouteSettings("Work")!!.settings
        assertEquals("AsIs", settings.domainStrategy)
        assertEquals(listOf("geosite:private"), settings.directDomain)
        // The imported values are also stored as the profile's defaults.
        assertEquals(settings, repository.getRouteSettings("Work")!!.defaultValue)
    }
}
