/*
 * Launches one activity of the app under Robolectric as a manual tool, steered by system
 * properties. The chosen activity is set up fully, and settle then runs the main looper alongside
 * real time for start.settle milliseconds so that threads can post results back. The window's root
 * view is then measured, laid out and drawn at the display's pixel size into a bitmap saved as a
 * PNG. Finally texts walks the visible view tree depth first, and each non-empty text is printed
 * under the name that label builds from the view's class and resource id.
 */
package com.cyvizo.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as Android would (see README, "Start the app"): the manifest's Application, then
 * the launcher activity, or -Dstart.activity, with -Dstart.uri as ACTION_VIEW data; writes
 * target/start/<Activity>.png and prints the texts on screen. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi") // 1080x2340 px
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val uri = System.getProperty("start.uri").orEmpty()
        // Without start.uri the intent is the launcher's MAIN/LAUNCHER one. Either way, setPackage
        // keeps resolution inside this app.
        val intent = if (uri.isEmpty()) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        }.setPackage(app.packageName)
        // Order of choice: an explicit start.activity, then what the package manager resolves for
        // the intent, then the package's launch intent; if none of these gives a class, the test
        // stops with the intent in the message.
        val name = System.getProperty("start.activity").orEmpty().ifEmpty {
            app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
                ?: error("no activity given and none in the manifest for $intent")
        }
        println("application: ${app.javaClass.name}")
        println("activity: $name")
        println("intent: " + listOfNotNull(intent.action, intent.data).joinToString(" "))
        // a failing start (Application or activity) fails the test; surefire prints the whole trace
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent)
            .setup().get()
        settle()

        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // EXACTLY specs at the display's pixel size give the decor view the whole screen, whatever
        // layout pass has or has not run before drawing.
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
        )
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        // ARGB_8888 keeps the alpha channel, and under GraphicsMode NATIVE the canvas draws real
        // pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory, so absoluteFile makes the printed path
        // usable as it stands; mkdirs creates target/start on the first run.
        val png = File("target/start/${activity.javaClass.simpleName}.png").absoluteFile
        png.parentFile.mkdirs()
        // PNG is lossless, so compress ignores the quality of 100.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("title: ${activity.title}")
        println("finishing: ${activity.isFinishing}")
        println("screenshot: $png")
        println("texts on screen:")
        texts(decor) { view, text -> println("  ${label(view)}: $text") }
    }

    /** Runs the main looper for start.settle ms (default 1500), letting background work post back. */
    private fun settle() {
        // A start.settle value that is not a number fails here with NumberFormatException.
        val end = System.currentTimeMillis() + (System.getProperty("start.settle") ?: "1500").toLong()
        // Each pass advances the looper clock by 50 ms and sleeps 50 ms of real time so other
        // threads can post. The do-while runs at least one pass even when the settle time is 0.
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        // A last idle runs whatever was posted during the final sleep.
        ShadowLooper.idleMainLooper()
    }

    private fun texts(view: View, out: (View, CharSequence) -> Unit) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown) return
        // Button, EditText and other TextView subclasses pass this check and are printed too.
        if (view is TextView && !view.text.isNullOrEmpty()) out(view, view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun label(view: View): String {
        // Generated ids have no resource entry, and getResourceEntryName throws for them; the
        // label then has no # part.
        val id = if (view.id == View.NO_ID) "" else try {
            "#" + view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            ""
        }
        return view.javaClass.simpleName + id
    }
}
