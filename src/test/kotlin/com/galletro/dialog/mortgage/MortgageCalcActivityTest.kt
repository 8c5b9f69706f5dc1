/*
 * Tests MortgageCalcActivity through its three tab pages. Each test types the amount in 万, the
 * yearly rate in percent and the years, then taps a calculate button. It builds the started
 * MortgageResultActivity from the captured intent to read its totals and schedule rows. The worked
 * cases cover equal payments and equal principal on the commercial page, both methods on the
 * combined page, and the input-check messages.
 */
package com.galletro.dialog.mortgage

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MortgageCalcActivityTest {
    /**
     * Built when the class is instantiated, so each test method gets its own calculator.
     */
    private val calc = Robolectric.buildActivity(MortgageCalcActivity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs the main-looper tasks due within one second, for the pager and list work that a tap
     * posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun type(vararg pairs: Pair<Int, String>) = pairs.forEach { calc.findViewById<EditText>(it.first).setText(it.second) }

    /** The tab page holding [id]: the three pages share the ids of their method radios. */
    private fun pageOf(id: Int): View {
        var v: View = calc.findViewById(id)
        // Climbs the parents until the view whose parent is the ViewPager, which is the page
        // holding the id.
        while (v.parent !is ViewPager) v = v.parent as View
        return v
    }

    private fun tap(id: Int) {
        calc.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Takes the intent the calculator started, checks it targets the result screen, and builds
     * that screen from it so the screen sees the same extras.
     */
    private fun result(): MortgageResultActivity {
        val intent = shadowOf(calc).nextStartedActivity
        assertEquals(MortgageResultActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MortgageResultActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun MortgageResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the five columns of the schedule row at the given child index. Only rows laid out as
     * children can be read this way.
     */
    private fun MortgageResultActivity.row(index: Int): List<String> {
        val row = findViewById<RecyclerView>(R.id.tjwq_lgji).getChildAt(index)
        return listOf(R.id.mortgage_row_month, R.id.mortgage_row_repayment, R.id.mortgage_row_principal,
            R.id.mortgage_row_interest, R.id.mortgage_row_balance).map { row.findViewById<TextView>(it).text.toString() }
    }

    // 12万 at 6% a year over 1 year: i = 0.5% a month, 12 payments.
    @Test
    fun commercialLoanEqualPaymentsShowOnResultScreen() {
        type(R.id.mztsic_wydg to "12", R.id.nkuhzaj to "6", R.id.wdrckuh to "1")
        tap(R.id.mrhqdbt)
        val r = result()
        // 120000 * 0.005 * 1.005^12 / (1.005^12 - 1) = 10327.97; 12 of them = 123935.66
        assertEquals("每月月供", r.text(R.id.synnuf))
        assertEquals("10327.97", r.text(R.id.ultdyh_ykvvpxx))
        assertEquals("12万元 6% 1年", "${r.text(R.id.xsvrau)} ${r.text(R.id.liuwcd)} ${r.text(R.id.qapws)}")
        assertEquals("累计利息(元)：3935.66", r.text(R.id.merioo))
        assertEquals("累计还款金额(元)：123935.66", r.text(R.id.vypp))
        assertEquals(View.GONE, r.findViewById<View>(R.id.bwws).visibility)
        // All 12 monthly rows are laid out as children, so row(11) exists.
        assertEquals(12, r.findViewById<RecyclerView>(R.id.tjwq_lgji).childCount)
        // month 1: interest 120000 * 0.5% = 600, principal the rest, balance 120000 - 9727.97
        assertEquals(listOf("1", "10327.97", "9727.97", "600.00", "110272.03"), r.row(0))
        // The last payment brings the balance to exactly 0.00.
        assertEquals("0.00", r.row(11)[4])
    }

    // Equal principal: 10000 a month, interest 0.5% of what is left.
    @Test
    fun commercialLoanEqualPrincipal() {
        type(R.id.mztsic_wydg to "12", R.id.nkuhzaj to "6", R.id.wdrckuh to "1")
        // Selects equal principal. The method radios share ids across pages, so the lookup stays
        // inside the commercial page.
        pageOf(R.id.mrhqdbt).findViewById<View>(R.id.ytdn).performClick()
        tap(R.id.mrhqdbt)
        val r = result()
        assertEquals("首月月供", r.text(R.id.synnuf))
        // The first month is 10000 principal plus 600 interest.
        assertEquals("10600.00", r.text(R.id.ultdyh_ykvvpxx))
        // interest 600 * (12 + 11 + ... + 1) / 12 = 3900
        assertEquals("累计利息(元)：3900.00", r.text(R.id.merioo))
        assertEquals("累计还款金额(元)：123900.00", r.text(R.id.vypp))
        // In the last month the 10000 left earns 0.5%, which is 50.
        assertEquals(listOf("12", "10050.00", "10000.00", "50.00", "0.00"), r.row(11))
    }

    // 10万 commercial at 6% plus 2万 fund at 3%, 1 year.
    @Test
    fun combinedTabAddsBothLoansForEitherMethod() {
        // The combined tab moves the pager to its third page, index 2.
        tap(R.id.xiynxzp_rhpyrs)
        assertEquals(2, calc.findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem)
        type(R.id.ygyrs_avvg to "10", R.id.lvtam_lhnrzn to "6", R.id.aqpdbn_twaev to "2", R.id.kottiqq to "3",
            R.id.kszn_mxkqot to "1")
        tap(R.id.tufl)
        var r = result()
        // The second-loan section is visible here, while it stayed GONE for the single commercial
        // loan.
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.bwws).visibility)
        // 8605.98 (10万 at 0.5%) + 1694.54 (2万 at 0.25%)
        assertEquals("10300.52", r.text(R.id.nmwzbzo_iqenx))
        assertEquals("累计还款金额(元)：123606.20", r.text(R.id.eayya))
        assertEquals("10万元 2万元", "${r.text(R.id.ghik)} ${r.text(R.id.bjnwii)}")

        pageOf(R.id.tufl).findViewById<View>(R.id.ytdn).performClick()
        // Same inputs with equal principal: 120000 / 12 gives 10000 principal a month across both
        // loans.
        tap(R.id.tufl)
        r = result()
        // first month 10000 principal + 500 + 50 interest; interest in all (500 + 50) * 78 / 12 = 3575
        assertEquals("首月月供", r.text(R.id.ccbf))
        assertEquals("10550.00", r.text(R.id.nmwzbzo_iqenx))
        assertEquals("累计利息(元)：3575.00", r.text(R.id.vtdo_xrxvw))
        // After month 1 the balance is 120000 - 10000 = 110000.
        assertEquals(listOf("1", "10550.00", "10000.00", "550.00", "110000.00"), r.row(0))
    }

    @Test
    fun inputChecksStopWithTheirMessage() {
        // Tapping calculate with no amount stops with its message.
        tap(R.id.mrhqdbt)
        assertEquals("请输入贷款金额！", ShadowToast.getTextOfLatestToast())
        // Switches tab, then enters 101万, above the 100万 cap named in the expected message.
        tap(R.id.boiw)
        type(R.id.ohlqfx to "101", R.id.otkslgl_kacyzrx to "3.25", R.id.mdwea to "20")
        tap(R.id.ttpjst)
        assertEquals("公积金贷款金额最高为100w元！", ShadowToast.getTextOfLatestToast())
        // Neither tap started a result screen.
        assertEquals(null, shadowOf(calc).nextStartedActivity)
    }
}
