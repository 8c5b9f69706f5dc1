/*
 * Exercises the comic camera flow against a StubServer: choosing languages in a dialog, capturing
 * or picking a photo, and reading the recognised words and the translation in the preview screen.
 * Each test grants camera and storage permissions and starts the server first, then stops the
 * server and Koin afterwards. Screens are built from the intents the previous screen started.
 * Results are handed back by hand with receiveResult, because Robolectric does not deliver them on
 * its own. Asynchronous work in the preview is awaited by polling with waitFor rather than by
 * fixed idling.
 */
package com.galletro.dialog.ui3

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.galletro.dialog.waitFor
import com.ixsalia.translate.miaomiao.R
import com.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraTest {
    /**
     * A getter, so each access reads the application of the test currently running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val server = StubServer()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        server.start()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /**
     * Runs main-looper tasks due within the next simulated second, including delayed ones, not
     * only those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))


    private fun camera() = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get().also { idle() }

    /**
     * Unlike camera(), this does not idle; callers wait for the outcome they need.
     */
    private fun preview(intent: Intent) = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Large black printed words on white. */
    private fun print(file: File, words: String) = file.also {
        // A 900x300 PNG with the baseline at y=180 replaces whatever the file held; with an empty
        // string the picture is plain white, which the blank-photo test relies on.
        val bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText(words, 40f, 180f, Paint().apply { color = Color.BLACK; textSize = 80f; isAntiAlias = true })
        }
        it.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
    }

    @Test
    fun choosesLanguagesTakesAPhotoReadsItsTranslationAndLeavesWithDone() {
        val camera = camera()
        assertEquals("自动检测", text(camera, R.id.whfigf_dmfry))
        camera.findViewById<View>(R.id.qnmw_qtyj).performClick()
        idle()
        val dialog = camera.supportFragmentManager.findFragmentByTag("LanguageSelectDialog")!!.requireView()
        // Index 2 is English in the source spinner but Japanese in the target one, as the
        // assertions below show.
        dialog.findViewById<Spinner>(R.id.comic_language_from).setSelection(2)
        dialog.findViewById<Spinner>(R.id.comic_language_to).setSelection(2)
        dialog.findViewById<View>(R.id.comic_language_sure).performClick()
        assertEquals("英语", text(camera, R.id.whfigf_dmfry))
        assertEquals("日语", text(camera, R.id.vouafv_lrvmo))

        camera.findViewById<View>(R.id.bsxczpq).performClick()
        // The capture completes asynchronously, so poll until the preview start is recorded;
        // nextStartedActivity then consumes it.
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val intent = shadowOf(camera).nextStartedActivity
        // The stand-in camera takes a grey picture: print words into the file it wrote.
        print(File(intent.getStringExtra("photos")!!), "HELLO WORLD")
        // The preview receives the very intent the camera started, with the photo path and both
        // languages in its extras.
        val preview = preview(intent)
        assertEquals("英语 → 日语", text(preview, R.id.comic_preview_languages))
        waitFor {
            text(preview, R.id.comic_preview_translation).contains("stand-in") &&
                preview.findViewById<ImageView>(R.id.comic_preview_photo).drawable != null
        }
        val words = text(preview, R.id.comic_preview_words)
        assertTrue(words, words.contains("HELLO WORLD"))
        // The translation is the recognised words prefixed by the target code, jp for Japanese
        // here.
        assertEquals("[stand-in translation to jp] $words", text(preview, R.id.comic_preview_translation))

        preview.findViewById<View>(R.id.comic_preview_done).performClick()
        assertTrue(preview.isFinishing)
        // Delivering the preview's result code to the camera is what makes the camera finish too.
        shadowOf(camera).receiveResult(intent, shadowOf(preview).resultCode, null)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun aTapBeforeTheCameraIsReadyIsIgnored() {
        lateinit var camera: ComicCameraActivity
        // With the main looper paused, the camera's posted start-up work has not run yet when the
        // shutter is tapped.
        shadowOf(Looper.getMainLooper()).runPaused {
            camera = Robolectric.buildActivity(ComicCameraActivity::class.java).create().get()
            camera.findViewById<View>(R.id.bsxczpq).performClick()
        }
        idle()
        assertNull(shadowOf(camera).nextStartedActivity)
    }

    @Test
    fun picksAPictureInsteadAfterACancelledPick() {
        val camera = camera()
        val album = camera.findViewById<View>(R.id.rysz_dafoape)
        // Two rounds: a cancelled pick, then a real file; only the second may lead to a preview.
        for (chosen in listOf(null, print(File(app.filesDir, "p.png"), "PICKED"))) {
            album.performClick()
            idle()
            val pickerIntent = shadowOf(camera).nextStartedActivity
            val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pickerIntent).setup().get()
            // Setting up the picker immediately starts a GET_CONTENT request.
            val pick = shadowOf(picker).nextStartedActivity
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            val data = chosen?.let { Intent().setData(Uri.fromFile(it)) }
            shadowOf(picker).receiveResult(pick, if (chosen == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
            assertTrue(picker.isFinishing)
            shadowOf(camera).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }
        val intent = shadowOf(camera).nextStartedActivity
        // Exactly one preview start across both rounds, so the cancelled pick started nothing.
        assertNull(shadowOf(camera).nextStartedActivity)
        assertEquals(PreviewActivity::class.java.name, intent.component!!.className)
        val path = intent.getStringExtra("photos")!!
        // The picked photo is copied to a new path of equal size rather than used in place.
        assertTrue(path != File(app.filesDir, "p.png").path)
        assertEquals(File(app.filesDir, "p.png").length(), File(path).length())
        // With no languages chosen, the extras default to auto and en.
        assertEquals("auto" to "en", intent.getStringExtra("from") to intent.getStringExtra("to"))
    }

    @Test
    fun noWordsMeansNoTranslationAndAServerDownIsReported() {
        val blank = preview(Intent(app, PreviewActivity::class.java).putExtra("photos", print(File(app.filesDir, "b.png"), "").path))
        // A white picture yields the no-text message and leaves the translation field empty.
        waitFor { text(blank, R.id.comic_preview_words) == "未识别到文字" }
        assertEquals("", text(blank, R.id.comic_preview_translation))

        // Stopping the server makes the translation call fail, and the preview reports this as a
        // network error message.
        server.stop()
        val photo = print(File(app.filesDir, "w.png"), "HELLO").path
        val preview = preview(Intent(app, PreviewActivity::class.java).putExtra("photos", photo).putExtra("to", "en"))
        waitFor { text(preview, R.id.comic_preview_translation) == "翻译失败，请检查网络" }
    }
}
