/*
 * Launches the app's launcher activity against a running StubServer and idles the main looper. It
 * then prints every visible non-blank text on the resulting window and saves a PNG of the decor
 * view. The server and Koin are shut down even when a step throws.
 */
package com.galletro.dialog.ui2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.stub.server.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README), not a test: with the stand-in server up, starts the app from its launcher
 * as Android would, prints what the home page shows and writes its screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StubServer().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The launcher class is read from the manifest's launch intent rather than named here,
            // and !! fails the run if the package declares none.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            println("Home page of ${app.getString(app.applicationInfo.labelRes)} (${launcher.simpleName}):")
            printTexts(root)
            // The decor view's size comes from the layout done during setup; Bitmap.createBitmap
            // throws if either side is zero.
            val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(shot))
            val file = File("target/home.png")
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.path}")
        } finally {
            server.stop()
            stopKoin()
        }
    }

    /**
     * Depth-first walk: an invisible or gone view is skipped together with its whole subtree, so
     * hidden text never prints.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
