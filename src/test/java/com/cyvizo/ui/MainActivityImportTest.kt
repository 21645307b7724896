package com.cyvizo.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter
import com.cyvizo.feature.subscription_edit.DialogSubscriptionEditFragment
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsActivity
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.cyvizo.util.startApiStandIn
import com.cyvizo.util.storeSubscription
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Imports, updates, edits and deletions as the main screen's views, dialogs and intents start them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityImportTest : MainScreenTesting() {
    /**
     * Read by the handler at request time, so a test assigns it just before the click that should
     * fetch it.
     */
    private var body = ""
    /**
     * While true, /sub answers status 500 with the same body and headers, which drives a refresh
     * into its connection-error state.
     */
    private var failing = false
    /**
     * Port 0 lets the OS choose a free port, read back in subUrl; the second 0 keeps the default
     * backlog. start() inside apply means the server already listens when the first test line
     * runs.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/sub") { exchange ->
            exchange.responseHeaders.add("profile-update-interval", "12")
            // Both headers go out on every response, failed or not; the refresh test checks that
            // 12 becomes the subscription's interval and that the rules setting turns on.
            exchange.responseHeaders.add("enable-rules", "true")
            // The length given to sendResponseHeaders is the byte count of the encoded body, not
            // its character count.
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(if (failing) 500 else 200, bytes.size.toLong())
            // Closing the response stream through use ends the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * Built from the port actually bound; tests append query strings such as ?a and ?b to get
     * distinct subscription URLs that reach the same handler.
     */
    private val subUrl = "http://127.0.0.1:${server.address.port}/sub"
    private var api: HttpServer? = null

    /**
     * The fragments "one" and "two" are the server names the tests later read from the rows.
     */
    private val links = "vless://11111111-2222-3333-4444-555555555555@a.example:443?security=tls#one\n" +
        "trojan://pw@b.example:443#two"

    @Before
    fun online() {
        resetViewModelFactory()
        online(HappApplication.instance)
    }

    @After
    fun stopServers() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0)
        api?.stop(0)
    }

    /**
     * Null until a toast has been shown; only the latest toast's text is compared, not how many
     * toasts appeared.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Reads each row by adapter position; the !! on findViewByPosition fails when a row is not
     * laid out, so callers settle on the row count first.
     */
    private fun rowNames(activity: MainActivity, position: Int): List<String> = rows(card(activity, position)).let { list ->
        (0 until list.adapter!!.itemCount).map {
            list.layoutManager!!.findViewByPosition(it)!!.findViewById<TextView>(R.id.config_name).text.toString()
        }
    }

    @Test
    fun theBackgroundCheckRestrictsOneSubscriptionAndMarksAnotherExtra() {
        // The ids given here, prov-r and prov-x, are the provider ids stored on subscriptions a
        // and b just below.
        api = startApiStandIn("restricted prov-r", "extra prov-x")
        storeSubscription("a", 1, "provider-id" to "prov-r")
        storeSubscription("b", 2, "provider-id" to "prov-x")
        // Two servers go under a and one under b; the first stored config becomes the selected
        // server, so clearing it shows that a's servers were dropped.
        HappConfigManager.importBatchConfig(links, "a", true)
        HappConfigManager.importBatchConfig("trojan://pw@c.example:443#three", "b", true)
        MmkvManager.mainStorage().encode("SELECTED_SERVER", MmkvManager.loadConfigs().first())

        val activity = start().get()
        fun banner(position: Int) = card(activity, position).findViewById<View>(R.id.config_group_meta_info_announce_layout)
        fun status(subId: String) = MmkvManager.decodeSubscription(subId)!!.status()
        // Waits for both outcomes together, the banner on a's card and b's EXTRA status, so the
        // asserts below see both results.
        settle(activity) { banner(0).isVisible && status("b") == SubscriptionItem.Status.EXTRA }

        assertEquals(
            activity.getString(R.string.dialog_subscription_update_msg_restricted_access),
            card(activity, 0).findViewById<TextView>(R.id.announce_text).text.toString()
        )
        // The restricted card shows the restricted-access text and hides its server list, while
        // b's card shows no banner.
        assertFalse(rows(card(activity, 0)).isVisible)
        assertFalse(banner(1).isVisible)
        // Only b's server "three" remains in storage, and the selection that pointed into a is
        // removed.
        assertEquals(listOf("three"), MmkvManager.loadConfigs().map { MmkvManager.decodeServerConfig(it)!!.name })
        assertNull(MmkvManager.mainStorage().decodeString("SELECTED_SERVER"))
        // Only checks that some broadcast with the service action carried 42 under the "key"
        // extra.
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == MessageUtil.ACTION_SERVICE && it.getIntExtra("key", 0) == 42 })
    }

    @Test
    fun theClipboardButtonAddsItsLinksOrSaysThereIsNoData() {
        // Three clipboard cases in turn: plain links, an empty clipboard, then two subscription
        // URLs.
        val activity = start().get()
        Utils.setClipboard(activity, links)
        activity.findViewById<View>(R.id.btn_clipboard).performClick()
        // The two links become two rows in the first card, named from their fragments.
        settle(activity) { rows(card(activity, 0)).childCount == 2 }
        assertEquals(listOf("one", "two"), rowNames(activity, 0))
        assertEquals(activity.getString(R.string.toast_success), toast())

        // An empty clipboard imports nothing and shows the no-data toast instead.
        Utils.setClipboard(activity, "")
        activity.findViewById<View>(R.id.btn_clipboard).performClick()
        settle(activity) { toast() == activity.getString(R.string.toast_none_data) }
        assertEquals(activity.getString(R.string.toast_none_data), toast())

        // two subscription urls at once: a single progress dialog, gone once both are in
        body = links
        // Two URLs on separate lines; the distinct query strings make two subscriptions, both
        // served the same two links.
        Utils.setClipboard(activity, "$subUrl?a\n$subUrl?b")
        activity.findViewById<View>(R.id.btn_clipboard).performClick()
        // Three cards: the one from the first paste plus one per URL, each holding both servers.
        settle(activity) { cards(activity).childCount == 3 && (1..2).all { rows(card(activity, it)).childCount == 2 } }
        // Checked after the rows appear, so the dialog must be gone at the end and not only
        // missing before it opened.
        settle(activity, "no progress dialog") { shown<DialogSubscriptionUpdateProgress>(activity) == null }
    }

    @Test
    fun theAddButtonImportsAPickedJsonConfigOrAFileOfLinks() {
        val activity = start().get()
        // Clicks add, takes the GET_CONTENT intent the activity started, registers the text under
        // a content URI and returns that URI as a successful result, the way a picker would.
        fun pick(name: String, text: String) {
            activity.findViewById<View>(R.id.toolbar_main_add).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            val uri = Uri.parse("content://com.android.externalstorage.documents/document/$name")
            shadowOf(activity.contentResolver).registerInputStream(uri, text.byteInputStream())
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        }
        // A core JSON config with one outbound becomes a single row named from its tag and
        // protocol, "de vless".
        pick("config.json", "{\"outbounds\": [\n{\"tag\": \"de\", \"protocol\": \"vless\"}\n]}")
        settle(activity) { rows(card(activity, 0)).childCount == 1 }
        assertEquals(listOf("de vless"), rowNames(activity, 0))

        // A text file of three links appends after the JSON row in file order, giving four rows in
        // the same card.
        pick("links.txt", "$links\nsocks://dXNlcjpwYXNz@so.example:1080#four")
        settle(activity) { rows(card(activity, 0)).childCount == 4 }
        assertEquals(listOf("de vless", "one", "two", "four"), rowNames(activity, 0))
    }

    @Test
    fun deepLinksAndOpenedFilesImportThroughTheMainScreen() {
        val controller = start()
        val activity = controller.get()
        // First asserts that the manifest resolves the intent to MainActivity, then hands it to
        // the running activity through newIntent.
        fun open(intent: Intent) {
            assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            controller.newIntent(intent)
        }
        fun open(link: String) = open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        // send-to-device with no subscription to send
        open("happ://senddevice/127.0.0.1:9")
        // With no subscription stored, an alert dialog opens showing the no-subscriptions error
        // text.
        settle(activity) { shown<DialogAlert>(activity) != null }
        assertEquals(activity.getString(R.string.send_to_tv_err_no_subs), shown<DialogAlert>(activity)!!.requireDialog().findViewById<TextView>(R.id.tv_content).text.toString())

        body = links
        open("happ://add/$subUrl")
        settle(activity) { cards(activity).childCount == 1 && rows(card(activity, 0)).childCount == 2 }
        assertEquals(listOf("127.0.0.1"), cardNames(activity))
        assertEquals(listOf("one", "two"), rowNames(activity, 0))

        // The routing link carries a Base64 JSON profile; importing it makes "Home" the active
        // route profile.
        open("happ://routing/" + Base64.getEncoder().encodeToString("""{"name":"Home"}""".toByteArray()))
        settle(activity) { HappApplication.instance.routeSettingsRepository.getActiveProfileName() == "Home" }
        assertEquals("Home", HappApplication.instance.routeSettingsRepository.getActiveProfileName())

        // an encrypted link cannot be read here, and takes the import's failure path
        open("happ://crypt/c2VjcmV0")
        // The same no-data toast as the empty clipboard.
        settle(activity) { toast() == activity.getString(R.string.toast_none_data) }
        assertEquals(activity.getString(R.string.toast_none_data), toast())

        // A plain-text file opened by another app with ACTION_VIEW and a MIME type is read as
        // links; its server lands in a second card.
        val file = Uri.parse("content://com.example.files/servers.txt")
        shadowOf(activity.contentResolver).registerInputStream(file, "trojan://pw@c.example:443#three".byteInputStream())
        open(Intent(Intent.ACTION_VIEW).setDataAndType(file, "text/plain"))
        settle(activity) { cards(activity).childCount == 2 }
        assertEquals(listOf("three"), rowNames(activity, 1))
    }

    @Test
    fun aCardsRefreshShowsTheNewServersAndAppliesTheProvidersHeaders() {
        body = links
        // The id argument is null and the returned id is the one the later asserts read back.
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = "local", url = subUrl), null)
        val activity = start().get()
        settle(activity) { cards(activity).childCount == 1 }

        // Replaced before the click, so the refresh fetches only "three" and the card shrinks from
        // two rows to one.
        body = "trojan://pw@c.example:443#three"
        card(activity, 0).findViewById<View>(R.id.config_group_refresh).performClick()
        // Runs pending fragment transactions so the progress dialog is attached, and still
        // UPDATING, before any waiting.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(DialogSubscriptionUpdateProgress.State.UPDATING, shown<DialogSubscriptionUpdateProgress>(activity)!!.state)
        settle(activity) { shown<DialogSubscriptionUpdateProgress>(activity) == null && rows(card(activity, 0)).childCount == 1 }
        assertEquals(listOf("three"), rowNames(activity, 0))
        // the provider's headers: the update interval of the subscription, the rules of the app
        assertEquals(12, MmkvManager.decodeSubscription(subId)!!.headerMetaParams!!.autoUpdateInterval)
        val description = card(activity, 0).findViewById<TextView>(R.id.config_group_description).text.toString()
        assertTrue(description, description.endsWith(activity.getString(R.string.auto_update_subscription_info_text, 12)))
        // The enable-rules header sets the app-wide pref_enable_rules setting.
        assertTrue(MmkvManager.settingsStorage().decodeBool("pref_enable_rules", false))

        // a full core config served in place of the links
        body = "{\"outbounds\": [{\"tag\": \"de\", \"protocol\": \"vless\"}]}"
        card(activity, 0).findViewById<View>(R.id.config_group_refresh).performClick()
        // Served as a subscription, this outbound's row reads just "de", unlike the "de vless" row
        // of a picked JSON file.
        settle(activity) { shown<DialogSubscriptionUpdateProgress>(activity) == null && rowNames(activity, 0) == listOf("de") }
        assertEquals(listOf("de"), rowNames(activity, 0))

        // With status 500 the dialog stays up in ERROR_CONNECTION and the rows from the last good
        // fetch remain.
        failing = true
        card(activity, 0).findViewById<View>(R.id.config_group_refresh).performClick()
        settle(activity) { shown<DialogSubscriptionUpdateProgress>(activity)?.state == DialogSubscriptionUpdateProgress.State.ERROR_CONNECTION }
        assertEquals(DialogSubscriptionUpdateProgress.State.ERROR_CONNECTION, shown<DialogSubscriptionUpdateProgress>(activity)!!.state)
        assertEquals(listOf("de"), rowNames(activity, 0))

        // the provider restricted the subscription: the dialog keeps saying so
        failing = false
        // The restricted flag is written straight to the stored subscription before the refresh.
        MmkvManager.saveSubscription(MmkvManager.decodeSubscription(subId)!!.apply { setRestricted(true) }, subId)
        card(activity, 0).findViewById<View>(R.id.config_group_refresh).performClick()
        // After the dialog leaves UPDATING, ten more looper runs 20 ms apart give a later state
        // change time to show before ERROR_RESTRICTED is asserted.
        settle(activity) { shown<DialogSubscriptionUpdateProgress>(activity)?.state != DialogSubscriptionUpdateProgress.State.UPDATING }
        repeat(10) { idleMain(); Thread.sleep(20) }
        assertEquals(DialogSubscriptionUpdateProgress.State.ERROR_RESTRICTED, shown<DialogSubscriptionUpdateProgress>(activity)!!.state)
    }

    @Test
    fun withUpdateOnOpenTheMainScreenFetchesEverySubscription() {
        // Flips the update-on-open switch in the settings screen before the main screen starts;
        // use closes that controller afterwards.
        Robolectric.buildActivity(SubscriptionSettingsActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.csc_update_on_open_enabled).performClick()
        }
        body = links
        // Two subscriptions with distinct query URLs, both answered with the two links.
        listOf("a", "b").forEach { MmkvManager.saveSubscription(SubscriptionItem(remarks = it, url = "$subUrl?$it"), null) }
        val activity = start().get()
        // No click is made: starting the main screen alone must fetch both subscriptions.
        settle(activity, "both subscriptions fetched") {
            cards(activity).childCount == 2 && (0..1).all { rowNames(activity, it) == listOf("one", "two") }
        }
        settle(activity, "no progress dialog") { shown<DialogSubscriptionUpdateProgress>(activity) == null }
    }

    @Test
    fun theEditDialogRenamesASubscriptionAndStaysOpenWhenTheProviderRestrictsIt() {
        api = startApiStandIn("restricted inst-r")
        storeSubscription("s1", 1)
        storeSubscription("s2", 2, "install-id" to "inst-r").apply {
            setStatus(SubscriptionItem.Status.ACTIVE)
            setLastCheck(System.currentTimeMillis())
            MmkvManager.saveSubscription(this, "s2")
        }
        val activity = start().get()
        settle(activity) { cards(activity).childCount == 2 }
        // Opens the edit dialog through the card's actions, types a title, checks the length
        // counter against 25 and saves, returning the dialog for later checks.
        fun edit(position: Int, title: String): DialogSubscriptionEditFragment {
            actions(activity, position).binding.actEdit.performClick()
            settle(activity) { shown<DialogSubscriptionEditFragment>(activity) != null }
            val dialog = shown<DialogSubscriptionEditFragment>(activity)!!
            dialog.binding.etTitle.setText(title)
            // For "Renamed" the counter reads "7 / 25".
            assertEquals("${title.length} / 25", dialog.binding.tvSymbolsIndicator.text.toString())
            dialog.binding.btnSave.performClick()
            return dialog
        }
        edit(0, "Renamed")
        // Saving on the first card renames it and closes the dialog.
        settle(activity) { cardNames(activity).first() == "Renamed" && shown<DialogSubscriptionEditFragment>(activity) == null }
        assertEquals(listOf("Renamed", "s2"), cardNames(activity))

        val dialog = edit(1, "Blocked")
        // For s2 the save ends with accessAllowed false on the stored subscription, and the dialog
        // is still added afterwards.
        settle(activity) { MmkvManager.decodeSubscription("s2")?.accessAllowed == false }
        assertTrue(dialog.isAdded)
    }

    @Test
    fun aSwipedServersDeleteButtonAndACardsDeleteActionRemoveThem() {
        // Only the first subscription's id is kept, for the deletion check at the end.
        val (firstId, _) = saveTwoSubscriptions()
        val activity = start().get()
        settle(activity) { cards(activity).childCount == 2 && rows(card(activity, 0)).childCount == 2 }

        // ItemTouchHelper draws the row as the swipe to the left moves it, then reports it swiped
        val list = rows(card(activity, 0))
        val row = list.getChildAt(0)
        val holder = list.getChildViewHolder(row)
        // The swipe helper belongs to the card's view holder; onChildDraw with dX set to the row's
        // full negative width, then onSwiped with LEFT, play the part of a finger swipe to the
        // left.
        val swipe = (cards(activity).getChildViewHolder(card(activity, 0)) as ConfigGroupRecyclerAdapter.MainViewHolder).swipeHelper!!
        swipe.onChildDraw(Canvas(), list, holder, -row.width.toFloat(), 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        swipe.onSwiped(holder, ItemTouchHelper.LEFT)
        // a tap on the delete button, drawn at the row's right end, where the row shows on the screen
        val x = IntArray(2).also { list.getLocationInWindow(it) }[0] + row.right - 50f
        val y = Rect().also { row.getGlobalVisibleRect(it) }.exactCenterY()
        // A single ACTION_DOWN in window coordinates, sent to the decor view, is all the delete
        // needs here.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)
        activity.window.decorView.dispatchTouchEvent(tap)
        settle(activity) { rows(card(activity, 0)).childCount == 1 }
        // The swiped server is gone, leaving the first card's other server.
        assertEquals(listOf("first.example b"), rowNames(activity, 0))

        // The first subscription is deleted with its remaining server; 2 is the count of the
        // second subscription's two servers.
        actions(activity, 0).binding.actLast.performClick()
        settle(activity) { cardNames(activity) == listOf("second.example") }
        assertNull(MmkvManager.decodeSubscription(firstId))
        assertEquals(2, MmkvManager.loadConfigs().size)
    }
}
