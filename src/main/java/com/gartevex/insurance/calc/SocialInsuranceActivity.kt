/*
 * Drives a two-tab tax calculator screen, with both tab views inflated once and kept in mViews for
 * a ViewPager. The first tab collects a pre-tax salary, a location, special deductions and twelve
 * contribution fields, then builds a TaxBean for TaxResultActivity; the second tab collects a
 * year-end bonus and a monthly salary for TaxDetailActivity. City and deduction choices come back
 * through onActivityResult, which refills the contribution fields and updates sum and itemList for
 * the next calculation. The two header buttons and page swipes share one styling path:
 * updateDefault resets both buttons, then the selected one is recoloured and gets the underline
 * drawable.
 */
package com.gartevex.insurance.calc

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity

class SocialInsuranceActivity : BaseActivity() {
    /**
     * Marks the shared-preference flag "isFirst_main" as true every time this screen pauses,
     * whether or not a calculation was made.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst_main", true)
    }

    /**
     * Created in initView as an anonymous adapter over mViews, so it must not be touched before
     * initView runs.
     */
    private lateinit var mAdapter: PagerAdapter//适配器
    /**
     * Holds exactly the two pre-inflated tab views, tab01 at index 0 and tab02 at index 1, so that
     * page positions map directly to list indices.
     */
    private val mViews: MutableList<View> = ArrayList()//视图列表
    /**
     * Starts false, so the first tap on the deduction header expands the detail list.
     */
    private var isShowItem: Boolean = false // 是否展示专项扣除项
    private lateinit var tab01: View
    lateinit var tab02: View

    /**
     * Shared by both header buttons. It gets bounds once in initView and is then moved between the
     * buttons as the selected page changes.
     */
    private var drawable: Drawable? = null
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null
    /**
     * The deduction total from the last item-selection result. It is nullable because getIntExtra
     * is called through a nullable Intent, and the TaxBean falls back to 0 if it is null.
     */
    private var sum: Int? = 0

    /**
     * The twelve contribution inputs live inside tab01. They are overwritten as a group whenever a
     * city is chosen, and any manual edits are lost at that point.
     */
    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null
    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null
    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null
    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null
    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null
    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null

