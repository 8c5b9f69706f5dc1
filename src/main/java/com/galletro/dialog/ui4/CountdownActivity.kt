/*
 * Shows the stored countdown entries in a list, with a header that counts down to the nearest
 * entry whose date is still ahead. initView wires the back and add buttons and each row's three
 * child buttons; every row action runs inside a loadInter callback and then reloads through
 * getCountdownList, which onResume also calls. getCountdownList sorts a copy of the repository
 * list by date and keeps only entries whose midnight is still ahead, using getCountdownMillis. It
 * then feeds the first kept entry to CountdownView and the date label. When the repository returns
 * nothing, the scroll content is hidden and the empty layout is shown instead.
 */
package com.galletro.dialog.ui4

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.DateFormatUtil
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity
import com.galletro.dialog.ui.bean.CountdownBean
import com.galletro.dialog.ui.dialog.SelectDialog
import com.galletro.dialog.ui.adapter.CountdownAdapter
import com.galletro.dialog.ui.repository.CountdownRepo
import com.galletro.dialog.ui.widget.CountdownView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CountdownActivity : BaseActivity() {

    /**
     * The pattern matches the string built in the sort comparator below, and parsing uses the
     * default locale and time zone. Non-padded month and day values such as 3 still parse under MM
     * and dd.
     */
    private val df = SimpleDateFormat("yyyy年MM月dd日")
    var countdownListAdapter: CountdownAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        ScreenUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(this, false)

        // Vertical scrolling disabled for the list
        val linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.ujfgnz).layoutManager = linearLayoutManager
        countdownListAdapter = CountdownAdapter()
        findViewById<RecyclerView>(R.id.ujfgnz).adapter = countdownListAdapter
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.zlds_xzpq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@CountdownActivity){
                    // A newly constructed CountdownBean is passed, so DetailActivity receives an
                    // entry with whatever defaults that class sets.
                    DetailActivity.actionStart(this@CountdownActivity, CountdownBean())
                }
            }
        })
        // The bean is read before any ad or dialog runs, so each action applies to the row that
        // was tapped even if the list is reloaded meanwhile.
        countdownListAdapter?.setOnItemChildClickListener { adapter, v, position ->
            val bean =  adapter.getItem(position) as CountdownBean
            when (v.id) {
                R.id.cdptv -> {
                    loadInter(this) {
                        val dialog = SelectDialog(this)
                        dialog.setOnSelectClickListence(object : SelectDialog.OnSelectClickListence {
                            override fun delete() {
                                CountdownRepo.deleteCountdownList(bean)
                                // The reload comes first and replaces the adapter data, then the
                                // row's open layout, keyed by the bean id as a string, is closed.
                                getCountdownList()
                                countdownListAdapter?.binderHelper?.closeLayout(bean.id.toString())
                            }
                        })


                        dialog.show()
                     }
                    }
                R.id.rcyrs_qsdi -> {
                    loadInter(this) {
                        CountdownRepo.setTopCountdown(bean)

                        getCountdownList()

                        countdownListAdapter?.binderHelper?.closeLayout(bean.id.toString())
                    }
                }
                R.id.mbckd_exfbbp -> {
                    loadInter(this) {

                        DetailActivity.actionStart(this, bean)

                        countdownListAdapter?.binderHelper?.closeLayout(bean.id.toString())
                    }
                }
            }
        }
    }


  override fun onPause() {
      super.onPause()
      SpUtils.set("isFirst_main", true)
  }

    override fun initData() {
        // Fills the FrameLayout with a native ad once data setup runs; the 0 is passed through
        // unchanged.
        loadNative(this, findViewById<FrameLayout>(R.id.ipfwrdg), 0)

    }

    override fun onResume() {
        super.onResume()
        // Reloading here means changes made in DetailActivity appear when this screen returns to
        // the foreground.
        getCountdownList()
    }

    @SuppressLint("SetTextI18n")
    fun getCountdownList() {
        val countdownList = CountdownRepo.getCountdownList()
        if (countdownList.size > 0) {
            findViewById<NestedScrollView>(R.id.amzykm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fltygfm).visibility = View.GONE
            // The adapter gets the repository order unchanged; sorting is done only on the copy
            // below, so the header choice never reorders the visible rows.
            countdownListAdapter?.setNewInstance(countdownList)

            val list = ArrayList<CountdownBean>()
            list.addAll(countdownList)
            // Earliest date first, so index 0 of the filtered list is the nearest upcoming entry.
            // Entries with the same date keep their list order.
            list.sortWith(kotlin.Comparator { o1, o2 ->
                df.parse(o1.mYear.toString() + "年" + o1.mMonth.toString() + "月" + o1.mDay.toString() + "日").compareTo(df.parse(o2.mYear.toString() + "年" + o2.mMonth.toString() + "月" + o2.mDay.toString() + "日"))
            })

            val newCountdownList = ArrayList<CountdownBean>()
            for (i in list) {
                val countdownMillis = getCountdownMillis(i.mYear.toString() + "-" + i.mMonth.toString() + "-" + i.mDay.toString())
                // An entry dated today is dropped because its midnight has already passed. At
                // 09:00, today's entry gives -32,400,000 ms and tomorrow's gives 54,000,000 ms,
                // which is kept.
                if (countdownMillis > 0) {
                    newCountdownList.add(i)
                }
            }

            if (newCountdownList.size > 0) {
                findViewById<RelativeLayout>(R.id.clvzuk_xwpt).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.xldgbc).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.smfgzi_fhkpkx).visibility = View.GONE

                // Since the copy is sorted earliest first, index 0 is the nearest future entry.
                // Its remaining time is recomputed here instead of reusing the value from the
                // filter loop.
                val countdownMillis = getCountdownMillis(newCountdownList[0].mYear.toString() + "-" + newCountdownList[0].mMonth.toString() + "-" + newCountdownList[0].mDay.toString())

                findViewById<CountdownView>(R.id.nrlmos_xiqdaw).setCDownDuration(countdownMillis)

                // Month and day are not zero-padded, so values 3 and 7 give a label ending in
                // ".3.7", followed by two spaces and the weekday from DateFormatUtil.getWeek.
                findViewById<TextView>(R.id.craclrk_wmfjkv).text =
                    "" + newCountdownList[0].mYear.toString() + "." + newCountdownList[0].mMonth.toString() + "." + newCountdownList[0].mDay.toString() + "  " + DateFormatUtil.getWeek(newCountdownList[0].mYear, newCountdownList[0].mMonth, newCountdownList[0].mDay)
            } else {
                // When entries exist but all have passed, all three header sections are hidden
                // while the list stays visible.
                findViewById<RelativeLayout>(R.id.clvzuk_xwpt).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.xldgbc).visibility = View.GONE
                findViewById<LinearLayout>(R.id.smfgzi_fhkpkx).visibility = View.GONE
            }
        } else {
            // Nothing is stored at all, so the scroll content is hidden and only the empty-state
            // layout is shown.
            findViewById<NestedScrollView>(R.id.amzykm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fltygfm).visibility = View.VISIBLE
        }
    }

    // Milliseconds from now until the start (00:00) of the given yyyy-MM-dd date
    fun getCountdownMillis(endString: String): Long {
        val date = Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        calendar.time = date

        // Parsing throws ParseException if the string does not fit yyyy-MM-dd. The result is
        // midnight in the default time zone, and the resets below pin it to 00:00:00.000.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val endDate: Date = simpleDateFormat.parse(endString)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        endCalendar[Calendar.HOUR_OF_DAY] = 0
        endCalendar[Calendar.MINUTE] = 0
        endCalendar[Calendar.SECOND] = 0
        endCalendar[Calendar.MILLISECOND] = 0
        // The result is negative for today or any past date, and the caller relies on that sign to
        // filter entries.
        return endCalendar.time.time - calendar.time.time
    }

    override fun setLayoutId(): Int {
        return R.layout.ybpv_mjggd
    }
}
