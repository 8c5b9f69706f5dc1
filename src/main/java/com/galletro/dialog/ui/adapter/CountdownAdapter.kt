/*
 * Binds countdown entries to swipe rows and works out the days between today and each entry's date
 * each time a row is bound.
 */
package com.galletro.dialog.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.galletro.dialog.ui.bean.CountdownBean
import com.ixsalia.translate.miaomiao.R
import java.util.Calendar
import kotlin.math.roundToLong

/** Rows of countdown entries: title, date and days left; swiping a row reveals pin, edit and delete. */
class CountdownAdapter : BaseQuickAdapter<CountdownBean, BaseViewHolder>(R.layout.countdown_item) {
    /**
     * Keeps each row's open or closed swipe state under the entry's id, so a recycled view does
     * not show another row's state.
     */
    val binderHelper = ViewBinderHelper()

    init {
        // Clicks on these child views go to the adapter's child click listener.
        addChildClickViewIds(R.id.cdptv, R.id.rcyrs_qsdi, R.id.mbckd_exfbbp)
    }

    override fun convert(holder: BaseViewHolder, item: CountdownBean) {
        binderHelper.bind(holder.getView<SwipeRevealLayout>(R.id.countdown_item_swipe), item.id.toString())
        // Today's date at midnight, so the difference is a count of whole days.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The clone keeps the zeroed time fields; set takes a 0-based month.
        val target = (today.clone() as Calendar).apply { set(item.mYear, item.mMonth - 1, item.mDay) }
        // Rounding absorbs a daylight-saving hour: 23 hours until tomorrow gives about 0.96, which
        // rounds to 1.
        val days = ((target.timeInMillis - today.timeInMillis) / 86_400_000.0).roundToLong()
        holder.setText(R.id.countdown_item_title, item.title)
            .setText(R.id.countdown_item_date, "${item.mYear}.${item.mMonth}.${item.mDay}")
            .setText(R.id.countdown_item_days, if (days >= 0) "还有${days}天" else "已过${-days}天")
    }
}
