/*
 * Exercises the camera, import and preview screens in Robolectric. Test pictures are drawn as text
 * on a bitmap, saved under filesDir, and passed to PhotoPreviewActivity inside a Photo extra or
 * through ScanSettingsActivity's picker result. The tests cover taking a photo, importing two,
 * paging, cropping, retaking a page, text extraction, and the error when the key properties are
 * cleared. Capture and recognition run on other threads, so those steps poll with waitFor.
 */
package com.galletro.dialog.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galletro.dialog.waitFor
import com.ixsalia.translate.miaomiao.R
import com.photo.model.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * NATIVE graphics mode makes Bitmap, Canvas and compress produce real pixels, which the crop size
 * and text recognition checks depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Camera and storage permissions are granted before each test, so the screens find them
     * already held.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))


    /**
     * The default intent opens the camera with contentType 2, the mode whose preview is titled
     * 文字提取.
     */
    private fun camera(intent: Intent = Intent(app, CameraScanActivity::class.java).putExtra("contentType", 2)) =
        Robolectric.buildActivity(CameraScanActivity::class.java, intent).setup().get().also { idle() }

    private fun preview(intent: Intent) = Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()

    /** The preview as the camera opens it for text extraction. */
    private fun preview(vararg paths: String) = preview(
        Intent(app, PhotoPreviewActivity::class.java).putExtra("photos", Photo(paths.toMutableList())).putExtra("contentType", 2)
    )

    /**
     * Writes an 800x300 white PNG with the text in black 80px type at (40, 180) and returns its
     * path. An empty text gives a blank page.
     */
    private fun picture(name: String, text: String = "") = File(app.filesDir, name).also { file ->
        val bitmap = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawText(text, 40f, 180f, Paint().apply { color = Color.BLACK; textSize = 80f; isAntiAlias = true })
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    @Test
    fun takesAPhotoAndReachesThePreviewWhichAsksBeforeLeaving() {
        val camera = camera()
        camera.findViewById<View>(R.id.bsxczpq).performClick()
        // Capture is asynchronous, so the test waits until the camera has started the preview.
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val preview = preview(shadowOf(camera).nextStartedActivity)
        val photo = preview.photos!!
        assertEquals("文字提取", photo.type)
        // The single taken picture was written to a non-empty file.
        assertTrue(File(photo.paths!!.single()).length() > 0)
        assertEquals("文字提取", preview.findViewById<TextView>(R.id.wtsmrf_elxaei).text.toString())
        assertEquals("1/1", preview.findViewById<TextView>(R.id.qpbpqkr_tqwkuhy).text.toString())

        // Back does not leave at once: the preview shows a dialog, and only its confirm button
        // finishes the screen.
        preview.onBackPressed()
        assertTrue(!preview.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.scan_tip_confirm).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun importsTwoPicturesAndPagesBetweenThem() {
        val camera = camera()
        // The import button opens ScanSettingsActivity, which at once starts an ACTION_GET_CONTENT
        // picker.
        camera.findViewById<View>(R.id.rysz_dafoape).performClick()
        val importIntent = shadowOf(camera).nextStartedActivity
        val import = Robolectric.buildActivity(ScanSettingsActivity::class.java, importIntent).setup().get()
        val pick = shadowOf(import).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Two file Uris in one ClipData, as a multi-select picker returns them.
        val clip = ClipData.newRawUri("", Uri.fromFile(File(picture("a.png", "A"))))
        clip.addItem(ClipData.Item(Uri.fromFile(File(picture("b.png", "B")))))
        shadowOf(import).receiveResult(pick, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertTrue(import.isFinishing)
        // The import screen's result is handed back to the camera with receiveResult. The camera
        // then starts the preview.
        shadowOf(camera).receiveResult(importIntent, shadowOf(import).resultCode, shadowOf(import).resultIntent)

        val preview = preview(shadowOf(camera).nextStartedActivity)
        val paths = preview.photos!!.paths!!
        assertEquals(2, paths.size)
        // The second page's file has b.png's length, so the import kept the picked order.
        assertEquals(File(app.filesDir, "b.png").length(), File(paths[1]).length())
        val counter = preview.findViewById<TextView>(R.id.qpbpqkr_tqwkuhy)
        assertEquals("1/2", counter.text.toString())
        // Next moves the counter to 2/2, and previous brings it back to 1/2.
        preview.findViewById<View>(R.id.xbnq_jcchw).performClick()
        idle()
        assertEquals("2/2", counter.text.toString())
        preview.findViewById<View>(R.id.tyczeh).performClick()
        idle()
        assertEquals("1/2", counter.text.toString())
    }

    @Test
    fun cropsThePageToTheFrame() {
        val original = picture("c.png", "CROP")
        val preview = preview(original)
        // The crop button shows the frame view.
        preview.findViewById<View>(R.id.ejpvj_gakmgyy).performClick()
        idle()
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.jfdl_iucpwx).visibility)
        // Confirming writes the cropped page to a new path and hides the frame.
        preview.findViewById<View>(R.id.qhnpy_oupanjr).performClick()
        idle()
        val cropped = preview.photos!!.paths!![0]
        assertNotEquals(original, cropped)
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        File(cropped).inputStream().use { BitmapFactory.decodeStream(it, null, size) }
        // The cropped width falls within 630..650 of the 800 pixels and the height within 300. The
        // message shows the actual size if the check fails.
        assertTrue("${size.outWidth}x${size.outHeight}", size.outWidth in 630..650 && size.outHeight in 1..300)
        assertEquals(View.GONE, preview.findViewById<View>(R.id.jfdl_iucpwx).visibility)
    }

    @Test
    fun retakesTheCurrentPage() {
        val first = picture("r1.png")
        val preview = preview(first, picture("r2.png"))
        // Moves to page 2 before retaking, so the retake must replace the second path and keep the
        // first.
        preview.findViewById<View>(R.id.xbnq_jcchw).performClick()
        idle()
        preview.findViewById<View>(R.id.uifwltn).performClick()
        val retake = shadowOf(preview).nextStartedActivity
        val camera = camera(retake)
        camera.findViewById<View>(R.id.bsxczpq).performClick()
        waitFor { camera.isFinishing }
        // In retake mode the camera finishes with result code 601 and a Photo holding one new
        // path.
        assertEquals(601, shadowOf(camera).resultCode)
        val taken = shadowOf(camera).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.single()
        shadowOf(preview).receiveResult(retake, 601, shadowOf(camera).resultIntent)
        assertEquals(listOf(first, taken), preview.photos!!.paths)
    }

    @Test
    fun extractsThePrintedWordsIntoTheDialog() {
        val preview = preview(picture("t.png", "HELLO SCANNER"))
        preview.findViewById<View>(R.id.dpiof).performClick()
        // Recognition runs off the main thread, so the test waits until the IdentifyTextDialog
        // fragment has a view.
        waitFor { preview.supportFragmentManager.findFragmentByTag("IdentifyTextDialog")?.view != null }
        val dialog = preview.supportFragmentManager.findFragmentByTag("IdentifyTextDialog")!!.requireView()
        val text = dialog.findViewById<TextView>(R.id.scan_identify_text).text.toString()
        // The recognised text is the assertion message, so a failure shows what was read.
        assertTrue(text, text.contains("HELLO SCANNER"))
    }

    @Test
    fun withoutKeysTheTextFetchReportsTheKeyServiceError() {
        // The key property names. Their values are saved, cleared for this test, and restored in
        // finally.
        val names = listOf("jishu", "baidu.ak", "baidu.sk", "zijie.ak", "zijie.sk", "callshow").map { "miaomiao.key.$it" }
        val saved = names.associateWith { System.getProperty(it) }
        names.forEach { System.clearProperty(it) }
        try {
            val preview = preview(picture("k.png", "KEY"))
            preview.findViewById<View>(R.id.dpiof).performClick()
            idle()
            // With the keys cleared, setup fails, the toast carries the key service's error, and
            // identifyText stays empty.
            assertEquals("文字识别初始化失败：get id failed", ShadowToast.getTextOfLatestToast())
            assertTrue(preview.identifyText.isEmpty())
        } finally {
            // Properties that had no value before stay cleared.
            saved.forEach { (name, value) -> if (value != null) System.setProperty(name, value) }
        }
    }
}