    /**
     * These request codes are the only way onActivityResult tells a city result from a
     * deduction-item result, so the two values must stay distinct.
     */
    val REQUEST_CODE_TAX_SELECT_CITY: Int = 10000
    val REQUEST_CODE_TAX_SELECT_ITEM: Int = 10001
    /**
     * Builds the whole screen. It inflates both tabs, finds their inputs, wires every click
     * handler and installs the pager adapter. initData relies on the lateinit tab views set here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1",true)
        ScreenUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(this, true)
        // The title text reads "individual income tax calculation".
        findViewById<TextView>(R.id.wtsmrf_elxaei).text = "个税计算"

        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            this@SocialInsuranceActivity.finish()
        }

        // setCompoundDrawables uses the drawable's own bounds. Without setBounds to its minimum
        // size, the underline would have zero size and would not show.
        drawable = resources.getDrawable(R.drawable.dyrz_cmjyjc, null)
        drawable?.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
        findViewById<Button>(R.id.vnmchtj).setTextColor(resources.getColor(R.color.stqclc))
        findViewById<Button>(R.id.vnmchtj).setCompoundDrawables(null, null, null, drawable)
        findViewById<Button>(R.id.kocj).setCompoundDrawables(null, null, null, null)

        // Selecting the first tab by button does the same styling as a swipe to page 0. The button
        // path sets the page, resets both buttons, colours this one and moves the underline here.
        findViewById<Button>(R.id.vnmchtj).setOnClickListener {
            loadInter(this@SocialInsuranceActivity,{})
            findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 0
            updateDefault()
            findViewById<Button>(R.id.vnmchtj).setTextColor(resources.getColor(R.color.stqclc))
            findViewById<Button>(R.id.vnmchtj).setCompoundDrawables(null, null, null, drawable)
            findViewById<Button>(R.id.kocj).setCompoundDrawables(null, null, null, null)
        }

        // Mirror of the first button for page 1: it colours kocj and moves the underline from
        // vnmchtj to kocj.
        findViewById<Button>(R.id.kocj).setOnClickListener {
            loadInter(this@SocialInsuranceActivity,{})
            findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 1
            updateDefault()
            findViewById<Button>(R.id.kocj).setTextColor(resources.getColor(R.color.stqclc))
            findViewById<Button>(R.id.vnmchtj).setCompoundDrawables(null, null, null, null)
            findViewById<Button>(R.id.kocj).setCompoundDrawables(null, null, null, drawable)
        }
        // The tabs are inflated with no parent because the adapter attaches them to the pager
        // itself in instantiateItem.
        val layoutInflater = LayoutInflater.from(this)
        tab01 = layoutInflater.inflate(R.layout.hyvrl_nhvknb, null)
        tab02 = layoutInflater.inflate(R.layout.jrsxsy_pxfnv, null)

        //tab01 视图定义
        val ll_personal_item = tab01.findViewById<LinearLayout>(R.id.zhej_kvbknn)
        val rl_personal_item = tab01.findViewById<RelativeLayout>(R.id.okpyms)
        val iv_arrow_personal_item = tab01.findViewById<ImageView>(R.id.ddge_wndrnqt)
        val ll_personal_item_detail = tab01.findViewById<LinearLayout>(R.id.mnra_cltorij)
        tv_select_location = tab01.findViewById<TextView>(R.id.raawnbp)
        tv_select_item = tab01.findViewById<TextView>(R.id.cefa_nhvt)
        et_personal_pension = tab01.findViewById<EditText>(R.id.vmjrira)
        et_unit_pension = tab01.findViewById<EditText>(R.id.zytvl_cgjb)
        et_personal_treatment = tab01.findViewById<EditText>(R.id.odrjen_xjih)
        et_unit_treatment = tab01.findViewById<EditText>(R.id.pqgymaq)
        et_personal_unemployment = tab01.findViewById<EditText>(R.id.navsnj)
        et_unit_unemployment = tab01.findViewById<EditText>(R.id.vxvue_rlec)
        et_personal_injury = tab01.findViewById<EditText>(R.id.olxt)
        et_unit_injury = tab01.findViewById<EditText>(R.id.hgvzalq_gphtoww)
        et_personal_fertility = tab01.findViewById<EditText>(R.id.plnfn_uofipl)
        et_unit_fertility = tab01.findViewById<EditText>(R.id.wtusw_rzjnml)
        et_personal_provident_fund = tab01.findViewById<EditText>(R.id.gglf)
        et_unit_provident_fund = tab01.findViewById<EditText>(R.id.gjxgjgk)

        //设置一键展开收起专项扣除
        rl_personal_item.setOnClickListener {
            loadInter(this@SocialInsuranceActivity, {})
            // Toggles the special-deduction section. The current state picks the arrow icon and
            // the visibility, and the if expression returns the new state. From false, the arrow
            // becomes refba_wrwsmfp, the details show and the state becomes true.
            isShowItem = if (isShowItem) {
                iv_arrow_personal_item.setImageResource(R.mipmap.isdtmbm_hoxc)
                ll_personal_item_detail.visibility = View.GONE
                false
            } else {
                iv_arrow_personal_item.setImageResource(R.mipmap.refba_wrwsmfp)
                ll_personal_item_detail.visibility = View.VISIBLE
                true
            }
        }

        // Opens CitySelectActivity for a result, but only from inside the callback passed to
        // loadInter, so navigation happens only when that helper calls it.
        ClickUtils.doubleClick(tv_select_location!!, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@SocialInsuranceActivity, {
                    val intent = Intent(
                        this@SocialInsuranceActivity,
                        CitySelectActivity::class.java
                    )
                    startActivityForResult(intent, REQUEST_CODE_TAX_SELECT_CITY)
                })

            }
        })
        ClickUtils.doubleClick(tv_select_item!!, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@SocialInsuranceActivity, {
                    val intent = Intent(
                        this@SocialInsuranceActivity,
                        ItemSelectActivity::class.java
                    )
                    // The current itemList is sent so the selection screen can start from the
                    // previous choices. The list it returns replaces this one in onActivityResult.
                    intent.putParcelableArrayListExtra("itemList", itemList as ArrayList<ItemBean>)
                    startActivityForResult(intent, REQUEST_CODE_TAX_SELECT_ITEM)
                })
            }
        })


        //点击‘开始计算’
        var btn_start_calc = tab01.findViewById<Button>(R.id.mrhqdbt)
        ClickUtils.doubleClick(btn_start_calc, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // An empty salary field shows a "please enter pre-tax salary" toast and stops
                // before any bean is built.
                if (tab01.findViewById<EditText>(R.id.tucn_luxwgab).text.toString().length == 0) {
                    Toast.makeText(
                        this@SocialInsuranceActivity,
                        "请输入税前工资！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Non-numeric text parses to null and falls back to 0.0, so "abc", "0" and "-5"
                // all hit the "cannot be 0" toast. "8000" passes.
                if ((tab01.findViewById<EditText>(R.id.tucn_luxwgab).text.toString()
                        .toDoubleOrNull() ?: 0.0) <= 0
                ) {
                    Toast.makeText(this@SocialInsuranceActivity, "税前工资不能为0！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Fields are passed as raw strings in a fixed order: location text, salary,
                // deduction sum, then personal and unit values for each contribution pair. The
                // lookups by id read the same EditTexts as the et_ fields.
                val taxBean = TaxBean(
                    tv_select_location?.text.toString(),
                    tab01.findViewById<EditText>(R.id.tucn_luxwgab).text.toString(),
                    sum ?: 0,
                    et_personal_pension?.text.toString(),
                    tab01.findViewById<EditText>(R.id.zytvl_cgjb).text.toString(),
                    tab01.findViewById<EditText>(R.id.odrjen_xjih).text.toString(),
                    tab01.findViewById<EditText>(R.id.pqgymaq).text.toString(),
                    tab01.findViewById<EditText>(R.id.navsnj).text.toString(),
                    tab01.findViewById<EditText>(R.id.vxvue_rlec).text.toString(),
                    tab01.findViewById<EditText>(R.id.olxt).text.toString(),
                    tab01.findViewById<EditText>(R.id.hgvzalq_gphtoww).text.toString(),
                    tab01.findViewById<EditText>(R.id.plnfn_uofipl).text.toString(),
                    tab01.findViewById<EditText>(R.id.wtusw_rzjnml).text.toString(),
                    tab01.findViewById<EditText>(R.id.gglf).text.toString(),
                    tab01.findViewById<EditText>(R.id.gjxgjgk).text.toString()
                )

                // The result screen opens only from inside the loadFull callback, and it captures
                // the taxBean built above.
                loadFull(this@SocialInsuranceActivity, {
                    TaxResultActivity.actionStart(this@SocialInsuranceActivity, taxBean)
                })
            }
        })

        //点击‘计算年终奖’
        var btn_cal_bonus = tab02.findViewById<Button>(R.id.ttpjst)
        ClickUtils.doubleClick(btn_cal_bonus, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Bonus validation follows the same two steps as the salary: an empty field is
                // rejected, then any value that parses to 0.0 or less is rejected.
                if (tab02.findViewById<EditText>(R.id.argk_yyfxdqj).text.toString().length == 0) {
                    Toast.makeText(this@SocialInsuranceActivity, "请输入年终奖！", Toast.LENGTH_SHORT).show()
                    return
                }
                if ((tab02.findViewById<EditText>(R.id.argk_yyfxdqj).text.toString()
                        .toDoubleOrNull() ?: 0.0) <= 0
                ) {
                    Toast.makeText(this@SocialInsuranceActivity, "年终奖不能为0！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // The monthly salary is checked only after the bonus passes, so at most one toast
                // shows per tap.
                if (tab02.findViewById<EditText>(R.id.mxlhm).text.toString().length == 0) {
                    Toast.makeText(
                        this@SocialInsuranceActivity,
                        "请输入当月工资！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if ((tab02.findViewById<EditText>(R.id.mxlhm).text.toString()
                        .toDoubleOrNull() ?: 0.0) <= 0
                ) {
                    Toast.makeText(this@SocialInsuranceActivity, "当月工资不能为0！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                loadFull(this@SocialInsuranceActivity, {
                    val intent = Intent(
                        this@SocialInsuranceActivity,
                        TaxDetailActivity::class.java
                    )
                    // The bonus field's text is sent under the key "preTaxIncome", and the monthly
                    // salary under "monthSalary". Both stay unparsed strings.
                    intent.putExtra(
                        "preTaxIncome",
                        tab02.findViewById<EditText>(R.id.argk_yyfxdqj).text.toString()
                    )
                    intent.putExtra(
                        "monthSalary",
                        tab02.findViewById<EditText>(R.id.mxlhm).text.toString()
                    )
                    startActivity(intent)
                })
            }
        })

        //设置数据源
        mViews.add(tab01)
        // The order of these adds fixes page order: tab01 becomes page 0 and tab02 page 1,
        // matching the button handlers.
        mViews.add(tab02)

        //创建适配器
        mAdapter = object : PagerAdapter() {

            // Reuses the stored view instead of inflating a new one, so text typed on a page
            // survives when the pager removes and re-adds it.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view: View = mViews[position]
                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return mViews.size
            }

            // Because instantiateItem returns the view itself, identity-style equality is enough
            // to match pages to keys.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            // Removes only the view from the container. The view stays in mViews for the next
            // instantiateItem.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }
        }

        // viewPager设置适配器
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).adapter = mAdapter

        // 设置viewPager的滑动监听，切换标签按钮的样式
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            // Reads the pager's currentItem rather than the position argument, then restyles the
            // buttons. Only pages 0 and 1 have a branch, which covers both entries in mViews.
            override fun onPageSelected(position: Int) {
                val currentItem = findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem
                updateDefault()
                when (currentItem) {
                    0 -> {
                        findViewById<Button>(R.id.vnmchtj).setTextColor(resources.getColor(R.color.stqclc))
                        findViewById<Button>(R.id.vnmchtj).setCompoundDrawables(
                            null,
                            null,
                            null,
                            drawable
                        )
                        findViewById<Button>(R.id.kocj).setCompoundDrawables(null, null, null, null)
                    }
                    1 -> {
                        findViewById<Button>(R.id.kocj).setTextColor(resources.getColor(R.color.stqclc))
                        findViewById<Button>(R.id.vnmchtj).setCompoundDrawables(null, null, null, null)
                        findViewById<Button>(R.id.kocj).setCompoundDrawables(null, null, null, drawable)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * Starts as an empty ArrayList, which is why the cast in the item-selection launcher holds
     * before any result arrives.
     */
    var itemList: MutableList<ItemBean>? = ArrayList<ItemBean>()

