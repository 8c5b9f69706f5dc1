/*
 * Runs a three-page mortgage input screen: a top radio group and a ViewPager switch between a
 * commercial loan page, a provident fund (公积金) loan page and a combined page, and each keeps the
 * tab styling in step with the page. Each page has its own repayment-method radio group, whose
 * choice is stored in way1, way2 or way3. Each page's button checks its text fields in a fixed
 * order and stops at the first failure with a toast. Input that passes is packed into LoanParams
 * and handed to MortgageResultActivity through toActivityResult. initView must run before
 * initData, because initData reads the lateinit page views that initView inflates.
 */
package com.galletro.dialog.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity

import com.ixsalia.translate.miaomiao.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * The suppression covers setOnPageChangeListener, a deprecated ViewPager method used further down.
 */
@Suppress("DEPRECATION")
class MortgageCalcActivity : BaseActivity() {
    private var mAdapter: PagerAdapter? = null
    /**
     * Holds the three prebuilt pages, and list order is page index: tab01 at 0, tab02 at 1, tab03
     * at 2. The adapter only adds and removes these views and never inflates new ones.
     */
    private val mViews = arrayListOf<View>()
    /**
     * Assigned in initView; initData also reads tab01 to tab03, so it throws if it runs before
     * they are inflated.
     */
    private lateinit var tab01: View
    private lateinit var tab02: View
    private lateinit var tab03: View
    /**
     * Bottom drawable moved between the three top tabs by the updateMortgageRadio methods; it
     * stays null if loading fails, and the selected tab then shows none.
     */
    private var drawable: Drawable? = null
    /**
     * Repayment method for page 0, either 等额本息 (equal instalments) or 等额本金 (equal principal); it
     * starts as 等额本息 and becomes the first LoanParams argument.
     */
    private var way1: String = "等额本息"
    private var way2: String = "等额本息"
    private var way3: String = "等额本息"


