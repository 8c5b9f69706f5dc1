/*
 * Shows the result of a mortgage calculation: it reads loan parameters that actionStart leaves in
 * a static field, works out an equal-installment or equal-principal plan for a commercial,
 * provident-fund or combined loan, fills summary text views and passes a month-by-month
 * RepaymentRecord list to a RecyclerView adapter. initView builds the list and its adapter, and
 * initData then picks one of four calculation methods by repayment way and by which amounts are
 * present. Amounts are held in 万元 and multiplied by 10000 only when formatted as 元. Rates arrive
 * as percentages. Single-loan results fill one panel and combined results fill another, and each
 * method shows its own panel and hides the other.
 */
package com.galletro.dialog.mortgage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ScreenUtils
import com.galletro.dialog.base.BaseActivity
import kotlin.math.pow

class MortgageResultActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.puxdafp_rmbw_sccx
    }

    /**
     * Created in initView and filled by every calculation method through a safe call, so if it
     * were still null the schedule would be dropped without an error.
     */
    private var mortgageMonthAdapter: RepaymentScheduleAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        val relBars = findViewById<RelativeLayout>(R.id.ttqj_arcsdte)
        ScreenUtils.setPaddingSmart(this, relBars)
        ScreenUtils.darkMode(this, true)

        //标题栏
        val tvTitle = findViewById<TextView>(R.id.wtsmrf_elxaei)
        tvTitle.text = "计算结果"

        //返回键
        val imgBack = findViewById<ImageView>(R.id.mpwdzvt_usvqt)
        imgBack.setOnClickListener {
            finish()
        }

        // Vertical scrolling is switched off for this list's layout manager, so the RecyclerView
        // does not scroll on its own.
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val rvRunning = findViewById<RecyclerView>(R.id.tjwq_lgji)
        rvRunning.layoutManager = layoutManager
        mortgageMonthAdapter = RepaymentScheduleAdapter()
        rvRunning.adapter = mortgageMonthAdapter
    }

    override fun initData() {
        // Only these two literal way strings are handled. Any other value, or a null mortgage,
        // leaves the result views as the layout defines them.
        when (mortgage?.way) {
            "等额本息" -> {
                // The loan type comes from which amounts are set: only busAmount means a
                // commercial loan, only fundAmount means a provident-fund loan, and anything else
                // takes the combined branch, which dereferences all four values.
                if (mortgage?.busAmount != null && mortgage?.fundAmount == null) {
                    //商业贷款
                    toBXResult(mortgage?.busAmount!!, mortgage?.busRate!!)
                } else if (mortgage?.busAmount == null && mortgage?.fundAmount != null) {
                    //公积金贷款
                    toBXResult(mortgage?.fundAmount!!, mortgage?.fundRate!!)
                } else {
                    //组合贷款
                    toBXComResult(mortgage?.busAmount!!, mortgage?.busRate!!, mortgage?.fundAmount!!, mortgage?.fundRate!!)
                }
            }
            "等额本金" -> {
                if (mortgage?.busAmount != null && mortgage?.fundAmount == null) {
                    //商业贷款
                    toBJResult(mortgage?.busAmount!!, mortgage?.busRate!!)
                } else if (mortgage?.busAmount == null && mortgage?.fundAmount != null) {
                    //公积金贷款
                    toBJResult(mortgage?.fundAmount!!, mortgage?.fundRate!!)
                } else {
                    //组合贷款
                    toBJComResult(mortgage?.busAmount!!, mortgage?.busRate!!, mortgage?.fundAmount!!, mortgage?.fundRate!!)
                }
            }
        }
    }

    companion object {
        /**
         * Shared static state, set by actionStart and read by initData. It stays set after this
         * screen closes until the next actionStart overwrites it.
         */
        private var mortgage: LoanParams? = null

        fun actionStart(activity: Activity, mortgage: LoanParams) {
            // The parameters travel in this field rather than in Intent extras, so the field is
            // assigned before the launch.
            this.mortgage = mortgage
            activity.startActivity(Intent(activity, MortgageResultActivity::class.java))
        }
    }

    /**
     * Equal installments: every month's payment is the same annuity amount, and its split between
     * principal and interest shifts month by month.
     */
    private fun toBXResult(intotal: String, rate: String) {
        findViewById<RelativeLayout>(R.id.oeoqpsd).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.bwws).visibility = View.GONE
        val repaymentSchedule = ArrayList<RepaymentRecord>()
        var amount = intotal.toDouble()
        // The percentage text becomes a fraction, e.g. "12" gives 0.12, and i below is that
        // divided by 12.
        val r = rate.toDouble() * 0.01
        val n = mortgage?.year!!.toInt() * 12
        val i = r / 12
        // First month's interest P·i, which is also the shared numerator of the per-month split
        // below.
        val decrease = amount * i

        // Annuity formula M = P·i·a/(a−1) with a = (1+i)^n. For example, P=12, rate 12, 1 year
        // gives i=0.01, n=12, a≈1.126825 and M≈1.066185, shown as 10661.85.
        val a = (1 + i).pow(n)
        val totalRepayment = a * (amount * i) / (a - 1) * n
        val totalInterest = totalRepayment - amount
        val monthlyRepayment = a * (amount * i) / (a - 1)

        findViewById<TextView>(R.id.synnuf).text = "每月月供"
        // Monthly payment in 元, two decimals.
        findViewById<TextView>(R.id.ultdyh_ykvvpxx).text = String.format("%.2f", (monthlyRepayment * 10000))
        findViewById<TextView>(R.id.xsvrau).text = "$intotal" + "万元"
        findViewById<TextView>(R.id.liuwcd).text = "$rate" + "%"
        findViewById<TextView>(R.id.qapws).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.merioo).text = "累计利息(元)：" + String.format("%.2f", (totalInterest * 10000))
        findViewById<TextView>(R.id.vypp).text = "累计还款金额(元)：" + String.format("%.2f", (totalRepayment * 10000))

        //等额本息
        for (index in 0 until n) {
            // For month k (from 0), principal is P·i·(1+i)^k/(a−1) and interest is
            // P·i·(a−(1+i)^k)/(a−1), and the two always add up to M. In the example, month 0
            // splits into 0.946185 principal and 0.12 interest.
            val repaymentPrincipal = (1 + i).pow(index) * decrease / (a - 1)
            val repaymentInterest = ((1 + i).pow(n) - (1 + i).pow(index)) * decrease / (a - 1)
            //1.月还款额 = 月还款本金 + 月还款利息
            //2.月还款利息 = 剩余本金 * 月利率
            //3.月还款本金 = 每月还款总额 - 每月还款利息
            amount -= repaymentPrincipal
            // amount has already been reduced by this month's principal, so each record carries
            // the balance left after the payment, which reaches about zero after month n−1.
            repaymentSchedule.add(
                RepaymentRecord(
                    monthlyRepayment,
                    repaymentPrincipal,
                    repaymentInterest,
                    amount
                )
            )
        }
        mortgageMonthAdapter?.setNewInstance(repaymentSchedule)
    }

    /**
     * Combined equal installments: each loan gets its own annuity at its own rate, and the two
     * payments and their splits are added together. The rates are never blended.
     */
    private fun toBXComResult(busAmount: String, busRate: String, fundAmount: String, fundRate: String) {
        findViewById<RelativeLayout>(R.id.oeoqpsd).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.bwws).visibility = View.VISIBLE
        val repaymentSchedule = ArrayList<RepaymentRecord>()
        //商业贷款总额
        val busAmt = busAmount.toDouble()
        //公积金贷款总额
        val fundAmt = fundAmount.toDouble()
        //商业贷款利率
        val busR = busRate.toDouble() * 0.01
        //公积金贷款利率
        val fundR = fundRate.toDouble() * 0.01

        val n = mortgage?.year!!.toInt() * 12
        val busi = busR / 12
        val fundi = fundR / 12

        val busdecrease = busAmt * busi
        val funddecrease = fundAmt * fundi

        val busA = (1 + busi).pow(n)
        val fundA = (1 + fundi).pow(n)
        // Total paid is the sum of both loans' monthly payments times n, and the interest is that
        // total minus both principals.
        val totalRepayment = (busA * (busAmt * busi) / (busA - 1) + fundA * (fundAmt * fundi) / (fundA - 1)) * n
        val totalInterest = totalRepayment - (busAmt + fundAmt)
        val monthlyRepayment = busA * (busAmt * busi) / (busA - 1) + fundA * (fundAmt * fundi) / (fundA - 1)
        // Combined outstanding balance, reduced by the summed principal each month.
        var amount = busAmt + fundAmt

        findViewById<TextView>(R.id.ccbf).text = "每月月供"
        findViewById<TextView>(R.id.nmwzbzo_iqenx).text = String.format("%.2f", (monthlyRepayment * 10000))
        // The provident-fund figures and the commercial figures go into separate views of the
        // combined panel, each with the shared term.
        findViewById<TextView>(R.id.bjnwii).text = "$fundAmount" + "万元"
        findViewById<TextView>(R.id.zsozbl_yckfakh).text = "$fundRate" + "%"
        findViewById<TextView>(R.id.hlsoxec_ewkvsz).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.ghik).text = "$busAmount" + "万元"
        findViewById<TextView>(R.id.pzum).text = "$busRate" + "%"
        findViewById<TextView>(R.id.oqgikkc).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.vtdo_xrxvw).text = "累计利息(元)：" + String.format("%.2f", (totalInterest * 10000))
        findViewById<TextView>(R.id.eayya).text = "累计还款金额(元)：" + String.format("%.2f", (totalRepayment * 10000))
        //等额本息
        for (index in 0 until n) {
            // Principal and interest come from the single-loan formulas for each loan at its own
            // rate, summed month by month.
            val repaymentPrincipal = (1 + busi).pow(index) * busdecrease / (busA - 1) +
                    (1 + fundi).pow(index) * funddecrease / (fundA - 1)
            val repaymentInterest = ((1 + busi).pow(n) - (1 + busi).pow(index)) * (busAmt * busi) / (busA - 1) +
                    ((1 + fundi).pow(n) - (1 + fundi).pow(index)) * (fundAmt * fundi) / (fundA - 1)
            //1.月还款额 = 月还款本金 + 月还款利息
            //2.月还款利息 = 剩余本金 * 月利率
            //3.月还款本金 = 每月还款总额 - 每月还款利息
            amount -= repaymentPrincipal
            repaymentSchedule.add(
                RepaymentRecord(
                    monthlyRepayment,
                    repaymentPrincipal,
                    repaymentInterest,
                    amount
                )
            )
        }
        mortgageMonthAdapter?.setNewInstance(repaymentSchedule)
    }

    /**
     * Equal principal: the same principal is repaid every month, and interest is charged on the
     * balance still owed, so payments fall over time.
     */
    private fun toBJResult(intotal: String, rate: String) {
        findViewById<RelativeLayout>(R.id.oeoqpsd).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.bwws).visibility = View.GONE
        val repaymentSchedule = ArrayList<RepaymentRecord>()
        val amount = intotal.toDouble()
        val r = rate.toDouble() * 0.01
        val n = mortgage?.year!!.toInt() * 12
        val i = r / 12

        // Fixed monthly principal P/n. For example, P=12 over 12 months repays 1 per month.
        val repayment = amount / n


        //等额本金
        var totalAmount: Double = 0.0
        var rest = amount
        var paymentArray: DoubleArray = DoubleArray(n)
        for (index in 0 until n) {
            // Interest on the balance before this month's payment. In the example (i=0.01), month
            // 0 has interest 0.12 and payment 1.12, and month 11 has interest 0.01 and payment
            // 1.01.
            val interest = (amount - (repayment * index)) * i
            paymentArray[index] = (repayment + interest)
            //2.月还款利息 = [(本金-已还本金累计额)* 月利率]
            //3.月还款本金 = 每月还款总额 - 每月还款利息
            rest -= repayment
            // The running total of every payment gives the cumulative amount, here 12.78, so the
            // interest is 0.78, shown as 7800.00.
            totalAmount += paymentArray[index]
            repaymentSchedule.add(
                RepaymentRecord(
                    paymentArray[index],
                    repayment,
                    interest,
                    rest
                )
            )
        }

        val totalInterest = totalAmount - (amount)
        // Payments decline, so the header shows the first month's payment and labels it as such.
        findViewById<TextView>(R.id.synnuf).text = "首月月供"
        findViewById<TextView>(R.id.ultdyh_ykvvpxx).text = String.format("%.2f", ((paymentArray[0]) * 10000))
        findViewById<TextView>(R.id.xsvrau).text = "$intotal" + "万元"
        findViewById<TextView>(R.id.liuwcd).text = "$rate" + "%"
        findViewById<TextView>(R.id.qapws).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.merioo).text = "累计利息(元)：" + String.format("%.2f", (totalInterest * 10000))
        findViewById<TextView>(R.id.vypp).text = "累计还款金额(元)：" + String.format("%.2f", (totalAmount * 10000))
        mortgageMonthAdapter?.setNewInstance(repaymentSchedule)
    }

    /**
     * Combined equal principal: each loan repays its own share P/n, and each loan's interest is
     * charged at its own rate on its own remaining balance.
     */
    private fun toBJComResult(busAmount: String, busRate: String, fundAmount: String, fundRate: String) {
        findViewById<RelativeLayout>(R.id.oeoqpsd).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.bwws).visibility = View.VISIBLE
        val repaymentSchedule = ArrayList<RepaymentRecord>()
        //商业贷款总额
        val busAmt = busAmount.toDouble()
        //公积金贷款总额
        val fundAmt = fundAmount.toDouble()
        //商业贷款利率
        val busR = busRate.toDouble() * 0.01
        //公积金贷款利率
        val fundR = fundRate.toDouble() * 0.01

        val n = mortgage?.year!!.toInt() * 12
        val busi = busR / 12
        val fundi = fundR / 12

        //等额本金
        var totalAmount: Double = 0.0
        var rest = busAmt + fundAmt
        var paymentArray: DoubleArray = DoubleArray(n)
        //每月还款本金
        val monthlyPrincipal = busAmt / n + fundAmt / n
        for (index in 0 until n) {
            // Each loan's interest is worked out separately, because the rates differ, and then
            // added into the month's payment.
            val busInterest = (busAmt - (busAmt / n * index)) * busi
            val fundInterest = (fundAmt - (fundAmt / n * index)) * fundi
            paymentArray[index] = (busAmt / n + busInterest + fundAmt / n + fundInterest)
            //2.月还款利息 = [(本金-已还本金累计额)* 月利率]
            //3.月还款本金 = 每月还款总额 - 每月还款利息
            rest -= monthlyPrincipal
            totalAmount += paymentArray[index]
            repaymentSchedule.add(
                RepaymentRecord(
                    paymentArray[index],
                    monthlyPrincipal,
                    busInterest + fundInterest,
                    rest
                )
            )
        }

        // Total interest is everything paid minus both principals. The header then shows month 0's
        // payment, the largest of the plan.
        val totalInterest = totalAmount - (busAmt + fundAmt)
        findViewById<TextView>(R.id.ccbf).text = "首月月供"
        findViewById<TextView>(R.id.nmwzbzo_iqenx).text = String.format("%.2f", ((paymentArray[0]) * 10000))
        findViewById<TextView>(R.id.bjnwii).text = "$fundAmount" + "万元"
        findViewById<TextView>(R.id.zsozbl_yckfakh).text = "$fundRate" + "%"
        findViewById<TextView>(R.id.hlsoxec_ewkvsz).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.ghik).text = "$busAmount" + "万元"
        findViewById<TextView>(R.id.pzum).text = "$busRate" + "%"
        findViewById<TextView>(R.id.oqgikkc).text = mortgage?.year + "年"
        findViewById<TextView>(R.id.vtdo_xrxvw).text = "累计利息(元)：" + String.format("%.2f", (totalInterest * 10000))
        findViewById<TextView>(R.id.eayya).text = "累计还款金额(元)：" + String.format("%.2f", (totalAmount * 10000))
        mortgageMonthAdapter?.setNewInstance(repaymentSchedule)
    }

}
