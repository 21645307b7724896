/*
 * Runs SubscriptionUpdater.UpdateWorker once through WorkManager against a loopback HttpServer,
 * then checks what the run left in MMKV. The server starts before each test and stops after it. It
 * serves whatever content holds when the request arrives, so the test sets content before it
 * enqueues the work. serverNames reads back the sorted names of the stored servers that belong to
 * one subscription, so the result does not depend on storage order.
 */
package com.cyvizo.service

import android.app.NotificationManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.cyvizo.HappApplication
import com.cyvizo.dto.HeaderMetaParams
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.ui.awaitMain
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdaterTest {
    private lateinit var server: HttpServer

    /**
     * Written on the test thread and read on the server's handler thread, so the new list must be
     * visible to the handler when the worker calls it.
     */
    @Volatile
    private var content = ""

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            val bytes = content.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun serverNames(subId: String) = MmkvManager.loadConfigs()
        .mapNotNull { MmkvManager.decodeServerConfig(it) }
        .filter { it.subscriptionId == subId }
        .map { it.name }
        .sorted()

    @Test
    fun aRunOfTheUpdateWorkerRefreshesChangedServersAndProviderData() {
        val app = RuntimeEnvironment.getApplication() as HappApplication
        val item = SubscriptionItem(remarks = "local", url = "http://127.0.0.1:${server.address.port}/sub")
        item.headerMetaParams = HeaderMetaParams(autoUpdateInterval = 2)
        val subId = MmkvManager.saveSubscription(item, null)
        // Stores a single server, old, under subId, so the run can be seen to replace it rather
        // than add to it.
        HappConfigManager.importBatchConfig("vless://a@127.0.0.1:1001#old", subId, false)

        val workManager = WorkManager.getInstance(app)

        // the provider changes the content; one run of the worker brings it in
        content = "#profile-update-interval: 2\n#announce: second list\nvless://b@127.0.0.1:1002#new1\nvless://c@127.0.0.1:1003#new2\n"
        // The worker learns which subscription to refresh only through the subId key of its input
        // data.
        val run = OneTimeWorkRequestBuilder<SubscriptionUpdater.UpdateWorker>()
            .setInputData(workDataOf("subId" to subId))
            .build()
        workManager.enqueue(run)
        // The wait ends on any finished state, success or failure, so a failed run shows up as a
        // state mismatch in the next assertion rather than as a timeout.
        awaitMain(20_000) { workManager.getWorkInfoById(run.id).get()?.state?.isFinished == true }
        val finished = workManager.getWorkInfoById(run.id).get()!!
        assertEquals(WorkInfo.State.SUCCEEDED, finished.state)
        assertEquals(listOf("new1", "new2"), serverNames(subId))
        // The announce text comes from the #announce line of the body and is stored on the
        // subscription's header parameters.
        assertEquals("second list", MmkvManager.decodeSubscription(subId)?.headerMetaParams?.announce)
        // notifications of background updates are off by default
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
    }
}