    /**
     * Both branches act only on RESULT_OK, so a cancelled selection leaves the location,
     * contribution fields, sum and itemList as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY && resultCode == Activity.RESULT_OK) {
            val cityBean =
                data?.getSerializableExtra("JDHAKFNSMN") as CityBean
            // For ids below 8 the first two characters of the title are dropped. A title "ABCD"
            // would display "CD", and ids of 8 or more show the full title.
            if (cityBean.id < 8) {
                tv_select_location?.text =
                    cityBean.title.substring(2, cityBean.title.length)
            } else {
                tv_select_location?.text = cityBean.title
            }
            // Every contribution field is refilled from the chosen CityBean, personal and unit in
            // pairs, in the same order as the TaxBean arguments.
            et_personal_pension?.setText(cityBean.personalPension)
            et_unit_pension?.setText(cityBean.unitPension)
            et_personal_treatment?.setText(cityBean.personalTreatment)
            et_unit_treatment?.setText(cityBean.unitTreatment)
            et_personal_unemployment?.setText(cityBean.personalUnemployment)
            et_unit_unemployment?.setText(cityBean.unitUnemployment)
            et_personal_injury?.setText(cityBean.personalInjury)
            et_unit_injury?.setText(cityBean.unitInjury)
            et_personal_fertility?.setText(cityBean.personalFertility)
            et_unit_fertility?.setText(cityBean.unitFertility)
            et_personal_provident_fund?.setText(cityBean.personalProvidentFund)
            et_unit_provident_fund?.setText(cityBean.unitProvidentFund)
        } else if (requestCode == REQUEST_CODE_TAX_SELECT_ITEM && resultCode == Activity.RESULT_OK) {
            // count is only shown, while sum is stored for the next TaxBean. With count 3 and sum
            // 1500, the label reads "3项(1500元)".
            val count = data?.getIntExtra("count", 0)
            sum = data?.getIntExtra("sum", 0)
            itemList = data?.getParcelableArrayListExtra<ItemBean>("itemList")
            tv_select_item?.text = "${count}项(${sum}元)"
        }

    }

    /**
     * Shows page 0 and loads native content into one FrameLayout inside each tab. It needs tab01
     * and tab02 already inflated by initView.
     */
    override fun initData() {
        findViewById<ViewPager>(R.id.kbim_xdxgqkd).currentItem = 0

        loadNative(tab01.findViewById<FrameLayout>(R.id.rshke))
        loadNative(tab02.findViewById<FrameLayout>(R.id.lwlz_dgtcy))
    }

    /**
     * Puts both header buttons into the unselected colour and clears their backgrounds. The
     * callers then restyle the selected button and move the underline drawable themselves.
     */
    private fun updateDefault() {
        findViewById<Button>(R.id.vnmchtj).setTextColor(resources.getColor(R.color.hobkwhx_mksgl))
        findViewById<Button>(R.id.kocj).setTextColor(resources.getColor(R.color.hobkwhx_mksgl))
        findViewById<Button>(R.id.vnmchtj).setBackgroundResource(0)
        findViewById<Button>(R.id.kocj).setBackgroundResource(0)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Supplies the layout that BaseActivity uses for this screen. It must contain the pager
     * kbim_xdxgqkd and the buttons vnmchtj and kocj looked up above.
     */
    override fun setLayoutId(): Int {
        return R.layout.eujio_jlbac_mxmgft
    }
}
