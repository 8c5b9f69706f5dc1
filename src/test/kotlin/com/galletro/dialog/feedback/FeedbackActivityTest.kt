/*
 * Drives FeedbackActivity against a local StubServer. The submit helper picks a type, fills the
 * content and phone fields and taps send. The tests check that each type reaches the server with
 * its code and trimmed content, that a bad number or blank content stops before any request, and
 * that the contact dialog copies its number. A fresh server is started before each test and
 * stopped, together with Koin, after it.
 */
package com.galletro.dialog.feedback

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.galletro.dialog.waitFor
import com.ixsalia.translate.miaomiao.R
import com.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /**
     * A null typeId leaves the type radios untouched. The send tap returns at once, so callers
     * either wait for the activity or read the toast afterwards.
     */
    private fun submit(typeId: Int?, content: String, phone: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        typeId?.let { activity.findViewById<RadioButton>(it).performClick() }
        activity.findViewById<EditText>(R.id.hppfi).setText(content)
        activity.findViewById<EditText>(R.id.usgifxz_mpjuul).setText(phone)
        activity.findViewById<TextView>(R.id.yxkgin_ijpq).performClick()
        return activity
    }

    @Test
    fun feedbackOfEachTypeReachesTheServerAndClosesWithItsMessage() {
        // Maps each radio id to the feedbackType the server must receive. linkedMapOf keeps this
        // order, so the i-th request in server.feedback belongs to the i-th entry.
        val types = linkedMapOf(R.id.dvlka_wkdbf to 1, R.id.rgvj to 2, R.id.cjptn to 3, R.id.nittom to 99)
        types.entries.forEachIndexed { i, (button, code) ->
            val activity = submit(button, " 闪退了 ", "13812345678")
            // The request finishes off the main thread, so the loop polls until the answer has
            // closed the activity.
            waitFor { activity.isFinishing }
            assertEquals("反馈提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
            val sent = server.feedback[i]
            assertEquals(code, sent.get("feedbackType").asInt)
            // The padded " 闪退了 " arrives trimmed.
            assertEquals("闪退了", sent.get("content").asString)
            assertEquals("13812345678", sent.get("contactInformation").asString)
        }
    }

    @Test
    fun checksTheNumberAndTheContentBeforeSending() {
        // 12345678901 is rejected as a phone number. Blank content with a valid number gets the
        // empty-content message.
        submit(null, "建议", "12345678901")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(null, "   ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither rejected submission reached the server.
        assertTrue(server.feedback.isEmpty())
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.jmcnomg).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Tapping the copy view puts 123456789 on the clipboard and shows a toast. The second view
        // closes the dialog.
        dialog.findViewById<TextView>(R.id.uxympq_uvvoshs).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<TextView>(R.id.mnfsrd_xckd).performClick()
        assertFalse(dialog.isShowing)
    }
}
