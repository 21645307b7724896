/*
 * Exercises sharing and card actions from the main screen: a hand-built camera frame fed to the
 * scanner, finger swipes that open a server row's side buttons, the share dialog's QR, file and
 * copy options, and every action of a card's action sheet. Touches are built by hand on a clock
 * that only moves forward and are offset by the list's window position, and each step draws the
 * list into an offscreen canvas so the swipe drawing runs as on a device. The helpers stack up:
 * touch sends one event, swipe and tap combine events, share opens the dialog through two taps and
 * closes it again. serve starts a local provider on demand, stopped after each test.
 */
package com.cyvizo.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvizo.R
import com.cyvizo.closedPort
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.main.ui.DialogConfigGroupActionsFragment
import com.cyvizo.feature.subscription_edit.DialogSubscriptionEditFragment
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.QRCodeDecoder
import com.cyvizo.util.Utils
import com.cyvizo.util.qr.QRCodeFoundListener
import com.cyvizo.util.qr.QRCodeImageAnalyzer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 11 from the main screen: the QR scanner, a server's share buttons, a card's actions. */
@RunWith(RobolectricTestRunner::class)
class MainActivityShareTest : MainScreenTesting() {
    /**
     * The password is percent-encoded; the shared link must come back identical and the shared
     * JSON must hold it decoded as p@ss.
     */
    private val link = "trojan://p%40ss@127.0.0.1:8443?type=tcp&security=tls&sni=example.org#Work"
    /**
     * Created on first use and reused for every draw; 1080 × 4000 px is large enough for the list.
     */
    private val canvas by lazy { Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)) }
    /**
     * Event time, moved 40 ms ahead per event so each touch is later than the one before.
     */
    private var clock = 1_000L
    private var server: HttpServer? = null

    @Before
    fun freshViewModelFactory() {
        online(RuntimeEnvironment.getApplication())
        resetViewModelFactory()
    }

    @After
    fun stopServer() = server?.stop(0) ?: Unit

    /** A local subscription server answering [body] with the provider's [headers]. */
    private fun serve(body: String, vararg headers: Pair<String, String>): String {
        // One server per test; stopServer stops whichever was started last.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") { exchange ->
                headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
                // The length is the encoded byte count, the same bytes then written.
                exchange.sendResponseHeaders(200, body.toByteArray().size.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        return "http://127.0.0.1:${server!!.address.port}/sub"
    }

    /**
     * A YUV_420_888 camera frame of [text]'s QR code (or of no code): luminance rows padded to a
     * wider rowStride, the last row ending right after its pixels.
     */
    private class Frame(text: String?, private val side: Int = 240) : ImageProxy {
        /**
         * For the default side of 240 the stride is 256, leaving 16 padding bytes after each row
         * but the last.
         */
        private val stride = side + 16
        /**
         * Size is stride × (side − 1) + side, so for 240 it is 256 × 239 + 240 = 61,424 bytes and
         * the last row ends with no padding.
         */
        private val luminance = ByteArray(stride * (side - 1) + side).also { data ->
            val bitmap = text?.let { QRCodeDecoder.generateQrCode(it, side)!! }
            for (y in 0 until side) for (x in 0 until side) {
                // Each pixel's red channel serves as luminance; with no text every pixel is 200, a
                // flat grey that holds no code.
                data[y * stride + x] = (bitmap?.let { Color.red(it.getPixel(x, y)) } ?: 200).toByte()
            }
        }
        var closed = false

        override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
        override fun getWidth() = side
        override fun getHeight() = side
        override fun getFormat() = 35 // ImageFormat.YUV_420_888
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, side, side)
        override fun setCropRect(rect: Rect?) = Unit
        /**
         * Any call to it throws, so the analyzer has to work from the planes, size and crop alone.
         */
        override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
        override fun getImage() = null
    }

    @Test
    fun theScannerOfTheQrButtonImportsTheServerOfTheCodeInACameraFrame() {
        // Granted up front so the scanner screen opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = start()
        val activity = main.get()
        activity.findViewById<View>(R.id.btn_qr_code).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ScannerActivity::class.java.name, intent.component!!.className)
        // the scanner is made while the main screen is in front, which then goes behind it
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, intent)
        main.pause()
        scanner.setup()
        main.stop()

        val blank = Frame(null)
        // A frame with no code is closed and the scanner stays open.
        scanner.get().analyzer.analyze(blank)
        assertTrue(blank.closed)
        assertFalse(scanner.get().isFinishing)

        // A frame holding the link finishes the scanner; the server is stored once the main screen
        // is back in front.
        scanner.get().analyzer.analyze(Frame(link))
        assertTrue(scanner.get().isFinishing)
        scanner.pause()
        main.restart().resume()
        scanner.stop().destroy()
        settle(activity) { MmkvManager.loadConfigs().isNotEmpty() }
        // The stored server builds back exactly the link that was scanned.
        assertEquals(listOf(link), MmkvManager.loadConfigs().map { HappConfigManager.buildShareLink(it) })
    }

    /** Runs the looper and the animations a few frames, drawing the server list as a screen does. */
    private fun frames(activity: MainActivity, list: RecyclerView) = repeat(30) {
        idleMain()
        settle(activity) { true }
        // Drawing the list each frame runs the swipe code's drawing, which moves the row.
        list.draw(canvas)
    }

    /** Sends a touch at ([x], [y]) of [list], its raw position in the window as a screen gives it. */
    private fun touch(list: RecyclerView, action: Int, x: Float, y: Float, down: Long = clock) {
        // The event gets window coordinates, as raw positions, and offsetLocation then moves only
        // its local coordinates back into the list's own, the way a delivered event has both.
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        // Moved before obtain so this event's time is later than its down time.
        clock += 40
        val event = MotionEvent.obtain(down, clock, action, x + at[0], y + at[1], 0)
        event.offsetLocation(-at[0].toFloat(), -at[1].toFloat())
        list.dispatchTouchEvent(event)
    }

    /** Swipes the first server of the first card to the right (or left) with a finger, opening its buttons. */
    private fun swipe(activity: MainActivity, right: Boolean): View {
        val list = rows(card(activity, 0))
        val row = list.getChildAt(0)
        val y = row.top + row.height / 2f
        // Starts 40 px in from the edge swiped from; ten steps of 80 px carry the finger 800 px.
        val from = if (right) 40f else list.width - 40f
        val step = if (right) 80f else -80f
        val down = clock
        // Drawn once before the down, so the row has a drawn frame when the gesture starts.
        list.draw(canvas)
        touch(list, MotionEvent.ACTION_DOWN, from, y)
        for (i in 1..10) {
            touch(list, MotionEvent.ACTION_MOVE, from + step * i, y, down)
            list.draw(canvas)
        }
        // The finger lifts where the last move ended, 800 px from the start.
        touch(list, MotionEvent.ACTION_UP, from + step * 10, y, down)
        frames(activity, list)
        return row
    }

    /**
     * Taps the button in [slot] of the open [row], counted from the edge it was swiped from. The
     * swipe's buttons are 151 px (drawn at the 800 px the finger went), the next set's 200 px.
     */
    private fun tap(activity: MainActivity, row: View, slot: Int) {
        val list = row.parent as RecyclerView
        // Button centres sit 175 px apart, starting 75 px from the edge the row moved away from:
        // after a right swipe slot 0 is at 75, slot 1 at 250, slot 2 at 425; after a left swipe
        // the same counts run from row.right.
        val x = if (row.translationX > 0) 75f + 175 * slot else row.right - 75f - 175 * slot
        val y = row.top + row.height / 2f
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        touch(list, MotionEvent.ACTION_UP, x, y)
        frames(activity, list)
    }

    /**
     * Null when no share dialog is shown, and also when more than one is.
     */
    private fun shareDialog(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogSubscriptionShare>().singleOrNull()

    /** Shares with the right swipe's share button, then the share button in [slot]; closes the dialog it shows. */
    private fun share(activity: MainActivity, slot: Int, check: (DialogSubscriptionShare) -> Unit) {
        // Slot 1 of the right swipe is the share button; it brings up the share set, where slot 0
        // copies the link, 1 shows the QR and 2 sends the file.
        val row = swipe(activity, true)
        tap(activity, row, 1)
        tap(activity, row, slot)
        // Waits for the dialog's view so the check can read its bindings.
        settle(activity) { shareDialog(activity)?.view != null }
        check(shareDialog(activity)!!)
        shareDialog(activity)!!.binding.btnClose.performClick()
        settle(activity) { shareDialog(activity) == null }
    }

    @Test
    fun aServersLinkQrCodeAndJsonFileAreSharedFromItsSwipeButtons() {
        // An empty subscription id; the single server shows in the first card.
        HappConfigManager.importBatchConfig(link, "", true)
        val guid = MmkvManager.loadConfigs().single()
        val activity = start().get()
        settle(activity) { rows(card(activity, 0)).childCount == 1 }

        // the QR code reads back as the link
        share(activity, 1) { dialog ->
            var read: String? = null
            // Decodes the bitmap shown in the dialog; the listener stores what the analyzer found.
            QRCodeImageAnalyzer(object : QRCodeFoundListener {
                override fun onQRCodeFound(qrCode: String) { read = qrCode }
            }).analyze((dialog.binding.ivQr.drawable as BitmapDrawable).bitmap)
            assertEquals(link, read)
        }
        // the JSON file goes to the chooser
        share(activity, 2) {}
        // The file goes out as a chooser whose wrapped intent carries the stream URI.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val file = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI uses the cache provider's authority, and the file itself lies in cacheDir/share.
        assertEquals("content://com.cyvizo.cache/share/config.json", file.toString())
        val json = File(activity.cacheDir, "share/config.json").readText()
        assertTrue(json, json.contains("\"address\":\"127.0.0.1\"") && json.contains("\"password\":\"p@ss\""))

        // the copied link, once the server is deleted (left swipe), comes back from the clipboard
        share(activity, 0) { assertEquals(activity.getString(R.string.share_dialog_success_title), it.binding.tvTitle.text.toString()) }
        // Kept to compare the name after the server comes back from the clipboard.
        val server = MmkvManager.decodeServerConfig(guid)!!
        // Slot 0 after a left swipe, counted from the right edge, deletes the server.
        tap(activity, swipe(activity, false), 0)
        // Also waits for the empty-list layout to show before pasting.
        settle(activity) { MmkvManager.loadConfigs().isEmpty() && activity.findViewById<View>(R.id.layout_no_configs).isShown }
        activity.findViewById<View>(R.id.btn_clipboard).performClick()
        settle(activity) { MmkvManager.loadConfigs().isNotEmpty() }
        val back = MmkvManager.decodeServerConfig(MmkvManager.loadConfigs().single())!!
        assertEquals(server.name, back.name)
        // The re-imported server builds the same link as before.
        assertEquals(link, HappConfigManager.buildShareLink(MmkvManager.loadConfigs().single()))
    }

    @Test
    fun aCustomConfigHasNoShareButton() {
        // A core JSON config with one freedom outbound, stored as a custom config; the clipboard
        // gets a known value to check later.
        HappConfigManager.parseBatchConfig("""{"outbounds":[{"protocol":"freedom","tag":"mine"}]}""", "", true)
        Utils.setClipboard(RuntimeEnvironment.getApplication(), "before")
        val activity = start().get()
        settle(activity) { rows(card(activity, 0)).childCount == 1 }
        // the row slides by the ping button alone; where a share button would be is the row
        val row = swipe(activity, true)
        // Exactly one button's width of 200 px.
        assertEquals(200f, row.translationX)
        // Slot 1 now lands on the row itself: no dialog opens and the clipboard keeps its earlier
        // value.
        tap(activity, row, 1)
        assertEquals(null, shareDialog(activity))
        assertEquals("before", Utils.getClipboard(activity))
    }

    @Test
    fun eachActionOfACardReachesTheMainScreensHandlerOfItsName() {
        // The provider answers "fresh" for the subscription's update.
        val url = serve("vless://n@127.0.0.1:1#fresh")
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = "local", url = url), null)
        // The old server points at a closed port, so its ping records -1.
        HappConfigManager.importBatchConfig("vless://o@127.0.0.1:${closedPort()}#old", subId, true)
        val old = MmkvManager.loadConfigs().single()
        val activity = start().get()
        settle(activity) { rows(card(activity, 0)).childCount == 1 }

        // Opens the card's action sheet with the more button, clicks one action, waits for its
        // effect and checks that the sheet closed.
        fun act(action: (DialogConfigGroupActionsFragment) -> View, done: () -> Boolean) {
            card(activity, 0).findViewById<View>(R.id.config_group_more).performClick()
            val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<DialogConfigGroupActionsFragment>().singleOrNull() }
            settle(activity) { dialog()?.view != null }
            action(dialog()!!).performClick()
            settle(activity, done = done)
            assertTrue(done())
            assertEquals(null, dialog())
        }
        act({ it.binding.actPing }) { MmkvManager.getServerAffiliationInfo(old)?.ping == -1L }
        // The update replaces the old server with the served "fresh" one.
        act({ it.binding.actUpdateSub }) {
            MmkvManager.loadConfigs().map { MmkvManager.decodeServerConfig(it)?.name } == listOf("fresh")
        }
        act({ it.binding.actEdit }) { activity.supportFragmentManager.fragments.any { it is DialogSubscriptionEditFragment } }
        // The extra action leaves the stored subscription disabled.
        act({ it.binding.actExtra }) { MmkvManager.decodeSubscription(subId)?.enabled == false }
        // Deletion comes last because every earlier action needs the card to exist.
        act({ it.binding.actLast }) { MmkvManager.decodeSubscription(subId) == null }
    }

    /** Issue 10: a subscription pasted on the main screen is updated in the background; the timer counts to it. */
    @Test
    fun aPastedSubscriptionWithAnIntervalIsScheduledAndTheTimerCountsDownToIt() {
        // An interval header of 2 makes the pasted subscription schedule its own update.
        val url = serve("vless://a@127.0.0.1:1#a", "profile-update-interval" to "2")
        val activity = start().get()
        Utils.setClipboard(activity, url)
        activity.findViewById<View>(R.id.btn_clipboard).performClick()
        // Read lazily, since the subscription exists only after the paste's import.
        val subId = { MmkvManager.decodeSubscriptions().singleOrNull()?.first }
        // The unique work name includes the subscription id; only an ENQUEUED run counts.
        val work = {
            WorkManager.getInstance(activity).getWorkInfosForUniqueWork("subscription_update_${subId()}").get()
                .singleOrNull { it.state == WorkInfo.State.ENQUEUED }
        }
        settle(activity) { work() != null && activity.viewModel.timerMillis.value != null }
        val first = activity.viewModel.timerMillis.value!!
        // The timer must be within 15 seconds of the time left until the scheduled run.
        assertEquals((work()!!.nextScheduleTimeMillis - System.currentTimeMillis()).toDouble(), first.toDouble(), 15_000.0)
        // Then waits for a later timer value below the first, proving it counts down.
        awaitMain { activity.viewModel.timerMillis.value!! < first }
    }
}