    /**
     * Sets the isFirst_main preference to true on every pause, whatever its earlier value.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst_main", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        // Screen setup: padding on the root layout, dark mode, then the title 房贷计算 (mortgage
        // calculation) and a back icon that finishes the activity.
        ScreenUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(this, true)
        findViewById<TextView>(R.id.wtsmrf_elxaei).text = "房贷计算"
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener { finish() }

        drawable = resources.getDrawable(R.drawable.dyrz_cmjyjc, null)
        // setCompoundDrawables draws nothing for a drawable whose bounds are empty, so the bounds
        // are set once here to the drawable's minimum size before any tab uses it.
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }

        // Switch the pager to the page of the tapped tab
        findViewById<RadioGroup>(R.id.oryqrve).onCheckedChange { _, checkedId ->
            loadInter(this@MortgageCalcActivity) {}
            // Tab ids map to pages 0, 1 and 2, and each branch also restyles the tabs. Any other
            // id changes nothing.
            when (checkedId) {
                R.id.gqggpo -> {
                    findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 0
                    updateMortgageRadioOne()
                }
                R.id.boiw -> {
                    findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 1
                    updateMortgageRadioTwo()
                }
                R.id.xiynxzp_rhpyrs -> {
                    findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 2
                    updateMortgageRadioThree()
                }
            }
        }

        // Inflating with a null root leaves the page roots without a parent; the ViewPager
        // supplies their layout when instantiateItem adds them.
        val mInflater = LayoutInflater.from(this)
        tab01 = mInflater.inflate(R.layout.fuakj_bgmdt_ylussi, null)
        tab02 = mInflater.inflate(R.layout.eipz_bzoqv_mjvbhe, null)
        tab03 = mInflater.inflate(R.layout.udpxi_kyabrkr, null)
        // All three pages use the same radio group and option ids, but each lookup is scoped to
        // its own page view, so each listener only writes its own way field. A checked id other
        // than the two options leaves the field unchanged.
        tab01.findViewById<RadioGroup>(R.id.bbekoc_ogqt).setOnCheckedChangeListener { _, checkedId ->
            loadInter(this@MortgageCalcActivity) {}
            when (checkedId) {
                R.id.yotnyw_emsvk -> {
                    way1 = "等额本息"
                }
                R.id.ytdn -> {
                    way1 = "等额本金"
                }
            }
        }
        tab02.findViewById<RadioGroup>(R.id.bbekoc_ogqt).setOnCheckedChangeListener { _, checkedId ->
            loadInter(this@MortgageCalcActivity) {}
            when (checkedId) {
                R.id.yotnyw_emsvk -> {
                    way2 = "等额本息"
                }
                R.id.ytdn -> {
                    way2 = "等额本金"
                }
            }
        }
        tab03.findViewById<RadioGroup>(R.id.bbekoc_ogqt).setOnCheckedChangeListener { _, checkedId ->
            loadInter(this@MortgageCalcActivity) {}
            when (checkedId) {
                R.id.yotnyw_emsvk -> {
                    way3 = "等额本息"
                }
                R.id.ytdn -> {
                    way3 = "等额本金"
                }
            }
        }

        // Commercial loan page. Checks stop at the first failure: empty amount, empty rate, empty
        // or "0" term, any non-numeric field, then the amount and term ranges.
        ClickUtils.doubleClick(tab01.findViewById<Button>(R.id.mrhqdbt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (tab01.findViewById<EditText>(R.id.mztsic_wydg).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab01.findViewById<EditText>(R.id.nkuhzaj).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                // The term is read once here and reused below. Only the exact text "0" is rejected
                // at this step.
                val time = tab01.findViewById<EditText>(R.id.wdrckuh).text.toString()
                if (time.isEmpty() || time == "0") {
                    Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (!NumberUtil.isNumber(tab01.findViewById<EditText>(R.id.mztsic_wydg).text.toString())
                    || !NumberUtil.isNumber(tab01.findViewById<EditText>(R.id.nkuhzaj).text.toString())
                    || !NumberUtil.isNumber(tab01.findViewById<EditText>(R.id.wdrckuh).text.toString())
                ) {
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Amounts are in units of ten thousand yuan (w), and the accepted range is 1 to
                // 9999 inclusive. For example, 5000 passes, 10000 fails this check and 0.5 fails
                // the next one.
                if (tab01.findViewById<EditText>(R.id.mztsic_wydg).text.toString().toDouble() > 9999) {
                    Toast.makeText(this@MortgageCalcActivity, "贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab01.findViewById<EditText>(R.id.mztsic_wydg).text.toString().toDouble() < 1) {
                    Toast.makeText(this@MortgageCalcActivity, "贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Terms up to 30 years pass; 31 shows the 30-year limit toast.
                if (time.toInt() > 30) {
                    Toast.makeText(this@MortgageCalcActivity, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                    return
                }
                // LoanParams positions: method, commercial amount, commercial rate, fund amount,
                // fund rate, term. This page leaves both fund slots null.
                val mortgage = LoanParams(
                    way1, tab01.findViewById<EditText>(R.id.mztsic_wydg).text.toString(),
                    tab01.findViewById<EditText>(R.id.nkuhzaj).text.toString(), null, null, time
                )
                toActivityResult(mortgage)
            }
        })
        // Provident fund page. It follows the same check order as page 0, but the amount cap is
        // 100 instead of 9999.
        ClickUtils.doubleClick(tab02.findViewById<Button>(R.id.ttpjst), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (tab02.findViewById<EditText>(R.id.ohlqfx).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab02.findViewById<EditText>(R.id.otkslgl_kacyzrx).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                val time = tab02.findViewById<EditText>(R.id.mdwea).text.toString()
                if (time.isEmpty() || time == "0") {
                    Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }

                if (!NumberUtil.isNumber(tab02.findViewById<EditText>(R.id.ohlqfx).text.toString())
                    || !NumberUtil.isNumber(tab02.findViewById<EditText>(R.id.otkslgl_kacyzrx).text.toString())
                    || !NumberUtil.isNumber(tab02.findViewById<EditText>(R.id.mdwea).text.toString())
                ) {
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Example: 80 passes and 120 is rejected; the minimum is still 1.
                if (tab02.findViewById<EditText>(R.id.ohlqfx).text.toString().toDouble() > 100) {
                    Toast.makeText(this@MortgageCalcActivity, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab02.findViewById<EditText>(R.id.ohlqfx).text.toString().toDouble() < 1) {
                    Toast.makeText(this@MortgageCalcActivity, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Reads the term field again instead of using time; the text is the same, so the
                // result matches.
                if (tab02.findViewById<EditText>(R.id.mdwea).text.toString().toInt() > 30) {
                    Toast.makeText(this@MortgageCalcActivity, "贷款期限最高为30年！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Commercial slots are null and the fund amount and rate fill positions four and
                // five.
                val mortgage = LoanParams(
                    way2, null, null,
                    tab02.findViewById<EditText>(R.id.ohlqfx).text.toString(),
                    tab02.findViewById<EditText>(R.id.otkslgl_kacyzrx).text.toString(),
                    tab02.findViewById<EditText>(R.id.mdwea).text.toString()
                )
                toActivityResult(mortgage)
            }
        })
        // Combined page: a commercial amount and rate, a fund amount and rate, and one shared
        // term. All five fields must be non-empty before the numeric checks run.
        ClickUtils.doubleClick(tab03.findViewById<Button>(R.id.tufl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (tab03.findViewById<EditText>(R.id.ygyrs_avvg).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入商业贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.lvtam_lhnrzn).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.aqpdbn_twaev).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.kottiqq).text.toString().isEmpty()) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show()
                    return
                }
                val time = tab03.findViewById<EditText>(R.id.kszn_mxkqot).text.toString()
                if (time.isEmpty() || time == "0") {
                    Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
                    return
                }

                // All five fields must pass isNumber before any conversion below.
                if (!NumberUtil.isNumber(tab03.findViewById<EditText>(R.id.ygyrs_avvg).text.toString())
                    || !NumberUtil.isNumber(tab03.findViewById<EditText>(R.id.lvtam_lhnrzn).text.toString())
                    || !NumberUtil.isNumber(tab03.findViewById<EditText>(R.id.aqpdbn_twaev).text.toString())
                    || !NumberUtil.isNumber(tab03.findViewById<EditText>(R.id.kottiqq).text.toString())
                    || !NumberUtil.isNumber(tab03.findViewById<EditText>(R.id.kszn_mxkqot).text.toString())
                ) {
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Each loan keeps its own range: commercial from 1 to 9999 and fund from 1 to 100.
                // For example, 200 commercial with 150 fund fails at the fund cap.
                if (tab03.findViewById<EditText>(R.id.ygyrs_avvg).text.toString().toDouble() > 9999) {
                    Toast.makeText(this@MortgageCalcActivity, "商业贷款金额最高为9999w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.ygyrs_avvg).text.toString().toDouble() < 1) {
                    Toast.makeText(this@MortgageCalcActivity, "商业贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.aqpdbn_twaev).text.toString().toDouble() > 100) {
                    Toast.makeText(this@MortgageCalcActivity, "公积金贷款金额最高为100w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.aqpdbn_twaev).text.toString().toDouble() < 1) {
                    Toast.makeText(this@MortgageCalcActivity, "公积金贷款金额最低为1w元！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab03.findViewById<EditText>(R.id.kszn_mxkqot).text.toString().toInt() > 30) {
                    Toast.makeText(this@MortgageCalcActivity, "贷款期限最多30年！", Toast.LENGTH_SHORT).show()
                    return
                }
                // This is the only page that fills all six LoanParams slots.
                val mortgage = LoanParams(
                    way3,
                    tab03.findViewById<EditText>(R.id.ygyrs_avvg).text.toString(),
                    tab03.findViewById<EditText>(R.id.lvtam_lhnrzn).text.toString(),
                    tab03.findViewById<EditText>(R.id.aqpdbn_twaev).text.toString(),
                    tab03.findViewById<EditText>(R.id.kottiqq).text.toString(),
                    tab03.findViewById<EditText>(R.id.kszn_mxkqot).text.toString(),
                )
                // Passing every check is the only way a page reaches the result screen.
                toActivityResult(mortgage)
            }
        })

        // Add order fixes the page index that the tab ids and onPageSelected rely on.
        mViews.add(tab01)
        mViews.add(tab02)
        mViews.add(tab03)
        // Static adapter over mViews with a count of 3.
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            // Adds the cached view for the page; the adapter never inflates a new one.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var mAdapterView = mViews[position]
                container.addView(mAdapterView)
                return mAdapterView
            }

            // Removes the cached view from the pager but keeps it in mViews, so later
            // instantiation reuses the same view and its input.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }
        }
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).adapter = mAdapter

        // Only onPageSelected does work. It keeps the tabs in step when the page changes by swipe
        // as well as by tab tap.
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Switches on the pager's currentItem, not the position argument. Index 0, 1 or 2
            // restyles the matching tab; any other value changes nothing.
            override fun onPageSelected(position: Int) {
                when (findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem) {
                    0 -> {
                        updateMortgageRadioOne()
                    }
                    1 -> {
                        updateMortgageRadioTwo()
                    }
                    2 -> {
                        updateMortgageRadioThree()
                    }
                }
            }
        })
    }

    /**
     * The result screen is opened from inside the loadFull callback, so it starts only when
     * loadFull invokes that callback.
     */
    private fun toActivityResult(mortgage: LoanParams) {
        loadFull(this) {
            MortgageResultActivity.actionStart(this, mortgage)
        }
    }

