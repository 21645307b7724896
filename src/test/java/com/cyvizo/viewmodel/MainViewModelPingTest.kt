package com.cyvizo.viewmodel

import android.app.Application
import com.cyvizo.TEST_SUB
import com.cyvizo.closedPort
import com.cyvizo.dto.enums.EPingType
import com.cyvizo.listeningSocket
import com.cyvizo.saveServers
import com.cyvizo.ui.awaitMain
import com.cyvizo.util.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainViewModelPingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Pings the group of a server that listens and one whose port is closed, from a background
     * thread as the screen's ping button does, and checks the delays the rows get.
     */
    private fun pingGroup(type: EPingType) {
        MmkvManager.settingsStorage().encode("pref_ping_type", type.ordinal)
        listeningSocket().use { server ->
            val (open, closed) = saveServers(server.localPort, closedPort())
            val viewModel = MainViewModel(app)
            viewModel.reloadServerList()
            awaitMain { viewModel.configGroups.firstOrNull()?.configs?.size == 2 }

            runBlocking(Dispatchers.IO) { viewModel.testAllRealPing(TEST_SUB) }
            awaitMain { viewModel.pendingGuids.isEmpty() && viewModel.isTestRunning.value == false }

            val rows = viewModel.configGroupsLiveData.value!!.single().configs.associate { it.guid to it.affiliationInfo?.ping }
            // A local connect may take under 1 ms; a delay is any value but the failure's -1.
            assertTrue("delay of the listening server: ${rows[open]}", rows.getValue(open)!! >= 0)
            assertEquals(-1L, rows[closed])
            assertEquals(-1L, MmkvManager.getServerAffiliationInfo(closed)?.ping)
        }
    }

    @Test
    fun tcpPingOfAGroup() = pingGroup(EPingType.TCP)
}
