/*
 * Checks the text ProgressDialogFragment shows. A string resource id passed to show appears as
 * given, while the call that passes the string "progress" shows R.string.mnjhws. Each case uses
 * its own Robolectric activity, and Koin is stopped after the test.
 */
package com.galletro.dialog

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressDialogFragmentTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Shows a new dialog through the given show call, then idles the main looper so the fragment
     * transaction runs and the view exists. It then reads the text of R.id.xebv.
     */
    private fun shownText(show: ProgressDialogFragment.(AppCompatActivity) -> Unit): String {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ProgressDialogFragment.newInstance()
        dialog.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView().findViewById<TextView>(R.id.xebv).text.toString()
    }

    @Test
    fun showsTheGivenMessageOrTheDefaultOne() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.app_name), shownText { show(it.supportFragmentManager, R.string.app_name) })
        assertEquals(app.getString(R.string.mnjhws), shownText { show(it.supportFragmentManager, "progress") })
    }
}
