package com.cyvizo.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cyvizo.R
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.QRCodeDecoder
import com.cyvizo.util.Utils
import com.cyvizo.util.qr.QRCodeFoundListener
import com.cyvizo.util.qr.QRCodeImageAnalyzer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Sharing one server: its link on the clipboard, as a QR code or as a JSON file. */
@RunWith(RobolectricTestRunner::class)
class ServerShareTest {
    /** A screen with the main screen's dialog container, until MainActivity is built. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.fragment_container_view })
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val link = "trojan://p%40ss@127.0.0.1:8443?type=tcp&security=tls&sni=example.org#Work"

    private fun storeServer(text: String): String {
        HappConfigManager.importBatchConfig(text, "", true)
        return MmkvManager.loadConfigs().single()
    }

    private fun shownDialog(host: Host): DialogSubscriptionShare {
        ShadowLooper.idleMainLooper()
        return host.supportFragmentManager.fragments.filterIsInstance<DialogSubscriptionShare>().single()
    }

    @Test
    fun copiedLinkAndJsonFileGiveBackTheSameServer() {
        val guid = storeServer(link)
        val server = MmkvManager.decodeServerConfig(guid)!!

        assertEquals(0, HappConfigManager.copyShareLink(app, guid))
        MmkvManager.removeServer(guid)
        val back = MmkvManager.decodeServerConfig(storeServer(Utils.getClipboard(app)))!!
        assertEquals(server.name, back.name)
        assertEquals(Gson().toJson(server.outbound), Gson().toJson(back.outbound))

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        assertEquals(0, HappConfigManager.shareJsonFile(host, MmkvManager.loadConfigs().single()))
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val file = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.cyvizo.cache/share/config.json", file.toString())
        val json = File(app.cacheDir, "share/config.json").readText()
        assertTrue(json, json.contains("\"address\":\"127.0.0.1\"") && json.contains("\"password\":\"p@ss\""))
    }

    @Test
    fun qrShareShowsAnImageOfTheLink() {
        val shared = HappConfigManager.buildShareLink(storeServer(link))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        DialogSubscriptionShare.show(host.supportFragmentManager, DialogSubscriptionShare.State.QR_CODE, QRCodeDecoder.generateQrCode(shared))

        val image = (shownDialog(host).binding.ivQr.drawable as BitmapDrawable).bitmap
        var read: String? = null
        QRCodeImageAnalyzer(object : QRCodeFoundListener {
            override fun onQRCodeFound(qrCode: String) { read = qrCode }
        }).analyze(image)
        assertEquals(link, read)
    }

    @Test
    fun customConfigIsRefused() {
        HappConfigManager.parseBatchConfig("""{"outbounds":[{"protocol":"freedom","tag":"mine"}]}""", "", true)
        val guid = MmkvManager.loadConfigs().single()
        Utils.setClipboard(app, "before")

        assertEquals(-1, HappConfigManager.copyShareLink(app, guid))
        assertEquals("before", Utils.getClipboard(app))
        assertEquals("", HappConfigManager.buildShareLink(guid))

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        DialogSubscriptionShare.show(host.supportFragmentManager, DialogSubscriptionShare.State.FAILURE)
        val dialog = shownDialog(host)
        assertEquals(app.getString(R.string.share_dialog_failure), dialog.binding.tvContent.text.toString())
        assertFalse(dialog.binding.ivQr.isShown)
        dialog.binding.btnClose.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.none { it is DialogSubscriptionShare })
    }
}
