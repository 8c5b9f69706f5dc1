/*
 * Drives the social insurance and tax calculator: a salary tab that takes a city and deduction
 * items from picker screens, and a bonus tab. Each tap advances the clock and idles the main
 * looper. Pickers are built from the request the screen started, and their result is handed back
 * to it. Result screens are read into a map from row label to value, with the headline figure
 * under the empty key.
 */
package com.gartevex.insurance.calc

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SocialInsuranceActivityTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * A property initialiser, so the fresh instance JUnit creates for each test gives that test
     * its own screen.
     */
    private val activity = Robolectric.buildActivity(SocialInsuranceActivity::class.java).setup().get()
        .also { shadowOf(getMainLooper()).idle() }

    private fun tap(id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        activity.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Opens the screen the last tap started, lets [act] use it, and hands its result back. */
    private fun <T : Activity> pick(cls: Class<T>, act: (T) -> Unit) {
        // Consumes the pending for-result start and checks that it targets cls before building
        // that screen from its intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(cls.name, request.intent.component?.className)
        val picker = Robolectric.buildActivity(cls, request.intent).setup().get()
        act(picker)
        assertTrue(picker.isFinishing)
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun list(a: Activity) = shadowOf(a.findViewById<ListView>(R.id.tax_list))

    /** The result screen the last tap started: its headline figure under "" and each row by its label. */
    private fun resultShown(cls: Class<out Activity>): Map<String, String> {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        val result = Robolectric.buildActivity(cls, intent).setup().get()
        val rows = result.findViewById<LinearLayout>(R.id.tax_result_rows)
        // Rows are keyed by label, so a repeated label keeps its last value; the headline entry is
        // added last and wins over any row labelled empty.
        return (0 until rows.childCount).map { rows.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.tax_row_label).text.toString() to
                it.findViewById<TextView>(R.id.tax_row_value).text.toString()
        } + ("" to result.findViewById<TextView>(R.id.tax_result_main).text.toString())
    }

    @Test
    fun salaryTabWithCityAndDeductionsShowsTaxAndContributions() {
        type(R.id.tucn_luxwgab, "20000")
        tap(R.id.raawnbp)
        pick(CitySelectActivity::class.java) { list(it).clickFirstItemContainingText("北京") }
        assertEquals("北京", activity.findViewById<TextView>(R.id.raawnbp).text.toString())
        // Choosing the city also fills this rate field with 12, the last term of the personal sum
        // below.
        assertEquals("12", activity.findViewById<EditText>(R.id.gglf).text.toString())

        tap(R.id.cefa_nhvt)
        pick(ItemSelectActivity::class.java) {
            list(it).clickFirstItemContainingText("子女教育")
            list(it).clickFirstItemContainingText("赡养老人")
            it.findViewById<View>(R.id.tax_confirm).performClick()
        }
        // Two ticked items, summed to 5000, are shown as a count and a total.
        assertEquals("2项(5000元)", activity.findViewById<TextView>(R.id.cefa_nhvt).text.toString())

        tap(R.id.mrhqdbt)
        val shown = resultShown(TaxResultActivity::class.java)
        // personal 8+2+0.5+0+0+12 = 22.5% of 20000 = 4500; taxable 20000-4500-5000-5000 = 5500,
        // tax 5500*10%-210 = 340; after tax 20000-4500-340; unit 16+9.8+0.5+0.4+0.8+12 = 39.5% = 7900
        assertEquals("4500.00", shown["个人缴纳合计"])
        assertEquals("5500.00", shown["应纳税所得额"])
        assertEquals("340.00", shown["个人所得税"])
        // 20000 - 4500 - 340 = 15160 is the headline after-tax pay.
        assertEquals("15160.00", shown[""])
        // The unit's medical share is 9.8% of 20000.
        assertEquals("1960.00", shown["医疗保险(单位)"])
        assertEquals("7900.00", shown["单位缴纳合计"])

        // the ticks come back when the deductions screen opens again
        tap(R.id.cefa_nhvt)
        val again = Robolectric.buildActivity(ItemSelectActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get().findViewById<ListView>(R.id.tax_list)
        // The ticked items sit at list positions 0 and 4; the reopened list shows them ticked
        // again while position 1 stays clear.
        assertTrue(again.isItemChecked(0) && !again.isItemChecked(1) && again.isItemChecked(4))
    }

    @Test
    fun bonusTabTakesTheSalaryShortfallOffAndTaxesTheRestOnItsOwn() {
        // Switches to the bonus tab.
        tap(R.id.kocj)
        type(R.id.argk_yyfxdqj, "40000")
        type(R.id.mxlhm, "3000")
        tap(R.id.ttpjst)
        val shown = resultShown(TaxDetailActivity::class.java)
        // 40000-(5000-3000) = 38000; 38000/12 = 3166.67 is in the 10% bracket: 3800-210 = 3590
        assertEquals("38000.00", shown["应纳税所得额"])
        assertEquals("3590.00", shown["应纳税额"])
        // Headline: 40000 - 3590 = 36410.
        assertEquals("36410.00", shown[""])
    }

    @Test
    fun zeroOrABareDecimalPointIsRefused() {
        // A lone decimal point is refused the same way as zero.
        for (salary in listOf("0", ".")) {
            type(R.id.tucn_luxwgab, salary)
            tap(R.id.mrhqdbt)
            assertEquals("税前工资不能为0！", ShadowToast.getTextOfLatestToast())
        }
        tap(R.id.kocj)
        type(R.id.argk_yyfxdqj, ".")
        tap(R.id.ttpjst)
        assertEquals("年终奖不能为0！", ShadowToast.getTextOfLatestToast())
        type(R.id.argk_yyfxdqj, "40000")
        // With a valid bonus, a bare point in the month's salary is refused with its own message.
        type(R.id.mxlhm, ".")
        tap(R.id.ttpjst)
        assertEquals("当月工资不能为0！", ShadowToast.getTextOfLatestToast())
        // None of the refused inputs started a result screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
