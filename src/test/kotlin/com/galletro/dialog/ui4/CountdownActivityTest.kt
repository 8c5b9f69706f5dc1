/*
 * Tests the countdown list screen and its detail editor. Entries are added through the detail
 * screen or CountdownRepo and shown in a list, with a header for the nearest date and a ticking
 * time-left line. The helpers build the detail screen from whatever the list last started, fill it
 * in and save it. They then pause and resume the list before reading rows, which come from
 * laid-out view holders; a hidden list area counts as no rows.
 */
package com.galletro.dialog.ui4

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galletro.dialog.ui.bean.CountdownBean
import com.galletro.dialog.ui.repository.CountdownRepo
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CountdownActivityTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Keeps the controller, not just the activity, so tests can pause and resume the screen.
     */
    private fun open() = Robolectric.buildActivity(CountdownActivity::class.java).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Now moved by offset days, keeping the time of day; day(1) is tomorrow at this same hour.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }

    /**
     * Consumes the last start recorded for from, so each call pairs with exactly one tap.
     */
    private fun detail(from: Activity) =
        Robolectric.buildActivity(DetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /** Types a title, picks the date (if any) in the date dialog and saves; true when the screen closed. */
    private fun fill(detail: Activity, title: String, date: Calendar?): Boolean {
        detail.findViewById<EditText>(R.id.countdown_detail_title).setText(title)
        if (date != null) {
            detail.findViewById<View>(R.id.countdown_detail_date).performClick()
            // The date field click is expected to show a DatePickerDialog as the latest dialog;
            // the cast fails otherwise.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // Calendar.MONTH and DatePickerDialog both count months from zero, so the value passes
            // through unchanged.
            picker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        detail.findViewById<View>(R.id.countdown_detail_save).performClick()
        return detail.isFinishing
    }

    private fun add(c: ActivityController<CountdownActivity>, title: String, date: Calendar?): Boolean {
        // Each add happens a second after the previous one on the simulated clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        c.get().findViewById<View>(R.id.zlds_xzpq).performClick()
        val saved = fill(detail(c.get()), title, date)
        // The list is paused and resumed, as on returning from the detail screen, before its rows
        // are read.
        c.pause().resume()
        idle()
        return saved
    }

    private fun row(a: Activity, position: Int) =
        a.findViewById<RecyclerView>(R.id.ujfgnz).findViewHolderForAdapterPosition(position)!!.itemView

    /** The titles in the list as shown; none while the list area is hidden. */
    private fun rows(a: Activity): List<String> {
        if (!visible(a, R.id.amzykm)) return listOf()
        val list = a.findViewById<RecyclerView>(R.id.ujfgnz)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.countdown_item_title).text.toString() }
    }

    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun addedEntriesShowTheNearestTickingAndStay() {
        val c = open()
        val a = c.get()
        assertTrue(visible(a, R.id.fltygfm))
        assertTrue(add(c, "旅行", day(30)))
        assertTrue(add(c, "生日", day(1)))

        // Rows keep the order they were added in, 30 days away before 1 day away, while the header
        // and the ticker follow the nearest date.
        assertEquals(listOf("旅行", "生日"), rows(a))
        assertEquals("还有1天", row(a, 1).findViewById<TextView>(R.id.countdown_item_days).text.toString())
        val t = day(1)
        val week = SimpleDateFormat("EEEE", Locale.CHINA).format(t.time)
        // Header format: year.month.day with a one-based, unpadded month, two spaces, then the
        // weekday name in the Chinese locale.
        assertEquals("${t[Calendar.YEAR]}.${t[Calendar.MONTH] + 1}.${t[Calendar.DAY_OF_MONTH]}  $week",
            a.findViewById<TextView>(R.id.craclrk_wmfjkv).text.toString())
        val ticking = a.findViewById<TextView>(R.id.nrlmos_xiqdaw)
        val before = ticking.text.toString()
        // The nearest entry is less than a day away, so the day part reads 0 and the other fields
        // have two digits each.
        assertTrue(before, before.matches(Regex("0天 \\d\\d时 \\d\\d分 \\d\\d秒")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(before, ticking.text.toString())

        // A freshly opened screen shows the same rows, so the entries outlive the activity.
        assertEquals(listOf("旅行", "生日"), rows(open().get()))
    }

    @Test
    fun manyEntriesSharingThreeDatesOpenWithTheNearestFirst() {
        for (i in 0 until 32) {
            // i % 3 cycles through offsets 1, 2 and 3; CountdownBean takes a one-based month.
            val d = day(1 + i % 3)
            CountdownRepo.saveCountdown(CountdownBean(title = "E$i", mYear = d[Calendar.YEAR], mMonth = d[Calendar.MONTH] + 1, mDay = d[Calendar.DAY_OF_MONTH]))
        }
        val t = day(1)
        assertTrue(open().get().findViewById<TextView>(R.id.craclrk_wmfjkv).text
            .startsWith("${t[Calendar.YEAR]}.${t[Calendar.MONTH] + 1}.${t[Calendar.DAY_OF_MONTH]} "))
    }

    @Test
    fun pinEditAndDeleteUntilEmpty() {
        val c = open()
        val a = c.get()
        add(c, "A", day(3))
        add(c, "B", day(5))

        // Pinning the second row, B, moves it to the top.
        row(a, 1).findViewById<View>(R.id.rcyrs_qsdi).performClick()
        idle()
        assertEquals(listOf("B", "A"), rows(a))

        row(a, 1).findViewById<View>(R.id.mbckd_exfbbp).performClick()
        val edit = detail(a)
        assertEquals("A", edit.findViewById<EditText>(R.id.countdown_detail_title).text.toString())
        // A null date leaves the stored date alone, so only the title changes.
        assertTrue(fill(edit, "A2", null))
        c.pause().resume()
        idle()
        assertEquals(listOf("B", "A2"), rows(a))

        row(a, 0).findViewById<View>(R.id.cdptv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.countdown_dialog_cancel).performClick()
        idle()
        assertEquals(listOf("B", "A2"), rows(a))
        // Each round confirms deleting the first row: A2 remains after the first, nothing after
        // the second.
        for (left in listOf(listOf("A2"), listOf())) {
            row(a, 0).findViewById<View>(R.id.cdptv).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.countdown_dialog_ok).performClick()
            idle()
            assertEquals(left, rows(a))
        }
        assertTrue(visible(a, R.id.fltygfm))
        // The empty state still shows on a new screen, so the deletions were persisted.
        assertTrue(visible(open().get(), R.id.fltygfm))
    }

    @Test
    fun pastTodayAndUntitledEntries() {
        val c = open()
        val a = c.get()
        // An empty title keeps the detail screen open and shows a toast instead.
        assertTrue(!add(c, "", day(2)))
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        add(c, "昨天", day(-1))
        add(c, "今天", null)

        assertEquals(listOf("昨天", "今天"), rows(a))
        assertEquals("已过1天", row(a, 0).findViewById<TextView>(R.id.countdown_item_days).text.toString())
        // An entry saved without picking a date counts as today, with zero days left; yesterday's
        // entry reads as one day passed.
        assertEquals("还有0天", row(a, 1).findViewById<TextView>(R.id.countdown_item_days).text.toString())
        assertTrue(visible(a, R.id.amzykm))
        assertTrue(!visible(a, R.id.clvzuk_xwpt))
        assertTrue(!visible(a, R.id.xldgbc))
    }
}