    /**
     * Starts on page 0 and gives each page's container to loadNative; the page views must already
     * exist from initView.
     */
    override fun initData() {
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).setCurrentItem(0)
        loadNative(this, tab01.findViewById<FrameLayout>(R.id.toaa))
        loadNative(this, tab02.findViewById<FrameLayout>(R.id.lsxzj))
        loadNative(this, tab03.findViewById<FrameLayout>(R.id.rhpru))
    }

    /**
     * Checks and selects the first tab, gives it the highlight colour stqclc, bold text and the
     * bottom drawable, and resets the other two to hobkwhx_mksgl, normal weight and no drawable.
     * The next two methods do the same for tabs two and three.
     */
    private fun updateMortgageRadioOne() {
        findViewById<RadioButton>(R.id.gqggpo).isSelected = true
        findViewById<RadioButton>(R.id.gqggpo).isChecked = true
        findViewById<RadioButton>(R.id.gqggpo).setTextColor(getColor(R.color.stqclc))
        findViewById<RadioButton>(R.id.boiw).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.gqggpo).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.boiw).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.gqggpo).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.boiw).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setCompoundDrawables(null, null, null, null)
    }

    private fun updateMortgageRadioTwo() {
        findViewById<RadioButton>(R.id.boiw).isSelected = true
        findViewById<RadioButton>(R.id.boiw).isChecked = true
        findViewById<RadioButton>(R.id.gqggpo).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.boiw).setTextColor(getColor(R.color.stqclc))
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.gqggpo).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.boiw).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.gqggpo).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.boiw).setCompoundDrawables(null, null, null, drawable)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setCompoundDrawables(null, null, null, null)
    }

    private fun updateMortgageRadioThree() {
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).isSelected = true
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).isChecked = true
        findViewById<RadioButton>(R.id.gqggpo).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.boiw).setTextColor(getColor(R.color.hobkwhx_mksgl))
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTextColor(getColor(R.color.stqclc))
        findViewById<RadioButton>(R.id.gqggpo).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.boiw).setTypeface(null, Typeface.NORMAL)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setTypeface(null, Typeface.BOLD)
        findViewById<RadioButton>(R.id.gqggpo).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.boiw).setCompoundDrawables(null, null, null, null)
        findViewById<RadioButton>(R.id.xiynxzp_rhpyrs).setCompoundDrawables(null, null, null, drawable)
    }

    /**
     * Content layout that holds the title bar, the top radio group and the ViewPager looked up
     * above.
     */
    override fun setLayoutId(): Int {
        return R.layout.iamswh_kurogtm_tsqb
    }
}
